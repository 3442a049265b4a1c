package unnamed;

import com.ralvotec.behavior.settings.ISettingsController;

/**
 * The services of the service side: the one SettingsManager, whose handlers are on the bus from
 * the first use of this locator, and the backend client.
 */
public enum ServiceLocator
{
    INSTANCE;

    private final SettingsManager settingsService = new SettingsManager();
    private final BackendService backendService = new BackendService();

    public ISettingsController getSettingsService()
    {
        return settingsService;
    }

    public BackendService getBackendService()
    {
        return backendService;
    }
}
