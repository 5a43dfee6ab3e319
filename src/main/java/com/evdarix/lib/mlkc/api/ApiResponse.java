/*
 * Wraps the "result" map of a successful JSON-RPC reply; toString serializes that map back to
 * JSON.
 */
package com.evdarix.lib.mlkc.api;

import com.evdarix.lib.mlkc.utilities.backup.JsonUtils;

import java.util.Map;

public class ApiResponse {
    public final Map<String, Object> values;

    public ApiResponse(Map<String, Object> value) {
        this.values = value;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this.values);
    }
}
