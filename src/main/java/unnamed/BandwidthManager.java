package unnamed;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds the limit that backup transfers keep to, in bytes per second; 0 is no limit.
 */
public class BandwidthManager
{
    public static final BandwidthManager instance = new BandwidthManager();
    private static final Logger LOGGER = LogManager.getLogger(BandwidthManager.class);

    private volatile long limit;

    public void setLimit(long bytesPerSecond)
    {
        limit = bytesPerSecond;
        LOGGER.info("Transfer speed limit: {} bytes per second (0: no limit)", bytesPerSecond);
    }

    public long getLimit()
    {
        return limit;
    }
}
