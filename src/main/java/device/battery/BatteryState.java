package device.battery;

import android.content.Intent;
import android.content.IntentFilter;

/**
 * Shared state for tracking the battery.
 */
public final class BatteryState
{
    /**
     * NaN until a level has been stored.
     */
    public static float   batteryLevel = Float.NaN;
    /**
     * Starts at 0. These are plain static fields with no synchronization, so writers and readers
     * share no lock.
     */
    public static long    lastUpdateTime = 0;

    /**
     * Filter for the {@link Intent#ACTION_BATTERY_CHANGED} broadcast.
     */
    public static final IntentFilter BATTERY_CHANGED_FILTER =
            new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
}
