package com.landalia.utils;

public class DataUtils {
    /**
     * Returns the first index whose value is not that index: 0 for an empty array, -1 when the
     * values run without a gap.
     */
    public static int findFreeIndex(int[] sorted) {
        for (int i = 0; i < sorted.length; i++) {
            if (sorted[i] != i) return i;
        }
        return sorted.length == 0 ? 0 : -1;
    }

    /**
     * Reads 4 bytes at offset as a little-endian int.
     */
    public static int bytesToInt(byte[] data, int offset) {
        return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16
                | (data[offset + 3] & 0xff) << 24;
    }
}
