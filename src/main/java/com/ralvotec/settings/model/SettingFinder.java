/*
 * Returns the first setting in the collection whose name equals the given one; when none matches,
 * Optional.get throws NoSuchElementException.
 */
package com.ralvotec.settings.model;

import java.util.Collection;

public final class SettingFinder
{
    private SettingFinder()
    {
    }

    public static Setting find(Collection<Setting> haystack, SettingName needle)
    {
        //noinspection OptionalGetWithoutIsPresent
        return haystack.stream().filter(setting -> setting.getSettingName().equals(needle)).
                findFirst().get();
    }
}
