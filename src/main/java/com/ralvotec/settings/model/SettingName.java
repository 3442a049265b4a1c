/*
 * Enumerates the setting identifiers, each tagged with the storage category it belongs to. Each
 * constant also holds one replaceable change handler, and fireValueChanged forwards events to it.
 * Enum constants are single shared instances, so a handler set on a constant applies everywhere in
 * the program until it is replaced.
 */
package com.ralvotec.settings.model;

import com.ralvotec.behavior.settings.ISettingIdentifier;
import com.ralvotec.behavior.settings.SettingType;
import com.ralvotec.behavior.settings.SettingValueChangedEvent;
import com.ralvotec.behavior.settings.SettingValueChangedHandler;

public enum SettingName implements ISettingIdentifier
{
    REGISTRATION_COMPLETE(SettingType.LOCAL_CONTEXT),

    CLIENT_VERSION(SettingType.LOCAL_CONTEXT),
    LAST_INTEGRITY_CHECK(SettingType.LOCAL_CONTEXT),
    ALLOWED_USER(SettingType.LOCAL_CONTEXT),
    CURRENT_MACHINE_NAME(SettingType.LOCAL_CONTEXT),
    CURRENT_MACHINE_IDENTIFIER(SettingType.LOCAL_CONTEXT),
    SYNC(SettingType.LOCAL_CONTEXT),
    SYNC_FOLDER_PARENT(SettingType.LOCAL_CONTEXT),
    SYS_TRAY(SettingType.LOCAL_CONTEXT),

    SYNC_MACHINE_NAME(SettingType.GLOBAL_CONTEXT),
    SERVER_FILESYSTEM_BROWSER_HOST(SettingType.GLOBAL_CONTEXT),
    SERVER_FILESYSTEM_BROWSER_PORT(SettingType.GLOBAL_CONTEXT),
    GATEWAY_URL(SettingType.GLOBAL_CONTEXT),
    DIRECTOR_URL(SettingType.GLOBAL_CONTEXT),
    CONTINUOUS_SCHEDULE_INTERVAL(SettingType.GLOBAL_CONTEXT),

    RESTORE_ALERTS(SettingType.PREFERENCE),
    EXCLUDE_OS_SPECIFIC_FROM_BACKUP(SettingType.PREFERENCE),
    EXCLUDE_HIDDEN_FROM_BACKUP(SettingType.PREFERENCE),
    MAXIMUM_TRANSFER_SPEED(SettingType.PREFERENCE),
    CONTINUOUS_SCHEDULE(SettingType.PREFERENCE),
    USE_EXCLUDED_INTERVAL_SCHEDULE(SettingType.PREFERENCE),
    START_EXCLUDED_INTERVAL_TIMESTAMP(SettingType.PREFERENCE),
    END_EXCLUDED_INTERVAL_TIMESTAMP(SettingType.PREFERENCE),
    DAILY_SCHEDULE_TIMESTAMP(SettingType.PREFERENCE),

    RETENTION_DELETED_FILES_DAYS(SettingType.PREFERENCE),
    RETENTION_ACTIVE_FILES_VERSIONS(SettingType.PREFERENCE),

    ACCOUNT_USERNAME(SettingType.ACCOUNT_DATA),
    ACCOUNT_ID(SettingType.ACCOUNT_DATA),
    ACCOUNT_KEY(SettingType.ACCOUNT_DATA),
    PARTNER_ID(SettingType.ACCOUNT_DATA),
    ENCRYPTION_KEY(SettingType.ACCOUNT_DATA);

    private final SettingType settingType;
    /**
     * Starts as a no-op, so firing an event on a constant that has no handler set does nothing.
     */
    private SettingValueChangedHandler listener = event ->
    {
    };

    SettingName(SettingType settingType)
    {
        this.settingType = settingType;
    }

    @Override
    public SettingType getSettingType()
    {
        return settingType;
    }

    /**
     * Replaces rather than adds, so only the last handler set receives events;
     * SettingsCache.applySpeedLimit installing one for MAXIMUM_TRANSFER_SPEED drops any earlier
     * handler on that constant.
     */
    public void setListener(SettingValueChangedHandler listener)
    {
        this.listener = listener;
    }

    @Override
    public void fireValueChanged(SettingValueChangedEvent event)
    {
        // SettingsCache.updateSetting calls this after the cache already holds the new value; the
        // handler runs synchronously on the caller's thread.
        listener.onSettingValueChanged(event);
    }
}
