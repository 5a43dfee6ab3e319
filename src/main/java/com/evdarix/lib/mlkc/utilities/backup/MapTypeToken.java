/*
 * Captures Map<String, Object> as a runtime Type for JsonUtils.fromJsonMap.
 */
package com.evdarix.lib.mlkc.utilities.backup;

import java.util.Map;

final class MapTypeToken extends com.google.gson.reflect.TypeToken<Map<String, Object>> {
}
