package com.landalia.activity;

import com.dozeny.R;
import com.landalia.entity.DefenceWorkGroup;
import com.landalia.wheel.widget.WheelView;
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
        ((WheelView) activity.findViewById(R.id.dst_hour_from)).setCurrentItem((int) (group.getBeginTime() / 60));
        ((WheelView) activity.findViewById(R.id.dst_minute_from)).setCurrentItem((int) (group.getBeginTime() % 60));
        ((WheelView) activity.findViewById(R.id.dst_hour_to)).setCurrentItem((int) (group.getEndTime() / 60));
        ((WheelView) activity.findViewById(R.id.dst_minute_to)).setCurrentItem((int) (group.getEndTime() % 60));
    }
}
