package com.ralvotec.behavior.settings;

/**
 * Names a setting: the database it is kept in, and who hears of its changes.
 */
public interface ISettingIdentifier
{
    SettingType getSettingType();

    void fireValueChanged(SettingValueChangedEvent event);
}
