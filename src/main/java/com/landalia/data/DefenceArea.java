/*
 * A defence area is keyed by position, group times 8 plus item. This key gives the sort order,
 * equality and hash code, so name, state, type, switch and sensor values play no part in them.
 */
package com.landalia.data;

/**
 * One defence area: item of group, 8 items a group. Group 0 holds remotes (type 1), the other
 * groups channels (type 0). Two areas are equal when they stand at the same group and item.
 */
public class DefenceArea implements Comparable<DefenceArea> {
    private int group, item, state, type, switchState, sensorState;
    /**
     * Starts empty rather than null, so RemoteAdapter's isEmpty check and the database insert get
     * a string.
     */
    private String name = "";

    public DefenceArea(int group, int item, int state, int type) {
        this.group = group;
        this.item = item;
        this.state = state;
        this.type = type;
    }

    public int getGroup() {
        return group;
    }

    public int getItem() {
        return item;
    }

    public int getPosition() {
        // Group 2, item 5 gives position 21, which is unique while item stays from 0 to 7.
        return group * 8 + item;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getSwitchState() {
        return switchState;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    public int getSensorState() {
        return sensorState;
    }

    public void setSensorState(int sensorState) {
        this.sensorState = sensorState;
    }

    @Override
    public int compareTo(DefenceArea other) {
        // Sorts in group order first, then by item within a group.
        return Integer.compare(getPosition(), other.getPosition());
    }

    @Override
    public boolean equals(Object o) {
        // Agrees with hashCode, so a list or set lookup finds an area by group and item alone.
        return o instanceof DefenceArea && ((DefenceArea) o).getPosition() == getPosition();
    }

    @Override
    public int hashCode() {
        return getPosition();
    }
}
