/*
 * Carries setting values back to a requester, tagged with the id of the request it answers so the
 * matching SettingsAwaiter can pick it out. Values travel as SettingValueWrapper entries inside a
 * JAXB element wrapper, and the id is an XML attribute.
 */
package com.ralvotec.settings.localmessaging;

import com.ralvotec.behavior.messaging.IMessage;
import com.ralvotec.settings.model.Setting;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Message containing settings current values.
 */
@XmlRootElement
public class SettingsMessage implements IMessage {

    private long requestId;

    private List<SettingValueWrapper> settingsWrapperValues;

    public SettingsMessage() {
    }

    /**
     * The id is taken from the request rather than a counter, which ties this reply to it; each
     * Setting is wrapped, so two settings give two wrappers.
     */
    public SettingsMessage(long requestId, List<Setting> settingsValues) {
        this.requestId = requestId;
        settingsWrapperValues = new ArrayList<>();
        settingsValues.stream().forEach(settingValue ->
                settingsWrapperValues.add(new SettingValueWrapper(settingValue)));
    }

    @XmlAttribute
    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getRequestId() {
        return requestId;
    }

    @XmlElementWrapper
    public void setSettingsWrapperValues(List<SettingValueWrapper> settingsValues) {
        this.settingsWrapperValues = settingsValues;
    }

    public List<SettingValueWrapper> getSettingsWrapperValues() {
        return settingsWrapperValues;
    }

    /**
     * Turns each wrapper back into a Setting in a fresh list on every call.
     */
    public List<Setting> getSettingsValues() {
        List<Setting> settingsValues = new ArrayList<>();
        settingsWrapperValues.forEach(settingWrapper -> settingsValues.add(settingWrapper.toSetting()));
        return settingsValues;
    }

    public Class<SettingsAwaiter> getHandlerClass() {
        return SettingsAwaiter.class;
    }
}
