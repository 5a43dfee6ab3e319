/*
 * An empty final class: it declares no fields or methods and cannot be subclassed.
 */
package com.evdarix.lib.mlkc;

public final class MlkcPlaceholder {
}
