package unnamed;

/**
 * Shows the retention settings; reset clears their save results.
 */
public interface RetentionView
{
    void reset();
}
