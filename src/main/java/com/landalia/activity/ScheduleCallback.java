/*
 * Keeps the four time wheels in step with the schedule bar by splitting the group's begin and end
 * minutes into hour and minute.
 */
package com.landalia.activity;

import com.landalia.entity.DefenceWorkGroup;
import com.landalia.widget.ScheduleChangeListener;

/**
 * A drag on the schedule bar turns the four wheels to the group's times.
 */
class ScheduleCallback implements ScheduleChangeListener {
    private DefenceSelectTimeActivity activity;

    ScheduleCallback(DefenceSelectTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScheduleChanged(DefenceWorkGroup group) {
        // Begin 570 puts the hour wheel on 9 and the minute wheel on 30; setCurrentItem clamps or
        // wraps out-of-range values.
        activity.hourFromWheel.setCurrentItem((int) (group.getBeginTime() / 60));
        activity.minuteFromWheel.setCurrentItem((int) (group.getBeginTime() % 60));
        activity.hourToWheel.setCurrentItem((int) (group.getEndTime() / 60));
        activity.minuteToWheel.setCurrentItem((int) (group.getEndTime() % 60));
    }
}
