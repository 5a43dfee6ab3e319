/*
 * A package-private class declared with no fields, constructors or methods.
 */
package com.evdarix.mlks.utils;

class EmptyMarker { }
