package com.ralvotec.settings.tray;

import com.ralvotec.behavior.settings.SettingValueChangedEvent;
import com.ralvotec.behavior.settings.SettingValueChangedHandler;

import unnamed.ServiceRegistry;
import unnamed.SettingsCache;
import unnamed.TrayIconHelper;

public class TraySettingValueListener implements SettingValueChangedHandler
{
    @Override
    public void onSettingValueChanged(final SettingValueChangedEvent event)
    {
        if (SettingsCache.INSTANCE.getSysTray().boolValue())
        {
            TrayIconHelper.addTrayIcon(ServiceRegistry.instance.getPrimaryStage());
        }
        else
        {
            TrayIconHelper.removeTrayIcon();
        }
    }
}
