package unnamed;

/**
 * Shows a group of settings; reset clears its save results.
 */
public interface SettingsPanel
{
    void reset();
}
