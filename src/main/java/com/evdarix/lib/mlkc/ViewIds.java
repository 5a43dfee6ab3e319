/*
 * Maps view names to fixed int ids that code passes to view lookups and compares against the ids
 * the resource build assigns. Most fields are compile-time constants, so the compiler copies their
 * values into every class that reads them; a changed value here reaches those classes only once
 * they are rebuilt. The four fields assigned in the static block at the end are read from this
 * class at run time instead.
 */
package com.evdarix.lib.mlkc;

/**
 * View id constants. Each value has to equal the id compiled for the same name in the resources,
 * or view lookups return null or the wrong view. All values share the upper half 0x7f0e, while
 * MenuIds uses 0x7f0f, so the two classes never overlap. Values must stay distinct here, since
 * lookups go by value, not by name.
 */
public final class ViewIds {
	/**
	 * Fields are declared by name, not by value, so adjacent lines rarely hold adjacent ids:
	 * action0 here is 0x0082 in the low half while action_bar on the next line is 0x0064. Scan the
	 * whole list before choosing a value for a new id.
	 */
	public static final int action0 = 0x7f0e0082;
	public static final int action_bar = 0x7f0e0064;
	/**
	 * The low halves in use run from 0x0000 here up to 0x008e at end_padder.
	 */
	public static final int action_bar_activity_content = 0x7f0e0000;
	public static final int action_bar_container = 0x7f0e0063;
	public static final int action_bar_root = 0x7f0e005f;
	public static final int action_bar_spinner = 0x7f0e0001;
	public static final int action_bar_subtitle = 0x7f0e0045;
	public static final int action_bar_title = 0x7f0e0044;
	public static final int action_context_bar = 0x7f0e0065;
	public static final int action_divider = 0x7f0e0086;
	public static final int action_menu_divider = 0x7f0e0002;
	public static final int action_menu_presenter = 0x7f0e0003;
	public static final int action_mode_bar = 0x7f0e0061;
	public static final int action_mode_bar_stub = 0x7f0e0060;
	public static final int action_mode_close_button = 0x7f0e0046;
	public static final int activity_chooser_view_content = 0x7f0e0047;
	public static final int adjust_height = 0x7f0e0033;
	public static final int adjust_width = 0x7f0e0034;
	public static final int alertTitle = 0x7f0e0053;
	public static final int always = 0x7f0e0035;
	public static final int auto = 0x7f0e003d;
	public static final int beginning = 0x7f0e0031;
	/**
	 * bottom, center, center_horizontal, center_vertical, end, fill_vertical, left, right, start
	 * and top form one run of consecutive values, 0x001d to 0x0026, although their lines are
	 * spread across the list.
	 */
	public static final int bottom = 0x7f0e001d;
	public static final int buttonPanel = 0x7f0e004e;
	public static final int cancel_action = 0x7f0e0083;
	public static final int center = 0x7f0e001e;
	public static final int center_horizontal = 0x7f0e001f;
	public static final int center_vertical = 0x7f0e0020;
	public static final int checkbox = 0x7f0e005c;
	public static final int chronometer = 0x7f0e0089;
	public static final int clip_horizontal = 0x7f0e002c;
	public static final int clip_vertical = 0x7f0e002d;
	public static final int collapseActionView = 0x7f0e0036;
	public static final int contentPanel = 0x7f0e0054;
	public static final int custom = 0x7f0e005a;
	public static final int customPanel = 0x7f0e0059;
	public static final int dark = 0x7f0e003e;
	public static final int decor_content_parent = 0x7f0e0062;
	public static final int default_activity_button = 0x7f0e004a;
	/**
	 * The design_* ids, snackbar_text, snackbar_action and navigation_header_container together
	 * fill 0x007a to 0x0081, with the snackbar pair at 0x007b and 0x007c.
	 */
	public static final int design_bottom_sheet = 0x7f0e007a;
	public static final int design_menu_item_action_area = 0x7f0e0081;
	public static final int design_menu_item_action_area_stub = 0x7f0e0080;
	public static final int design_menu_item_text = 0x7f0e007f;
	public static final int design_navigation_view = 0x7f0e007e;
	public static final int disableHome = 0x7f0e000e;
	/**
	 * Blank final: it gets its value, 0x7f0e0073, in the static block, so it is not a constant
	 * expression. It therefore cannot be a case label in a switch or an annotation value, and each
	 * read goes to this field.
	 */
	public static final int drawer_layout;
	public static final int edit_query = 0x7f0e0066;
	public static final int end = 0x7f0e0021;
	public static final int end_padder = 0x7f0e008e;
	public static final int enterAlways = 0x7f0e0015;
	public static final int enterAlwaysCollapsed = 0x7f0e0016;
	public static final int exitUntilCollapsed = 0x7f0e0017;
	public static final int expand_activities_button = 0x7f0e0048;
	public static final int expanded_menu = 0x7f0e005b;
	public static final int fill = 0x7f0e002e;
	public static final int fill_horizontal = 0x7f0e002f;
	public static final int fill_vertical = 0x7f0e0022;
	public static final int fixed = 0x7f0e0040;
	public static final int home = 0x7f0e0004;
	public static final int homeAsUp = 0x7f0e000f;
	public static final int icon = 0x7f0e004c;
	public static final int icon_only = 0x7f0e003a;
	public static final int ifRoom = 0x7f0e0037;
	public static final int image = 0x7f0e0049;
	public static final int info = 0x7f0e008d;
	public static final int item_touch_helper_previous_elevation = 0x7f0e0005;
	public static final int left = 0x7f0e0023;
	public static final int light = 0x7f0e003f;
	/**
	 * line1, time, chronometer, text2, line3, text and info hold 0x0087 to 0x008d in that order,
	 * between action_divider at 0x0086 and end_padder at 0x008e.
	 */
	public static final int line1 = 0x7f0e0087;
	public static final int line3 = 0x7f0e008b;
	public static final int listMode = 0x7f0e000b;
	public static final int list_item = 0x7f0e004b;
	public static final int media_actions = 0x7f0e0085;
	public static final int middle = 0x7f0e0032;
	public static final int mini = 0x7f0e0030;
	public static final int multiply = 0x7f0e0027;
	/**
	 * Blank final like drawer_layout; the static block sets it to 0x7f0e0074.
	 */
	public static final int nav_view;
	public static final int navigation_header_container = 0x7f0e007d;
	public static final int never = 0x7f0e0038;
	public static final int none = 0x7f0e0010;
	public static final int normal = 0x7f0e000c;
	public static final int parallax = 0x7f0e001b;
	public static final int parentPanel = 0x7f0e0050;
	public static final int pin = 0x7f0e001c;
	public static final int progress_circular = 0x7f0e0006;
	public static final int progress_horizontal = 0x7f0e0007;
	public static final int radio = 0x7f0e005e;
	public static final int right = 0x7f0e0024;
	public static final int screen = 0x7f0e0028;
	public static final int scroll = 0x7f0e0018;
	public static final int scrollIndicatorDown = 0x7f0e0058;
	public static final int scrollIndicatorUp = 0x7f0e0055;
	public static final int scrollView = 0x7f0e0056;
	public static final int scrollable = 0x7f0e0041;
	/**
	 * edit_query (0x0066) and the search_* ids fill 0x0066 to 0x0071, except 0x006f, which belongs
	 * to submit_area, listed much further down, between search_close_btn and search_go_btn.
	 */
	public static final int search_badge = 0x7f0e0068;
	public static final int search_bar = 0x7f0e0067;
	public static final int search_button = 0x7f0e0069;
	public static final int search_close_btn = 0x7f0e006e;
	public static final int search_edit_frame = 0x7f0e006a;
	public static final int search_go_btn = 0x7f0e0070;
	public static final int search_mag_icon = 0x7f0e006b;
	public static final int search_plate = 0x7f0e006c;
	public static final int search_src_text = 0x7f0e006d;
	public static final int search_voice_btn = 0x7f0e0071;
	public static final int select_dialog_listview = 0x7f0e0072;
	public static final int shortcut = 0x7f0e005d;
	public static final int showCustom = 0x7f0e0011;
	public static final int showHome = 0x7f0e0012;
	public static final int showTitle = 0x7f0e0013;
	public static final int snackbar_action = 0x7f0e007c;
	public static final int snackbar_text = 0x7f0e007b;
	public static final int snap = 0x7f0e0019;
	public static final int spacer = 0x7f0e004f;
	public static final int split_action_bar = 0x7f0e0008;
	public static final int src_atop = 0x7f0e0029;
	public static final int src_in = 0x7f0e002a;
	public static final int src_over = 0x7f0e002b;
	public static final int standard = 0x7f0e003b;
	public static final int start = 0x7f0e0025;
	public static final int status_bar_latest_event_content = 0x7f0e0084;
	public static final int submit_area = 0x7f0e006f;
	public static final int tabMode = 0x7f0e000d;
	public static final int text = 0x7f0e008c;
	public static final int text2 = 0x7f0e008a;
	public static final int textSpacerNoButtons = 0x7f0e0057;
	public static final int time = 0x7f0e0088;
	public static final int title = 0x7f0e004d;
	public static final int title_template = 0x7f0e0052;
	/**
	 * Blank final; the static block sets it to 0x7f0e0076.
	 */
	public static final int toolbar;
	public static final int top = 0x7f0e0026;
	public static final int topPanel = 0x7f0e0051;
	public static final int touch_outside = 0x7f0e0079;
	public static final int up = 0x7f0e0009;
	public static final int useLogo = 0x7f0e0014;
	public static final int view_offset_helper = 0x7f0e000a;
	/**
	 * Blank final; the static block sets it to 0x7f0e0078, just below touch_outside at 0x0079.
	 */
	public static final int webview_kcdebug;
	public static final int wide = 0x7f0e003c;
	public static final int withText = 0x7f0e0039;
	public static final int wrap_content = 0x7f0e001a;

	static {
		// Runs once, when the class is initialized. Reading one of the four fields set here
		// triggers that, while reading a constant field does not, since its value was copied into
		// the reader at compile time.
		drawer_layout = 0x7f0e0073;
		nav_view = 0x7f0e0074;
		toolbar = 0x7f0e0076;
		webview_kcdebug = 0x7f0e0078;
	}
}
