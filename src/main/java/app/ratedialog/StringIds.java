/*
 * Integer resource ids for strings, resolved with Resources.getString. In the shown flow,
 * SubmitFeedbackListener reads four of them: two as field errors and two as fixed query values.
 */
package app.ratedialog;

@SuppressWarnings("unused")
public final class StringIds{
	/**
	 * As static final int constants, these are inlined by javac into each class that reads them,
	 * so a changed value takes effect only after those classes are recompiled.
	 */
	public static final int I_Love_it = 0x7f0e0003;
	public static final int abc_action_bar_home_description = 0x7f0e0012;
	public static final int abc_action_bar_up_description = 0x7f0e0013;
	public static final int abc_action_menu_overflow_description = 0x7f0e0014;
	public static final int abc_action_mode_done = 0x7f0e0015;
	public static final int abc_activity_chooser_view_see_all = 0x7f0e0016;
	public static final int abc_activitychooserview_choose_application = 0x7f0e0017;
	public static final int abc_capital_off = 0x7f0e0018;
	public static final int abc_capital_on = 0x7f0e0019;
	public static final int abc_font_family_body_1_material = 0x7f0e001a;
	public static final int abc_font_family_body_2_material = 0x7f0e001b;
	public static final int abc_font_family_button_material = 0x7f0e001c;
	public static final int abc_font_family_caption_material = 0x7f0e001d;
	public static final int abc_font_family_display_1_material = 0x7f0e001e;
	public static final int abc_font_family_display_2_material = 0x7f0e001f;
	public static final int abc_font_family_display_3_material = 0x7f0e0020;
	public static final int abc_font_family_display_4_material = 0x7f0e0021;
	public static final int abc_font_family_headline_material = 0x7f0e0022;
	public static final int abc_font_family_menu_material = 0x7f0e0023;
	public static final int abc_font_family_subhead_material = 0x7f0e0024;
	public static final int abc_font_family_title_material = 0x7f0e0025;
	public static final int abc_menu_alt_shortcut_label = 0x7f0e0026;
	public static final int abc_menu_ctrl_shortcut_label = 0x7f0e0027;
	public static final int abc_menu_delete_shortcut_label = 0x7f0e0028;
	public static final int abc_menu_enter_shortcut_label = 0x7f0e0029;
	public static final int abc_menu_function_shortcut_label = 0x7f0e002a;
	public static final int abc_menu_meta_shortcut_label = 0x7f0e002b;
	public static final int abc_menu_shift_shortcut_label = 0x7f0e002c;
	public static final int abc_menu_space_shortcut_label = 0x7f0e002d;
	public static final int abc_menu_sym_shortcut_label = 0x7f0e002e;
	public static final int abc_prepend_shortcut_label = 0x7f0e002f;
	public static final int abc_search_hint = 0x7f0e0030;
	public static final int abc_searchview_description_clear = 0x7f0e0031;
	public static final int abc_searchview_description_query = 0x7f0e0032;
	public static final int abc_searchview_description_search = 0x7f0e0033;
	public static final int abc_searchview_description_submit = 0x7f0e0034;
	public static final int abc_searchview_description_voice = 0x7f0e0035;
	public static final int abc_shareactionprovider_share_with = 0x7f0e0036;
	public static final int abc_shareactionprovider_share_with_application = 0x7f0e0037;
	public static final int abc_toolbar_collapse_description = 0x7f0e0038;
	public static final int action_settings = 0x7f0e003a;
	public static final int appNotExist = 0x7f0e003f;
	/**
	 * The app_name query field is built from RateAppManager.appName and versionCode, not from this
	 * resource.
	 */
	public static final int app_name = 0x7f0e0041;
	/**
	 * Sent as the title query value. Its resolved text does not pass through Uri.encode, so only
	 * its spaces get escaped, by the replaceAll in SubmitFeedbackListener.
	 */
	public static final int app_working_for_you = 0x7f0e0045;
	public static final int appbar_scrolling_view_behavior = 0x7f0e0046;
	public static final int askFeedbackMsg = 0x7f0e0048;
	public static final int askForRating = 0x7f0e0049;
	public static final int bottom_sheet_behavior = 0x7f0e004f;
	public static final int character_counter_content_description = 0x7f0e0053;
	public static final int character_counter_pattern = 0x7f0e0054;
	public static final int chooseMsg = 0x7f0e0057;
	public static final int common_google_play_services_enable_button = 0x7f0e0058;
	public static final int common_google_play_services_enable_text = 0x7f0e0059;
	public static final int common_google_play_services_enable_title = 0x7f0e005a;
	public static final int common_google_play_services_install_button = 0x7f0e005b;
	public static final int common_google_play_services_install_text = 0x7f0e005c;
	public static final int common_google_play_services_install_title = 0x7f0e005d;
	public static final int common_google_play_services_notification_ticker = 0x7f0e005f;
	public static final int common_google_play_services_unknown_issue = 0x7f0e0060;
	public static final int common_google_play_services_unsupported_text = 0x7f0e0061;
	public static final int common_google_play_services_update_button = 0x7f0e0062;
	public static final int common_google_play_services_update_text = 0x7f0e0063;
	public static final int common_google_play_services_update_title = 0x7f0e0064;
	public static final int common_google_play_services_updating_text = 0x7f0e0065;
	public static final int common_google_play_services_wear_update_text = 0x7f0e0066;
	public static final int common_open_on_phone = 0x7f0e0067;
	public static final int common_signin_button_text = 0x7f0e0068;
	public static final int common_signin_button_text_long = 0x7f0e0069;
	public static final int enter_your_email = 0x7f0e0074;
	public static final int enter_your_suggestions = 0x7f0e0075;
	public static final int fab_transformation_scrim_behavior = 0x7f0e0079;
	public static final int fab_transformation_sheet_behavior = 0x7f0e007a;
	public static final int facebook = 0x7f0e007b;
	public static final int googleplus = 0x7f0e008d;
	public static final int hide_bottom_view_on_scroll_behavior = 0x7f0e008e;
	/**
	 * Error text set on the email field when the field is empty or fails Patterns.EMAIL_ADDRESS.
	 * getString throws Resources.NotFoundException if the id has no resource.
	 */
	public static final int invalid_email_address = 0x7f0e008f;
	public static final int more = 0x7f0e00aa;
	public static final int mtrl_chip_close_icon_content_description = 0x7f0e00ac;
	/**
	 * Sent as the selected_option query value and escaped the same way as title: spaces only.
	 */
	public static final int need_Improvements = 0x7f0e00af;
	public static final int no = 0x7f0e00b0;
	public static final int noInternetConnection = 0x7f0e00b3;
	public static final int password_toggle_content_description = 0x7f0e00c2;
	public static final int path_password_eye = 0x7f0e00c3;
	public static final int path_password_eye_mask_strike_through = 0x7f0e00c4;
	public static final int path_password_eye_mask_visible = 0x7f0e00c5;
	public static final int path_password_strike_through = 0x7f0e00c6;
	public static final int pleaseWait = 0x7f0e00c8;
	public static final int rate = 0x7f0e00cf;
	public static final int recommend = 0x7f0e00d2;
	public static final int recommend_app = 0x7f0e00d3;
	public static final int reportBug = 0x7f0e00d4;
	public static final int reportBugSummary = 0x7f0e00d5;
	public static final int reportBugTitle = 0x7f0e00d6;
	public static final int s1 = 0x7f0e00dc;
	public static final int s2 = 0x7f0e00dd;
	public static final int s3 = 0x7f0e00de;
	public static final int s4 = 0x7f0e00df;
	public static final int s5 = 0x7f0e00e0;
	public static final int s6 = 0x7f0e00e1;
	public static final int search_menu_title = 0x7f0e00ea;
	public static final int shareApp = 0x7f0e00f4;
	public static final int share_your_suggestions = 0x7f0e00f7;
	public static final int status_bar_notification_info_overflow = 0x7f0e00f9;
	/**
	 * This is not the text shown for a blank suggestion; that error comes from writeSuggestion
	 * below.
	 */
	public static final int submitSuggestion = 0x7f0e00fb;
	public static final int sure = 0x7f0e00fc;
	public static final int thanks = 0x7f0e0106;
	public static final int whatsapp = 0x7f0e010d;
	/**
	 * Error set on the suggestion field when its trimmed text is empty, which stops the submit
	 * before any query is built.
	 */
	public static final int writeSuggestion = 0x7f0e010f;
	public static final int yes = 0x7f0e0110;
	
}
