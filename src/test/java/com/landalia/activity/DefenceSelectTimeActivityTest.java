/*
 * Robolectric tests for DefenceSelectTimeActivity, which edits one work group's begin and end
 * minute of the day with four wheels and a draggable bar, then saves every group to the device.
 * Each test opens the screen with two existing groups plus the one being edited. It drives the
 * screen with synthesized touch drags and reads sent commands from the shared P2PHandler log.
 */
package com.landalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.dozeny.R;
import com.landalia.entity.DefenceWorkGroup;
import com.landalia.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DefenceSelectTimeActivityTest {
    private DefenceSelectTimeActivity activity;

    private void open(long begin, long end) {
        ArrayList<DefenceWorkGroup> groups = new ArrayList<>();
        // The second and third arguments are the begin and end minutes, here 60 to 120 and 180 to
        // 240.
        groups.add(new DefenceWorkGroup(0, 60, 120));
        groups.add(new DefenceWorkGroup(1, 180, 240));
        Intent intent = new Intent().putExtra("mContact", DefenceAreaControlActivityTest.contact()).putExtra("Groups", groups)
                .putExtra("DefenceWorkGroup", new DefenceWorkGroup(2, begin, end));
        activity = Robolectric.buildActivity(DefenceSelectTimeActivity.class, intent).setup().get();
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // One gesture with a single move event, all with the same event time.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private void turn(int wheelId, float items) {
        View wheel = activity.findViewById(wheelId);
        // Drags upward by items times a third of the wheel's height, which these tests treat as
        // one item step. A negative count drags downward.
        drag(wheel, 10, 1000, 10, 1000 - items * wheel.getHeight() / 3);
    }

    private int wheel(int wheelId) {
        return ((WheelView) activity.findViewById(wheelId)).getCurrentItem();
    }

    private void reply(int result) {
        activity.sendBroadcast(new Intent("com.dozeny.RET_SET_DEFENCE_WORK_GROUP").putExtra("result", result));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void turningCyclicWheelsSetsTheGroup() {
        open(0, 0);
        // Worked trace: hour_from turns 8 steps, giving 480. hour_to turns back 14 from 0 and
        // wraps to 10, giving 600. minute_to turns 61 and wraps to 1, giving 601. The half step is
        // dropped.
        turn(R.id.dst_hour_from, 8.5f);
        turn(R.id.dst_hour_to, -14.5f);
        assertEquals(480, activity.workGroup.getBeginTime());
        assertEquals(600, activity.workGroup.getEndTime());
        turn(R.id.dst_minute_to, 61.5f);
        assertEquals(601, activity.workGroup.getEndTime());
    }

    @Test
    public void draggingTheBarSetsTheWheels() {
        open(480, 600);
        View bar = activity.findViewById(R.id.dst_sv_mode);
        // Pixels per minute when the bar's width spans the 1440 minutes of a day.
        float perMinute = bar.getWidth() / 1440f;
        // The drag starts near the end of 480-600 and moves 100 minutes right. Only the end moves,
        // to 690, shown as 11 and 30.
        drag(bar, 590.5f * perMinute, 5, 690.5f * perMinute, 5);
        assertEquals(8, wheel(R.id.dst_hour_from));
        assertEquals(0, wheel(R.id.dst_minute_from));
        assertEquals(11, wheel(R.id.dst_hour_to));
        assertEquals(30, wheel(R.id.dst_minute_to));
    }

    @Test
    public void saveChecksOnlyToast() {
        // Each case gives the toast expected for begin == end, begin after end, and a group equal
        // to the existing 180-240.
        int[][] cases = {{300, 300, R.string.time_repeat}, {400, 300, R.string.time_beyond}, {180, 240, R.string.time_group_exsite}};
        for (int[] c : cases) {
            open(c[0], c[1]);
            activity.findViewById(R.id.dst_save_btn).performClick();
            assertEquals(activity.getString(c[2]), ShadowToast.getTextOfLatestToast());
        }
        // None of the refused saves sent anything.
        assertTrue(DefenceAreaControlActivityTest.sent().isEmpty());
    }

    @Test
    public void saveSendsAllGroupsAndTheReplyCloses() {
        open(480, 600);
        activity.findViewById(R.id.dst_save_btn).performClick();
        // Three groups of 12 bytes each: an index at offset 0, the begin at 4 and the end at 8,
        // little-endian. The edited group is index 2, with begin 0xe0 + 1 * 256 = 480 and end 0x58
        // + 2 * 256 = 600.
        byte[] bytes = new byte[60];
        bytes[4] = 60;
        bytes[8] = 120;
        bytes[12] = 1;
        bytes[16] = (byte) 180;
        bytes[20] = (byte) 240;
        bytes[24] = 2;
        bytes[28] = (byte) 0xe0;
        bytes[29] = 1;
        bytes[32] = 0x58;
        bytes[33] = 2;
        assertEquals(List.of("setDefenceWorkGroup [c1, pw, 3, " + Arrays.toString(bytes) + "]"), DefenceAreaControlActivityTest.sent());
        // A non-zero result shows a failure toast and keeps the screen open. Result 0 shows
        // success and closes it.
        reply(1);
        assertEquals(activity.getString(R.string.operation_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        reply(0);
        assertEquals(activity.getString(R.string.operation_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheScreen() {
        open(0, 60);
        activity.findViewById(R.id.dst_back_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
