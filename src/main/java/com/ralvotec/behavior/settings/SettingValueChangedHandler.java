/*
 * A callback that is given a SettingValueChangedEvent through onSettingValueChanged.
 */
package com.ralvotec.behavior.settings;

public interface SettingValueChangedHandler
{
    void onSettingValueChanged(SettingValueChangedEvent event);
}
