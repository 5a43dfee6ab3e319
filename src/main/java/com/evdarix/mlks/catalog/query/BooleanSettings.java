package com.evdarix.mlks.catalog.query;

import com.evdarix.lib.mlkc.model.KCSetting;

/**
 * Various helper methods that query boolean settings.
 */
public final class BooleanSettings {

    /**
     * Gets the boolean setting using its key.
     *
     * @param key          the key
     * @param defaultValue the default boolean value when there is no value for the key
     * @return the value of the boolean setting if any, the default boolean value otherwise
     */
    public static boolean getBooleanSetting(String key, boolean defaultValue) {
        String settingValue = KCSetting.getSetting(key);
        // Boolean.valueOf is true only for "true" in any case. Other stored text, such as "1" or
        // "yes", reads as false, not as the default.
        return settingValue != null ? Boolean.valueOf(settingValue) : defaultValue;
    }

    /**
     * Sets the boolean setting using its key.
     *
     * @param key   the key
     * @param value the boolean value
     */
    public static void setBooleanSetting(String key, boolean value) {
        // Stored as "true" or "false", which getBooleanSetting reads back unchanged.
        KCSetting.setSetting(key, String.valueOf(value));
    }

}
