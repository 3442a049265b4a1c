package com.ralvotec.behavior.settings;

import java.util.Set;

/**
 * Tells that a setting has a new value; the cached settings and the previous value come with it.
 */
public class SettingValueChangedEvent
{
    private final ISetting newSetting;

    public SettingValueChangedEvent(Set<ISetting> settings, ISetting previousSetting, ISetting newSetting)
    {
        this.newSetting = newSetting;
    }

    public ISetting getNewSetting()
    {
        return newSetting;
    }
}
