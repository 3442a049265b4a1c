package unnamed;

/**
 * Drives a view; reset clears its save results.
 */
public interface ViewController
{
    void reset();
}
