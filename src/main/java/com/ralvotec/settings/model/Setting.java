/*
 * Wraps one named setting whose value is kept as text in a JavaFX string property and converted to
 * boolean, long or int on each read; no parsed value is stored.
 */
package com.ralvotec.settings.model;

import com.ralvotec.behavior.settings.ISetting;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class Setting implements ISetting
{
    private final SettingName settingName;
    private final StringProperty valueProperty;

    public Setting(SettingName settingName, String value)
    {
        this.settingName = settingName;
        this.valueProperty = new SimpleStringProperty(value);
    }

    @Override
    public SettingName getSettingName()
    {
        return settingName;
    }

    @Override
    public boolean boolValue()
    {
        // Boolean.valueOf yields true only for "true" in any letter case, so empty or any other
        // text reads as false.
        return Boolean.valueOf(getValue());
    }

    @Override
    public String getValue()
    {
        return valueProperty.getValueSafe();
    }

    @Override
    public long longValue()
    {
        try
        {
            // Text that is not a plain in-range decimal integer, including empty text, reads as 0
            // here and in intValue instead of throwing.
            return Long.valueOf(getValue());
        }
        catch (NumberFormatException ex)
        {
            return 0;
        }
    }

    public int intValue()
    {
        try
        {
            return Integer.valueOf(getValue());
        }
        catch (NumberFormatException ex)
        {
            return 0;
        }
    }
}
