package com.ralvotec.behavior.settings;

/**
 * A setting's value, kept as text, under its identifier.
 */
public interface ISetting
{
    ISettingIdentifier getSettingName();

    String getValue();

    boolean boolValue();

    long longValue();
}
