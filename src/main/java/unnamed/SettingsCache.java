/*
 * Keeps a process-wide cache of settings loaded from a settings controller, with typed getters and
 * change notification. initialize must run before any getter. It loads a fixed list of settings,
 * stores the backup schedule and points the director endpoint at its cached URL. It then fetches
 * backend info, saves the gateway and file-system-browser settings from it, points the gateway
 * endpoint and applies the transfer speed limit. Getters throw IllegalStateException for settings
 * not loaded, and updateSetting replaces a cached entry and fires that name's handler. reset
 * empties the settings but keeps the schedule and its listener.
 */
package unnamed;

import com.ralvotec.behavior.settings.BackupScheduleChangedEvent;
import com.ralvotec.behavior.settings.BackupScheduleChangedHandler;
import com.ralvotec.behavior.settings.ISetting;
import com.ralvotec.behavior.settings.ISettingIdentifier;
import com.ralvotec.behavior.settings.ISettingsController;
import com.ralvotec.behavior.settings.SettingValueChangedEvent;
import com.ralvotec.model.BackendInfo;
import com.ralvotec.model.BackupSchedule;
import com.ralvotec.settings.model.Setting;
import com.ralvotec.settings.model.SettingName;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public enum SettingsCache
{
    INSTANCE;

    private static final Logger LOGGER = LogManager.getLogger(SettingsCache.class);
    /**
     * Lookups scan this whole set and match entries by name, so entry order is unspecified.
     */
    private final Set<ISetting> cachedSettings = new HashSet<>();
    private BackupSchedule backupSchedule;
    private BackupScheduleChangedHandler backupScheduleListener;

    public void reset()
    {
        cachedSettings.clear();
    }

    /**
     * Not mandatory field, the listener can be set null at any time.
     */
    public void setBackupScheduleListener(final BackupScheduleChangedHandler onBackupScheduleChanged)
    {
        this.backupScheduleListener = onBackupScheduleChanged;
    }

    /**
     * Returns only requested names that are cached; uncached names are silently left out, and the
     * result order follows the set, not the request list.
     */
    public List<ISetting> getRequestedSettings(List<ISettingIdentifier> requestedSettings)
    {
        return cachedSettings.stream().filter(t -> requestedSettings.contains(t.getSettingName()))
                .collect(Collectors.toList());
    }

    /**
     * Unlike getCachedSetting, a miss only logs a warning and yields an empty Optional; both
     * compare identifiers with ==, which matches enum constants such as SettingName.
     */
    private Optional<ISetting> findCached(ISettingIdentifier settingName)
    {
        Optional<ISetting> setting = cachedSettings.stream()
                .filter(t -> settingName == t.getSettingName()).findFirst();

        if (!setting.isPresent())
        {
            LOGGER.warn("Attempt to retrieve from cache a settings which is not cached: {}", settingName);
        }

        return setting;
    }

    private ISetting getCachedSetting(ISettingIdentifier settingName)
    {
        Optional<ISetting> setting = cachedSettings.stream()
                .filter(t -> settingName == t.getSettingName()).findFirst();

        if (!setting.isPresent())
        {
            // Getters reach this when the setting was never loaded, for example before initialize
            // or after reset.
            throw new IllegalStateException("Seting not cached " + settingName);
        }

        return setting.get();
    }

    public void initialize(ISettingsController settingsController)
    {
        // Only these names are loaded; a getter or updateSetting for any other name, such as
        // ACCOUNT_ID or PARTNER_ID, finds nothing.
        cachedSettings.addAll(settingsController.getSettings(Arrays.<ISettingIdentifier>asList(
                SettingName.REGISTRATION_COMPLETE,
                SettingName.SYS_TRAY,
                SettingName.ALLOWED_USER,
                SettingName.RESTORE_ALERTS,
                SettingName.EXCLUDE_OS_SPECIFIC_FROM_BACKUP,
                SettingName.EXCLUDE_HIDDEN_FROM_BACKUP,
                SettingName.MAXIMUM_TRANSFER_SPEED,
                SettingName.CLIENT_VERSION,
                SettingName.ACCOUNT_USERNAME,
                SettingName.LAST_INTEGRITY_CHECK,
                SettingName.RETENTION_DELETED_FILES_DAYS,
                SettingName.RETENTION_ACTIVE_FILES_VERSIONS,
                SettingName.SYNC,
                SettingName.GATEWAY_URL,
                SettingName.DIRECTOR_URL,
                SettingName.ACCOUNT_KEY,
                SettingName.CURRENT_MACHINE_IDENTIFIER,
                SettingName.CURRENT_MACHINE_NAME,
                SettingName.SYNC_MACHINE_NAME,
                SettingName.SERVER_FILESYSTEM_BROWSER_HOST,
                SettingName.SERVER_FILESYSTEM_BROWSER_PORT,
                SettingName.ENCRYPTION_KEY,
                SettingName.SYNC_FOLDER_PARENT,
                SettingName.CONTINUOUS_SCHEDULE_INTERVAL,
                SettingName.CONTINUOUS_SCHEDULE,
                SettingName.USE_EXCLUDED_INTERVAL_SCHEDULE,
                SettingName.START_EXCLUDED_INTERVAL_TIMESTAMP,
                SettingName.END_EXCLUDED_INTERVAL_TIMESTAMP,
                SettingName.DAILY_SCHEDULE_TIMESTAMP
        )));

        // If a backup schedule listener is set, it runs here with the settings just loaded.
        setBackupSchedule(settingsController.getBackupSchedule());

        //Director url is already in the cache
        ServerEndpoints.directorEndpoint.setUrl(getCachedSetting(SettingName.DIRECTOR_URL).getValue());

        // Needs the cached registration flag and, when that is true, the account key; otherwise a
        // fixed literal argument is sent instead.
        BackendInfo backendInfo = ServiceLocator.INSTANCE.getBackendService().fetchBackendInfo(
                isRegistrationComplete() ? getAccountKey().getValue() : "generatetrial");

        Setting serverFileSystemBrowserHost = new Setting(SettingName.SERVER_FILESYSTEM_BROWSER_HOST, backendInfo.getServerFilesystemBrowserHost());
        Setting serverFileSystemBrowserPort = new Setting(SettingName.SERVER_FILESYSTEM_BROWSER_PORT, backendInfo.getServerFilesystemBrowserPort());
        Setting gatewayUrl = new Setting(SettingName.GATEWAY_URL, backendInfo.getGatewayUrl());
        // The three backend-supplied values are written through the controller; the gateway
        // endpoint then takes its URL from the freshly fetched value rather than from the cache.
        settingsController.saveSettings(Arrays.<ISetting>asList(
                gatewayUrl,
                serverFileSystemBrowserHost,
                serverFileSystemBrowserPort));
        ServerEndpoints.gatewayEndpoint.setUrl(gatewayUrl.getValue());

        // Runs last, after the speed setting it reads has been loaded.
        applySpeedLimit();

        LOGGER.info("Settings Cache Initialized");
    }

    public void applySpeedLimit()
    {
        // Sets the current limit at once, then keeps it in step by replacing
        // MAXIMUM_TRANSFER_SPEED's handler; non-numeric text reaches BandwidthManager as 0 through
        // longValue.
        BandwidthManager.instance.setLimit(getMaximumTransferSpeed().longValue());
        //update the speed limit whenever the setting changes
        SettingName.MAXIMUM_TRANSFER_SPEED.setListener(event -> BandwidthManager.instance.setLimit(event.getNewSetting().longValue()));
    }

    public void updateSetting(ISetting setting)
    {
        // Only settings already cached can be updated; an unknown name logs two warnings, one in
        // findCached and one below, and changes nothing.
        Optional<ISetting> previousValue = findCached(setting.getSettingName());
        if (!previousValue.isPresent())
        {
            LOGGER.warn("Attempt to update cache of a setting which is not cached: {}", setting
                    .getSettingName());
            return;
        }
        // Removing the old entry found by name before adding keeps a single entry for that name.
        cachedSettings.remove(previousValue.get());
        cachedSettings.add(setting);

        // The handler fires after the swap, so handlers that read the cache, such as the tray
        // listener, see the new value.
        setting.getSettingName().fireValueChanged(
                new SettingValueChangedEvent(cachedSettings,
                        (previousValue.isPresent() ? previousValue.get() : null),
                        setting));
    }

    public BackupSchedule getBackupSchedule()
    {
        return backupSchedule;
    }

    /**
     * The schedule is stored even with no listener; the event carries the current settings set
     * along with the new schedule.
     */
    public void setBackupSchedule(final BackupSchedule backupSchedule)
    {
        this.backupSchedule = backupSchedule;
        if (backupScheduleListener != null)
        {
            backupScheduleListener.onBackupScheduleChanged(new BackupScheduleChangedEvent(cachedSettings, backupSchedule));
        }
    }

    /**
     * Each getter below returns the cached entry for one name and throws IllegalStateException
     * when that name is not cached.
     */
    public ISetting getAccountKey()
    {
        return getCachedSetting(SettingName.ACCOUNT_KEY);
    }

    public ISetting getAccountUsername()
    {
        return getCachedSetting(SettingName.ACCOUNT_USERNAME);
    }

    public ISetting getCurrentMachineIdentifier()
    {
        return getCachedSetting(SettingName.CURRENT_MACHINE_IDENTIFIER);
    }

    public ISetting getCurrentMachineName()
    {
        return getCachedSetting(SettingName.CURRENT_MACHINE_NAME);
    }

    public ISetting getSyncMachineName()
    {
        return getCachedSetting(SettingName.SYNC_MACHINE_NAME);
    }

    public ISetting getServerFilesystemBrowserHost()
    {
        return getCachedSetting(SettingName.SERVER_FILESYSTEM_BROWSER_HOST);
    }

    public ISetting getServerFilesystemBrowserPort()
    {
        return getCachedSetting(SettingName.SERVER_FILESYSTEM_BROWSER_PORT);
    }

    public ISetting getEncryptionKey()
    {
        return getCachedSetting(SettingName.ENCRYPTION_KEY);
    }

    public ISetting getSyncFolderParent()
    {
        return getCachedSetting(SettingName.SYNC_FOLDER_PARENT);
    }

    public ISetting getSync()
    {
        return getCachedSetting(SettingName.SYNC);
    }

    public ISetting getAllowedUser()
    {
        return getCachedSetting(SettingName.ALLOWED_USER);
    }

    public ISetting getExcludeOsSpecificFromBackup()
    {
        return getCachedSetting(SettingName.EXCLUDE_OS_SPECIFIC_FROM_BACKUP);
    }

    public ISetting getExcludeHiddenFromBackup()
    {
        return getCachedSetting(SettingName.EXCLUDE_HIDDEN_FROM_BACKUP);
    }

    public ISetting getRetentionDeletedFilesDays()
    {
        return getCachedSetting(SettingName.RETENTION_DELETED_FILES_DAYS);
    }

    public ISetting getRetentionActiveFilesVersions()
    {
        return getCachedSetting(SettingName.RETENTION_ACTIVE_FILES_VERSIONS);
    }

    public ISetting getContinuousScheduleInterval()
    {
        return getCachedSetting(SettingName.CONTINUOUS_SCHEDULE_INTERVAL);
    }

    public ISetting getSysTray()
    {
        return getCachedSetting(SettingName.SYS_TRAY);
    }

    public ISetting getClientVersion()
    {
        return getCachedSetting(SettingName.CLIENT_VERSION);
    }

    public ISetting getMaximumTransferSpeed()
    {
        return getCachedSetting(SettingName.MAXIMUM_TRANSFER_SPEED);
    }

    public ISetting getRegistrationComplete()
    {
        return getCachedSetting(SettingName.REGISTRATION_COMPLETE);
    }

    public ISetting getRestoreAlerts()
    {
        return getCachedSetting(SettingName.RESTORE_ALERTS);
    }

    /**
     * True only when the cached text is "true" in any letter case; empty or other text counts as
     * not registered.
     */
    public boolean isRegistrationComplete()
    {
        return getRegistrationComplete().boolValue();
    }

    public boolean isRestoreAlerts()
    {
        return getRestoreAlerts().boolValue();
    }
}
