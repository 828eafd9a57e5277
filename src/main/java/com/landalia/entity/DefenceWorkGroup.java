/*
 * Holds an arming time group as an index and begin and end minutes of the day. It travels between
 * screens as a Parcelable and goes to the device as 12 little-endian bytes.
 */
package com.landalia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One arming time group: its index and its begin and end, in minutes of the day.
 */
public class DefenceWorkGroup implements Parcelable {
    private int groupIndex;
    /**
     * Minutes from 0 to 1439, stored as longs.
     */
    private long beginTime, endTime;

    public DefenceWorkGroup(int groupIndex, long beginTime, long endTime) {
        this.groupIndex = groupIndex;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * The device's form: index, begin and end as little-endian ints, 12 bytes.
     */
    public byte[] toBytes() {
        // The longs are cast to int, and minutes of a day always fit. Index 2 with begin 480
        // (0x1E0) starts with bytes 02 00 00 00 E0 01 00 00.
        return ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(groupIndex).putInt((int) beginTime).putInt((int) endTime).array();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order has to match the reads in createFromParcel.
        dest.writeInt(groupIndex);
        dest.writeLong(beginTime);
        dest.writeLong(endTime);
    }

    public static final Creator<DefenceWorkGroup> CREATOR = new Creator<DefenceWorkGroup>() {
        @Override
        public DefenceWorkGroup createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so the reads come in the order they were
            // written: int, long, long.
            return new DefenceWorkGroup(in.readInt(), in.readLong(), in.readLong());
        }

        @Override
        public DefenceWorkGroup[] newArray(int size) {
            return new DefenceWorkGroup[size];
        }
    };
}
