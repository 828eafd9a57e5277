/*
 * Robolectric tests for DefenceAreaControlActivity that check which commands it sends to the
 * device and how it handles reply broadcasts. Commands are read back from the P2PHandler log
 * through sent(), and replies are injected as broadcasts. Areas are seeded and read through
 * DefenceAreaDao for contact "c1". The activity sends two opening queries when it starts, so
 * assertions about later commands skip the first two entries of sent().
 */
package com.landalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.dozeny.R;
import com.landalia.data.Contact;
import com.landalia.data.DefenceArea;
import com.landalia.data.DefenceAreaDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DefenceAreaControlActivityTest {
    private DefenceAreaControlActivity activity;

    /** What was sent to the device, as the P2PHandler stand-in logs it. */
    static List<String> sent() {
        // Each message is the command name followed by its arguments in brackets, for example
        // "getDefenceAreaState [c1, pw]".
        List<String> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("P2PHandler")) list.add(item.msg);
        return list;
    }

    /**
     * Shared with DefenceSelectTimeActivityTest. "c1" and "pw" are the first two arguments of
     * every logged command.
     */
    static Contact contact() {
        Contact contact = new Contact();
        contact.contactId = "c1";
        contact.contactPassword = "pw";
        return contact;
    }

    private void open(int... positions) {
        // Position p is group p / 8 and item p % 8, so 11 becomes area 1-3. The tests read group 0
        // from the remote list and higher groups from the channel list. Every seeded area gets -1
        // as its third argument, the state text the channel rows show until a reply changes it.
        for (int p : positions) DefenceAreaDao.insertDefenceArea(RuntimeEnvironment.getApplication(), "c1", new DefenceArea(p / 8, p % 8, -1, p < 8 ? 1 : 0));
        // setup() takes the activity through create, start and resume, so the opening queries are
        // already logged when a test begins.
        activity = Robolectric.buildActivity(DefenceAreaControlActivity.class, new Intent().putExtra("mContact", contact())).setup().get();
    }

    private void send(Intent intent) {
        activity.sendBroadcast(intent);
        // Broadcast receivers run on the main looper. Without idling it, the reply would not be
        // handled before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's area list, with an area learned at each position. */
    private void sendAreas(int... positions) {
        ArrayList<int[]> list = new ArrayList<>();
        // A 1 marks an empty slot and a 0 a learned one. There is one row of eight per group, so
        // sendAreas(1, 9) clears list[0][1] and list[1][1].
        list.add(new int[]{1, 1, 1, 1, 1, 1, 1, 1});
        list.add(new int[]{1, 1, 1, 1, 1, 1, 1, 1});
        for (int p : positions) list.get(p / 8)[p % 8] = 0;
        send(new Intent("com.dozeny.RET_GET_DEFENCE_AREA").putExtra("data", list));
    }

    private void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewGroup row(int listId, int row) {
        return (ViewGroup) ((RecyclerView) activity.findViewById(listId)).getChildAt(row);
    }

    /**
     * Columns used by the tests: 0 is the name text, 1 the state text and 2 the Switch.
     */
    private View cell(int listId, int row, int column) {
        return row(listId, row).getChildAt(column);
    }

    private String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private void assertToast(int resId) {
        assertEquals(activity.getString(resId), ShadowToast.getTextOfLatestToast());
    }

    private static List<Integer> stored() {
        List<Integer> positions = new ArrayList<>();
        for (Object area : DefenceAreaDao.getDefenceAreas(RuntimeEnvironment.getApplication(), "c1")) positions.add(((DefenceArea) area).getPosition());
        // Sorting makes the comparisons independent of the order in which the DAO returns areas.
        positions.sort(null);
        return positions;
    }

    @Test
    public void opensStoredAreasSortedAndAsksTheDevice() {
        // The areas are inserted out of order but listed sorted, and each unnamed area shows
        // "group-item".
        open(11, 2, 8, 1);
        assertEquals(List.of("0-1", "0-2", "1-0", "1-3"), List.of(text(cell(R.id.df_ae_rl_remote, 0, 0)), text(cell(R.id.df_ae_rl_remote, 1, 0)),
                text(cell(R.id.df_ae_rl_channel, 0, 0)), text(cell(R.id.df_ae_rl_channel, 1, 0))));
        assertEquals(List.of("getDefenceAreaState [c1, pw]", "getSensorSwitchState [c1, pw]"), sent());
    }

    @Test
    public void backClosesTheScreen() {
        open();
        activity.findViewById(R.id.df_ae_back_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void learnTakesTheFirstFreeSlot() {
        // Channel group 1 holds items 0, 1 and 3, so learning takes item 2. The empty remote group
        // takes item 0. A learn command ends in 0.
        open(8, 9, 11);
        activity.findViewById(R.id.df_ae_ic_channeladd).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        activity.findViewById(R.id.df_ae_ic_remoteadd).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("setDefenceAreaState [c1, pw, 1, 2, 0]", "setDefenceAreaState [c1, pw, 0, 0, 0]"), sent().subList(2, 4));
    }

    @Test
    public void learnOnAFullListOnlyToasts() {
        // All eight items of group 0 are taken. A log size of 2 means nothing was sent beyond the
        // opening queries.
        open(0, 1, 2, 3, 4, 5, 6, 7);
        activity.findViewById(R.id.df_ae_ic_remoteadd).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertToast(R.string.area_full);
        assertEquals(2, sent().size());
    }

    @Test
    public void areaListIsStoredThenFollowed() {
        open();
        // Stores positions 1 and 9, then asks the device for the area names.
        sendAreas(1, 9);
        assertEquals(List.of(1, 9), stored());
        assertEquals("getDefenceAreaName [c1, pw]", sent().get(2));
        // Position 9 is dropped and 10 added, so the stored list follows the device rather than
        // merging with it.
        sendAreas(1, 10);
        assertEquals(List.of(1, 10), stored());
        DefenceAreaDao.updateDefenceAreaName(activity, "c1", "Door", 1, 1, 2);
        sendAreas(1, 9, 10);
        assertEquals(List.of(1, 9, 10), stored());
        // Position 9 sorts before 10, so the second channel row is area 1-2. It shows the name
        // stored in the database.
        assertEquals("Door", text(cell(R.id.df_ae_rl_channel, 1, 0)));
    }

    @Test
    public void switchAndChannelStateReplies() {
        open(8, 13, 17);
        ArrayList<int[]> switches = new ArrayList<>();
        switches.add(new int[]{0, 0, 1, 0, 0, 0, 0, 0});
        switches.add(new int[]{0, 0, 0, 0, 0, 0, 1, 0});
        send(new Intent("com.dozeny.RET_GET_SENSOR_SWITCH").putExtra("data", switches));
        // Row 0 (area 1-0) ends up unchecked, and rows 1 (1-5) and 2 (2-1) end up checked.
        for (int row = 0; row < 3; row++) assertEquals(row > 0, ((Switch) cell(R.id.df_ae_rl_channel, row, 2)).isChecked());
        // Two commands are sent, differing only in the sixth byte, 0 then 5.
        assertEquals(List.of("sendDefenceCommand [c1, pw, [89, 0, 1, 0, 0, 0, 0]]", "sendDefenceCommand [c1, pw, [89, 0, 1, 0, 0, 5, 0]]"),
                sent().subList(2, 4));
        send(new Intent("com.dozeny.RET_GET_DEFENCE_SWITCH").putExtra("data", new byte[]{89, 0, 1, 0, 0, 5, 7}));
        assertEquals("0", text(cell(R.id.df_ae_rl_channel, 0, 1)));
        // This reply changes only row 0's state text. Row 1 keeps the -1 it was seeded with.
        assertEquals("-1", text(cell(R.id.df_ae_rl_channel, 1, 1)));
    }

    @Test
    public void nameReplyRenamesTheArea() {
        open(10);
        byte[] data = new byte[24 + 19];
        data[16] = 9;
        // The two replies differ only in data[20]: with 11 the row keeps its default name, and
        // with 10 the name is applied.
        data[20] = 11;
        data[24] = 1;
        data[25] = 2;
        data[26] = 1;
        System.arraycopy("Door".getBytes(), 0, data, 27, 4);
        send(new Intent("com.dozeny.RET_GET_DEFENCE_AREA_NAME").putExtra("data", data));
        assertEquals("1-2", text(cell(R.id.df_ae_rl_channel, 0, 0)));
        data[20] = 10;
        send(new Intent("com.dozeny.RET_GET_DEFENCE_AREA_NAME").putExtra("data", data));
        assertEquals("Door", text(cell(R.id.df_ae_rl_channel, 0, 0)));
        // The applied name is also written to the database for area 1-2.
        assertEquals("Door", DefenceAreaDao.findDefenceArea(activity, "c1", new DefenceArea(1, 2, 0, 0)).getName());
    }

    private void rename(String name) {
        // Clicks the first remote row, types into the first child of the dialog's view, which must
        // be an EditText, and confirms.
        row(R.id.df_ae_rl_remote, 0).performClick();
        ((EditText) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0)).setText(name);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void itemDialogRenamesOrDeletes() {
        open(1, 12);
        DefenceAreaDao.updateDefenceAreaName(activity, "c1", "Gate", 1, 1, 4);
        // sent() now holds the two opening queries plus getDefenceAreaName, so the later commands
        // start at index 3.
        sendAreas(1, 12);
        rename("");
        assertToast(R.string.name_empty);
        rename("Gate");
        // "Gate" is already the name stored for area 1-4, so the rename is refused.
        assertToast(R.string.name_exists);
        rename("Keyfob");
        row(R.id.df_ae_rl_channel, 0).performClick();
        // Clicking the channel row already queried the presets. The neutral button deletes area
        // 1-4, a setDefenceAreaState ending in 1, where learning ends in 0.
        press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(List.of("setDefenceAreaName [c1, pw, 0, 1, Keyfob]", "getPresetMotorPos [c1, pw]", "setDefenceAreaState [c1, pw, 1, 4, 1]"),
                sent().subList(3, 6));
    }

    @Test
    public void channelSwitchSendsTheNewState() {
        open(14);
        // The command carries the switch's state after the click, here 1 for area 1-6.
        cell(R.id.df_ae_rl_channel, 0, 2).performClick();
        assertEquals("setSensorSwitch [c1, pw, 1, 6, 1]", sent().get(2));
    }

    @Test
    public void presetReplyListsPositionsAndAPickSendsIt() {
        open(8, 11);
        row(R.id.df_ae_rl_channel, 1).performClick();
        // This reply yields three choices, the last being the "none" entry.
        send(new Intent("com.dozeny.RET_GET_PRESETMOTOROS").putExtra("data", new int[]{1, 0, 1, 2}));
        ViewGroup presets = activity.defenceView;
        assertEquals(3, presets.getChildCount());
        assertEquals("0", text(presets.getChildAt(0)));
        assertEquals(activity.getString(R.string.none), text(presets.getChildAt(2)));
        presets.getChildAt(1).performClick();
        // Picking the second choice sends preset 2 for area 1-3, the row clicked. It is entry 3
        // because the row click logged getPresetMotorPos at entry 2.
        assertEquals("setAlarmPresetMotorPos [c1, pw, 1, 3, 2]", sent().get(3));
    }

    @Test
    public void resultsAndAcks() {
        open();
        // A failed result shows a toast, is kept in lastErrorCode and sends nothing.
        send(new Intent("com.dozeny.RET_SET_DEFENCE_AREA").putExtra("result", 5));
        assertToast(R.string.operation_failed);
        assertEquals(5, activity.lastErrorCode);
        assertEquals(2, sent().size());
        // Result 0 on a rename re-sends both opening queries.
        send(new Intent("com.dozeny.RET_SET_DEFENCE_AREA_NAME").putExtra("result", 0));
        assertEquals(List.of("getDefenceAreaState [c1, pw]", "getSensorSwitchState [c1, pw]"), sent().subList(2, 4));
        // 9997 does not change lastErrorCode, while 9998 is stored.
        send(new Intent("com.dozeny.ACK_RET_SET_SENSOR_SWITCH").putExtra("result", 9997));
        assertEquals(5, activity.lastErrorCode);
        send(new Intent("com.dozeny.ACK_RET_SET_SENSOR_SWITCH").putExtra("result", 9998));
        assertEquals(9998, activity.lastErrorCode);
        send(new Intent("com.dozeny.RET_DEVICE_NOT_SUPPORT"));
        assertToast(R.string.not_support);
    }
}
