package com.ralvotec.behavior.settings;

import com.ralvotec.model.BackupSchedule;

import java.util.Set;

/**
 * Tells that the backup schedule has changed; the cached settings come with it.
 */
public class BackupScheduleChangedEvent
{
    private final BackupSchedule backupSchedule;

    public BackupScheduleChangedEvent(Set<ISetting> settings, BackupSchedule backupSchedule)
    {
        this.backupSchedule = backupSchedule;
    }
}
