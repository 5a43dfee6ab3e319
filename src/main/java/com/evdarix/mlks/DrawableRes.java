/*
 * Copies each R.drawable id into a public constant of the same name, so one holder class lists the
 * icons, logo, gesture pictures and tutorial images the kiosk code can refer to.
 */
package com.evdarix.mlks;

/**
 * Drawable resource ids of the kiosk, read from its generated R.
 */
public final class DrawableRes {
	/**
	 * Each field holds the same int id as its R.drawable counterpart and is set once when this
	 * class is initialised. A deleted drawable leaves its line here pointing at a field that no
	 * longer exists, which fails the build.
	 */
	public static final int ic_arrow_forward_white_24dp = R.drawable.ic_arrow_forward_white_24dp;
	public static final int ic_check_circle_black = R.drawable.ic_check_circle_black;
	public static final int ic_delete_black = R.drawable.ic_delete_black;
	public static final int ic_file_download = R.drawable.ic_file_download;
	public static final int ic_help_black_24dp = R.drawable.ic_help_black_24dp;
	public static final int ic_info = R.drawable.ic_info;
	public static final int ic_issue_corner_download = R.drawable.ic_issue_corner_download;
	public static final int ic_issue_corner_free_text = R.drawable.ic_issue_corner_free_text;
	public static final int ic_issue_download = R.drawable.ic_issue_download;
	public static final int ic_issue_install = R.drawable.ic_issue_install;
	public static final int ic_issue_pause = R.drawable.ic_issue_pause;
	public static final int ic_keyboard_arrow_down_black_24dp = R.drawable.ic_keyboard_arrow_down_black_24dp;
	public static final int ic_list_24dp = R.drawable.ic_list_24dp;
	public static final int ic_now_widgets = R.drawable.ic_now_widgets;
	public static final int ic_person = R.drawable.ic_person;
	public static final int ic_settings_black_24dp = R.drawable.ic_settings_black_24dp;
	public static final int ic_subject_24dp = R.drawable.ic_subject_24dp;
	public static final int ic_visibility_24dp = R.drawable.ic_visibility_24dp;
	/**
	 * Renaming a drawable file renames its R field, so the matching constant here must be renamed
	 * with it.
	 */
	public static final int logo_evdarix = R.drawable.logo_evdarix;
	public static final int swipe_horizontal = R.drawable.swipe_horizontal;
	public static final int swipe_vertical = R.drawable.swipe_vertical;
	public static final int tap_hold = R.drawable.tap_hold;
	/**
	 * The fields run in alphabetical order of drawable name.
	 */
	public static final int tutorial_kiosk = R.drawable.tutorial_kiosk;
	public static final int tutorial_library = R.drawable.tutorial_library;
	public static final int tutorial_reader_article = R.drawable.tutorial_reader_article;
	public static final int tutorial_reader_pdf = R.drawable.tutorial_reader_pdf;
}
