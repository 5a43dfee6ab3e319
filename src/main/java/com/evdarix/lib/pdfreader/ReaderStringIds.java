/*
 * Holds named int identifiers as public static final constants, with no methods or state. No two
 * constants share a value, and the implicit public constructor would only create an empty
 * instance.
 */
package com.evdarix.lib.pdfreader;

public final class ReaderStringIds {
    /**
     * These two come first, but their values run backwards: 0x7f08007e here and 0x7f08007d below.
     */
    public static final int reader_legacy_page = 0x7f08007e;
    public static final int pdf_reader_app_name = 0x7f08007d;

    /**
     * These are declared final static rather than static final, which Java treats identically.
     * From here to abc_toolbar_collapse_description, the values run contiguously from 0x7f080000
     * to 0x7f080012.
     */
    public final static int abc_action_bar_home_description = 0x7f080000;
    public final static int abc_action_bar_home_description_format = 0x7f080001;
    public final static int abc_action_bar_home_subtitle_description_format = 0x7f080002;
    public final static int abc_action_bar_up_description = 0x7f080003;
    public final static int abc_action_menu_overflow_description = 0x7f080004;
    public final static int abc_action_mode_done = 0x7f080005;
    public final static int abc_activity_chooser_view_see_all = 0x7f080006;
    public final static int abc_activitychooserview_choose_application = 0x7f080007;
    public final static int abc_capital_off = 0x7f080008;
    public final static int abc_capital_on = 0x7f080009;
    public final static int abc_search_hint = 0x7f08000a;
    public final static int abc_searchview_description_clear = 0x7f08000b;
    public final static int abc_searchview_description_query = 0x7f08000c;
    public final static int abc_searchview_description_search = 0x7f08000d;
    public final static int abc_searchview_description_submit = 0x7f08000e;
    public final static int abc_searchview_description_voice = 0x7f08000f;
    public final static int abc_shareactionprovider_share_with = 0x7f080010;
    public final static int abc_shareactionprovider_share_with_application = 0x7f080011;
    public final static int abc_toolbar_collapse_description = 0x7f080012;
    /**
     * Values jump from 0x7f080012 to 0x7f0800b5, and 0x7f0800b7 and 0x7f0800b8 are skipped before
     * bottom_sheet_behavior.
     */
    public final static int app_name = 0x7f0800b5;
    public final static int appbar_scrolling_view_behavior = 0x7f0800b6;
    public final static int bottom_sheet_behavior = 0x7f0800b9;
    public final static int character_counter_pattern = 0x7f0800ba;
    /**
     * This value, 0x7f080030, breaks the rising sequence of its neighbours.
     */
    public final static int status_bar_notification_info_overflow = 0x7f080030;
    /**
     * From here through text_annot_menu_item_opacity, the values run contiguously from 0x7f080084
     * to 0x7f08008f.
     */
    public final static int text_annot_menu_item_color = 0x7f080084;
    public final static int text_annot_menu_item_color_black = 0x7f080085;
    public final static int text_annot_menu_item_color_blue = 0x7f080086;
    public final static int text_annot_menu_item_color_green = 0x7f080087;
    public final static int text_annot_menu_item_color_orange = 0x7f080088;
    public final static int text_annot_menu_item_color_purple = 0x7f080089;
    public final static int text_annot_menu_item_color_red = 0x7f08008a;
    public final static int text_annot_menu_item_color_white = 0x7f08008b;
    public final static int text_annot_menu_item_color_yellow = 0x7f08008c;
    public final static int text_annot_menu_item_delete = 0x7f08008d;
    public final static int text_annot_menu_item_edit = 0x7f08008e;
    public final static int text_annot_menu_item_opacity = 0x7f08008f;
    /**
     * The opacity suffixes are ordered as text, not as numbers, so opacity_100 (0x7f0800c3)
     * precedes opacity_25 (0x7f0800c4); code mapping a percentage to an identifier must go by
     * name, not by value order.
     */
    public final static int text_annot_menu_item_opacity_10 = 0x7f0800c2;
    public final static int text_annot_menu_item_opacity_100 = 0x7f0800c3;
    public final static int text_annot_menu_item_opacity_25 = 0x7f0800c4;
    public final static int text_annot_menu_item_opacity_50 = 0x7f0800c5;
    public final static int text_annot_menu_item_opacity_75 = 0x7f0800c6;
    public final static int text_annot_menu_item_width = 0x7f080090;
    /**
     * Likewise, width_11 (0x7f0800c8) falls between width_1 (0x7f0800c7) and width_3 (0x7f0800c9).
     */
    public final static int text_annot_menu_item_width_1 = 0x7f0800c7;
    public final static int text_annot_menu_item_width_11 = 0x7f0800c8;
    public final static int text_annot_menu_item_width_3 = 0x7f0800c9;
    public final static int text_annot_menu_item_width_5 = 0x7f0800ca;
    public final static int text_annot_menu_item_width_7 = 0x7f0800cb;
    public final static int text_annot_menu_item_width_9 = 0x7f0800cc;
    /**
     * The contiguous run resumes after width's 0x7f080090, going from 0x7f080091 to 0x7f080097.
     */
    public final static int text_cancel = 0x7f080091;
    public final static int text_ok = 0x7f080092;
    public final static int text_password = 0x7f080093;
    public final static int text_rotate_lock = 0x7f080094;
    public final static int text_rotate_unlock = 0x7f080095;
    public final static int text_search_found_fail = 0x7f080096;
    public final static int text_search_progress = 0x7f080097;
}
