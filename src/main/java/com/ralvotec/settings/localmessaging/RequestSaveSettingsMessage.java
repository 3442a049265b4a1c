/*
 * Requests that a batch of settings be saved, carrying them as SettingValueWrapper entries for
 * JAXB and a request id from a class-wide counter that the result reply echoes. The handler reads
 * them back through getSettingsValues.
 */
package com.ralvotec.settings.localmessaging;

import com.ralvotec.behavior.messaging.IMessage;
import com.ralvotec.behavior.settings.ISetting;
import com.ralvotec.settings.model.Setting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A message for requesting the saving of the given settings.
 */
@XmlRootElement
public class RequestSaveSettingsMessage implements IMessage {

    private List<SettingValueWrapper> settingsWrapperValues;

    private long requestId;

    private static volatile long requestCounter = 0;

    public RequestSaveSettingsMessage() {

    }

    /**
     * Every element is cast to Setting before wrapping, so each must be one; two settings give two
     * wrappers and draw one new id.
     */
    public RequestSaveSettingsMessage(List<ISetting> settingsValues) {
        this();

        settingsWrapperValues = new ArrayList<>();
        settingsValues.stream().forEach(settingValue ->
                settingsWrapperValues.add(new SettingValueWrapper((Setting) settingValue)));

        this.requestId = requestCounter++;
    }

    /**
     * Wraps the single setting in a one-element list, so it draws its id through the list
     * constructor.
     */
    public RequestSaveSettingsMessage(Setting settingName) {

        this(Arrays.asList(settingName));

    }

    @XmlElementWrapper
    public void setSettingsWrapperValues(List<SettingValueWrapper> settingsValues) {
        this.settingsWrapperValues = settingsValues;
    }

    public List<SettingValueWrapper> getSettingsWrapperValues() {
        return settingsWrapperValues;
    }

    @XmlAttribute
    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    /**
     * Builds a new list on each call from the wrapper list, which must already be set by a
     * constructor or by JAXB.
     */
    public List<Setting> getSettingsValues() {
        List<Setting> settingsValues = new ArrayList<>();
        settingsWrapperValues.forEach(settingWrapper -> settingsValues.add(settingWrapper.toSetting()));
        return settingsValues;
    }

    public Class<RequestSaveSettingsHandler> getHandlerClass() {
        return RequestSaveSettingsHandler.class;
    }
}
