/*
 * Shows or hides the tray icon on a setting change, following the cached SYS_TRAY value and
 * attaching the icon to the application window.
 */
package com.ralvotec.settings.tray;

import com.ralvotec.behavior.settings.SettingValueChangedEvent;
import com.ralvotec.behavior.settings.SettingValueChangedHandler;

import unnamed.ApplicationController;
import unnamed.SettingsCache;
import unnamed.TrayIconHelper;

public class TraySettingValueListener implements SettingValueChangedHandler
{
    @Override
    public void onSettingValueChanged(final SettingValueChangedEvent event)
    {
        // Reads the cache rather than the event, which gives the new value because
        // SettingsCache.updateSetting swaps it in before firing.
        if (SettingsCache.INSTANCE.getSysTray().boolValue())
        {
            TrayIconHelper.addTrayIcon(ApplicationController.instance.getWindow());
        }
        else
        {
            TrayIconHelper.removeTrayIcon();
        }
    }
}
