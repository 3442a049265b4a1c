/*
 * Carries a setting's name and value as two XML attributes. It is built from a Setting before
 * sending and turned back into one after receiving.
 */
package com.ralvotec.settings.localmessaging;

import com.ralvotec.settings.model.Setting;
import com.ralvotec.settings.model.SettingName;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * The form in which a Setting crosses the message bus.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SettingValueWrapper {

    @XmlAttribute
    private SettingName settingName;

    @XmlAttribute
    private String value;

    /**
     * JAXB needs this no-argument constructor in order to unmarshal.
     */
    public SettingValueWrapper() {
    }

    public SettingValueWrapper(Setting setting) {
        this.settingName = setting.getSettingName();
        this.value = setting.getValue();
    }

    /**
     * Builds a new Setting on every call from the two attributes.
     */
    public Setting toSetting() {
        return new Setting(settingName, value);
    }
}
