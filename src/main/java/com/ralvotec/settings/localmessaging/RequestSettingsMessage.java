/*
 * Asks for the current values of a list of setting names, with a request id from this class's own
 * counter that the SettingsMessage reply echoes. JAXB writes the names as one space-separated list
 * and the id as an attribute; the handler reads the names through getRequestedSettings.
 */
package com.ralvotec.settings.localmessaging;

import com.ralvotec.behavior.messaging.IMessage;
import com.ralvotec.behavior.settings.ISettingIdentifier;
import com.ralvotec.settings.model.SettingName;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A message for requesting the given settings.
 */
@XmlRootElement
public class RequestSettingsMessage implements IMessage {

    private List<SettingName> requestedSettings;

    private long requestId;

    private static volatile long requestCounter = 0;

    public RequestSettingsMessage() {

    }

    /**
     * Each identifier is cast to SettingName, so only SettingName instances are accepted; three
     * names give a message holding three and the next id.
     */
    public RequestSettingsMessage(List<ISettingIdentifier> requestedSettings) {
        this();
        this.requestedSettings = requestedSettings.stream()
                .map(genericIdentifier -> (SettingName) genericIdentifier)
                .collect(Collectors.toList());

        this.requestId = requestCounter++;
    }

    /**
     * One name goes through the list constructor as a one-element list.
     */
    public RequestSettingsMessage(SettingName settingName) {

        this(Arrays.asList(settingName));

    }

    public List<SettingName> getRequestedSettings() {
        return requestedSettings;
    }

    @XmlList
    public void setRequestedSettings(List<SettingName> requestedSettings) {
        this.requestedSettings = requestedSettings;
    }

    @XmlAttribute
    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public Class<RequestSettingsHandler> getHandlerClass() {
        return RequestSettingsHandler.class;
    }
}
