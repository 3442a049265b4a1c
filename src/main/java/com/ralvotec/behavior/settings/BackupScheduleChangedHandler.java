/*
 * A callback that is given a BackupScheduleChangedEvent through onBackupScheduleChanged.
 */
package com.ralvotec.behavior.settings;

public interface BackupScheduleChangedHandler
{
    void onBackupScheduleChanged(BackupScheduleChangedEvent event);
}
