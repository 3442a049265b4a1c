package unnamed;

/**
 * The short wait between two looks at a reply that has not come yet.
 */
public final class Sleeper
{
    private static final long PAUSE_MILLIS = 10;

    private Sleeper()
    {
    }

    public static void pause()
    {
        try
        {
            Thread.sleep(PAUSE_MILLIS);
        }
        catch (InterruptedException ex)
        {
            Thread.currentThread().interrupt();
        }
    }
}
