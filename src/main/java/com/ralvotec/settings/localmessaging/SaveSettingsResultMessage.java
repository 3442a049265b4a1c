/*
 * Carries the boolean outcome of a settings save together with the id of the request it answers,
 * so a SaveSettingsResultAwaiter can match it; the save handler sends false when the save throws.
 * Both fields are JAXB attributes, with a no-argument constructor and setters for unmarshalling.
 */
package com.ralvotec.settings.localmessaging;

import com.ralvotec.behavior.messaging.IMessage;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The result of the Save actions on settings.
 */
@XmlRootElement
public class SaveSettingsResultMessage implements IMessage {

    private boolean successfull;

    private long requestId;

    public SaveSettingsResultMessage() {

    }

    public SaveSettingsResultMessage(long requestId, boolean successfull) {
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

    public Class<SaveSettingsResultAwaiter> getHandlerClass() {
        return SaveSettingsResultAwaiter.class;
    }
}
