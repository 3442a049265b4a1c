/*
 * Reports whether a backup schedule save succeeded, tagged with the id of the request it answers
 * so the matching SaveBackupScheduleResultAwaiter picks it up. Both the flag and the id are JAXB
 * attributes, and the no-argument constructor and setters let it be rebuilt from XML;
 * getHandlerClass names that awaiter.
 */
package com.ralvotec.settings.localmessaging;

import com.ralvotec.behavior.messaging.IMessage;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The result of the Save actions on the backup schedule.
 */
@XmlRootElement
public class SaveBackupScheduleResultMessage implements IMessage {

    private boolean successfull;

    private long requestId;

    public SaveBackupScheduleResultMessage() {

    }

    public SaveBackupScheduleResultMessage(long requestId, boolean successfull) {
        this.successfull = successfull;
        this.requestId = requestId;
    }

    @XmlAttribute
    public boolean getSuccessfull() {
        return successfull;
    }

    public void setSuccessfull(boolean successfull) {
        this.successfull = successfull;
    }

    @XmlAttribute
    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public Class<SaveBackupScheduleResultAwaiter> getHandlerClass() {
        return SaveBackupScheduleResultAwaiter.class;
    }
}
