/*
 * Converts an hours:minutes:seconds string to milliseconds; for example, 01:02:03 gives 3,723,000.
 * Input with fewer than three fields or with non-numeric parts yields 0.
 */
package com.privirex.quickstep.android.utils;

public class Utils {

    private static final int HOUR_MS = 60 * 60 * 1000;
    private static final int MINUTES_MS = 60 * 1000;

    public static long getTimePoint(String timePoint) {
        long result = 0;
        try {
            String[] time = timePoint.split(":");
            result = Integer.parseInt(time[0]) * HOUR_MS + Integer.parseInt(time[1]) * MINUTES_MS + Integer.parseInt(time[2]) * 1000;
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return result;
    }
}
