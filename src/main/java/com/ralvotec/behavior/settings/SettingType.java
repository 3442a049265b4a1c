package com.ralvotec.behavior.settings;

/**
 * Each type of setting is kept in a database of its own.
 */
public enum SettingType
{
    LOCAL_CONTEXT,
    GLOBAL_CONTEXT,
    PREFERENCE,
    ACCOUNT_DATA
}
