/*
 * Asks for the current backup schedule under a request id taken from a class-wide counter, which
 * the reply echoes so the matching awaiter can find it.
 */
package com.ralvotec.settings.localmessaging;

import com.ralvotec.behavior.messaging.IMessage;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A message for requesting the backup schedule.
 */
@XmlRootElement
public class RequestBackupScheduleMessage implements IMessage {

    private long requestId;

    private static volatile long requestCounter = 0;

    public RequestBackupScheduleMessage() {

    }

    /**
     * The argument is unused; this constructor draws a fresh id, while the no-argument one leaves
     * the id for JAXB to set.
     */
    public RequestBackupScheduleMessage(String dummyIgnored) {
        this();

        requestId = requestCounter++;
    }

    @XmlAttribute
    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public Class<RequestBackupScheduleHandler> getHandlerClass() {
        return RequestBackupScheduleHandler.class;
    }
}
