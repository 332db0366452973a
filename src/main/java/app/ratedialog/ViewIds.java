/*
 * Integer ids for views, passed to Dialog.findViewById to fetch the controls of the rating
 * dialogs; RateAppManager reads seven of them.
 */
package app.ratedialog;

/** ViewIds for references */
@SuppressWarnings("unused")
public final class ViewIds {
	/**
	 * These constants are inlined into the classes that read them. findViewById returns null for
	 * an id absent from the dialog's layout, and the calls made on that view would then throw
	 * NullPointerException.
	 */
	public static final int action0 = 0x7f090008;
	public static final int action_bar = 0x7f090009;
	public static final int action_bar_activity_content = 0x7f09000a;
	public static final int action_bar_container = 0x7f09000b;
	public static final int action_bar_root = 0x7f09000c;
	public static final int action_bar_spinner = 0x7f09000d;
	public static final int action_bar_subtitle = 0x7f09000e;
	public static final int action_bar_title = 0x7f09000f;
	public static final int action_container = 0x7f090010;
	public static final int action_context_bar = 0x7f090011;
	public static final int action_divider = 0x7f090012;
	public static final int action_image = 0x7f090013;
	public static final int action_menu_divider = 0x7f090014;
	public static final int action_menu_presenter = 0x7f090015;
	public static final int action_mode_bar = 0x7f090016;
	public static final int action_mode_bar_stub = 0x7f090017;
	public static final int action_mode_close_button = 0x7f090018;
	public static final int action_text = 0x7f090019;
	public static final int actions = 0x7f09001a;
	public static final int activity_chooser_view_content = 0x7f09001b;
	public static final int add = 0x7f09001d;
	public static final int adjust_height = 0x7f09001e;
	public static final int adjust_width = 0x7f09001f;
	public static final int alertTitle = 0x7f090020;
	public static final int async = 0x7f090025;
	public static final int auto = 0x7f090026;
	public static final int blocking = 0x7f090028;
	public static final int bottom = 0x7f090029;
	public static final int buttonPanel = 0x7f09002a;
	public static final int cancel_action = 0x7f09002b;
	public static final int center = 0x7f09002c;
	public static final int checkbox = 0x7f09002f;
	public static final int chronometer = 0x7f090030;
	public static final int container = 0x7f090036;
	public static final int content = 0x7f090038;
	public static final int contentPanel = 0x7f090039;
	public static final int coordinator = 0x7f09003b;
	public static final int custom = 0x7f09003c;
	public static final int customPanel = 0x7f09003d;
	public static final int dark = 0x7f09003e;
	public static final int decor_content_parent = 0x7f09003f;
	public static final int default_activity_button = 0x7f090040;
	public static final int design_bottom_sheet = 0x7f090041;
	public static final int design_menu_item_action_area = 0x7f090042;
	public static final int design_menu_item_action_area_stub = 0x7f090043;
	public static final int design_menu_item_text = 0x7f090044;
	public static final int design_navigation_view = 0x7f090045;
	public static final int edit_query = 0x7f09004a;
	public static final int end = 0x7f09004b;
	public static final int end_padder = 0x7f09004c;
	public static final int expand_activities_button = 0x7f090050;
	public static final int expanded_menu = 0x7f090051;
	public static final int fill = 0x7f090053;
	public static final int filled = 0x7f090056;
	public static final int fixed = 0x7f090057;
	public static final int forever = 0x7f090059;
	public static final int ghost_view = 0x7f09005c;
	public static final int group_divider = 0x7f09005d;
	public static final int home = 0x7f09005e;
	public static final int hybrid = 0x7f090060;
	public static final int icon = 0x7f090061;
	public static final int icon_group = 0x7f090062;
	public static final int icon_only = 0x7f090063;
	public static final int image = 0x7f090065;
	public static final int imageView = 0x7f090066;
	public static final int info = 0x7f090067;
	public static final int italic = 0x7f090068;
	public static final int item_touch_helper_previous_elevation = 0x7f090069;
	public static final int labeled = 0x7f09006b;
	public static final int largeLabel = 0x7f09006c;
	public static final int left = 0x7f09006d;
	public static final int light = 0x7f09006e;
	public static final int line1 = 0x7f09006f;
	public static final int line3 = 0x7f090070;
	public static final int listMode = 0x7f090071;
	public static final int list_item = 0x7f090072;
	public static final int masked = 0x7f090074;
	public static final int media_actions = 0x7f090075;
	public static final int message = 0x7f090076;
	public static final int mini = 0x7f090078;
	public static final int mtrl_child_content_container = 0x7f090079;
	public static final int mtrl_internal_children_alpha_tag = 0x7f09007a;
	public static final int multiply = 0x7f09007b;
	public static final int navigation_header_container = 0x7f09007d;
	public static final int none = 0x7f09007f;
	public static final int normal = 0x7f090080;
	public static final int notification_background = 0x7f090082;
	public static final int notification_main_column = 0x7f090083;
	public static final int notification_main_column_container = 0x7f090084;
	public static final int outline = 0x7f090088;
	public static final int parallax = 0x7f090089;
	public static final int parentPanel = 0x7f09008a;
	public static final int parent_matrix = 0x7f09008b;
	public static final int pin = 0x7f09008c;
	public static final int progress_circular = 0x7f09008d;
	public static final int progress_horizontal = 0x7f09008e;
	public static final int radio = 0x7f09008f;
	public static final int right = 0x7f090091;
	public static final int right_icon = 0x7f090092;
	public static final int right_side = 0x7f090093;
	public static final int satellite = 0x7f090094;
	public static final int save_image_matrix = 0x7f090095;
	public static final int save_non_transition_alpha = 0x7f090096;
	public static final int save_scale_type = 0x7f090097;
	public static final int screen = 0x7f090098;
	public static final int scrollIndicatorDown = 0x7f09009a;
	public static final int scrollIndicatorUp = 0x7f09009b;
	public static final int scrollView = 0x7f09009c;
	public static final int scrollable = 0x7f09009d;
	public static final int search_badge = 0x7f09009f;
	public static final int search_bar = 0x7f0900a0;
	public static final int search_button = 0x7f0900a1;
	public static final int search_close_btn = 0x7f0900a2;
	public static final int search_edit_frame = 0x7f0900a3;
	public static final int search_go_btn = 0x7f0900a4;
	public static final int search_mag_icon = 0x7f0900a5;
	public static final int search_plate = 0x7f0900a6;
	public static final int search_src_text = 0x7f0900a7;
	public static final int search_voice_btn = 0x7f0900a8;
	public static final int select_dialog_listview = 0x7f0900a9;
	public static final int selected = 0x7f0900aa;
	public static final int shortcut = 0x7f0900ab;
	public static final int smallLabel = 0x7f0900af;
	public static final int snackbar_action = 0x7f0900b0;
	public static final int snackbar_text = 0x7f0900b1;
	public static final int spacer = 0x7f0900b4;
	public static final int split_action_bar = 0x7f0900b5;
	public static final int src_atop = 0x7f0900b7;
	public static final int src_in = 0x7f0900b8;
	public static final int src_over = 0x7f0900b9;
	public static final int standard = 0x7f0900ba;
	public static final int start = 0x7f0900bb;
	public static final int status_bar_latest_event_content = 0x7f0900bc;
	public static final int stretch = 0x7f0900bd;
	public static final int submenuarrow = 0x7f0900be;
	public static final int submit_area = 0x7f0900bf;
	public static final int tabMode = 0x7f0900c0;
	public static final int tag_transition_group = 0x7f0900c1;
	public static final int tag_unhandled_key_event_manager = 0x7f0900c2;
	public static final int tag_unhandled_key_listeners = 0x7f0900c3;
	public static final int terrain = 0x7f0900c4;
	public static final int text = 0x7f0900c5;
	public static final int text2 = 0x7f0900c6;
	public static final int textSpacerNoButtons = 0x7f0900c7;
	public static final int textSpacerNoTitle = 0x7f0900c8;
	public static final int text_input_password_toggle = 0x7f0900cb;
	public static final int textinput_counter = 0x7f0900cc;
	public static final int textinput_error = 0x7f0900cd;
	public static final int textinput_helper_text = 0x7f0900ce;
	public static final int time = 0x7f0900cf;
	public static final int title = 0x7f0900d0;
	public static final int titleDividerNoCustom = 0x7f0900d1;
	public static final int title_template = 0x7f0900d2;
	public static final int toolbar = 0x7f0900d3;
	public static final int top = 0x7f0900d4;
	public static final int topPanel = 0x7f0900d5;
	public static final int touch_outside = 0x7f0900d6;
	public static final int transition_current_scene = 0x7f0900d8;
	public static final int transition_layout_save = 0x7f0900d9;
	public static final int transition_position = 0x7f0900da;
	public static final int transition_scene_layoutid_cache = 0x7f0900db;
	public static final int transition_transform = 0x7f0900dc;
	public static final int uAppDesc = 0x7f0900e5;
	public static final int uAppIcon = 0x7f0900e6;
	public static final int uAppListInfo = 0x7f0900e8;
	public static final int uAppTitle = 0x7f0900e9;
	public static final int uBugImg = 0x7f0900ee;
	/**
	 * Close icon of the suggestion form; its click dismisses suggestionDialog and mutes the prompt
	 * for the current versionCode. The similarly named uClose_Icon below is a separate id and is
	 * not the one looked up.
	 */
	public static final int uCloseIcon = 0x7f0900f6;
	public static final int uClose_Icon = 0x7f0900f7;
	/**
	 * Email field of the suggestion form. It is made focusable with the keyboard kept visible,
	 * checked against Patterns.EMAIL_ADDRESS, and sent URI-encoded as email_from.
	 */
	public static final int uEmailId = 0x7f0900ff;
	public static final int uFacebookTxt = 0x7f090101;
	public static final int uGPlusTxt = 0x7f090103;
	public static final int uH_Title = 0x7f090107;
	public static final int uLoveItLinear = 0x7f090115;
	public static final int uMoreTxt = 0x7f090122;
	public static final int uNeedImprovements = 0x7f090127;
	/**
	 * Looked up in two layouts. In the feedback prompt it opens the suggestion form; in the rate
	 * dialog it closes that dialog and writes the same preference reset as the close icon.
	 */
	public static final int uNoBtn = 0x7f090128;
	public static final int uParentLayout = 0x7f09012c;
	public static final int uRateNowText = 0x7f090132;
	public static final int uRecommendText = 0x7f090133;
	public static final int uReportBtn = 0x7f090138;
	/**
	 * Submit button of the suggestion form; a click runs validation and then the background send.
	 */
	public static final int uSubmitBtn = 0x7f09014c;
	/**
	 * Suggestion text field. Its text is trimmed only for the emptiness test, while the untrimmed
	 * text is URI-encoded as feedback. uSuggestion_Etext is a different id.
	 */
	public static final int uSuggestion = 0x7f09014d;
	public static final int uSuggestion_Etext = 0x7f09014e;
	/**
	 * Confirm button of the rate dialog; a click sets dontshowagain to true and opens storeUrl.
	 */
	public static final int uSureBtn = 0x7f09014f;
	public static final int uTitleText = 0x7f090156;
	public static final int uTitleTxt = 0x7f090158;
	public static final int uWhatsappTxt = 0x7f090166;
	/**
	 * Yes button of the feedback prompt; a click closes the prompt and opens the rate dialog.
	 */
	public static final int uYesBtn = 0x7f090167;
	public static final int uniform = 0x7f090170;
	public static final int unlabeled = 0x7f090171;
	public static final int up = 0x7f090172;
	public static final int view_offset_helper = 0x7f09017a;
	public static final int visible = 0x7f09017c;
	public static final int wide = 0x7f09017d;
	public static final int wrap_content = 0x7f09017f;
	
}
