package com.evdarix.lib.mlkc.utilities.backup;

import java.util.List;

/**
 * Subclassing keeps List<Object> in the generic superclass, readable at runtime.
 */
final class ListTypeToken extends com.google.a.c.a_2<List<Object>> {
}
