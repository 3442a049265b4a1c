/*
 * Carries a backup schedule back to the requester with the id of the request it answers, so the
 * matching BackupScheduleAwaiter can pick it out. The no-argument constructor and setters let JAXB
 * rebuild it, with the id mapped to an XML attribute; getHandlerClass names that awaiter type.
 */
package com.ralvotec.settings.localmessaging;

import com.ralvotec.behavior.messaging.IMessage;
import com.ralvotec.model.BackupSchedule;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Message containing current backup schedule settings.
 */
@XmlRootElement
public class BackupScheduleMessage implements IMessage {

    private long requestId;

    private BackupSchedule backupSchedule;

    public BackupScheduleMessage() {

    }

    public BackupScheduleMessage(long requestId, BackupSchedule backupSchedule) {
        this.requestId = requestId;
        this.backupSchedule = backupSchedule;
    }

    @XmlAttribute
    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setBackupSchedule(BackupSchedule backupSchedule) {
        this.backupSchedule = backupSchedule;
    }

    public BackupSchedule getBackupSchedule() {
        return backupSchedule;
    }

    public Class<BackupScheduleAwaiter> getHandlerClass() {
        return BackupScheduleAwaiter.class;
    }
}
