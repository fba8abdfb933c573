package com.valviren.calllog;

public final class R {

	public static final class attr {
	}

	public static final class drawable {
		public static final int add_to_home_screen = 2130837504;
		public static final int alert_dialog_icon = 2130837505;
		public static final int appwidget_bg_blue = 2130837506;
		public static final int appwidget_bg_green = 2130837507;
		public static final int appwidget_bg_invisible = 2130837508;
		public static final int appwidget_bg_nexus = 2130837509;
		public static final int appwidget_bg_nexux = 2130837510;
		public static final int appwidget_bg_red = 2130837511;
		public static final int appwidget_bg_sense = 2130837512;
		public static final int appwidget_bg_white = 2130837513;
		public static final int appwidget_button_center = 2130837514;
		public static final int appwidget_button_left = 2130837515;
		public static final int appwidget_button_right = 2130837516;
		public static final int appwidget_divider = 2130837517;
		public static final int appwidget_inner_focus_c = 2130837518;
		public static final int appwidget_inner_focus_l = 2130837519;
		public static final int appwidget_inner_focus_r = 2130837520;
		public static final int appwidget_inner_press_c = 2130837521;
		public static final int appwidget_inner_press_l = 2130837522;
		public static final int appwidget_inner_press_r = 2130837523;
		public static final int choose_widget = 2130837524;
		public static final int clear_screen = 2130837525;
		public static final int divider_vertical_dark = 2130837526;
		public static final int done = 2130837527;
		public static final int email_icon = 2130837528;
		public static final int header = 2130837529;
		public static final int header_x = 2130837530;
		public static final int home_icon = 2130837531;
		public static final int ic_call_log_list_incoming_call = 2130837532;
		public static final int ic_call_log_list_missed_call = 2130837533;
		public static final int ic_call_log_list_outgoing_call = 2130837534;
		public static final int icon = 2130837535;
		public static final int list_selector_background = 2130837536;
		public static final int list_selector_background_disabled = 2130837537;
		public static final int list_selector_background_focus = 2130837538;
		public static final int list_selector_background_longpress = 2130837539;
		public static final int list_selector_background_pressed = 2130837540;
		public static final int list_selector_background_transition = 2130837541;
		public static final int preview = 2130837542;
		public static final int select_left = 2130837543;
		public static final int select_right = 2130837544;
		public static final int sym_action_call = 2130837545;
		public static final int sym_action_clear = 2130837546;
		public static final int sym_action_sms = 2130837547;
	}

	public static final class id {
		public static final int appwidget_divider = 2131165190;
		public static final int background_box = 2131165219;
		public static final int bottom_widget = 2131165224;
		public static final int bottom_widget_left = 2131165225;
		public static final int bottom_widget_right = 2131165226;
		public static final int button_action = 2131165191;
		public static final int button_action_call = 2131165195;
		public static final int button_action_sms = 2131165193;
		public static final int button_info = 2131165184;
		public static final int call_icon = 2131165192;
		public static final int call_type_icon = 2131165186;
		public static final int date = 2131165189;
		public static final int label = 2131165187;
		public static final int line1 = 2131165185;
		public static final int module = 2131165228;
		public static final int number = 2131165188;
		public static final int popup_box = 2131165223;
		public static final int save_button = 2131165216;
		public static final int sms_icon = 2131165194;
		public static final int top_widget = 2131165220;
		public static final int top_widget_left = 2131165221;
		public static final int top_widget_right = 2131165222;
		public static final int widget = 2131165227;
		public static final int widget_textView_intro4 = 2131165217;
		public static final int withWidget_button_email = 2131165218;
		public static final int withWidget_button_stlyeLeft = 2131165196;
		public static final int withWidget_button_stlyeRight = 2131165198;
		public static final int withWidget_checkBox_popup = 2131165215;
		public static final int withWidget_checkBox_quickdial = 2131165213;
		public static final int withWidget_checkBox_relativeTime = 2131165214;
		public static final int withWidget_checkbox_filterCallIncoming = 2131165201;
		public static final int withWidget_checkbox_filterCallMissed = 2131165207;
		public static final int withWidget_checkbox_filterCallOutgoing = 2131165204;
		public static final int withWidget_checkbox_filterSmsIncoming = 2131165210;
		public static final int withWidget_icon_filterCallIncoming = 2131165200;
		public static final int withWidget_icon_filterCallMissed = 2131165206;
		public static final int withWidget_icon_filterCallOutgoing = 2131165203;
		public static final int withWidget_icon_filterSmsIncoming = 2131165209;
		public static final int withWidget_layout_textColour = 2131165212;
		public static final int withWidget_layout_textColourPicker = 2131165211;
		public static final int withWidget_linearLayout_filterCallIncoming = 2131165199;
		public static final int withWidget_linearLayout_filterCallMissed = 2131165205;
		public static final int withWidget_linearLayout_filterCallOutgoing = 2131165202;
		public static final int withWidget_linearLayout_filterSmsIncoming = 2131165208;
		public static final int withWidget_preview = 2131165197;
	}

	public static final class layout {
		public static final int include_main = 2130903040;
		public static final int include_main_sms = 2130903041;
		public static final int include_mini = 2130903042;
		public static final int include_mini_sms = 2130903043;
		public static final int include_popup = 2130903044;
		public static final int main_config = 2130903045;
		public static final int main_help = 2130903046;
		public static final int popup = 2130903047;
		public static final int widget_blue = 2130903048;
		public static final int widget_green = 2130903049;
		public static final int widget_invisible = 2130903050;
		public static final int widget_nexus = 2130903051;
		public static final int widget_red = 2130903052;
		public static final int widget_sense = 2130903053;
		public static final int widget_white = 2130903054;
	}

	public static final class string {
		public static final int app_crash_report_body = 2131034117;
		public static final int app_crash_report_nocalllog = 2131034118;
		public static final int app_crash_report_title = 2131034116;
		public static final int app_name = 2131034112;
		public static final int app_name_pro = 2131034113;
		public static final int credit = 2131034155;
		public static final int label_blank = 2131034158;
		public static final int noWidget_intro4 = 2131034119;
		public static final int noWidget_intro5 = 2131034120;
		public static final int noWidget_intro6 = 2131034121;
		public static final int noWidget_intro7 = 2131034122;
		public static final int number_unknown = 2131034156;
		public static final int number_withheld = 2131034157;
		public static final int phoneTypeAssistant = 2131034177;
		public static final int phoneTypeCallback = 2131034166;
		public static final int phoneTypeCar = 2131034167;
		public static final int phoneTypeCompanyMain = 2131034168;
		public static final int phoneTypeFaxHome = 2131034163;
		public static final int phoneTypeFaxWork = 2131034162;
		public static final int phoneTypeHome = 2131034159;
		public static final int phoneTypeIsdn = 2131034169;
		public static final int phoneTypeMain = 2131034170;
		public static final int phoneTypeMms = 2131034178;
		public static final int phoneTypeMobile = 2131034160;
		public static final int phoneTypeOther = 2131034165;
		public static final int phoneTypeOtherFax = 2131034171;
		public static final int phoneTypePager = 2131034164;
		public static final int phoneTypeRadio = 2131034172;
		public static final int phoneTypeTelex = 2131034173;
		public static final int phoneTypeTtyTdd = 2131034174;
		public static final int phoneTypeWork = 2131034161;
		public static final int phoneTypeWorkMobile = 2131034175;
		public static final int phoneTypeWorkPager = 2131034176;
		public static final int pro_ad_contentText = 2131034154;
		public static final int pro_ad_contentTitle = 2131034153;
		public static final int pro_ad_popup = 2131034147;
		public static final int pro_ad_popup_days = 2131034150;
		public static final int pro_ad_popup_hours = 2131034149;
		public static final int pro_ad_popup_minute = 2131034148;
		public static final int pro_ad_popup_years = 2131034151;
		public static final int pro_ad_tickerText = 2131034152;
		public static final int pro_dialog_market = 2131034146;
		public static final int pro_dialog_message = 2131034145;
		public static final int quickdial_dialog_disagree = 2131034144;
		public static final int quickdial_dialog_message = 2131034143;
		public static final int tracking_dialog_agree = 2131034142;
		public static final int widget_app_name = 2131034114;
		public static final int widget_app_name_mini = 2131034115;
		public static final int widget_empty_filtered = 2131034141;
		public static final int widget_empty_missedcalls = 2131034181;
		public static final int widget_empty_text = 2131034140;
		public static final int withWidget_button_email = 2131034132;
		public static final int withWidget_checkBox_missedcalls = 2131034180;
		public static final int withWidget_checkBox_popup = 2131034131;
		public static final int withWidget_checkBox_quickdial = 2131034129;
		public static final int withWidget_checkBox_relativeTime = 2131034130;
		public static final int withWidget_checkbox_filterIncoming = 2131034123;
		public static final int withWidget_checkbox_filterMissed = 2131034125;
		public static final int withWidget_checkbox_filterOutgoing = 2131034124;
		public static final int withWidget_checkbox_filterSms = 2131034126;
		public static final int withWidget_dialog_textColourPicker = 2131034128;
		public static final int withWidget_layout_textColourPicker = 2131034127;
		public static final int withWidget_style_blue = 2131034135;
		public static final int withWidget_style_green = 2131034138;
		public static final int withWidget_style_invisible = 2131034136;
		public static final int withWidget_style_nexus = 2131034133;
		public static final int withWidget_style_red = 2131034137;
		public static final int withWidget_style_sense = 2131034134;
		public static final int withWidget_style_white = 2131034139;
		public static final int withWidget_title_feedback = 2131034179;
	}

	public static final class style {
		public static final int CheckBox = 2131099650;
		public static final int FilterCheckBox = 2131099653;
		public static final int FilterLinearLayout = 2131099652;
		public static final int Header = 2131099648;
		public static final int HelpText = 2131099651;
		public static final int ListItem = 2131099649;
	}

	public static final class xml {
		public static final int lastcall = 2130968576;
		public static final int lastcall_mini = 2130968577;
	}
}
