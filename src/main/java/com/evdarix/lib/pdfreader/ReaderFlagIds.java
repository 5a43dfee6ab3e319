/*
 * Holds named int identifiers as public static final constants, so each can serve as a switch case
 * label; no two share a value.
 */
package com.evdarix.lib.pdfreader;

public final class ReaderFlagIds {
    public static final int pdf_reader_is_large_screen = 0x7f090005;

    /**
     * Values do not follow declaration order: 0x7f090003 comes before 0x7f090002, and no constant
     * here holds 0x7f090004.
     */
    public static final int abc_allow_stacked_button_bar = 0x7f090000;
    public static final int abc_action_bar_embed_tabs_pre_jb = 0x7f090001;
    public static final int abc_action_bar_embed_tabs = 0x7f090003;
    public static final int abc_config_allowActionMenuItemTextWithIcon = 0x7f090002;
    public static final int abc_action_bar_expanded_action_views_exclusive = 0x7f090006;
    public static final int abc_config_actionMenuItemAllCaps = 0x7f090007;
    public static final int abc_config_closeDialogWhenTouchOutside = 0x7f090008;
    public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 0x7f090009;
}
