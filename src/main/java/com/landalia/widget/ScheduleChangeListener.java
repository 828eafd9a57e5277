/*
 * Sent each time a drag changes the schedule range.
 */
package com.landalia.widget;

import com.landalia.entity.DefenceWorkGroup;

public interface ScheduleChangeListener {
    void onScheduleChanged(DefenceWorkGroup group);
}
