package device.battery;

public class SystemClock implements TimeSource
{
    /**
     * Shared instance backed by {@link System#currentTimeMillis()}.
     */
    public static final SystemClock INSTANCE = new SystemClock();


    /**
     * Wall-clock time, which moves if the device clock is changed.
     */
    public long currentTimeMillis()
    {
        return System.currentTimeMillis();
    }
}
