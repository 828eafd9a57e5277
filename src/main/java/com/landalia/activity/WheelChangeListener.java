/*
 * Writes a finished wheel turn back into the activity's work group, changing only the hour or the
 * minute of the begin or end time, and then redraws the schedule bar so it shows the new range.
 */
package com.landalia.activity;

import com.dozeny.R;
import com.landalia.entity.DefenceWorkGroup;
import com.landalia.wheel.widget.WheelScrollListener;
import com.landalia.wheel.widget.WheelView;

/**
 * A turned wheel sets the hour or minute of the group's begin or end.
 */
class WheelChangeListener implements WheelScrollListener {
    private DefenceSelectTimeActivity activity;

    WheelChangeListener(DefenceSelectTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        DefenceWorkGroup group = activity.workGroup;
        int value = wheel.getCurrentItem();
        switch (wheel.getId()) {
            case R.id.dst_hour_from:
                // Keeps the minutes and replaces the hour: begin 570 with hour 11 becomes 660 + 30
                // = 690.
                group.setBeginTime(value * 60 + group.getBeginTime() % 60);
                break;
            case R.id.dst_minute_from:
                // Integer division drops the old minutes: begin 570 becomes 540, and minute 15
                // then gives 555.
                group.setBeginTime(group.getBeginTime() / 60 * 60 + value);
                break;
            case R.id.dst_hour_to:
                group.setEndTime(value * 60 + group.getEndTime() % 60);
                break;
            case R.id.dst_minute_to:
                group.setEndTime(group.getEndTime() / 60 * 60 + value);
                break;
        }
        // The bar reads the same group object, so a redraw is enough to show the change.
        activity.scheduleView.invalidate();
    }
}
