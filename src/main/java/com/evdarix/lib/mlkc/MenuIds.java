/*
 * Menu ids; kcdebug is set in the static block, so it is not a compile-time constant.
 */
package com.evdarix.lib.mlkc;

public final class MenuIds {
	public static final int activity_kcdebug_drawer = 0x7f0f0000;
	public static final int kcdebug;

	static {
		kcdebug = 0x7f0f0001;
	}
}
