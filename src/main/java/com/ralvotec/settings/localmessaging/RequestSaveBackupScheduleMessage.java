/*
 * Requests that a backup schedule be saved, carrying the schedule and a request id that the
 * SaveBackupScheduleResultMessage reply echoes. The id comes from a counter held by this class
 * alone, starting at 0 and advancing by one per request built, so the first two requests get 0
 * then 1.
 */
package com.ralvotec.settings.localmessaging;

import com.ralvotec.behavior.messaging.IMessage;
import com.ralvotec.model.BackupSchedule;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A message for requesting the saving of the backup schedule settings.
 */
@XmlRootElement
public class RequestSaveBackupScheduleMessage implements IMessage {

    private long requestId;

    private BackupSchedule backupSchedule;

    private static volatile long requestCounter = 0;

    public RequestSaveBackupScheduleMessage() {

    }

    public RequestSaveBackupScheduleMessage(BackupSchedule backupSchedule) {
        this();
        this.backupSchedule = backupSchedule;

        // Only this constructor advances the counter; the no-argument one used by JAXB leaves the
        // id to be set from the XML attribute.
        this.requestId = requestCounter++;
    }

    public BackupSchedule getBackupSchedule() {
        return backupSchedule;
    }

    public void setBackupSchedule(BackupSchedule backupSchedule) {
        this.backupSchedule = backupSchedule;
    }

    @XmlAttribute
    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public Class<RequestSaveBackupScheduleHandler> getHandlerClass() {
        return RequestSaveBackupScheduleHandler.class;
    }
}
