/*
 * Captures List<Object> as a runtime Type for JsonUtils.fromJsonList.
 */
package com.evdarix.lib.mlkc.utilities.backup;

import java.util.List;

final class ListTypeToken extends com.google.gson.reflect.TypeToken<List<Object>> {
}
