/*
 * Request verbs; execute sends POST for POST and GET otherwise.
 */
package com.evdarix.lib.mlkc.utilities.backup;

public enum HttpMethod {
	GET, POST
}
