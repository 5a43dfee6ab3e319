package com.evdarix.lib.mlkc;

/**
 * Layout resource ids of the core library, read from its generated R.
 */
public final class LayoutIds {
	public static final int activity_kcdebug = R.layout.activity_kcdebug;
}
