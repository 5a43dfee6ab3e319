package com.evdarix.lib.mlkc;

/**
 * String resource ids of the core library, read from its generated R.
 */
public final class StringIds {
	public static final int fileprovider_authority = R.string.fileprovider_authority;
	public static final int kc_choose_google_account_description = R.string.kc_choose_google_account_description;
	public static final int navigation_drawer_open_kcdebug = R.string.navigation_drawer_open_kcdebug;
	public static final int navigation_drawer_close_kcdebug = R.string.navigation_drawer_close_kcdebug;
}
