package com.evdarix.lib.mlkc;

/**
 * Menu resource ids of the core library: the menu values LayoutIds2 holds (pinned in public.xml).
 */
public final class MenuIds {
	public static final int kcdebug = LayoutIds2.kcdebug;
}
