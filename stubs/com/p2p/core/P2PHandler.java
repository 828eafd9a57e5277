/*
 * Stand-in for the device's P2P SDK, which can't be had here: each command only logs its name and
 * arguments under the tag "P2PHandler". The device's replies come as the broadcasts the README lists.
 */
package com.p2p.core;

import android.util.Log;

import java.util.Arrays;

public class P2PHandler {
    private static final P2PHandler INSTANCE = new P2PHandler();

    public static P2PHandler getInstance() {
        return INSTANCE;
    }

    private static void log(String command, Object... args) {
        Log.i("P2PHandler", command + " " + Arrays.deepToString(args));
    }

    public void getDefenceAreaState(String id, String password) {
        log("getDefenceAreaState", id, password);
    }

    public void setDefenceAreaState(String id, String password, int group, int item, int type) {
        log("setDefenceAreaState", id, password, group, item, type);
    }

    public void getSensorSwitchState(String id, String password) {
        log("getSensorSwitchState", id, password);
    }

    public void setSensorSwitch(String id, String password, int group, int item, int state) {
        log("setSensorSwitch", id, password, group, item, state);
    }

    public void sendDefenceCommand(String id, String password, byte[] command) {
        log("sendDefenceCommand", id, password, command);
    }

    public void getDefenceAreaName(String id, String password) {
        log("getDefenceAreaName", id, password);
    }

    public void setDefenceAreaName(String id, String password, int group, int item, String name) {
        log("setDefenceAreaName", id, password, group, item, name);
    }

    public void getPresetMotorPos(String id, String password) {
        log("getPresetMotorPos", id, password);
    }

    public void setAlarmPresetMotorPos(String id, String password, int group, int item, int preset) {
        log("setAlarmPresetMotorPos", id, password, group, item, preset);
    }

    public void setDefenceWorkGroup(String id, String password, short count, byte[] groups) {
        log("setDefenceWorkGroup", id, password, count, groups);
    }
}
