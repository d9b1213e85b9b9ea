/*
 * Shared helpers for the period-dialog listeners: a process-wide click debounce and a trimmer for
 * MM.dd date strings.
 */
package app.period.dialog;

public class ClickUtils {
    private static final long MIN_DIALOG_INTERVAL = 500L;
    public static long lastClickTime = 0L;

    /**
     * Returns true, without moving lastClickTime, for any call within 500 ms of the last accepted
     * one; abs also treats a clock that jumped back by under 500 ms as fast. The static state
     * makes one debounce shared by every listener.
     */
    public static synchronized boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - lastClickTime) < MIN_DIALOG_INTERVAL) {
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }
    }

    /**
     * Drops a leading zero from the month and the day of an MM.dd string: 03.07 gives 3.7, 12.05
     * gives 12.5, and 10.15 stays as it is.
     */
    public static String shortenDate(String date) {
        String monthFirstDigit = date.substring(0, 1);
        String dayFirstDigit = date.substring(3, 4);
        String front = "";
        String dayDigit = "";
        if ("0".equals(monthFirstDigit) && "0".equals(dayFirstDigit)) {
            front = date.substring(1, 3);
            dayDigit = date.substring(4, 5);
        }
        if ("0".equals(monthFirstDigit) && !"0".equals(dayFirstDigit)) {
            front = date.substring(1, 5);
        }
        if (!"0".equals(monthFirstDigit) && "0".equals(dayFirstDigit)) {
            front = date.substring(0, 3);
            dayDigit = date.substring(4, 5);
        }
        if (!"0".equals(monthFirstDigit) && !"0".equals(dayFirstDigit)) {
            front = date.substring(0, 5);
        }
        return front + dayDigit;
    }
}
