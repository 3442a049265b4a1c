/*
 * Declares how settings are read and saved: one setting or a list of settings by identifier, and
 * the backup schedule. Each save reports its outcome as a boolean.
 */
package com.ralvotec.behavior.settings;

import com.ralvotec.model.BackupSchedule;

import java.util.List;

/**
 * Reads and saves settings and the backup schedule.
 */
public interface ISettingsController
{
    ISetting getSetting(ISettingIdentifier settingName);

    List<ISetting> getSettings(List<ISettingIdentifier> requestedSettings);

    boolean saveSetting(ISetting setting);

    boolean saveSettings(List<ISetting> settings);

    BackupSchedule getBackupSchedule();

    boolean saveBackupSchedule(BackupSchedule backupSchedule);
}
