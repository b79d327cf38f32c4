/*
 * Maps resource names to the int identifiers that the rest of the package uses to load Android
 * resources. There is one nested class per resource kind, so a reference names both the kind and
 * the entry. Every member is a public static final field set from a literal, which makes each int
 * a compile-time constant that javac copies into any class reading it; a class compiled against
 * earlier values keeps its old copies until it is compiled again. The styleable class is the one
 * place where members depend on each other: its int arrays list attr values in ascending order,
 * and its index constants give positions inside those arrays.
 */
package com.nd.commplatform;

/**
 * Serves only as a scope, so a reference is written R_2.<kind>.<name>. The kind part matters
 * because names repeat across kinds with unrelated values: R_2.layout.main evaluates to 2130903079
 * while R_2.id.main evaluates to 2131296848. Both are plain ints, so the compiler accepts either
 * wherever an int is expected and cannot flag a mix-up between kinds.
 */
public final class R_2
{
	/**
	 * Animation identifiers: ten values that run without a gap from 2130968576 to 2130968585.
	 * Unlike several kinds below, the alphabetical listing and the rising values agree here.
	 * control_invisible is the smallest entry and zoom_out the largest, each _in name sits exactly
	 * one below its _out partner, and control_invisible sits one below control_visible.
	 */
	public static final class anim
	{
		public static final int control_invisible = 2130968576;
		public static final int control_visible = 2130968577;
		public static final int push_left_in = 2130968578;
		public static final int push_left_out = 2130968579;
		public static final int push_right_in = 2130968580;
		public static final int push_right_out = 2130968581;
		/**
		 * rotate_in and rotate_out hold 2130968582 and 2130968583. That adjacency is only a
		 * property of these literals; nothing in this class derives one value from another. Code
		 * that wants the out animation has to name rotate_out rather than add one to rotate_in,
		 * because a renumbered set would break the arithmetic but not the name.
		 */
		public static final int rotate_in = 2130968582;
		public static final int rotate_out = 2130968583;
		public static final int zoom_in = 2130968584;
		public static final int zoom_out = 2130968585;
	}

	/**
	 * Array resource identifiers covering 2131492864 through 2131492872, with no gap and no
	 * repeats. The listing is alphabetical but the values are not. fling_gap comes first in the
	 * list yet holds 2131492871, the second largest, while order_album_option holds the smallest.
	 * Code that assumes the first declared field carries the lowest value would pick the wrong
	 * entry in this class.
	 */
	public static final class array
	{
		/**
		 * fling_gap here is 2131492871, while string.setting_fling_gap is 2131362727 and id.fling
		 * is 2131296261. All three are plain ints, so passing one where another kind is expected
		 * compiles and simply addresses a different resource.
		 */
		public static final int fling_gap = 2131492871;

		/**
		 * order_album_option and order_video_option occupy the two lowest values, 2131492864 and
		 * 2131492865. other_ndv_video_option follows at 2131492866, which puts it below
		 * other_directory_option at 2131492867 even though it sorts after it by name.
		 */
		public static final int order_album_option = 2131492864;
		public static final int order_video_option = 2131492865;
		public static final int other_directory_option = 2131492867;
		public static final int other_ndv_video_option = 2131492866;
		public static final int other_video_option = 2131492868;
		public static final int other_video_option_dec = 2131492869;
		public static final int pwd_question = 2131492870;
		/**
		 * tip_download_finish is the highest array value, 2131492872, one above fling_gap. The
		 * string kind holds setting_download_finish_tip at 2131362728, an unrelated number despite
		 * the similar words.
		 */
		public static final int tip_download_finish = 2131492872;
	}

	/**
	 * Attribute identifiers, 23 of them, filling 2130771968 through 2130771990 with no gap and no
	 * repeats. They fall into four runs that line up with the four arrays in styleable: 2130771968
	 * to 2130771977 for the ten-element array, 2130771978 to 2130771982 for the five-element
	 * array, 2130771983 and 2130771984 for the two-element array, and 2130771985 to 2130771990 for
	 * the six-element array. Each attr value appears in exactly one of those arrays.
	 */
	public static final class attr
	{
		/**
		 * backgroundColor, 2130771985, is element 0 of the six-element styleable array. The index
		 * constant ending in _backgroundColor is therefore 0, and that array starts exactly where
		 * the two-element array's last value, 2130771984, ends.
		 */
		public static final int backgroundColor = 2130771985;
		/**
		 * bottomBright sits at 2130771975 although it is listed before bottomDark at 2130771971.
		 * Within this class the list is alphabetical, while the values follow the grouping by
		 * array, so list position tells nothing about the number.
		 */
		public static final int bottomBright = 2130771975;
		public static final int bottomDark = 2130771971;
		public static final int bottomMedium = 2130771976;
		public static final int centerBright = 2130771974;
		public static final int centerDark = 2130771970;
		public static final int centerMedium = 2130771977;
		public static final int dragndrop_background = 2130771981;
		/**
		 * expanded_height, 2130771979, is element 1 of the five-element array, and
		 * DragableListView_expanded_height is 1 to match. normal_height, one below it at
		 * 2130771978, is element 0.
		 */
		public static final int expanded_height = 2130771979;
		public static final int fullBright = 2130771972;
		/**
		 * fullDark holds 2130771968, the smallest attr value and element 0 of the ten-element
		 * array, which is why CustomAlertDialog_fullDark is 0. topDark follows at 2130771969 as
		 * element 1.
		 */
		public static final int fullDark = 2130771968;
		/**
		 * The attr named grabber, 2130771980, is not the drawable named grabber, 2130837617. The
		 * first names an attribute and the second an image. The styleable index
		 * DragableListView_grabber, 2, is a third number that is a position rather than an
		 * identifier.
		 */
		public static final int grabber = 2130771980;
		public static final int keywords = 2130771987;
		public static final int normal_height = 2130771978;
		/**
		 * primaryTextColor, 2130771983, is element 0 of the two-element styleable array. spots,
		 * 2130771984, is element 1, so their index constants are 0 and 1.
		 */
		public static final int primaryTextColor = 2130771983;
		public static final int refreshInterval = 2130771988;
		public static final int remove_mode = 2130771982;
		public static final int spots = 2130771984;
		public static final int textColor = 2130771986;
		/**
		 * textFontSize, 2130771989, is element 4 of the six-element array. Counting from
		 * backgroundColor at 2130771985 gives 2130771989 − 2130771985 = 4, which is also its index
		 * constant.
		 */
		public static final int textFontSize = 2130771989;
		public static final int topBright = 2130771973;
		public static final int topDark = 2130771969;
		/**
		 * vertical is the largest attr value, 2130771990, and the last element of the six-element
		 * array, which is why its index constant is 5.
		 */
		public static final int vertical = 2130771990;
	}

	/**
	 * Color identifiers filling 2131165184 through 2131165225 with no gap and no repeats. The 28
	 * names starting with nd_ take the lower block, 2131165184 to 2131165211. The remaining
	 * fourteen, from transparent up, take 2131165212 to 2131165225. Because the listing is
	 * alphabetical, android_black appears first in the source while nd_white holds the smallest
	 * value.
	 */
	public static final class color
	{
		/**
		 * android_black is 2131165215, nd_black is 2131165185 and bg_black is 2131165216, three
		 * separate colors. The drawable kind has its own black at 2130837869. A method taking a
		 * color id accepts the drawable number without complaint, since all of them are ints.
		 */
		public static final int android_black = 2131165215;
		public static final int android_blue = 2131165221;
		public static final int android_dark_blue = 2131165219;
		public static final int android_download = 2131165218;
		public static final int android_gray = 2131165217;
		public static final int android_light_blue = 2131165214;
		public static final int android_red = 2131165220;
		public static final int android_white = 2131165213;
		public static final int android_yellow = 2131165222;
		/**
		 * background, at 2131165223, is a different entry from nd_background at 2131165186. Both
		 * differ from the drawables nd_background (2130837695) and nd_background_xml (2130837696),
		 * so choosing among them needs both the kind and the full name.
		 */
		public static final int background = 2131165223;
		public static final int bg_black = 2131165216;
		public static final int control_back = 2131165224;
		public static final int dialog_back = 2131165225;
		public static final int nd_account_register_agreement_color = 2131165201;
		public static final int nd_background = 2131165186;
		public static final int nd_balance_color = 2131165195;
		public static final int nd_black = 2131165185;
		public static final int nd_blue = 2131165187;
		public static final int nd_btn_font_color = 2131165192;
		public static final int nd_conform_pay_font_color = 2131165203;
		public static final int nd_dark_blue = 2131165188;
		public static final int nd_dark_color = 2131165204;
		public static final int nd_font_color = 2131165191;
		public static final int nd_green = 2131165197;
		public static final int nd_hint = 2131165196;
		public static final int nd_list_view_divider = 2131165194;
		/**
		 * nd_list_view_item_bg_1 and nd_list_view_item_bg_2 are adjacent values, 2131165199 and
		 * 2131165200, as are nd_records_time_bg_color_1 and _2 at 2131165210 and 2131165211. Code
		 * that alternates between two such colors still has to name both fields, since neither is
		 * computed from the other here.
		 */
		public static final int nd_list_view_item_bg_1 = 2131165199;
		public static final int nd_list_view_item_bg_2 = 2131165200;
		public static final int nd_network_error_color = 2131165206;
		public static final int nd_orchid_color = 2131165198;
		public static final int nd_pay_color = 2131165205;
		public static final int nd_portrait_add_color = 2131165207;
		public static final int nd_recharge_pay_record_bg_color = 2131165190;
		public static final int nd_records_time_bg_color_1 = 2131165210;
		public static final int nd_records_time_bg_color_2 = 2131165211;
		public static final int nd_records_time_color = 2131165209;
		public static final int nd_records_title_color = 2131165208;
		public static final int nd_red = 2131165193;
		public static final int nd_regist_greement_bg = 2131165202;
		public static final int nd_user_setting_hint_color = 2131165189;
		public static final int nd_white = 2131165184;
		/**
		 * transparent, at 2131165212, is the first value after the nd_ block ends with
		 * nd_records_time_bg_color_2 at 2131165211. The drawable kind has a separately numbered
		 * translucent at 2130837870.
		 */
		public static final int transparent = 2131165212;
	}

	/**
	 * Dimension identifiers filling 2131230720 through 2131230749: thirty values with no gap and
	 * no repeats. nd_margin_size holds the smallest, 2131230720, and the three short numeric names
	 * hold the top three.
	 */
	public static final class dimen
	{
		/**
		 * The digits in these three names are not the values and do not track them. nd_10 is
		 * 2131230749, the largest dimen value, nd_20 is 2131230747 and nd_50 is 2131230748. They
		 * are listed first because a digit orders before any letter.
		 */
		public static final int nd_10 = 2131230749;
		public static final int nd_20 = 2131230747;
		public static final int nd_50 = 2131230748;

		public static final int nd_about_size = 2131230746;
		public static final int nd_bind_phonenumber_paddingTop = 2131230727;
		public static final int nd_btn_text_size = 2131230721;
		public static final int nd_divider_height = 2131230722;
		public static final int nd_goods_detail_size = 2131230745;
		public static final int nd_goods_flag_h = 2131230744;
		public static final int nd_goods_flag_w = 2131230743;
		public static final int nd_image_size = 2131230728;
		public static final int nd_item_divider = 2131230724;
		public static final int nd_item_height = 2131230725;
		public static final int nd_logout_text_size = 2131230726;
		public static final int nd_margin_size = 2131230720;
		public static final int nd_network_error_content_text_size = 2131230736;
		public static final int nd_network_error_tip_text_size = 2131230735;
		public static final int nd_option_item_marginLeft = 2131230723;
		public static final int nd_option_margin_top = 2131230742;
		public static final int nd_pay_password_tip_text_size = 2131230734;
		public static final int nd_pay_service_text_size = 2131230733;
		public static final int nd_pay_tip_text_size = 2131230732;
		/**
		 * nd_platform_image_size (2131230729) and nd_platform_image_size_large (2131230731) are
		 * two apart. nd_platform_padding_size sits between them at 2131230730, even though it is
		 * listed after both.
		 */
		public static final int nd_platform_image_size = 2131230729;
		public static final int nd_platform_image_size_large = 2131230731;
		public static final int nd_platform_padding_size = 2131230730;
		public static final int nd_portrait_add_text_size = 2131230737;
		public static final int nd_records_time_text_size = 2131230741;
		public static final int nd_records_title_text_size = 2131230740;
		public static final int nd_register_agreement_text_size = 2131230738;
		public static final int nd_register_sendsms_text_size = 2131230739;
	}

	/**
	 * Drawable identifiers, from album_backgroud at 2130837504 up to pic_default_press at
	 * 2130837874. Long stretches climb by one per entry in listed order, for example
	 * btn_clean_normal 2130837537, btn_clean_press 2130837538 and btn_clean_selector 2130837539.
	 * Seven entries (white, black, translucent, gray, blue, pic_default_normal and
	 * pic_default_press) instead hold 2130837868 through 2130837874, although their names sort
	 * among the others.
	 */
	public static final class drawable
	{
		public static final int album_backgroud = 2130837504;
		public static final int album_notplay = 2130837505;
		public static final int album_played = 2130837506;
		public static final int alert_dialog_icon = 2130837507;
		public static final int bg_320_480 = 2130837508;
		public static final int bg_channel_classify = 2130837509;
		public static final int bg_channel_classify_left = 2130837510;
		public static final int bg_channel_classify_right = 2130837511;
		public static final int bg_control = 2130837512;
		public static final int bg_default = 2130837513;
		public static final int bg_filter_bottom = 2130837514;
		public static final int bg_filter_checked = 2130837515;
		public static final int bg_filter_detail = 2130837516;
		public static final int bg_header = 2130837517;
		public static final int bg_history = 2130837518;
		public static final int bg_history_duration = 2130837519;
		public static final int bg_item_checked = 2130837520;
		public static final int bg_list_press = 2130837521;
		public static final int bg_loading = 2130837522;
		public static final int bg_music = 2130837523;
		public static final int bg_options = 2130837524;
		public static final int bg_process = 2130837525;
		public static final int bg_process_reach = 2130837526;
		public static final int bg_process_unreach = 2130837527;
		public static final int bg_rank_button = 2130837528;
		public static final int bg_rank_down = 2130837529;
		public static final int bg_search = 2130837530;
		public static final int bg_small_titlebar = 2130837531;
		public static final int bg_sound = 2130837532;
		public static final int bg_star = 2130837533;
		public static final int bg_titlebar = 2130837534;
		public static final int bg_widget = 2130837535;
		/**
		 * black, 2130837869, is out of alphabetical sequence. In value, bg_widget at 2130837535 is
		 * followed directly by btn_cancel_collect at 2130837536, and black sits among the seven
		 * entries above wifi_selector's 2130837867.
		 */
		public static final int black = 2130837869;
		/**
		 * blue, 2130837872, is distinct from the drawables nd_blue (2130837702), nd_blue1
		 * (2130837703) and nd_blue2 (2130837704). It also differs from the colors nd_blue
		 * (2131165187) and android_blue (2131165221). Only the kind prefix separates the two
		 * fields named nd_blue.
		 */
		public static final int blue = 2130837872;
		public static final int btn_cancel_collect = 2130837536;
		public static final int btn_clean_normal = 2130837537;
		public static final int btn_clean_press = 2130837538;
		public static final int btn_clean_selector = 2130837539;
		public static final int btn_down_normal = 2130837540;
		public static final int btn_down_pressed = 2130837541;
		public static final int btn_down_selector = 2130837542;
		public static final int btn_filter_normal = 2130837543;
		public static final int btn_filter_pressed = 2130837544;
		public static final int btn_filter_selector = 2130837545;
		public static final int btn_info = 2130837546;
		public static final int btn_logined = 2130837547;
		public static final int btn_search_normal = 2130837548;
		public static final int btn_search_press = 2130837549;
		public static final int btn_search_selector = 2130837550;
		public static final int btn_toggle = 2130837551;
		public static final int btn_toggle_bg = 2130837552;
		public static final int btn_toggle_no = 2130837553;
		public static final int btn_toggle_yes = 2130837554;
		public static final int btn_unlogin = 2130837555;
		public static final int btn_up_normal = 2130837556;
		public static final int btn_up_pressed = 2130837557;
		public static final int btn_up_selector = 2130837558;
		public static final int btn_widget_morevideo_normal = 2130837559;
		public static final int btn_widget_morevideo_pressed = 2130837560;
		public static final int btn_widget_morevideo_selector = 2130837561;
		public static final int bubble = 2130837562;
		public static final int bubble_top = 2130837563;
		public static final int button_normal = 2130837564;
		public static final int button_press = 2130837565;
		public static final int button_selector = 2130837566;
		public static final int close_icon = 2130837567;
		public static final int common_btn_return_normal = 2130837568;
		public static final int common_btn_return_press = 2130837569;
		public static final int common_btn_return_selector = 2130837570;
		public static final int common_button_normal = 2130837571;
		public static final int common_button_press = 2130837572;
		public static final int common_button_selector = 2130837573;
		public static final int common_return_normal = 2130837574;
		public static final int common_return_press = 2130837575;
		public static final int common_return_selector = 2130837576;
		public static final int dialog_bg = 2130837577;
		public static final int do_back = 2130837578;
		public static final int do_back_press = 2130837579;
		public static final int do_back_selector = 2130837580;
		public static final int do_flush = 2130837581;
		public static final int do_fresh = 2130837582;
		public static final int do_next = 2130837583;
		public static final int do_next_press = 2130837584;
		public static final int do_next_selector = 2130837585;
		public static final int do_pause = 2130837586;
		public static final int do_pause_press = 2130837587;
		public static final int do_pause_selector = 2130837588;
		public static final int do_play = 2130837589;
		public static final int do_play_press = 2130837590;
		public static final int do_play_selector = 2130837591;
		public static final int do_pre = 2130837592;
		public static final int do_pre_press = 2130837593;
		public static final int do_pre_selector = 2130837594;
		public static final int do_progress = 2130837595;
		public static final int do_progress_press = 2130837596;
		public static final int do_progress_selector = 2130837597;
		public static final int download_pause = 2130837598;
		public static final int download_ready = 2130837599;
		public static final int download_size_bg = 2130837600;
		public static final int download_size_progress = 2130837601;
		public static final int download_size_progress_bg = 2130837602;
		public static final int download_size_progress_horizontal = 2130837603;
		public static final int download_start = 2130837604;
		public static final int download_stop = 2130837605;
		public static final int feed_msg_normal = 2130837606;
		public static final int feed_msg_press = 2130837607;
		public static final int feed_msg_selector = 2130837608;
		public static final int file_back_disable = 2130837609;
		public static final int file_back_normal = 2130837610;
		public static final int file_back_press = 2130837611;
		public static final int file_back_selector = 2130837612;
		public static final int file_transfer_background = 2130837613;
		public static final int finish_download = 2130837614;
		public static final int folder = 2130837615;
		public static final int frame_title_clicked = 2130837616;
		/**
		 * The drawable grabber, 2130837617, shares its name with attr.grabber, 2130771980. A
		 * reference that names the wrong kind still compiles and resolves to the other number,
		 * because the field lookup is by kind first and by name second.
		 */
		public static final int grabber = 2130837617;
		public static final int gray = 2130837871;
		public static final int help1 = 2130837618;
		public static final int help2 = 2130837619;
		public static final int help3 = 2130837620;
		public static final int help8 = 2130837621;
		public static final int icon = 2130837622;
		public static final int icon_clean = 2130837623;
		public static final int icon_history = 2130837624;
		public static final int icon_next_normal = 2130837625;
		public static final int icon_next_pressed = 2130837626;
		public static final int icon_next_selector = 2130837627;
		public static final int icon_sale = 2130837628;
		public static final int icon_sort_selected = 2130837629;
		public static final int icon_star_check = 2130837630;
		public static final int icon_star_check_small = 2130837631;
		public static final int icon_star_half = 2130837632;
		public static final int icon_star_half_small = 2130837633;
		public static final int icon_star_uncheck = 2130837634;
		public static final int icon_star_uncheck_small = 2130837635;
		public static final int icon_vip = 2130837636;
		public static final int indicater_checked = 2130837637;
		public static final int indicater_normal = 2130837638;
		public static final int list_selector_background_disabled = 2130837639;
		public static final int list_selector_background_focus = 2130837640;
		public static final int list_selector_background_longpress = 2130837641;
		public static final int list_selector_background_pressed = 2130837642;
		public static final int list_view_item_selector = 2130837643;
		public static final int list_view_item_selector_transition = 2130837644;
		public static final int loading = 2130837645;
		public static final int main_menu_backgroud = 2130837646;
		public static final int manage_frame_title = 2130837647;
		public static final int menu_channel_normal = 2130837648;
		public static final int menu_channel_press = 2130837649;
		public static final int menu_channel_selector = 2130837650;
		public static final int menu_main_normal = 2130837651;
		public static final int menu_main_press = 2130837652;
		public static final int menu_main_selector = 2130837653;
		public static final int menu_manage = 2130837654;
		public static final int menu_manage_normal = 2130837655;
		public static final int menu_manage_press = 2130837656;
		public static final int menu_manage_selector = 2130837657;
		public static final int menu_more_normal = 2130837658;
		public static final int menu_more_press = 2130837659;
		public static final int menu_more_selector = 2130837660;
		public static final int menu_rank_normal = 2130837661;
		public static final int menu_rank_press = 2130837662;
		public static final int menu_rank_selector = 2130837663;
		public static final int menu_refresh = 2130837664;
		public static final int menu_unread = 2130837665;
		public static final int more_about_normal = 2130837666;
		public static final int more_about_pressed = 2130837667;
		public static final int more_about_selector = 2130837668;
		public static final int more_clear_normal = 2130837669;
		public static final int more_clear_pressed = 2130837670;
		public static final int more_clear_selector = 2130837671;
		public static final int more_feedback_normal = 2130837672;
		public static final int more_feedback_pressed = 2130837673;
		public static final int more_feedback_selector = 2130837674;
		public static final int more_help_normal = 2130837675;
		public static final int more_help_pressed = 2130837676;
		public static final int more_help_selector = 2130837677;
		/**
		 * more_setting__selector, 2130837678, sorts and numbers ahead of more_setting_normal
		 * (2130837679) and more_setting_pressed (2130837680), because the underscore character
		 * orders before n. In the neighbouring triples such as more_about, the selector comes
		 * last: 2130837668, after normal 2130837666 and pressed 2130837667.
		 */
		public static final int more_setting__selector = 2130837678;
		public static final int more_setting_normal = 2130837679;
		public static final int more_setting_pressed = 2130837680;
		public static final int more_shake_normal = 2130837681;
		public static final int more_shake_pressed = 2130837682;
		public static final int more_shake_selector = 2130837683;
		public static final int more_update_normal = 2130837684;
		public static final int more_update_pressed = 2130837685;
		public static final int more_update_selector = 2130837686;
		public static final int more_user = 2130837687;
		public static final int more_user_press = 2130837688;
		public static final int nd_3rd_platform_icon = 2130837689;
		public static final int nd_3rd_platform_icon_more = 2130837690;
		public static final int nd_activity_action_above_bg = 2130837691;
		public static final int nd_ad = 2130837692;
		public static final int nd_agreement_logo = 2130837693;
		public static final int nd_app_icon_default = 2130837694;
		/**
		 * nd_background (2130837695) and nd_background_xml (2130837696) are separate drawables one
		 * apart. The color kind has its own nd_background at 2131165186.
		 */
		public static final int nd_background = 2130837695;
		public static final int nd_background_xml = 2130837696;
		public static final int nd_banner = 2130837697;
		public static final int nd_banner_bg = 2130837698;
		public static final int nd_banner_logo = 2130837699;
		public static final int nd_bg = 2130837700;
		public static final int nd_bk1 = 2130837701;
		public static final int nd_blue = 2130837702;
		public static final int nd_blue1 = 2130837703;
		public static final int nd_blue2 = 2130837704;
		public static final int nd_bm = 2130837705;
		public static final int nd_bnt_01 = 2130837706;
		public static final int nd_bnt_zhuxiao = 2130837707;
		public static final int nd_bottom_bar_bg = 2130837708;
		public static final int nd_btn_add = 2130837709;
		public static final int nd_btn_add_press = 2130837710;
		public static final int nd_btn_buy = 2130837711;
		public static final int nd_btn_buy_press = 2130837712;
		public static final int nd_btn_reduce = 2130837713;
		public static final int nd_btn_reduce_press = 2130837714;
		public static final int nd_button_278 = 2130837715;
		public static final int nd_button_action = 2130837716;
		public static final int nd_button_action_add = 2130837717;
		public static final int nd_button_action_buy = 2130837718;
		public static final int nd_button_action_reduce = 2130837719;
		public static final int nd_button_logout = 2130837720;
		public static final int nd_button_long = 2130837721;
		public static final int nd_button_long_press = 2130837722;
		public static final int nd_button_radio = 2130837723;
		public static final int nd_change_account = 2130837724;
		public static final int nd_checkbox_button = 2130837725;
		public static final int nd_close = 2130837726;
		public static final int nd_default_portrait = 2130837727;
		public static final int nd_default_portrait_big = 2130837728;
		public static final int nd_friend_section_bg = 2130837729;
		public static final int nd_game_error_bg = 2130837730;
		public static final int nd_game_face = 2130837731;
		public static final int nd_game_head = 2130837732;
		public static final int nd_goods_count_input_bg = 2130837733;
		public static final int nd_goods_default = 2130837734;
		public static final int nd_goods_detail_default = 2130837735;
		public static final int nd_goods_limit_stock = 2130837736;
		public static final int nd_goods_limit_time = 2130837737;
		public static final int nd_goods_no_stock = 2130837738;
		public static final int nd_goods_price_down = 2130837739;
		public static final int nd_green = 2130837740;
		public static final int nd_green1 = 2130837741;
		public static final int nd_green2 = 2130837742;
		public static final int nd_head_bg = 2130837743;
		public static final int nd_horizontal_line = 2130837744;
		public static final int nd_icon11 = 2130837745;
		public static final int nd_icon12 = 2130837746;
		public static final int nd_icon_01 = 2130837747;
		public static final int nd_icon_05 = 2130837748;
		public static final int nd_icon_06 = 2130837749;
		public static final int nd_icon_07 = 2130837750;
		public static final int nd_icon_08 = 2130837751;
		public static final int nd_icon_error = 2130837752;
		public static final int nd_icon_more01 = 2130837753;
		public static final int nd_icon_more02 = 2130837754;
		public static final int nd_icon_more03 = 2130837755;
		public static final int nd_icon_more04 = 2130837756;
		public static final int nd_icon_more05 = 2130837757;
		public static final int nd_icon_more06 = 2130837758;
		public static final int nd_icon_more07 = 2130837759;
		public static final int nd_icon_point = 2130837760;
		public static final int nd_icon_selected = 2130837761;
		public static final int nd_image81 = 2130837762;
		public static final int nd_image82 = 2130837763;
		public static final int nd_image_48_bg = 2130837764;
		public static final int nd_input_1 = 2130837765;
		public static final int nd_input_2 = 2130837766;
		public static final int nd_input_bg = 2130837767;
		public static final int nd_input_gray = 2130837768;
		public static final int nd_inputbox_bg1 = 2130837769;
		public static final int nd_line = 2130837770;
		public static final int nd_list_bg = 2130837771;
		public static final int nd_list_separator = 2130837772;
		public static final int nd_login_btn_land_selector = 2130837773;
		public static final int nd_login_btn_normal_land = 2130837774;
		public static final int nd_login_btn_normal_portrait = 2130837775;
		public static final int nd_login_btn_portrait_selector = 2130837776;
		public static final int nd_login_btn_pressed_land = 2130837777;
		public static final int nd_login_btn_pressed_portrait = 2130837778;
		public static final int nd_logo48 = 2130837779;
		public static final int nd_message_item_1_bg = 2130837780;
		public static final int nd_message_item_2_bg = 2130837781;
		public static final int nd_new_message_flag = 2130837782;
		public static final int nd_platform_logo = 2130837783;
		public static final int nd_portrait_edit_bg = 2130837784;
		public static final int nd_progress_large = 2130837785;
		public static final int nd_regist_checked = 2130837786;
		public static final int nd_register_btn_normal_portrait = 2130837787;
		public static final int nd_register_btn_portrait_selector = 2130837788;
		public static final int nd_register_btn_pressed_portrait = 2130837789;
		public static final int nd_round_bg = 2130837790;
		public static final int nd_search_edit_bg = 2130837791;
		public static final int nd_search_layout_bg = 2130837792;
		public static final int nd_square_checkbox_button = 2130837793;
		/**
		 * The drawable nd_switch_image, 2130837794, and the view id of the same name, 2131296718,
		 * are different numbers and are not interchangeable, even though a call site written
		 * against either name compiles.
		 */
		public static final int nd_switch_image = 2130837794;
		public static final int nd_title_bar_action_btn = 2130837795;
		public static final int nd_title_bar_action_btn_pressed = 2130837796;
		public static final int nd_title_bar_action_btn_xml = 2130837797;
		public static final int nd_title_bar_bg = 2130837798;
		public static final int nd_title_bar_return_btn = 2130837799;
		public static final int nd_title_bar_return_btn_pressed = 2130837800;
		public static final int nd_title_bar_return_btn_xml = 2130837801;
		public static final int nd_true = 2130837802;
		public static final int nd_user_item_bg = 2130837803;
		public static final int nd_vertical_line = 2130837804;
		public static final int nd_warn = 2130837805;
		public static final int nd_white_bg = 2130837806;
		public static final int nd_white_btn = 2130837807;
		public static final int nd_white_btn_1 = 2130837808;
		public static final int nd_white_btn_2 = 2130837809;
		public static final int nd_winning = 2130837810;
		public static final int nd_xline = 2130837811;
		public static final int new_fuc = 2130837812;
		public static final int open_folder_normal = 2130837813;
		public static final int open_folder_pressed = 2130837814;
		public static final int open_folder_selector = 2130837815;
		public static final int order_download_focused = 2130837816;
		public static final int order_download_normal = 2130837817;
		public static final int order_download_pressed = 2130837818;
		public static final int other_backgroud = 2130837819;
		public static final int other_folder = 2130837820;
		public static final int pic_default = 2130837821;
		/**
		 * pic_default_normal and pic_default_press, at 2130837873 and 2130837874, are the two
		 * highest drawable values. pic_default (2130837821) and pic_default_selected (2130837822)
		 * sit in the alphabetical run, so names with a shared prefix are not always neighbours in
		 * value.
		 */
		public static final int pic_default_normal = 2130837873;
		public static final int pic_default_press = 2130837874;
		public static final int pic_default_selected = 2130837822;
		public static final int pic_gallery_border = 2130837823;
		public static final int pic_gallery_default = 2130837824;
		public static final int progress = 2130837825;
		public static final int progress_second = 2130837826;
		public static final int progressbar_bg = 2130837827;
		public static final int progressbar_style = 2130837828;
		public static final int scrollbar = 2130837829;
		public static final int seekbar_style = 2130837830;
		public static final int shake = 2130837831;
		public static final int soft_normal = 2130837832;
		public static final int soft_press = 2130837833;
		public static final int soft_selector = 2130837834;
		public static final int sound_disable = 2130837835;
		public static final int sound_enable = 2130837836;
		public static final int sound_enable_press = 2130837837;
		public static final int sound_enable_selector = 2130837838;
		public static final int sound_line = 2130837839;
		public static final int sound_line_press = 2130837840;
		public static final int split_thick = 2130837841;
		public static final int split_thin = 2130837842;
		/**
		 * stop_download appears in three kinds with three values: this drawable is 2130837843,
		 * id.stop_download is 2131296340 and string.stop_download is 2131362669.
		 */
		public static final int stop_download = 2130837843;
		public static final int tip = 2130837844;
		public static final int title_more = 2130837845;
		public static final int title_pandaplayer = 2130837846;
		public static final int title_search = 2130837847;
		public static final int toast_blue_background = 2130837848;
		public static final int top_button_focus = 2130837849;
		public static final int top_button_normal = 2130837850;
		public static final int top_button_pressed = 2130837851;
		public static final int top_button_selector = 2130837852;
		public static final int top_download_selector = 2130837853;
		/**
		 * translucent, 2130837870, is the third of the seven top drawable values, after white at
		 * 2130837868 and black at 2130837869 and before gray at 2130837871.
		 */
		public static final int translucent = 2130837870;
		public static final int triangle = 2130837854;
		public static final int unvip_user = 2130837855;
		public static final int update = 2130837856;
		public static final int vip_download_normal = 2130837857;
		public static final int vip_download_pressed = 2130837858;
		public static final int vip_download_selector = 2130837859;
		public static final int vip_user = 2130837860;
		public static final int wait = 2130837861;
		public static final int web_control_bg = 2130837862;
		public static final int web_down = 2130837863;
		public static final int web_play = 2130837864;
		/**
		 * white, 2130837868, is the lowest of the seven out-of-sequence entries. It sits one above
		 * wifi_selector at 2130837867.
		 */
		public static final int white = 2130837868;
		/**
		 * wifi_normal, wifi_press and wifi_selector close the alphabetical run at 2130837865,
		 * 2130837866 and 2130837867. Any value above these in this class belongs to the seven
		 * entries whose numbers sit apart from their listed position.
		 */
		public static final int wifi_normal = 2130837865;
		public static final int wifi_press = 2130837866;
		public static final int wifi_selector = 2130837867;
	}

	/**
	 * View id identifiers. The list is alphabetical, with capitalised names first, while the
	 * values follow their own order, so a field's place in the list says nothing about its number.
	 * The four numbered widget groups, whose ids form a regular pattern, are the clearest case of
	 * structure in the values.
	 */
	public static final class id
	{
		/**
		 * Names beginning with a capital letter come first because capitals order before
		 * lower-case letters. Their values are scattered: SearchSubmit is 2131296320,
		 * ProgressBar01 is 2131296323, LinearLayout03 is 2131296325 and LinearLayout01 is
		 * 2131296364.
		 */
		public static final int LinearLayout01 = 2131296364;
		public static final int LinearLayout03 = 2131296325;
		public static final int ProgressBar01 = 2131296323;
		public static final int SearchSubmit = 2131296320;

		public static final int actor_name = 2131296395;
		public static final int adView = 2131296404;
		public static final int ad_image = 2131296844;
		public static final int album_content = 2131296396;
		public static final int album_count = 2131296393;
		/**
		 * album_download_number (2131296343) is one above album_wait_download_number (2131296342),
		 * and album_title is 2131296341, just below both, although the three are listed apart.
		 */
		public static final int album_download_number = 2131296343;
		public static final int album_image = 2131296279;
		public static final int album_list_view = 2131296274;
		public static final int album_name = 2131296282;
		public static final int album_score = 2131296285;
		public static final int album_status = 2131296283;
		public static final int album_title = 2131296341;
		public static final int album_type = 2131296391;
		public static final int album_updatedate = 2131296284;
		public static final int album_wait_download_number = 2131296342;
		public static final int allow_pushmsg = 2131296420;

		public static final int backDir = 2131296405;
		public static final int bean_title = 2131296380;
		public static final int beans_layout = 2131296379;
		public static final int bg_loading = 2131296299;
		public static final int bottomMenu = 2131296296;
		public static final int btn_cancel = 2131296332;
		public static final int btn_download = 2131296846;
		public static final int btn_filter = 2131296271;
		public static final int btn_help = 2131296426;
		public static final int btn_last = 2131296826;
		public static final int btn_morevideo = 2131296782;
		public static final int btn_next = 2131296827;
		public static final int btn_online = 2131296847;
		public static final int btn_update = 2131296331;
		/**
		 * button1 is 2131296828, while button2 through button5 are 2131296839 to 2131296842. The
		 * ten values in between belong, in order, to textView2, editText1, textView1, spinner1,
		 * editText2, editText3, textview, has_played, seekbar and duration.
		 */
		public static final int button1 = 2131296828;
		public static final int button2 = 2131296839;
		public static final int button3 = 2131296840;
		public static final int button4 = 2131296841;
		public static final int button5 = 2131296842;

		public static final int cancel = 2131296328;
		public static final int cancel_collect = 2131296399;
		public static final int caseeAdView1 = 2131296307;
		public static final int common_back = 2131296312;
		public static final int common_content = 2131296317;
		public static final int common_download = 2131296315;
		public static final int common_empty_tip = 2131296388;
		public static final int common_linear = 2131296306;
		public static final int common_main_layout = 2131296316;
		public static final int common_menu = 2131296318;
		public static final int common_operate = 2131296313;
		public static final int common_top = 2131296350;
		public static final int common_viewer_top = 2131296303;
		public static final int common_web = 2131296305;
		public static final int common_wrap = 2131296304;

		public static final int detail = 2131296326;
		public static final int detail_name = 2131296286;
		public static final int detail_scroll_layout = 2131296288;
		public static final int dev_list = 2131296427;
		public static final int dirName = 2131296411;
		public static final int director_name = 2131296394;
		public static final int display_name = 2131296355;
		public static final int download_album_sum = 2131296397;
		public static final int download_list_progress = 2131296359;
		public static final int download_list_size = 2131296360;
		public static final int download_name = 2131296335;
		public static final int download_percent_text = 2131296347;
		public static final int download_progress_bar = 2131296337;
		public static final int download_progress_text = 2131296338;
		public static final int download_status = 2131296336;
		public static final int download_task_listview = 2131296387;
		public static final int download_task_sum = 2131296385;
		public static final int download_tip = 2131296339;
		public static final int duration = 2131296838;

		public static final int editText1 = 2131296830;
		public static final int editText2 = 2131296833;
		public static final int editText3 = 2131296834;
		public static final int edit_detail_drag_icon = 2131296348;
		public static final int edit_detail_list = 2131296349;
		public static final int edit_drag_icon = 2131296344;
		public static final int edit_list = 2131296346;
		public static final int empty_tip = 2131296276;

		public static final int feedback_confirm = 2131296430;
		public static final int feedback_content = 2131296428;
		public static final int feedback_email = 2131296429;
		public static final int fileName = 2131296410;
		public static final int file_size = 2131296356;
		public static final int filter_bottom = 2131296292;
		public static final int filter_check = 2131296291;
		public static final int filter_detail_layout = 2131296272;
		/**
		 * id.fling, 2131296261, and array.fling_gap, 2131492871, are unrelated numbers: one names
		 * a view and the other an array resource.
		 */
		public static final int fling = 2131296261;

		public static final int gallery = 2131296381;
		public static final int gallery_album_name = 2131296384;
		public static final int gallery_image = 2131296382;

		public static final int has_played = 2131296836;
		public static final int help_gallery = 2131296297;
		public static final int history_clean = 2131296369;
		public static final int history_detail = 2131296373;
		public static final int history_image = 2131296371;
		public static final int history_listview = 2131296370;
		public static final int history_name = 2131296372;

		public static final int icon_history = 2131296374;
		public static final int icon_login = 2131296375;
		public static final int icon_sale = 2131296281;
		public static final int icon_vip = 2131296280;
		public static final int item_image = 2131296298;
		/**
		 * The item_star fields follow a fixed pattern: item_starNK equals 2131296787 + 10 × (N −
		 * 1) + K. For item_star11 that gives 2131296787 + 0 + 1 = 2131296788, and for item_star45
		 * it gives 2131296787 + 30 + 5 = 2131296822; both match the literals. Nothing shown
		 * computes an id this way, so the pattern is only a property of the listed values.
		 */
		public static final int item_star11 = 2131296788;
		public static final int item_star12 = 2131296789;
		public static final int item_star13 = 2131296790;
		public static final int item_star14 = 2131296791;
		public static final int item_star15 = 2131296792;
		public static final int item_star21 = 2131296798;
		public static final int item_star22 = 2131296799;
		public static final int item_star23 = 2131296800;
		public static final int item_star24 = 2131296801;
		public static final int item_star25 = 2131296802;
		public static final int item_star31 = 2131296808;
		public static final int item_star32 = 2131296809;
		public static final int item_star33 = 2131296810;
		public static final int item_star34 = 2131296811;
		public static final int item_star35 = 2131296812;
		public static final int item_star41 = 2131296818;
		public static final int item_star42 = 2131296819;
		public static final int item_star43 = 2131296820;
		public static final int item_star44 = 2131296821;
		public static final int item_star45 = 2131296822;

		/**
		 * Each of the four layout_N groups takes ten consecutive ids: layout_N, layout_image_N,
		 * widget_title_N, widget_describe_N, star_layoutN and five item_star fields. layout_1 is
		 * 2131296783, so layout_3 is 2131296783 + 20 = 2131296803, matching its literal, and
		 * layout_4 is 2131296813.
		 */
		public static final int layout_1 = 2131296783;
		public static final int layout_2 = 2131296793;
		public static final int layout_3 = 2131296803;
		public static final int layout_4 = 2131296813;
		public static final int layout_image_1 = 2131296784;
		public static final int layout_image_2 = 2131296794;
		public static final int layout_image_3 = 2131296804;
		public static final int layout_image_4 = 2131296814;
		public static final int layout_searchKeyArea = 2131296321;
		public static final int listtype_layout = 2131296273;
		public static final int listview_empty = 2131296275;
		public static final int ll = 2131296270;
		public static final int ll_autodownload = 2131296416;
		public static final int ll_unpowerdownload = 2131296418;
		public static final int localVideoIcon = 2131296408;

		/**
		 * id.main (2131296848) is unrelated to layout.main (2130903079). Android's inflate and
		 * content-view calls take the layout number, while view lookups take the id number.
		 */
		public static final int main = 2131296848;
		public static final int main_gallery_id = 2131296376;
		public static final int manage = 2131296858;
		public static final int manage_album_listview = 2131296398;
		public static final int manage_downloading_item = 2131296389;
		public static final int manager_frame_bgimage = 2131296401;
		public static final int manager_frame_bottom = 2131296403;
		/**
		 * The four manager_frame_*_id fields run 2131296853 (downloading), 2131296854
		 * (downloaded), 2131296855 (ordervideo) and 2131296856 (localvideo). That value order
		 * differs from the listed order, which puts downloaded first.
		 */
		public static final int manager_frame_downloaded_id = 2131296854;
		public static final int manager_frame_downloading_id = 2131296853;
		public static final int manager_frame_localvideo_id = 2131296856;
		public static final int manager_frame_ordervideo_id = 2131296855;
		public static final int manager_frame_title = 2131296402;
		public static final int manager_layout = 2131296400;
		/**
		 * more, 2131296852, sits in a run of short ids: main 2131296848, rank 2131296849, sort
		 * 2131296850, order 2131296851, then more, the four manager_frame ids, refresh 2131296857
		 * and manage 2131296858. layout.more is a separate 2130903093.
		 */
		public static final int more = 2131296852;
		public static final int more_item_image = 2131296413;
		public static final int more_item_image_last = 2131296415;
		public static final int more_item_tilte = 2131296414;
		public static final int more_list = 2131296412;

		public static final int nd_91bean_manage_layout = 2131296606;
		public static final int nd_account_bind_bind_account = 2131296435;
		public static final int nd_account_bind_bind_complete = 2131296470;
		public static final int nd_account_bind_bind_content = 2131296438;
		public static final int nd_account_bind_bind_layout = 2131296434;
		public static final int nd_account_bind_bind_more = 2131296436;
		public static final int nd_account_bind_bind_password = 2131296437;
		public static final int nd_account_bind_layout = 2131296431;
		public static final int nd_account_bind_no = 2131296433;
		public static final int nd_account_bind_register_account = 2131296440;
		public static final int nd_account_bind_register_agreement = 2131296444;
		public static final int nd_account_bind_register_is_agree = 2131296443;
		public static final int nd_account_bind_register_layout = 2131296439;
		public static final int nd_account_bind_register_nickname = 2131296441;
		public static final int nd_account_bind_register_password = 2131296442;
		public static final int nd_account_bind_register_send_sms = 2131296445;
		public static final int nd_account_bind_yes = 2131296432;
		public static final int nd_account_email_item_title = 2131296446;
		public static final int nd_account_login_account = 2131296457;
		/**
		 * nd_account_login_autologin (2131296463) and nd_account_login_is_autologin (2131296464)
		 * are neighbouring but separate ids. A lookup with one never returns the view registered
		 * under the other.
		 */
		public static final int nd_account_login_autologin = 2131296463;
		public static final int nd_account_login_forget_password = 2131296468;
		public static final int nd_account_login_is_autologin = 2131296464;
		public static final int nd_account_login_item_checked = 2131296451;
		public static final int nd_account_login_item_delete = 2131296449;
		public static final int nd_account_login_item_layout = 2131296448;
		public static final int nd_account_login_item_title = 2131296450;
		public static final int nd_account_login_layout = 2131296447;
		/**
		 * nd_account_login_layout_land (2131296452) and nd_account_login_layout_portrait
		 * (2131296469) are seventeen apart. Each differs from the layout kind's
		 * nd_account_login_land (2130903106) and nd_account_login_portrait (2130903108).
		 */
		public static final int nd_account_login_layout_land = 2131296452;
		public static final int nd_account_login_layout_portrait = 2131296469;
		public static final int nd_account_login_log = 2131296460;
		public static final int nd_account_login_more = 2131296458;
		public static final int nd_account_login_other = 2131296466;
		public static final int nd_account_login_other_layout = 2131296465;
		public static final int nd_account_login_password = 2131296459;
		public static final int nd_account_login_reg = 2131296462;
		public static final int nd_account_login_reg_tips = 2131296461;
		public static final int nd_account_other_login_cannot_unbinded_group = 2131296483;
		public static final int nd_account_other_login_group = 2131296482;
		public static final int nd_account_other_login_layout = 2131296480;
		public static final int nd_account_other_login_unbinded_group = 2131296481;
		public static final int nd_account_register_account = 2131296473;
		public static final int nd_account_register_agreement = 2131296478;
		public static final int nd_account_register_agreement_content = 2131296489;
		public static final int nd_account_register_agreement_layout = 2131296488;
		public static final int nd_account_register_complete = 2131296486;
		public static final int nd_account_register_is_agree = 2131296477;
		public static final int nd_account_register_layout = 2131296484;
		public static final int nd_account_register_login = 2131296485;
		public static final int nd_account_register_nickname = 2131296479;
		public static final int nd_account_register_password = 2131296474;
		public static final int nd_account_register_phone_agreement = 2131296495;
		public static final int nd_account_register_phone_code = 2131296493;
		public static final int nd_account_register_phone_gain = 2131296496;
		public static final int nd_account_register_phone_is_agree = 2131296494;
		public static final int nd_account_register_phone_layout = 2131296490;
		public static final int nd_account_register_phone_password = 2131296492;
		public static final int nd_account_register_phone_phone = 2131296491;
		public static final int nd_account_register_quick = 2131296487;
		public static final int nd_account_register_titlebar = 2131296471;
		public static final int nd_account_secret_find_layout = 2131296497;
		public static final int nd_account_secret_set_layout = 2131296499;
		public static final int nd_account_sina_account = 2131296501;
		public static final int nd_account_sina_content = 2131296503;
		public static final int nd_account_sina_layout = 2131296500;
		public static final int nd_account_sina_password = 2131296502;
		public static final int nd_activityinfo = 2131296525;
		public static final int nd_add_goods = 2131296556;
		public static final int nd_address = 2131296714;
		public static final int nd_address_label = 2131296713;
		public static final int nd_app_image = 2131296536;
		public static final int nd_app_name = 2131296532;
		public static final int nd_appname = 2131296582;
		public static final int nd_appname_txt = 2131296504;
		public static final int nd_appversion = 2131296583;

		public static final int nd_banner_title = 2131296511;
		public static final int nd_bind = 2131296528;
		public static final int nd_bind_edit_code = 2131296521;
		public static final int nd_bind_edit_phone_number = 2131296517;
		public static final int nd_bind_group_code = 2131296516;
		public static final int nd_bind_phone_lottery = 2131296524;
		public static final int nd_bind_phone_number_bind = 2131296522;
		public static final int nd_bind_phone_number_bind_group_phone_number = 2131296520;
		public static final int nd_bind_phone_number_gain = 2131296519;
		public static final int nd_bind_phone_number_layout = 2131296512;
		public static final int nd_bind_phone_result = 2131296523;
		public static final int nd_bind_third_account = 2131296735;
		public static final int nd_bind_third_account_timeout = 2131296737;
		public static final int nd_bind_third_account_timeout_parent = 2131296736;
		public static final int nd_borndata = 2131296712;
		public static final int nd_borndata_label = 2131296711;
		public static final int nd_cancel_btn = 2131296627;
		public static final int nd_cancle_download = 2131296722;
		public static final int nd_company = 2131296584;
		public static final int nd_confirm_pay = 2131296704;
		public static final int nd_content = 2131296549;
		public static final int nd_control_center = 2131296538;
		public static final int nd_count_text = 2131296678;
		public static final int nd_curren_account = 2131296702;
		public static final int nd_debug = 2131296585;
		public static final int nd_down_tips = 2131296537;
		public static final int nd_empty_listview_no_data_txt = 2131296530;
		public static final int nd_empty_listview_txt = 2131296529;
		public static final int nd_enhance_advice_btn = 2131296507;
		public static final int nd_error_desc = 2131296682;
		public static final int nd_error_image = 2131296681;

		public static final int nd_feedback_edit = 2131296509;
		public static final int nd_feedback_type_group = 2131296506;
		public static final int nd_find_password_bind = 2131296546;
		public static final int nd_find_password_bind_edit_account = 2131296541;
		public static final int nd_find_password_bind_edit_code = 2131296545;
		public static final int nd_find_password_bind_edit_phone_number = 2131296542;
		public static final int nd_find_password_gain = 2131296544;
		public static final int nd_find_password_gain_text = 2131296543;
		public static final int nd_find_password_layout = 2131296539;
		public static final int nd_find_password_tips = 2131296540;
		public static final int nd_footer_more_loading = 2131296580;
		public static final int nd_forget_password_layout = 2131296467;
		/**
		 * nd_frist_id, nd_second_id, nd_third_id and nd_fourth_id hold 2131296690 through
		 * 2131296693 in that order. nd_fourth_id is listed first because "fo" orders before "fr".
		 */
		public static final int nd_fourth_id = 2131296693;
		public static final int nd_frist_id = 2131296690;

		public static final int nd_goods_action_btn = 2131296574;
		public static final int nd_goods_buy_max_txt = 2131296567;
		public static final int nd_goods_buy_time_txt = 2131296566;
		public static final int nd_goods_content = 2131296578;
		public static final int nd_goods_count = 2131296555;
		public static final int nd_goods_count_rl = 2131296553;
		public static final int nd_goods_desc_rl = 2131296563;
		public static final int nd_goods_desc_title = 2131296562;
		public static final int nd_goods_desc_txt = 2131296568;
		public static final int nd_goods_detail_left_rl = 2131296551;
		public static final int nd_goods_detail_right_rl = 2131296557;
		public static final int nd_goods_flag_image = 2131296573;
		public static final int nd_goods_icon = 2131296552;
		public static final int nd_goods_image = 2131296572;
		public static final int nd_goods_item_content_rl = 2131296575;
		public static final int nd_goods_listview = 2131296570;
		public static final int nd_goods_name = 2131296558;
		public static final int nd_goods_name_txt = 2131296576;
		public static final int nd_goods_price_org_txt = 2131296559;
		public static final int nd_goods_price_rl = 2131296550;
		public static final int nd_goods_price_sale_txt = 2131296560;
		public static final int nd_goods_price_txt = 2131296577;
		public static final int nd_goods_use_time_txt = 2131296565;
		public static final int nd_goods_valid_time_txt = 2131296564;
		public static final int nd_guest_regist = 2131296475;

		public static final int nd_head_rl = 2131296571;
		public static final int nd_invite_sinafriend_layout = 2131296752;

		public static final int nd_join = 2131296526;
		public static final int nd_laster_version = 2131296533;
		public static final int nd_leave = 2131296527;
		/**
		 * nd_left_btn_id, nd_right_btn_id, nd_title_txt_id and nd_title_progress_bar_id hold
		 * 2131296256 to 2131296259, and none follows at 2131296260. These are separate from
		 * nd_title_bar_button_left and nd_title_bar_button_right, which are 2131296454 and
		 * 2131296456.
		 */
		public static final int nd_left_btn_id = 2131296256;
		public static final int nd_listview_footer_txt = 2131296579;
		public static final int nd_listview_template = 2131296581;
		public static final int nd_local_album_btn = 2131296625;
		public static final int nd_login = 2131296476;
		public static final int nd_lottery_exit = 2131296514;
		public static final int nd_lottery_tip = 2131296513;

		public static final int nd_merchantInfo = 2131296535;
		public static final int nd_message_back = 2131296776;
		public static final int nd_message_content = 2131296773;
		public static final int nd_message_refresh_btn = 2131296777;
		public static final int nd_message_switcher_root_rl = 2131296774;
		public static final int nd_message_time_txt = 2131296772;
		public static final int nd_money_text = 2131296679;
		public static final int nd_more_account_account_id = 2131296590;
		public static final int nd_more_account_bind_layout = 2131296596;
		public static final int nd_more_account_bind_phonenumber_label = 2131296602;
		public static final int nd_more_account_bind_phonenumber_new = 2131296601;
		public static final int nd_more_account_bind_phonenumber_status = 2131296603;
		public static final int nd_more_account_bind_switch = 2131296604;
		public static final int nd_more_account_cannot_bind_layout = 2131296599;
		public static final int nd_more_account_cannot_bind_title = 2131296600;
		public static final int nd_more_account_is_autologin = 2131296605;
		public static final int nd_more_account_layout = 2131296589;
		public static final int nd_more_account_other = 2131296594;
		public static final int nd_more_account_other_binded_title = 2131296598;
		public static final int nd_more_account_other_icon = 2131296595;
		public static final int nd_more_account_other_title = 2131296597;
		public static final int nd_more_account_password = 2131296592;
		public static final int nd_more_account_password_title = 2131296593;
		public static final int nd_more_change_account = 2131296643;
		public static final int nd_more_consume_detail_item_app = 2131296610;
		public static final int nd_more_consume_detail_item_date = 2131296609;
		public static final int nd_more_consume_detail_item_money = 2131296613;
		public static final int nd_more_consume_detail_item_number = 2131296612;
		public static final int nd_more_consume_detail_item_order = 2131296608;
		public static final int nd_more_consume_detail_item_product = 2131296611;
		public static final int nd_more_consume_detail_layout = 2131296607;
		public static final int nd_more_consume_layout = 2131296614;
		public static final int nd_more_info_address = 2131296624;
		public static final int nd_more_info_date = 2131296623;
		public static final int nd_more_info_layout = 2131296615;
		public static final int nd_more_info_nickname = 2131296621;
		public static final int nd_more_info_portrait = 2131296618;
		public static final int nd_more_info_portrait_add = 2131296617;
		public static final int nd_more_info_portrait_edit = 2131296619;
		public static final int nd_more_info_portrait_layout = 2131296616;
		public static final int nd_more_info_real_name = 2131296620;
		public static final int nd_more_info_sex = 2131296622;
		public static final int nd_more_more_about = 2131296648;
		public static final int nd_more_more_account = 2131296632;
		public static final int nd_more_more_account_line = 2131296633;
		public static final int nd_more_more_feekback = 2131296646;
		public static final int nd_more_more_feekback_line = 2131296647;
		public static final int nd_more_more_info = 2131296630;
		public static final int nd_more_more_info_line = 2131296631;
		public static final int nd_more_more_item_icon = 2131296652;
		public static final int nd_more_more_item_layout = 2131296651;
		public static final int nd_more_more_item_separator = 2131296650;
		public static final int nd_more_more_item_title = 2131296653;
		public static final int nd_more_more_layout = 2131296629;
		public static final int nd_more_more_layout_list = 2131296591;
		public static final int nd_more_more_permission = 2131296634;
		public static final int nd_more_more_permission_line = 2131296635;
		public static final int nd_more_more_recharge = 2131296636;
		public static final int nd_more_more_recharge_line = 2131296637;
		public static final int nd_more_more_records = 2131296640;
		public static final int nd_more_more_records_line = 2131296642;
		public static final int nd_more_more_records_title = 2131296641;
		public static final int nd_more_more_sys_msg = 2131296638;
		public static final int nd_more_more_sys_msg_line = 2131296639;
		public static final int nd_more_more_update = 2131296644;
		public static final int nd_more_more_update_line = 2131296645;
		public static final int nd_more_more_version = 2131296649;
		public static final int nd_more_no_password_layout = 2131296654;
		public static final int nd_more_no_password_new = 2131296656;
		public static final int nd_more_no_password_old = 2131296655;
		public static final int nd_more_password_layout = 2131296657;
		public static final int nd_more_password_new = 2131296659;
		public static final int nd_more_password_old = 2131296658;
		public static final int nd_more_permission_check = 2131296661;
		public static final int nd_more_permission_check_tip = 2131296662;
		public static final int nd_more_permission_layout = 2131296660;
		public static final int nd_more_permission_no = 2131296665;
		public static final int nd_more_permission_no_tip = 2131296666;
		public static final int nd_more_permission_pay_pwd_check = 2131296667;
		public static final int nd_more_permission_yes = 2131296663;
		public static final int nd_more_permission_yes_tip = 2131296664;
		public static final int nd_more_recharge_detail_item_date = 2131296669;
		public static final int nd_more_recharge_detail_item_money = 2131296671;
		public static final int nd_more_recharge_detail_item_type = 2131296670;
		public static final int nd_more_recharge_detail_layout = 2131296668;
		public static final int nd_more_recharge_layout = 2131296672;
		public static final int nd_more_records_consumes = 2131296675;
		public static final int nd_more_records_layout = 2131296673;
		public static final int nd_more_records_recharges = 2131296674;
		public static final int nd_name = 2131296708;
		public static final int nd_name_id = 2131296754;
		public static final int nd_name_label = 2131296707;
		public static final int nd_new_app_desc = 2131296531;
		public static final int nd_new_message_flag = 2131296770;
		public static final int nd_nickname = 2131296706;
		public static final int nd_nickname_label = 2131296705;
		public static final int nd_number_gain_text = 2131296518;
		public static final int nd_pay_pass_exit = 2131296685;
		public static final int nd_pay_pass_goto_consumes = 2131296684;
		public static final int nd_pay_pass_layout = 2131296683;
		public static final int nd_pay_password_check_edit = 2131296689;
		public static final int nd_pay_password_check_layout = 2131296687;
		public static final int nd_pay_password_check_text = 2131296688;
		public static final int nd_pay_select_friend_layout = 2131296694;
		public static final int nd_pay_select_friend_list = 2131296695;
		public static final int nd_pay_success_tips = 2131296686;
		public static final int nd_pay_template_count = 2131296700;
		public static final int nd_pay_template_current_balance = 2131296703;
		public static final int nd_pay_template_layout = 2131296696;
		public static final int nd_pay_template_money = 2131296701;
		public static final int nd_pay_template_order_list = 2131296697;
		public static final int nd_pay_template_product = 2131296699;
		public static final int nd_pay_template_recharges = 2131296698;
		public static final int nd_payprogress = 2131296569;
		public static final int nd_photo_share = 2131296733;
		public static final int nd_problem_feedback_btn = 2131296508;
		public static final int nd_progressBarHorizontal = 2131296721;
		public static final int nd_progress_tip = 2131296780;
		public static final int nd_pz_btn = 2131296626;

		public static final int nd_recharge_count_rl = 2131296723;
		public static final int nd_recharge_count_txt = 2131296724;
		public static final int nd_recharge_desc_txt = 2131296726;
		public static final int nd_recharge_time_txt = 2131296725;
		public static final int nd_records_item_id = 2131296676;
		public static final int nd_reduce_goods = 2131296554;
		public static final int nd_remarks = 2131296717;
		public static final int nd_remarks_label = 2131296716;
		public static final int nd_remarks_layout = 2131296715;
		public static final int nd_return = 2131296628;
		public static final int nd_right_btn_id = 2131296257;

		public static final int nd_sdkcompany = 2131296588;
		public static final int nd_sdkname = 2131296586;
		public static final int nd_sdkversion = 2131296587;
		public static final int nd_second_id = 2131296691;
		public static final int nd_server_tel = 2131296515;
		public static final int nd_servicephone_txt = 2131296505;
		public static final int nd_set_password_confirm = 2131296730;
		public static final int nd_set_password_layout = 2131296727;
		public static final int nd_set_password_new = 2131296729;
		public static final int nd_set_password_old = 2131296728;
		public static final int nd_sex = 2131296710;
		public static final int nd_sex_label = 2131296709;
		public static final int nd_share_account_switch = 2131296732;
		public static final int nd_share_account_txt = 2131296731;
		public static final int nd_sina_image_id = 2131296753;
		public static final int nd_sina_sperator_line_id = 2131296751;
		public static final int nd_softwareName_txt = 2131296719;
		public static final int nd_softwaredownloadpercent_txt = 2131296720;
		/**
		 * nd_switch_image (2131296718) and nd_swtich_image (2131296755) differ only in letter
		 * order and hold different values. Both are ints, so either compiles at a call site, and
		 * each selects a different view id.
		 */
		public static final int nd_switch_image = 2131296718;
		public static final int nd_swtich_image = 2131296755;
		public static final int nd_sysmessage_action_rl = 2131296745;
		public static final int nd_sysmessage_head_image = 2131296747;
		public static final int nd_sysmessage_head_layout = 2131296741;
		public static final int nd_sysmessage_head_rl = 2131296746;
		public static final int nd_sysmessage_head_switch = 2131296750;
		public static final int nd_sysmessage_head_switch_image = 2131296749;
		public static final int nd_sysmessage_user_nickname = 2131296748;
		public static final int nd_sysmessge_content = 2131296743;
		public static final int nd_sysmessge_content_rl = 2131296742;
		public static final int nd_sysmessge_time = 2131296744;

		public static final int nd_tel_number_edit = 2131296510;
		public static final int nd_third_id = 2131296692;
		public static final int nd_time = 2131296781;
		public static final int nd_time_text = 2131296680;
		public static final int nd_tips = 2131296472;
		public static final int nd_title = 2131296778;
		/**
		 * The nd_title_bar_* ids take 2131296453 (layout), 2131296454 (button_left), 2131296455
		 * (title) and 2131296456 (button_right). nd_title_bar_progressbar is far off at
		 * 2131296756.
		 */
		public static final int nd_title_bar_button_left = 2131296454;
		public static final int nd_title_bar_button_right = 2131296456;
		public static final int nd_title_bar_layout = 2131296453;
		public static final int nd_title_bar_progressbar = 2131296756;
		public static final int nd_title_bar_title = 2131296455;
		public static final int nd_title_progress_bar_id = 2131296259;
		public static final int nd_title_txt_id = 2131296258;
		public static final int nd_titlepanel = 2131296548;
		public static final int nd_to_buy = 2131296561;
		public static final int nd_topbar = 2131296547;
		public static final int nd_type_text = 2131296677;

		public static final int nd_unbind_phone_number_bind = 2131296763;
		public static final int nd_unbind_phone_number_bind_edit_code = 2131296762;
		public static final int nd_unbind_phone_number_bind_edit_phone_number = 2131296759;
		public static final int nd_unbind_phone_number_gain = 2131296761;
		public static final int nd_unbind_phone_number_gain_text = 2131296760;
		public static final int nd_unbind_phone_number_layout = 2131296757;
		public static final int nd_unbind_phone_number_tips = 2131296758;
		public static final int nd_unbind_third_account = 2131296739;
		public static final int nd_unbind_third_account_parent = 2131296738;
		public static final int nd_unbind_tip_txt = 2131296740;
		public static final int nd_user_action_btn = 2131296765;
		public static final int nd_user_content = 2131296768;
		public static final int nd_user_content_rl = 2131296769;
		public static final int nd_user_image = 2131296764;
		public static final int nd_user_item_content_rl = 2131296766;
		public static final int nd_user_message_title_bar_rl = 2131296775;
		public static final int nd_user_name_rl = 2131296771;
		public static final int nd_user_name_txt = 2131296767;

		public static final int nd_version_size = 2131296534;
		public static final int nd_version_update = 2131296779;
		public static final int nd_web_load_progress = 2131296498;
		public static final int nd_write_message = 2131296734;

		public static final int none = 2131296260;
		public static final int notify_me_tip = 2131296324;

		public static final int only_wifi = 2131296422;
		public static final int operation_info = 2131296845;
		public static final int order = 2131296851;
		public static final int order_albumName = 2131296365;
		public static final int order_album_watch = 2131296367;
		public static final int order_albumlist_empty = 2131296362;
		public static final int order_albumlist_view = 2131296361;
		public static final int order_count = 2131296366;
		public static final int order_cover_icon = 2131296363;
		public static final int order_video_space_info = 2131296351;
		public static final int order_videolist_empty = 2131296353;
		public static final int other_videolist_empty = 2131296407;
		public static final int other_videolist_view = 2131296406;

		/**
		 * percent (2131296267) and progress (2131296268) are adjacent ids. The drawable named
		 * progress is 2130837825, a different kind and number.
		 */
		public static final int percent = 2131296267;
		public static final int play_icon = 2131296390;
		public static final int play_image = 2131296354;
		public static final int play_time = 2131296357;
		public static final int progress = 2131296268;
		public static final int progress_text = 2131296301;
		public static final int progressbar = 2131296300;

		public static final int rank = 2131296849;
		public static final int rank_button = 2131296278;
		public static final int rank_down = 2131296277;
		public static final int redownload = 2131296327;
		public static final int refresh = 2131296857;
		public static final int run_time = 2131296392;

		public static final int scrollImageView = 2131296269;
		public static final int scroll_detail = 2131296287;
		public static final int searchEditText = 2131296319;
		public static final int search_key1 = 2131296823;
		public static final int search_key2 = 2131296824;
		public static final int search_key3 = 2131296825;
		public static final int seekbar = 2131296837;
		public static final int setting_allow_pushmsg = 2131296421;
		public static final int setting_only_wifi = 2131296423;
		/**
		 * fling, slide, slideRight and slideLeft take 2131296261 to 2131296264 in that order, so
		 * slideRight is below slideLeft even though slideLeft is listed first.
		 */
		public static final int slide = 2131296262;
		public static final int slideLeft = 2131296264;
		public static final int slideRight = 2131296263;
		public static final int soft_update_lt = 2131296329;
		public static final int sort = 2131296850;
		public static final int sort_name = 2131296289;

		/**
		 * sort_selected is 2131296290, one above sort_name at 2131296289, while sort, listed just
		 * before, is 2131296850. The drawable icon_sort_selected is a separate 2130837629.
		 */
		public static final int sort_selected = 2131296290;
		public static final int spinner = 2131296425;
		public static final int spinner1 = 2131296832;
		public static final int spinner_notify = 2131296424;
		public static final int star_layout = 2131296383;
		public static final int star_layout1 = 2131296787;
		public static final int star_layout2 = 2131296797;
		public static final int star_layout3 = 2131296807;
		public static final int star_layout4 = 2131296817;
		public static final int stop_download = 2131296340;
		public static final int switcher = 2131296378;
		public static final int switcher_text = 2131296377;

		public static final int tb_setting_autodownload = 2131296417;
		public static final int tb_setting_unpowerdownload = 2131296419;
		/**
		 * Field names are case-sensitive, so textView1 (2131296831), textView2 (2131296829) and
		 * textview (2131296835) are three distinct ids. textView2 is the lowest of the three even
		 * though it is listed second.
		 */
		public static final int textView1 = 2131296831;
		public static final int textView2 = 2131296829;
		public static final int textview = 2131296835;
		/**
		 * topBar (2131296308) and top_bar (2131296314) are distinct ids. top_left 2131296309,
		 * top_title 2131296310 and top_right 2131296311 lie between them in value.
		 */
		public static final int topBar = 2131296308;
		public static final int top_bar = 2131296314;
		public static final int top_left = 2131296309;
		public static final int top_right = 2131296311;
		public static final int top_title = 2131296310;
		public static final int top_view = 2131296345;
		public static final int traffic_detail_title = 2131296333;
		public static final int traffic_detail_title_img = 2131296334;
		public static final int tv = 2131296293;
		public static final int type_check = 2131296294;
		public static final int type_name = 2131296295;

		public static final int unread = 2131296358;
		public static final int update_content = 2131296330;
		public static final int update_title = 2131296322;
		public static final int url_show_textview = 2131296368;

		public static final int videoInfo = 2131296409;
		public static final int videoListView = 2131296352;
		public static final int vip_download_icon = 2131296386;
		public static final int vv = 2131296843;

		public static final int welcome_progressbar = 2131296302;
		/**
		 * widget_describe_N equals 2131296786 + 10 × (N − 1), and widget_title_N equals 2131296785
		 * + 10 × (N − 1). For N = 4 these give 2131296816 and 2131296815, matching the literals.
		 * widget_image and widget_name sit far below at 2131296265 and 2131296266.
		 */
		public static final int widget_describe_1 = 2131296786;
		public static final int widget_describe_2 = 2131296796;
		public static final int widget_describe_3 = 2131296806;
		public static final int widget_describe_4 = 2131296816;
		public static final int widget_image = 2131296265;
		public static final int widget_name = 2131296266;
		public static final int widget_title_1 = 2131296785;
		public static final int widget_title_2 = 2131296795;
		public static final int widget_title_3 = 2131296805;
		public static final int widget_title_4 = 2131296815;
	}

	/**
	 * Layout identifiers, from ad_download_notify at 2130903040 to web_source at 2130903189. In
	 * this class the alphabetical listing and the values agree, each entry one above the one
	 * listed before it. A field inserted in the middle cannot keep that property without
	 * renumbering every later entry, and since the values are inlined constants, every class
	 * referring to a renumbered field would need compiling again.
	 */
	public static final class layout
	{
		public static final int ad_download_notify = 2130903040;
		public static final int channel = 2130903041;

		public static final int channel_album_item = 2130903042;
		public static final int channel_filter_detail_item = 2130903043;
		public static final int channel_sort_item = 2130903044;
		public static final int channel_textview_item = 2130903045;
		public static final int channel_type_item = 2130903046;
		public static final int common_bottom = 2130903047;
		public static final int common_help = 2130903048;
		public static final int common_help_item = 2130903049;
		public static final int common_loading_app = 2130903050;
		public static final int common_main_search_titleweb = 2130903051;
		public static final int common_main_titlelinear = 2130903052;
		public static final int common_main_titleweb = 2130903053;
		public static final int common_top_edit = 2130903054;
		public static final int common_top_frame_one = 2130903055;
		public static final int common_top_frame_three = 2130903056;
		public static final int common_top_frame_three_1 = 2130903057;
		public static final int common_top_frame_two = 2130903058;
		public static final int common_top_linear_two = 2130903059;
		public static final int common_top_search_title = 2130903060;
		public static final int common_view_group = 2130903061;
		public static final int common_viewer_search = 2130903062;
		public static final int common_web_content = 2130903063;
		public static final int dialog_file_exist = 2130903064;
		public static final int dialog_receive_file = 2130903065;
		public static final int dialog_update_soft = 2130903066;
		public static final int dialog_waitfor_download = 2130903067;
		public static final int download_arrange_item = 2130903068;
		public static final int download_arrange_layout = 2130903069;
		public static final int download_detail_arrange_item = 2130903070;
		public static final int download_detail_arrange_layout = 2130903071;
		public static final int downloaded_detail = 2130903072;
		public static final int downloaded_detail_item = 2130903073;
		public static final int downloaded_list = 2130903074;
		public static final int downloaded_list_item = 2130903075;

		public static final int file_transfer = 2130903076;
		public static final int history = 2130903077;
		public static final int history_item = 2130903078;
		/**
		 * layout.main is 2130903079, sitting between history_item at 2130903078 and main_bean_item
		 * at 2130903080. It is not to be confused with id.main at 2131296848.
		 */
		public static final int main = 2130903079;
		public static final int main_bean_item = 2130903080;
		public static final int main_beangallary_item = 2130903081;
		public static final int main_gallary_item = 2130903082;
		public static final int manage_download_detail = 2130903083;
		public static final int manage_download_detail_item = 2130903084;
		public static final int manage_download_info = 2130903085;
		public static final int manage_download_main = 2130903086;
		public static final int manage_download_main_item = 2130903087;
		public static final int manager_collectvideo = 2130903088;
		public static final int manager_collectvideo_album_item = 2130903089;
		public static final int manager_frame = 2130903090;
		public static final int manager_localvideo = 2130903091;
		public static final int manager_localvideo_item = 2130903092;
		public static final int more = 2130903093;
		public static final int more_about = 2130903094;
		public static final int more_history_boughtvideo = 2130903095;
		public static final int more_item = 2130903096;
		public static final int more_setting_autodownload = 2130903097;
		public static final int more_shakeshare = 2130903098;
		public static final int more_user_feedback = 2130903099;

		public static final int nd_account_bind = 2130903100;
		public static final int nd_account_bind_bind = 2130903101;
		public static final int nd_account_bind_register = 2130903102;
		public static final int nd_account_email_item = 2130903103;
		public static final int nd_account_login = 2130903104;
		public static final int nd_account_login_item = 2130903105;
		/**
		 * nd_account_login_land (2130903106) and nd_account_login_portrait (2130903108) have
		 * nd_account_login_other_item between them at 2130903107, as the alphabetical order
		 * requires.
		 */
		public static final int nd_account_login_land = 2130903106;
		public static final int nd_account_login_other_item = 2130903107;
		public static final int nd_account_login_portrait = 2130903108;
		public static final int nd_account_oauth_bind = 2130903109;
		public static final int nd_account_official = 2130903110;
		public static final int nd_account_official_landscape = 2130903111;
		public static final int nd_account_official_portrait = 2130903112;
		public static final int nd_account_other_login = 2130903113;
		public static final int nd_account_register = 2130903114;
		public static final int nd_account_register_agreement = 2130903115;
		public static final int nd_account_register_phone = 2130903116;
		public static final int nd_account_register_quick = 2130903117;
		public static final int nd_account_secret_find = 2130903118;
		public static final int nd_account_secret_set = 2130903119;
		public static final int nd_account_sina = 2130903120;
		public static final int nd_app_feedback = 2130903121;
		public static final int nd_banner_layout = 2130903122;
		public static final int nd_bind_phone_lottery = 2130903123;
		public static final int nd_bind_phone_number = 2130903124;
		public static final int nd_bind_phone_number_result = 2130903125;
		public static final int nd_bind_phone_number_tip = 2130903126;
		public static final int nd_bind_phone_number_unactivity_tip = 2130903127;
		public static final int nd_blank_listview = 2130903128;

		public static final int nd_check_version = 2130903129;
		public static final int nd_control_center = 2130903130;
		public static final int nd_empty_listview = 2130903131;

		public static final int nd_find_password = 2130903132;
		public static final int nd_frame = 2130903133;
		public static final int nd_goods_detail = 2130903134;
		public static final int nd_goods_list = 2130903135;
		public static final int nd_goods_list_item = 2130903136;
		public static final int nd_listview_footer_ext = 2130903137;
		public static final int nd_listview_template = 2130903138;
		public static final int nd_listview_template_no_divider = 2130903139;

		public static final int nd_more_about = 2130903140;
		public static final int nd_more_account = 2130903141;
		public static final int nd_more_bean_recharge = 2130903142;
		public static final int nd_more_consume_detail = 2130903143;
		public static final int nd_more_consumes = 2130903144;
		public static final int nd_more_info = 2130903145;
		public static final int nd_more_info_edit_head_dialog = 2130903146;
		public static final int nd_more_more = 2130903147;
		public static final int nd_more_more_item = 2130903148;
		public static final int nd_more_no_password = 2130903149;
		public static final int nd_more_password = 2130903150;
		public static final int nd_more_permission = 2130903151;
		public static final int nd_more_recharge_detail = 2130903152;
		public static final int nd_more_recharges = 2130903153;
		public static final int nd_more_records = 2130903154;
		public static final int nd_more_records_item = 2130903155;

		public static final int nd_network_error = 2130903156;
		public static final int nd_pay_pass = 2130903157;
		public static final int nd_pay_password_check = 2130903158;
		public static final int nd_pay_products_item = 2130903159;
		public static final int nd_pay_select_friend = 2130903160;
		public static final int nd_pay_template = 2130903161;
		public static final int nd_person_info_detail = 2130903162;
		public static final int nd_personinfo = 2130903163;
		public static final int nd_progressbar = 2130903164;
		public static final int nd_recharge_record = 2130903165;
		public static final int nd_set_password = 2130903166;
		public static final int nd_share_bind_account_item = 2130903167;
		public static final int nd_share_sina = 2130903168;
		public static final int nd_share_unbind_account_item = 2130903169;
		public static final int nd_sysmessage_detail_action = 2130903170;
		public static final int nd_sysmessage_detail_no_action = 2130903171;
		public static final int nd_sysmessage_head_reg = 2130903172;
		public static final int nd_thirdplatform_item = 2130903173;
		public static final int nd_title_bar = 2130903174;
		public static final int nd_unbind_phone_number = 2130903175;
		public static final int nd_user_item = 2130903176;
		public static final int nd_user_item_divider = 2130903177;
		public static final int nd_user_message = 2130903178;
		public static final int nd_user_message_switcher = 2130903179;
		public static final int nd_version_update = 2130903180;
		/**
		 * layout.player_widget is 2130903181, while xml.player_widget is 2131034112. The shared
		 * name spans two kinds with unrelated numbers.
		 */
		public static final int player_widget = 2130903181;
		public static final int popup_bubble = 2130903182;
		public static final int pwd_find = 2130903183;
		public static final int pwd_set = 2130903184;
		public static final int simple_list_item_single_choice = 2130903185;
		public static final int video_controler = 2130903186;
		public static final int video_player = 2130903187;
		/**
		 * video_controler (2130903186), video_player (2130903187) and the longer-named variant
		 * (2130903188) are consecutive, so the variant is a separate layout rather than an alias
		 * of video_player.
		 */
		public static final int video_player_vitamio = 2130903188;
		public static final int web_source = 2130903189;
	}

	/**
	 * Three menu identifiers, 2131558400 to 2131558402, in listed order: main_frame_menus,
	 * manager_frame_menus and subview_menus.
	 */
	public static final class menu
	{
		public static final int main_frame_menus = 2131558400;
		public static final int manager_frame_menus = 2131558401;
		public static final int subview_menus = 2131558402;
	}

	/**
	 * Two raw resource identifiers: download_complete at 2131099648 and nd_res one above it at
	 * 2131099649.
	 */
	public static final class raw
	{
		public static final int download_complete = 2131099648;
		public static final int nd_res = 2131099649;
	}

	/**
	 * String identifiers. The values do not follow the alphabetical listing; they form runs by
	 * prefix instead. For example, the download_result_, download_status_ and stop_status_ names
	 * fill 2131362570 through 2131362605 in an unbroken sequence, and the order_label_ names fill
	 * 2131362521 through 2131362545.
	 */
	public static final class string
	{
		/**
		 * about_label_title (2131362554) is one below about_label_check_update (2131362555), the
		 * reverse of their listed order. userstat_appChannel continues the run at 2131362556, and
		 * update_label_found_title follows at 2131362557.
		 */
		public static final int about_label_check_update = 2131362555;
		public static final int about_label_title = 2131362554;
		public static final int ad_word = 2131362732;
		/**
		 * app_name (2131362457) and nd_app_name (2131362179) are separate strings. label follows
		 * app_name at 2131362458, and common_label_prompt follows at 2131362459.
		 */
		public static final int app_name = 2131362457;

		public static final int channel_list_empty = 2131362513;
		public static final int common_back = 2131362703;
		public static final int common_back_main = 2131362485;
		/**
		 * common_button_cancel 2131362460, common_button_confirm 2131362461 and common_buttom_stop
		 * 2131362462 run in that value order, which differs from the listed order because "buttom"
		 * sorts before "button".
		 */
		public static final int common_buttom_stop = 2131362462;
		public static final int common_button_cancel = 2131362460;
		public static final int common_button_confirm = 2131362461;
		public static final int common_choose_operate = 2131362475;
		public static final int common_click_fast = 2131362464;
		public static final int common_count_info = 2131362465;
		public static final int common_delete_success = 2131362469;
		public static final int common_do_delete = 2131362466;
		public static final int common_do_delete_dir_verify = 2131362467;
		public static final int common_do_delete_verify = 2131362468;
		public static final int common_do_flush = 2131362476;
		public static final int common_do_open = 2131362472;
		public static final int common_do_refresh = 2131362470;
		public static final int common_do_return = 2131362471;
		public static final int common_download_manage = 2131362704;
		public static final int common_edit = 2131362480;
		public static final int common_exit = 2131362479;
		public static final int common_exit_confirm = 2131362478;
		public static final int common_global_empty = 2131362473;
		public static final int common_global_unknow = 2131362474;
		public static final int common_label_prompt = 2131362459;
		public static final int common_loading = 2131362484;
		public static final int common_notification = 2131362486;
		public static final int common_play = 2131362706;
		public static final int common_refresh = 2131362702;
		public static final int common_search = 2131362705;
		public static final int common_select_all = 2131362482;
		public static final int common_share = 2131362487;
		public static final int common_show = 2131362707;
		public static final int common_sort = 2131362481;
		public static final int common_space_info = 2131362477;
		public static final int common_submit = 2131362483;
		public static final int common_support_fail = 2131362463;
		/**
		 * download_album_count is 2131362674, download_video_wait_count 2131362675 and
		 * download_video_count 2131362676. The wait count sits between the other two in value
		 * although it is listed last.
		 */
		public static final int download_album_count = 2131362674;

		public static final int download_downloading = 2131362666;
		public static final int download_exist = 2131362664;
		public static final int download_file_error = 2131362667;
		public static final int download_label_joindownload = 2131362569;
		public static final int download_label_start_download = 2131362567;
		public static final int download_label_stop_download = 2131362568;
		public static final int download_menu_downloading = 2131362606;
		public static final int download_menu_finished = 2131362607;
		public static final int download_options = 2131362608;
		public static final int download_options_cancel = 2131362612;
		public static final int download_options_delete = 2131362611;
		public static final int download_options_end = 2131362609;
		public static final int download_options_start = 2131362610;
		public static final int download_redownload = 2131362665;
		/**
		 * The ten download_result_ strings fill 2131362570 through 2131362579, starting with
		 * wifi_notStart, then fileIsExist, cardIsExist, payordering, paySupport_fail, success,
		 * create_file_fail, simIsExist, fail and fail_no_resource. download_status_ready follows
		 * directly at 2131362580.
		 */
		public static final int download_result_cardIsExist = 2131362572;
		public static final int download_result_create_file_fail = 2131362576;
		public static final int download_result_fail = 2131362578;
		public static final int download_result_fail_no_resource = 2131362579;
		public static final int download_result_fileIsExist = 2131362571;
		public static final int download_result_paySupport_fail = 2131362574;
		public static final int download_result_payordering = 2131362573;
		public static final int download_result_simIsExist = 2131362577;
		public static final int download_result_success = 2131362575;
		public static final int download_result_wifi_notStart = 2131362570;

		/**
		 * The nineteen download_status_ strings fill 2131362580 through 2131362598. In value they
		 * begin with ready 2131362580, start 2131362581, connect 2131362582, download 2131362583
		 * and reconnect 2131362584, while the alphabetical listing begins with bestop at
		 * 2131362591.
		 */
		public static final int download_status_bestop = 2131362591;
		public static final int download_status_connect = 2131362582;
		public static final int download_status_download = 2131362583;
		public static final int download_status_fail = 2131362597;
		public static final int download_status_file_error = 2131362593;
		public static final int download_status_get_error = 2131362594;
		public static final int download_status_length_error = 2131362592;
		public static final int download_status_no_permit = 2131362596;
		public static final int download_status_no_space = 2131362589;
		public static final int download_status_pause = 2131362586;
		public static final int download_status_ready = 2131362580;
		public static final int download_status_reconnect = 2131362584;
		public static final int download_status_reconnect_fail = 2131362588;
		public static final int download_status_start = 2131362581;
		public static final int download_status_stop = 2131362598;
		public static final int download_status_success = 2131362585;
		public static final int download_status_timeout = 2131362587;
		public static final int download_status_unknown_error = 2131362590;
		public static final int download_status_wificonnect_error = 2131362595;
		/**
		 * string.download_task_sum is 2131362613 and id.download_task_sum is 2131296385. The same
		 * name under two kinds yields two unrelated ints.
		 */
		public static final int download_task_sum = 2131362613;
		public static final int download_tip_empty = 2131362673;
		public static final int download_tip_empty_title = 2131362672;
		public static final int download_video_count = 2131362676;
		public static final int download_video_wait_count = 2131362675;

		public static final int file_transfer_hint = 2131362700;
		public static final int finish_download = 2131362670;
		public static final int history_delete_tip = 2131362502;
		public static final int history_empty = 2131362503;
		public static final int history_error = 2131362501;

		public static final int label = 2131362458;

		public static final int lasted_download = 2131362671;
		public static final int local_empty = 2131362547;
		public static final int local_empty_title = 2131362546;
		public static final int local_flush_tip = 2131362548;
		public static final int local_installerror_vitamio = 2131362663;
		public static final int local_uninstall_vitamio = 2131362662;
		public static final int main_cleanhistory_tip = 2131362512;
		/**
		 * The main_greet_ strings run morning 2131362636, noon 2131362637, afternoon 2131362638
		 * and night 2131362639. The listing instead starts with afternoon, so value order and list
		 * order disagree.
		 */
		public static final int main_greet_afternoon = 2131362638;
		public static final int main_greet_morning = 2131362636;
		public static final int main_greet_night = 2131362639;
		public static final int main_greet_noon = 2131362637;
		public static final int main_hot_recommend_empty = 2131362500;
		public static final int main_index = 2131362488;
		public static final int main_last_play = 2131362497;
		public static final int main_last_play_empty = 2131362498;

		public static final int main_login_tip = 2131362640;
		public static final int main_logout_confirm = 2131362641;
		public static final int main_manage = 2131362491;
		public static final int main_menu_about = 2131362496;
		public static final int main_menu_download_manage = 2131362634;
		public static final int main_menu_local = 2131362495;
		public static final int main_menu_main = 2131362493;
		public static final int main_menu_more = 2131362635;
		public static final int main_menu_my_video = 2131362633;
		public static final int main_menu_order = 2131362494;
		public static final int main_menu_order_video = 2131362632;

		public static final int main_more = 2131362492;
		public static final int main_newest_video_detail = 2131362505;
		public static final int main_newest_video_empty = 2131362499;
		public static final int main_rank = 2131362490;
		public static final int main_sort = 2131362489;
		/**
		 * The main_tab_ strings take 2131362506 (monthleader), 2131362507 (synctheatre),
		 * 2131362508 (hotmovie), 2131362509 (limitfreearea), 2131362510 (viparea) and 2131362511
		 * (midnighttheatre).
		 */
		public static final int main_tab_hotmovie = 2131362508;
		public static final int main_tab_limitfreearea = 2131362509;
		public static final int main_tab_midnighttheatre = 2131362511;
		public static final int main_tab_monthleader = 2131362506;
		public static final int main_tab_synctheatre = 2131362507;
		public static final int main_tab_viparea = 2131362510;
		/**
		 * main_title_lastplay 2131362642, main_title_newestvideo 2131362643,
		 * main_title_hotrecommend 2131362644 and main_title_search 2131362645 are consecutive. The
		 * video_ strings continue with video_recommend at 2131362646.
		 */
		public static final int main_title_hotrecommend = 2131362644;
		public static final int main_title_lastplay = 2131362642;
		public static final int main_title_newestvideo = 2131362643;

		public static final int main_title_search = 2131362645;
		public static final int main_view_more = 2131362504;
		/**
		 * The string manager_frame_*_title values run downloading 2131362515, downloaded
		 * 2131362516, ordervideo 2131362517, localvideo 2131362518 and wifi 2131362519. This is
		 * the same relative order as the matching id fields, but with unrelated numbers.
		 */
		public static final int manager_frame_downloaded_title = 2131362516;
		public static final int manager_frame_downloading_title = 2131362515;
		public static final int manager_frame_localvideo_title = 2131362518;
		public static final int manager_frame_ordervideo_title = 2131362517;
		public static final int manager_frame_wifi_title = 2131362519;
		public static final int manager_local_video = 2131362520;
		public static final int miniserver_fail = 2131362701;
		public static final int more_feedback_contact_tip = 2131362717;
		public static final int more_help = 2131362693;
		public static final int more_history_boughtvideo = 2131362696;
		public static final int more_list_about = 2131362687;

		/**
		 * more_list_clearrecord (2131362682) and more_list_clear_record (2131362683) differ by one
		 * underscore and are distinct strings. more_title sits just below both at 2131362681.
		 */
		public static final int more_list_clear_record = 2131362683;
		public static final int more_list_clearrecord = 2131362682;
		public static final int more_list_feedback = 2131362688;
		public static final int more_list_feedback_reply = 2131362689;
		public static final int more_list_feedback_tip = 2131362716;
		public static final int more_list_setautodownload = 2131362684;
		public static final int more_list_setting = 2131362685;
		public static final int more_list_update = 2131362686;
		public static final int more_profile = 2131362690;
		public static final int more_shake = 2131362694;
		public static final int more_shake_title = 2131362695;
		public static final int more_share_receive = 2131362697;
		public static final int more_share_reject = 2131362698;
		public static final int more_soft_recommend = 2131362692;
		public static final int more_title = 2131362681;
		public static final int more_wifi = 2131362691;
		public static final int msg_begin_to_download = 2131362731;
		public static final int myvideo_empty_tip = 2131362661;
		public static final int myvideo_empty_title = 2131362660;
		public static final int myvideo_other_back_dir = 2131362658;
		public static final int myvideo_other_root_dir = 2131362659;
		public static final int myvideo_other_title = 2131362657;
		public static final int myvideo_title = 2131362656;
		/**
		 * nd_91acount_check is 2131361957, right after nd_account_login_no_account_reg at
		 * 2131361955 and nd_use_other_account at 2131361956. It is listed first among the nd_
		 * strings because a digit orders before letters.
		 */
		public static final int nd_91acount_check = 2131361957;
		public static final int nd_91dou_recharge = 2131362184;
		public static final int nd_account_bind_account = 2131362002;
		public static final int nd_account_bind_bind_already_bind = 2131362022;
		public static final int nd_account_bind_bind_button_left = 2131362014;
		public static final int nd_account_bind_bind_button_right = 2131362015;
		public static final int nd_account_bind_bind_complete = 2131362024;
		public static final int nd_account_bind_bind_content = 2131362021;
		public static final int nd_account_bind_bind_content_format = 2131362020;
		public static final int nd_account_bind_bind_hint_account = 2131362017;
		public static final int nd_account_bind_bind_hint_password = 2131362019;
		public static final int nd_account_bind_bind_skip = 2131362023;
		public static final int nd_account_bind_bind_tip_account = 2131362016;
		public static final int nd_account_bind_bind_tip_password = 2131362018;
		public static final int nd_account_bind_bind_title = 2131362013;
		public static final int nd_account_bind_button_left = 2131362000;
		public static final int nd_account_bind_button_right = 2131362001;
		public static final int nd_account_bind_register = 2131362003;
		public static final int nd_account_bind_register_agreement = 2131362011;
		public static final int nd_account_bind_register_already_bind = 2131362012;
		public static final int nd_account_bind_register_button_left = 2131362005;
		public static final int nd_account_bind_register_button_right = 2131362006;
		public static final int nd_account_bind_register_hint_account = 2131362008;
		public static final int nd_account_bind_register_hint_password = 2131362010;
		public static final int nd_account_bind_register_tip_account = 2131362007;
		public static final int nd_account_bind_register_tip_password = 2131362009;
		public static final int nd_account_bind_register_title = 2131362004;
		public static final int nd_account_bind_tips = 2131362399;
		public static final int nd_account_bind_title = 2131361999;
		/**
		 * The nd_account_login_ strings take 2131361938 (title) through 2131361955
		 * (no_account_reg). In value, the tip_ and hint_ entries alternate, for example
		 * tip_account 2131361942, hint_account 2131361943 and tip_password 2131361944.
		 */
		public static final int nd_account_login_button_left = 2131361940;
		public static final int nd_account_login_button_right = 2131361941;
		public static final int nd_account_login_cancel = 2131361952;
		public static final int nd_account_login_click_to_find = 2131361953;
		public static final int nd_account_login_hint_account = 2131361943;
		public static final int nd_account_login_hint_password = 2131361945;
		public static final int nd_account_login_no_account = 2131361954;
		public static final int nd_account_login_no_account_reg = 2131361955;
		public static final int nd_account_login_tip_account = 2131361942;
		public static final int nd_account_login_tip_auto_login = 2131361946;
		public static final int nd_account_login_tip_find_secret = 2131361948;
		public static final int nd_account_login_tip_forget_password = 2131361949;
		public static final int nd_account_login_tip_other_login = 2131361950;
		public static final int nd_account_login_tip_other_platform = 2131361951;
		public static final int nd_account_login_tip_password = 2131361944;
		public static final int nd_account_login_tip_use_other_login = 2131361947;
		public static final int nd_account_login_title = 2131361938;
		public static final int nd_account_login_title_land = 2131361939;
		public static final int nd_account_other_login_button_left = 2131361987;
		public static final int nd_account_other_login_button_right = 2131361988;
		public static final int nd_account_other_login_other_format = 2131361990;
		public static final int nd_account_other_login_sina = 2131361989;
		public static final int nd_account_other_login_title = 2131361986;
		public static final int nd_account_register_agreement = 2131361979;
		public static final int nd_account_register_agreement_button_left = 2131361984;
		public static final int nd_account_register_agreement_button_right = 2131361985;
		public static final int nd_account_register_agreement_law = 2131361980;
		public static final int nd_account_register_agreement_title = 2131361983;
		public static final int nd_account_register_button_gain_code = 2131361963;
		public static final int nd_account_register_button_left = 2131361961;
		public static final int nd_account_register_button_right = 2131361962;
		public static final int nd_account_register_button_wait_format = 2131361964;
		public static final int nd_account_register_hint_account = 2131361972;
		public static final int nd_account_register_hint_code = 2131361976;
		public static final int nd_account_register_hint_nickname = 2131361974;
		public static final int nd_account_register_hint_password = 2131361978;
		public static final int nd_account_register_hint_phone = 2131361975;
		public static final int nd_account_register_initial_register = 2131361981;
		public static final int nd_account_register_phone = 2131361965;
		public static final int nd_account_register_phone_tip = 2131361966;
		public static final int nd_account_register_quick = 2131361967;
		public static final int nd_account_register_quick_tip = 2131361968;
		public static final int nd_account_register_tip_account = 2131361969;
		public static final int nd_account_register_tip_code = 2131361971;
		public static final int nd_account_register_tip_nickname = 2131361973;
		public static final int nd_account_register_tip_password = 2131361977;
		public static final int nd_account_register_tip_phone = 2131361970;
		public static final int nd_account_register_title = 2131361960;
		public static final int nd_account_sina_button_left = 2131361992;
		public static final int nd_account_sina_button_right = 2131361993;
		public static final int nd_account_sina_hint_account = 2131361996;
		public static final int nd_account_sina_hint_password = 2131361998;
		public static final int nd_account_sina_tip_account = 2131361995;
		public static final int nd_account_sina_tip_password = 2131361997;
		public static final int nd_account_sina_title = 2131361991;
		public static final int nd_account_sina_title_format = 2131361994;
		public static final int nd_activity_action_btn_txt_1 = 2131361936;
		public static final int nd_activity_action_btn_txt_2 = 2131361937;

		public static final int nd_activity_dispose = 2131361918;
		public static final int nd_add_friend_default_request_1 = 2131362232;
		public static final int nd_add_friend_default_request_2 = 2131362233;
		public static final int nd_add_friend_default_request_3 = 2131362234;
		public static final int nd_add_friend_default_request_4 = 2131362235;
		public static final int nd_add_friend_default_request_5 = 2131362236;
		public static final int nd_add_friend_default_request_6 = 2131362237;

		public static final int nd_add_success = 2131362262;
		public static final int nd_addfriend_hint = 2131362231;
		public static final int nd_age = 2131361928;

		public static final int nd_age_unit = 2131361925;
		public static final int nd_agree_friend_request = 2131362257;
		public static final int nd_apksize_tip = 2131362373;
		public static final int nd_app_download_confirm = 2131362268;
		public static final int nd_app_download_progress_1 = 2131362289;
		public static final int nd_app_download_progress_2 = 2131362290;
		public static final int nd_app_download_progress_3 = 2131362291;
		public static final int nd_app_download_title_tip = 2131362267;
		public static final int nd_app_download_too_big_tip = 2131362270;
		public static final int nd_app_download_too_big_tip_1 = 2131362271;
		public static final int nd_app_feedback_input_hide = 2131362341;
		public static final int nd_app_feedback_input_tip = 2131362274;
		public static final int nd_app_feedback_service_app = 2131362276;
		public static final int nd_app_feedback_service_app_1 = 2131362277;
		public static final int nd_app_feedback_service_phone = 2131362278;
		public static final int nd_app_feedback_sub_type_1 = 2131362272;
		public static final int nd_app_feedback_sub_type_2 = 2131362273;
		public static final int nd_app_feedback_success_tip = 2131362279;
		public static final int nd_app_feedback_title = 2131362275;
		public static final int nd_app_name = 2131362179;

		public static final int nd_balance_not_enough_recharge = 2131362362;
		public static final int nd_balance_pre = 2131362349;
		public static final int nd_banner_title_format = 2131362300;
		public static final int nd_bean91 = 2131362350;
		public static final int nd_bean91_unit = 2131362351;
		public static final int nd_beyond_pay_max_count = 2131362368;
		public static final int nd_beyond_pay_max_money = 2131362367;
		public static final int nd_beyond_pay_max_stock = 2131362369;
		public static final int nd_bind_account_timeout_tip = 2131362337;
		public static final int nd_bind_phone_desc_title = 2131362384;
		public static final int nd_bind_phone_failure = 2131362402;
		public static final int nd_bind_phone_lottery = 2131362404;
		public static final int nd_bind_phone_number_bind = 2131362389;
		public static final int nd_bind_phone_number_enter_code_tip = 2131362386;
		public static final int nd_bind_phone_number_enter_number_tip = 2131362385;
		public static final int nd_bind_phone_number_error_empty_code = 2131362392;
		public static final int nd_bind_phone_number_error_empty_number = 2131362390;
		public static final int nd_bind_phone_number_error_invalid_number = 2131362391;
		public static final int nd_bind_phone_number_gain_code = 2131362387;
		public static final int nd_bind_phone_number_join = 2131362394;
		public static final int nd_bind_phone_number_leave = 2131362395;
		public static final int nd_bind_phone_number_success = 2131362393;
		public static final int nd_bind_phone_number_wait_format = 2131362388;
		public static final int nd_bind_phone_reason = 2131362396;
		public static final int nd_bind_phone_reason1 = 2131362397;
		public static final int nd_bind_phone_reason2 = 2131362398;
		public static final int nd_bind_phone_result_confirm = 2131362409;
		public static final int nd_bind_phone_result_format_2 = 2131362410;
		public static final int nd_bind_phone_result_success_format = 2131362403;
		public static final int nd_bind_phone_result_tips = 2131362405;
		public static final int nd_bind_phone_result_tips1 = 2131362406;
		public static final int nd_bind_phone_result_tips2 = 2131362407;
		public static final int nd_bind_phone_result_tips3 = 2131362408;
		public static final int nd_bind_phone_title = 2131362381;
		public static final int nd_bind_phone_unactivity_desc = 2131362383;
		public static final int nd_bind_phone_unactivity_tip = 2131362382;
		public static final int nd_bind_third_account_tip = 2131362338;
		public static final int nd_blance_not_enough = 2131362174;
		public static final int nd_blance_not_enough_desc = 2131362177;
		public static final int nd_blance_not_enough_desc_1 = 2131362178;
		public static final int nd_call = 2131362302;
		public static final int nd_call_phone = 2131362301;
		public static final int nd_cancel = 2131361920;
		public static final int nd_cancel_friend_request = 2131362259;
		public static final int nd_cancel_share_photo = 2131362328;
		public static final int nd_change_account_tis = 2131362375;
		public static final int nd_change_account_tis_no_exit = 2131362447;
		public static final int nd_check_remark = 2131362249;
		public static final int nd_checkupdate = 2131362343;
		public static final int nd_company = 2131362344;
		public static final int nd_company_title = 2131362334;

		public static final int nd_complete = 2131361929;
		public static final int nd_confim_pay = 2131362175;
		public static final int nd_confrim_pay = 2131362378;
		public static final int nd_curren_account = 2131362377;
		public static final int nd_customer_service = 2131362189;
		public static final int nd_date = 2131362307;
		public static final int nd_debug_model = 2131362342;
		public static final int nd_default_my_emotion = 2131362260;
		public static final int nd_delete = 2131361919;
		public static final int nd_delete_friend = 2131362238;
		public static final int nd_delete_friend_tips = 2131362239;
		public static final int nd_down_lastversion = 2131362370;
		public static final int nd_downapp_failure = 2131362269;
		public static final int nd_downapp_finish_instant = 2131362293;
		public static final int nd_downapp_install_confirm_title = 2131362294;
		public static final int nd_edit_remark = 2131362247;
		public static final int nd_edit_remark_hint = 2131362248;
		public static final int nd_error_account_empty = 2131362252;
		/**
		 * The digits in nd_error_code_10000 and nd_error_code_5000 are not their values: the first
		 * is 2131362116 and the second 2131362098. The one ending in 10000 is listed first because
		 * the comparison is character by character.
		 */
		public static final int nd_error_code_10000 = 2131362116;
		public static final int nd_error_code_5000 = 2131362098;
		public static final int nd_error_newpsw_empty = 2131362096;
		public static final int nd_error_newpsw_invalid = 2131362097;
		public static final int nd_error_no_password_code_5000 = 2131362105;
		public static final int nd_error_no_password_newpsw_invalid = 2131362104;
		public static final int nd_error_no_password_no_equal = 2131362103;
		public static final int nd_error_oldpsw_empty = 2131362094;
		public static final int nd_error_oldpsw_invalid = 2131362095;

		public static final int nd_error_password_empty = 2131362253;
		public static final int nd_error_send_message_content_invalid = 2131362173;
		public static final int nd_exit_program = 2131362446;
		public static final int nd_feedback_tel_tip = 2131362330;
		public static final int nd_find_password_confirm = 2131362429;
		public static final int nd_find_password_enter_account_tip = 2131362423;
		public static final int nd_find_password_enter_code_tip = 2131362425;
		public static final int nd_find_password_enter_number_tip = 2131362424;
		public static final int nd_find_password_error_empty_account = 2131362430;
		public static final int nd_find_password_error_empty_code = 2131362433;
		public static final int nd_find_password_error_empty_number = 2131362431;
		public static final int nd_find_password_error_invalid_code = 2131362434;
		public static final int nd_find_password_error_invalid_number = 2131362432;
		public static final int nd_find_password_error_not_match = 2131362436;
		public static final int nd_find_password_error_timeout_code = 2131362435;
		public static final int nd_find_password_gain_code = 2131362426;
		public static final int nd_find_password_later = 2131362427;
		public static final int nd_find_password_no_bind_tips = 2131362421;
		public static final int nd_find_password_reset_success = 2131362437;
		public static final int nd_find_password_tips = 2131362420;
		public static final int nd_find_password_title = 2131362422;
		public static final int nd_find_password_wait_format = 2131362428;
		public static final int nd_friend_resources = 2131362243;
		public static final int nd_friend_resources_ext = 2131362244;
		public static final int nd_goods_buy_count_invalid = 2131362311;
		public static final int nd_goods_buy_now = 2131362315;
		public static final int nd_goods_count_limit_fmt = 2131362326;
		public static final int nd_goods_count_limit_min_fmt = 2131362327;
		public static final int nd_goods_desc_buy_limit_fmt = 2131362322;
		public static final int nd_goods_desc_panel_title = 2131362316;
		public static final int nd_goods_desc_panel_title1 = 2131362317;
		public static final int nd_goods_desc_panel_title2 = 2131362318;
		public static final int nd_goods_desc_panel_title3 = 2131362319;
		public static final int nd_goods_desc_panel_title4 = 2131362320;
		public static final int nd_goods_desc_panel_title5 = 2131362321;
		public static final int nd_goods_desc_use_limit_fmt = 2131362323;
		public static final int nd_goods_desc_use_no_limit = 2131362324;
		public static final int nd_goods_desc_valid_limit_fmt = 2131362325;
		public static final int nd_goods_list_title = 2131362308;
		public static final int nd_goods_no_record = 2131362309;
		public static final int nd_goods_price_fmt = 2131362312;
		public static final int nd_goods_price_invalid = 2131362310;
		public static final int nd_goods_price_org = 2131362313;
		public static final int nd_goods_price_sale = 2131362314;
		public static final int nd_guest_official_tips = 2131362451;
		public static final int nd_guest_official_tips0 = 2131362452;
		public static final int nd_guest_official_tips1 = 2131362453;
		public static final int nd_guest_regist = 2131362454;
		public static final int nd_guest_regist_tips = 2131362456;
		public static final int nd_has_account = 2131362455;
		public static final int nd_importance_tis = 2131362374;

		public static final int nd_instant = 2131362295;
		public static final int nd_invite91_desc = 2131362265;
		public static final int nd_invite_thirdplatform_friend = 2131362246;
		public static final int nd_is_new_desc = 2131362347;
		public static final int nd_is_update_now = 2131362371;

		public static final int nd_laster_version = 2131362345;
		public static final int nd_list_item_loading = 2131361923;
		public static final int nd_list_view_more_record = 2131361924;
		public static final int nd_loaddown = 2131362372;
		public static final int nd_local_album = 2131362064;
		public static final int nd_message_refresh = 2131361921;

		public static final int nd_month = 2131362306;
		public static final int nd_more_account_account_format = 2131362070;
		public static final int nd_more_account_autologin = 2131362071;
		public static final int nd_more_account_bind = 2131362108;
		public static final int nd_more_account_bind_hasactivity_label = 2131362107;
		public static final int nd_more_account_bind_label = 2131362109;
		public static final int nd_more_account_bind_phonenumber = 2131362077;
		public static final int nd_more_account_button_left = 2131362068;
		public static final int nd_more_account_button_right = 2131362069;
		public static final int nd_more_account_cannot_bind = 2131362084;
		public static final int nd_more_account_has_bind = 2131362085;
		public static final int nd_more_account_no_set_password = 2131362073;
		public static final int nd_more_account_not_bind = 2131362086;
		public static final int nd_more_account_other_login = 2131362075;
		public static final int nd_more_account_other_login_account_format = 2131362082;
		public static final int nd_more_account_other_login_account_format_2 = 2131362083;
		public static final int nd_more_account_other_login_format = 2131362076;
		public static final int nd_more_account_password = 2131362072;
		public static final int nd_more_account_secret_set = 2131362074;
		public static final int nd_more_account_set_other_login = 2131362078;
		public static final int nd_more_account_set_other_login_binded = 2131362081;
		public static final int nd_more_account_set_other_login_sina = 2131362079;
		public static final int nd_more_account_set_other_login_success = 2131362080;
		public static final int nd_more_account_title = 2131362067;
		public static final int nd_more_bind_other_platform_fail = 2131362106;
		public static final int nd_more_consume_detail_button_left = 2131362154;
		public static final int nd_more_consume_detail_button_right = 2131362155;
		public static final int nd_more_consume_detail_item_app = 2131362158;
		public static final int nd_more_consume_detail_item_date = 2131362157;
		public static final int nd_more_consume_detail_item_money = 2131362161;
		public static final int nd_more_consume_detail_item_number = 2131362160;
		public static final int nd_more_consume_detail_item_order = 2131362156;
		public static final int nd_more_consume_detail_item_product = 2131362159;
		public static final int nd_more_consume_detail_title = 2131362153;
		public static final int nd_more_consumes_button_left = 2131362147;
		public static final int nd_more_consumes_button_right = 2131362148;
		public static final int nd_more_consumes_item_number = 2131362150;
		public static final int nd_more_consumes_item_title = 2131362149;
		public static final int nd_more_consumes_more = 2131362152;
		public static final int nd_more_consumes_no_consume_tip = 2131362151;
		public static final int nd_more_consumes_title = 2131362146;
		public static final int nd_more_info_add_portrait = 2131362039;
		public static final int nd_more_info_button_left = 2131362037;
		public static final int nd_more_info_button_right = 2131362038;
		public static final int nd_more_info_edit_portrait = 2131362040;
		public static final int nd_more_info_error_code_12000 = 2131362063;
		public static final int nd_more_info_error_code_8000 = 2131362060;
		public static final int nd_more_info_error_nickname_empty = 2131362057;
		public static final int nd_more_info_error_realname_empty = 2131362058;
		public static final int nd_more_info_error_realname_invalid = 2131362059;
		public static final int nd_more_info_hint_address = 2131362050;
		public static final int nd_more_info_hint_date = 2131362048;
		public static final int nd_more_info_hint_nickname = 2131362044;
		public static final int nd_more_info_hint_real_name = 2131362042;
		public static final int nd_more_info_hint_sex = 2131362046;
		public static final int nd_more_info_photo_add = 2131362329;
		public static final int nd_more_info_portrait_add = 2131362061;
		public static final int nd_more_info_portrait_cancel = 2131362053;
		public static final int nd_more_info_portrait_capture = 2131362051;
		public static final int nd_more_info_portrait_edit = 2131362062;
		public static final int nd_more_info_portrait_gallery = 2131362052;
		public static final int nd_more_info_sex_female = 2131362055;
		public static final int nd_more_info_sex_male = 2131362054;
		public static final int nd_more_info_sex_secret = 2131362056;
		public static final int nd_more_info_tip_address = 2131362049;
		public static final int nd_more_info_tip_date = 2131362047;
		public static final int nd_more_info_tip_nickname = 2131362043;
		public static final int nd_more_info_tip_real_name = 2131362041;
		public static final int nd_more_info_tip_sex = 2131362045;
		public static final int nd_more_info_title = 2131362036;
		public static final int nd_more_more_about = 2131362331;
		public static final int nd_more_more_account = 2131362028;
		public static final int nd_more_more_info = 2131362027;
		public static final int nd_more_more_logout = 2131362035;
		public static final int nd_more_more_permission = 2131362029;
		public static final int nd_more_more_recharge = 2131362030;
		public static final int nd_more_more_records = 2131362032;
		public static final int nd_more_more_records_consume = 2131362034;
		public static final int nd_more_more_records_recharge = 2131362033;
		public static final int nd_more_more_sys_msg = 2131362031;
		public static final int nd_more_more_title = 2131362026;
		public static final int nd_more_no_password_password = 2131362100;
		public static final int nd_more_no_password_password_again = 2131362101;
		public static final int nd_more_no_password_password_content = 2131362102;
		public static final int nd_more_no_password_title = 2131362099;
		public static final int nd_more_password_button_left = 2131362088;
		public static final int nd_more_password_button_right = 2131362089;
		public static final int nd_more_password_hint_new = 2131362093;
		public static final int nd_more_password_hint_old = 2131362091;
		public static final int nd_more_password_tip_new = 2131362092;
		public static final int nd_more_password_tip_old = 2131362090;
		public static final int nd_more_password_title = 2131362087;
		public static final int nd_more_permission_button_left = 2131362111;
		public static final int nd_more_permission_button_right = 2131362112;
		public static final int nd_more_permission_check = 2131362113;
		public static final int nd_more_permission_no = 2131362115;
		public static final int nd_more_permission_pay_pwd = 2131362117;
		public static final int nd_more_permission_pay_pwd_content = 2131362119;
		public static final int nd_more_permission_pay_pwd_tip = 2131362118;
		public static final int nd_more_permission_title = 2131362110;
		public static final int nd_more_permission_verify_password = 2131362120;
		public static final int nd_more_permission_verify_password_empty = 2131362121;
		public static final int nd_more_permission_verify_password_error = 2131362122;
		public static final int nd_more_permission_yes = 2131362114;
		public static final int nd_more_recharge_detail_button_left = 2131362140;
		public static final int nd_more_recharge_detail_button_right = 2131362141;
		public static final int nd_more_recharge_detail_item_date = 2131362143;
		public static final int nd_more_recharge_detail_item_money = 2131362145;
		public static final int nd_more_recharge_detail_item_order = 2131362142;
		public static final int nd_more_recharge_detail_item_type = 2131362144;
		public static final int nd_more_recharge_detail_title = 2131362139;
		public static final int nd_more_recharges_button_left = 2131362129;
		public static final int nd_more_recharges_button_right = 2131362130;
		public static final int nd_more_recharges_item_number = 2131362132;
		public static final int nd_more_recharges_item_title = 2131362131;
		public static final int nd_more_recharges_item_unit = 2131362133;
		public static final int nd_more_recharges_month_cancel = 2131362134;
		public static final int nd_more_recharges_month_complete = 2131362135;
		public static final int nd_more_recharges_month_records_view_by_format = 2131362136;
		public static final int nd_more_recharges_more = 2131362138;
		public static final int nd_more_recharges_no_recharge_tip = 2131362137;
		public static final int nd_more_recharges_title = 2131362128;
		public static final int nd_more_records_button_left = 2131362124;
		public static final int nd_more_records_button_right = 2131362125;
		public static final int nd_more_records_consumes = 2131362127;
		public static final int nd_more_records_recharges = 2131362126;
		public static final int nd_more_records_title = 2131362123;
		public static final int nd_my_message_send = 2131361934;

		public static final int nd_neet_91beans = 2131362181;
		public static final int nd_network_error_content = 2131362256;
		public static final int nd_network_error_title = 2131362255;
		public static final int nd_new_message = 2131362172;
		public static final int nd_newapp_desc = 2131362346;
		public static final int nd_no_constrait_tip = 2131361926;
		public static final int nd_no_message_tip = 2131361927;
		public static final int nd_no_sys_message_tip = 2131361935;
		public static final int nd_notify = 2131362359;
		public static final int nd_null_account = 2131362444;
		public static final int nd_null_msg = 2131362170;
		public static final int nd_passw_desc = 2131362187;
		public static final int nd_password_check = 2131361982;
		public static final int nd_password_null = 2131361958;
		public static final int nd_pay_after_recharged = 2131362183;
		public static final int nd_pay_button_back = 2131362201;
		public static final int nd_pay_button_bean_recharge = 2131362206;
		public static final int nd_pay_button_buy = 2131362202;
		public static final int nd_pay_button_next = 2131362203;
		public static final int nd_pay_button_recharge = 2131362353;
		public static final int nd_pay_button_send = 2131362204;
		public static final int nd_pay_button_view_consumes = 2131362205;
		public static final int nd_pay_cannot_pay_by_friend = 2131362211;
		public static final int nd_pay_check_check_password_fail = 2131362366;
		public static final int nd_pay_check_set_password = 2131362364;
		public static final int nd_pay_check_set_password_empty = 2131362365;
		public static final int nd_pay_failure_tips = 2131362195;
		public static final int nd_pay_friend_empty = 2131362228;
		public static final int nd_pay_hint_pay_for_another = 2131362207;
		public static final int nd_pay_hint_pay_for_another_fail = 2131362209;
		public static final int nd_pay_hint_pay_for_another_success = 2131362208;
		public static final int nd_pay_label_app = 2131362213;
		public static final int nd_pay_label_auto_buy = 2131362218;
		public static final int nd_pay_label_buy_success = 2131362222;
		public static final int nd_pay_label_check_pay_no_password = 2131362225;
		public static final int nd_pay_label_check_pay_password = 2131362224;
		public static final int nd_pay_label_count = 2131362215;
		public static final int nd_pay_label_current_balance = 2131362210;
		public static final int nd_pay_label_money = 2131362216;
		public static final int nd_pay_label_pay_by_friend = 2131362219;
		public static final int nd_pay_label_pay_content = 2131362227;
		public static final int nd_pay_label_pay_title = 2131362226;
		public static final int nd_pay_label_product = 2131362214;
		public static final int nd_pay_label_service_format = 2131362220;
		public static final int nd_pay_label_service_format_2 = 2131362221;
		public static final int nd_pay_label_view_consumes = 2131362223;
		public static final int nd_pay_pass_exit = 2131362379;
		public static final int nd_pay_password_null = 2131361959;
		public static final int nd_pay_pay_by_friend = 2131362212;
		public static final int nd_pay_product_count = 2131362193;
		public static final int nd_pay_recharge = 2131362182;
		public static final int nd_pay_reguid_tips = 2131362194;
		public static final int nd_pay_success = 2131362176;
		public static final int nd_pay_success_tips = 2131362380;
		public static final int nd_pay_timeout_tips = 2131362196;
		public static final int nd_pay_title_balance_not_enough = 2131362199;
		public static final int nd_pay_title_buy = 2131362197;
		public static final int nd_pay_title_buy_success = 2131362198;
		public static final int nd_pay_title_pay_for_another = 2131362200;
		public static final int nd_pay_value_current_balance_91_format = 2131362355;
		public static final int nd_pay_value_current_balance_format = 2131362352;
		public static final int nd_pay_value_current_balance_virtual_format = 2131362354;
		public static final int nd_pay_value_money_format = 2131362217;
		public static final int nd_person_info = 2131362164;
		public static final int nd_phone_phone_invalid = 2131362443;
		public static final int nd_product_name = 2131362180;
		public static final int nd_products_list = 2131362185;
		public static final int nd_pz = 2131362065;
		public static final int nd_rank_share_btn_txt = 2131362336;
		public static final int nd_receiver_null = 2131362242;
		public static final int nd_refuse = 2131362264;
		public static final int nd_refuse_friend_request = 2131362258;

		public static final int nd_remarks = 2131362165;
		public static final int nd_request_serial_fail = 2131362363;
		public static final int nd_restart = 2131362376;
		public static final int nd_return_str = 2131362066;
		/**
		 * The nd_sdk_error_ strings run from nd_sdk_error_not_found at 2131361792 to
		 * nd_sdk_error_uin_token_unvalid at 2131361917, and nd_activity_dispose follows at
		 * 2131361918. The alphabetical listing scatters them: nd_sdk_error_account_has_exist,
		 * listed first, is 2131361811.
		 */
		public static final int nd_sdk_error_account_has_exist = 2131361811;

		public static final int nd_sdk_error_account_invalid = 2131361804;
		public static final int nd_sdk_error_account_not_exist = 2131361807;
		public static final int nd_sdk_error_account_password_error = 2131361808;
		public static final int nd_sdk_error_achive_unexist = 2131361876;
		public static final int nd_sdk_error_activity_type_invalid = 2131361852;
		public static final int nd_sdk_error_already_be_your_friend = 2131361848;
		public static final int nd_sdk_error_app_id_invalid = 2131361851;
		public static final int nd_sdk_error_app_key_invalid = 2131361800;
		public static final int nd_sdk_error_app_not_exist = 2131361829;
		public static final int nd_sdk_error_app_unpass_checked = 2131361864;
		public static final int nd_sdk_error_arrive_max_friend_num = 2131361850;
		public static final int nd_sdk_error_balance_not_enough = 2131361836;
		public static final int nd_sdk_error_binded_91account = 2131361885;
		public static final int nd_sdk_error_binded_other_91account = 2131361884;

		public static final int nd_sdk_error_binded_thirdplatform = 2131361883;
		public static final int nd_sdk_error_can_not_send_msg_to_self = 2131361856;
		public static final int nd_sdk_error_can_not_unbind = 2131361892;
		public static final int nd_sdk_error_cancel = 2131361866;
		public static final int nd_sdk_error_cancel_pay = 2131361872;
		public static final int nd_sdk_error_client_app_id_invalid = 2131361798;
		public static final int nd_sdk_error_client_tag = 2131361857;
		public static final int nd_sdk_error_content_length_invalid = 2131361854;
		public static final int nd_sdk_error_contloginbyguest = 2131361913;
		public static final int nd_sdk_error_custom_tag_arg_not_enough = 2131361860;
		public static final int nd_sdk_error_custom_tag_arg_not_invalid = 2131361861;
		public static final int nd_sdk_error_emotion_content_invalid = 2131361823;
		public static final int nd_sdk_error_emotion_length_too_long = 2131361822;
		public static final int nd_sdk_error_fee_type_invalid = 2131361890;
		public static final int nd_sdk_error_feedback_id_invalid = 2131361862;
		public static final int nd_sdk_error_friend_not_exist = 2131361846;
		public static final int nd_sdk_error_goods_id_valid = 2131361897;
		public static final int nd_sdk_error_has_bind = 2131361902;
		public static final int nd_sdk_error_has_not_login = 2131361803;
		public static final int nd_sdk_error_has_set_phone_num = 2131361817;
		public static final int nd_sdk_error_icon_not_changed = 2131361830;
		public static final int nd_sdk_error_icon_unexist = 2131361868;
		public static final int nd_sdk_error_ignore_upload = 2131361865;
		public static final int nd_sdk_error_image_data_invalid = 2131361826;
		public static final int nd_sdk_error_image_size_too_large = 2131361825;
		public static final int nd_sdk_error_info_unexists = 2131361891;

		public static final int nd_sdk_error_invalid_command_tag = 2131361858;
		public static final int nd_sdk_error_invalid_content_tag = 2131361859;
		public static final int nd_sdk_error_leadbroad_list_unexist = 2131361874;
		public static final int nd_sdk_error_leadbroad_unexist = 2131361873;
		public static final int nd_sdk_error_login_fail = 2131361806;
		public static final int nd_sdk_error_lotteryed = 2131361909;
		public static final int nd_sdk_error_mPhoto_too_large = 2131361899;
		public static final int nd_sdk_error_miss_third_login_info = 2131361886;
		public static final int nd_sdk_error_mode_param_invalid = 2131361870;
		public static final int nd_sdk_error_modeid_invalid = 2131361869;
		public static final int nd_sdk_error_msg_not_exist = 2131361853;
		public static final int nd_sdk_error_network_error = 2131361799;
		public static final int nd_sdk_error_network_fail = 2131361794;
		public static final int nd_sdk_error_new_password_invalid = 2131361814;

		public static final int nd_sdk_error_nickname_invalid = 2131361813;
		public static final int nd_sdk_error_no_custom_app_icon = 2131361831;
		public static final int nd_sdk_error_no_custom_photo = 2131361828;
		public static final int nd_sdk_error_no_phone_num = 2131361841;
		public static final int nd_sdk_error_no_sim = 2131361801;
		public static final int nd_sdk_error_nonfriend = 2131361881;
		public static final int nd_sdk_error_nonfriend_thirdaccount = 2131361882;
		public static final int nd_sdk_error_not_allowed_to_be_added = 2131361847;
		public static final int nd_sdk_error_not_allowed_to_send_msg = 2131361855;
		/**
		 * nd_sdk_error_not_found holds 2131361792, the start of the error run.
		 * nd_sdk_error_unknown follows at 2131361793 and nd_sdk_error_network_fail at 2131361794.
		 */
		public static final int nd_sdk_error_not_found = 2131361792;
		public static final int nd_sdk_error_not_match_account = 2131361893;
		public static final int nd_sdk_error_not_verified = 2131361907;
		public static final int nd_sdk_error_note_length_invalid = 2131361849;
		public static final int nd_sdk_error_old_password_error = 2131361816;
		public static final int nd_sdk_error_old_password_invalid = 2131361815;
		public static final int nd_sdk_error_order_serial_duplicate = 2131361837;
		public static final int nd_sdk_error_package_invalid = 2131361795;
		public static final int nd_sdk_error_page_required_not_valid = 2131361838;
		public static final int nd_sdk_error_param = 2131361797;
		public static final int nd_sdk_error_param_invalid = 2131361867;
		public static final int nd_sdk_error_password_invalid = 2131361805;
		public static final int nd_sdk_error_pay_account_not_actived = 2131361833;
		public static final int nd_sdk_error_pay_failure = 2131361871;
		public static final int nd_sdk_error_pay_password_error = 2131361832;

		public static final int nd_sdk_error_pay_password_not_set = 2131361834;
		public static final int nd_sdk_error_pay_password_not_verify = 2131361835;
		public static final int nd_sdk_error_permission_not_enough = 2131361824;
		public static final int nd_sdk_error_phone_has_registed = 2131361818;
		public static final int nd_sdk_error_phone_send_repeated = 2131361819;
		public static final int nd_sdk_error_phone_verify_code_invalid = 2131361820;
		public static final int nd_sdk_error_phoneno_before = 2131361912;
		public static final int nd_sdk_error_phoneno_inconstistent = 2131361903;
		public static final int nd_sdk_error_phoneno_invalid = 2131361900;
		public static final int nd_sdk_error_photo_not_changed = 2131361827;
		public static final int nd_sdk_error_product_cate_invalid = 2131361889;
		public static final int nd_sdk_error_rebind = 2131361901;
		public static final int nd_sdk_error_recharge_card_number_error = 2131361842;
		public static final int nd_sdk_error_recharge_card_password_error = 2131361843;
		public static final int nd_sdk_error_recharge_card_type_not_support = 2131361844;
		public static final int nd_sdk_error_recharge_money_invalid = 2131361839;
		public static final int nd_sdk_error_regist_fail = 2131361810;
		public static final int nd_sdk_error_repeat_share_content = 2131361878;
		public static final int nd_sdk_error_resend = 2131361894;
		public static final int nd_sdk_error_sdk_valid = 2131361898;
		public static final int nd_sdk_error_send_too_more = 2131361910;
		public static final int nd_sdk_error_server_return_error = 2131361802;
		public static final int nd_sdk_error_sessionid_invalid = 2131361796;
		public static final int nd_sdk_error_sms_recharge_account_invalid = 2131361840;
		public static final int nd_sdk_error_smscode_error = 2131361904;
		public static final int nd_sdk_error_smscode_expired = 2131361905;
		public static final int nd_sdk_error_substitue_uncurrent_user = 2131361880;
		public static final int nd_sdk_error_third_bind_91acc_exception = 2131361888;
		public static final int nd_sdk_error_time_out = 2131361895;
		public static final int nd_sdk_error_too_much_account_logined = 2131361863;
		public static final int nd_sdk_error_too_much_account_registed = 2131361809;
		public static final int nd_sdk_error_true_name_invalid = 2131361821;
		public static final int nd_sdk_error_uin_token_unvalid = 2131361917;
		public static final int nd_sdk_error_uin_unvalid = 2131361915;
		public static final int nd_sdk_error_uin_unvalid_account = 2131361916;
		public static final int nd_sdk_error_un_condition = 2131361908;
		public static final int nd_sdk_error_unabled_check_thirdacc_password = 2131361887;
		public static final int nd_sdk_error_unbind_phone = 2131361906;
		public static final int nd_sdk_error_unbind_thirdaccount = 2131361877;
		public static final int nd_sdk_error_unexist_order = 2131361879;
		public static final int nd_sdk_error_unknown = 2131361793;
		public static final int nd_sdk_error_unneet_official = 2131361914;
		public static final int nd_sdk_error_unplay_friend = 2131361875;
		public static final int nd_sdk_error_use_valid = 2131361896;
		public static final int nd_sdk_error_user_not_exist = 2131361845;
		public static final int nd_sdk_error_verify_account_fail = 2131361812;
		public static final int nd_sdk_error_vip_cant_find = 2131361911;
		public static final int nd_sdkcompany = 2131362335;
		public static final int nd_sdkname = 2131362332;
		public static final int nd_search_input_tips = 2131362304;
		public static final int nd_searchfriend_item2_str = 2131362229;
		public static final int nd_searchfriend_item3_str = 2131362230;
		public static final int nd_secret = 2131362261;

		public static final int nd_send = 2131362168;
		public static final int nd_send_message_sendhint_str = 2131362171;
		public static final int nd_send_sms_failure = 2131362162;
		public static final int nd_send_sms_success = 2131362163;
		public static final int nd_send_success = 2131362169;
		public static final int nd_sendmsge = 2131362240;
		public static final int nd_sendmsge_tisp = 2131362241;
		public static final int nd_service_phone = 2131362400;
		public static final int nd_set_91beans_passw = 2131362186;
		/**
		 * The nd_set_password_ strings run title 2131362438, password 2131362439, password_hint
		 * 2131362440, password_again 2131362441 and submit 2131362442. nd_phone_phone_invalid
		 * follows at 2131362443.
		 */
		public static final int nd_set_password_password = 2131362439;
		public static final int nd_set_password_password_again = 2131362441;
		public static final int nd_set_password_password_hint = 2131362440;
		public static final int nd_set_password_submit = 2131362442;
		public static final int nd_set_password_title = 2131362438;
		public static final int nd_share_concernedmicblog = 2131362449;
		public static final int nd_share_concernedmicblog_success = 2131362450;
		public static final int nd_share_concernedmicblog_tips = 2131362448;
		public static final int nd_share_failure = 2131362251;
		public static final int nd_share_item_name = 2131362339;

		public static final int nd_share_sina = 2131362025;
		public static final int nd_share_success = 2131362250;
		public static final int nd_share_to = 2131362280;
		public static final int nd_shopping = 2131362188;
		public static final int nd_show_consum_records = 2131362191;
		public static final int nd_sina = 2131362254;
		public static final int nd_sina_account = 2131362166;
		public static final int nd_sina_password = 2131362167;
		public static final int nd_sms_had_send_tip = 2131362401;
		public static final int nd_submit = 2131361931;
		public static final int nd_submit_success = 2131361930;
		public static final int nd_success_shopping = 2131362190;
		public static final int nd_switch_account = 2131362445;
		public static final int nd_sys_message_detail_title = 2131361933;
		public static final int nd_sys_message_title = 2131361932;
		public static final int nd_tips = 2131362303;
		public static final int nd_topbar_ret = 2131361922;
		public static final int nd_unbind_account_tip = 2131362340;
		public static final int nd_unbind_phone_number_bind = 2131362414;
		public static final int nd_unbind_phone_number_enter_number_tip = 2131362413;
		public static final int nd_unbind_phone_number_error_empty_code = 2131362417;
		public static final int nd_unbind_phone_number_error_empty_number = 2131362415;
		public static final int nd_unbind_phone_number_error_invalid_number = 2131362416;
		public static final int nd_unbind_phone_number_title = 2131362411;
		public static final int nd_unbind_phone_number_wait_format = 2131362412;
		public static final int nd_unbind_phone_result_success_format = 2131362418;
		public static final int nd_unbind_phone_tips = 2131362419;
		public static final int nd_unmounted_sdcard = 2131362266;
		public static final int nd_update = 2131362358;
		public static final int nd_update_debug_model = 2131362348;
		public static final int nd_update_now = 2131362361;
		public static final int nd_update_tip = 2131362360;

		public static final int nd_use_other_account = 2131361956;
		public static final int nd_version = 2131362333;
		public static final int nd_version_download_progress = 2131362298;
		public static final int nd_version_download_progress_2 = 2131362299;
		public static final int nd_version_force_91helper = 2131362282;
		public static final int nd_version_force_91helper_2 = 2131362281;
		public static final int nd_version_force_normal = 2131362284;
		public static final int nd_version_force_normal_2 = 2131362283;
		public static final int nd_version_intro_91helper = 2131362286;
		public static final int nd_version_intro_91helper_2 = 2131362285;
		public static final int nd_version_intro_normal = 2131362288;
		public static final int nd_version_intro_normal_2 = 2131362287;
		public static final int nd_version_size = 2131362356;
		public static final int nd_version_update_download_percent = 2131362292;
		public static final int nd_version_update_loaded = 2131362296;
		public static final int nd_version_update_loading = 2131362297;
		public static final int nd_version_update_tips = 2131362357;
		public static final int nd_view_resources = 2131362245;
		public static final int nd_wait_check = 2131362263;

		public static final int nd_year = 2131362305;
		public static final int nd_yes = 2131362192;
		/**
		 * The order_label_ strings fill 2131362521 through 2131362545 with no gap. albumList_title
		 * holds the lowest value and clearVideoTip the highest, while the alphabetical listing
		 * starts with albumInfo_actor at 2131362534.
		 */
		public static final int order_label_albumInfo_actor = 2131362534;
		public static final int order_label_albumInfo_actor_title = 2131362536;
		public static final int order_label_albumInfo_albumType = 2131362532;
		public static final int order_label_albumInfo_director = 2131362535;
		public static final int order_label_albumInfo_introduce_title = 2131362537;
		public static final int order_label_albumInfo_showingTime = 2131362533;
		public static final int order_label_albumInfo_title = 2131362531;
		public static final int order_label_albumList_empty = 2131362523;
		public static final int order_label_albumList_empty_title = 2131362522;
		public static final int order_label_albumList_title = 2131362521;
		public static final int order_label_albumType_film = 2131362538;
		public static final int order_label_albumType_teleplay = 2131362539;
		public static final int order_label_albumType_varietyShow = 2131362540;

		public static final int order_label_clearAlbumTip = 2131362544;
		public static final int order_label_clearVideoTip = 2131362545;
		public static final int order_label_deleteAlbumTip = 2131362542;
		public static final int order_label_deleteDownloadingAlbumTip = 2131362543;
		public static final int order_label_totalNum_unknown = 2131362530;
		public static final int order_label_updateNum_unknown = 2131362529;
		public static final int order_label_videoList_empty = 2131362525;
		public static final int order_label_videoList_empty_title = 2131362524;
		public static final int order_label_videoList_refresh_empty = 2131362541;
		public static final int order_label_videoList_videoNum = 2131362526;
		public static final int order_label_videoName = 2131362528;
		public static final int order_label_videoNum = 2131362527;
		public static final int pwd_find_edit_text = 2131362773;

		/**
		 * pwd_set_first at 2131362763 opens a run through pwd_set_title 2131362764, pwd_set
		 * 2131362765, pwd_set_confirm 2131362766, pwd_set_question 2131362767,
		 * pwd_set_answer_error 2131362768, pwd_set_empty 2131362769 and pwd_set_success
		 * 2131362770. It continues with pwd_find_success_title 2131362771, pwd_find_title
		 * 2131362772 and pwd_find_edit_text 2131362773.
		 */
		public static final int pwd_find_success_title = 2131362771;
		public static final int pwd_find_title = 2131362772;
		public static final int pwd_set = 2131362765;
		public static final int pwd_set_answer_error = 2131362768;
		public static final int pwd_set_confirm = 2131362766;
		public static final int pwd_set_empty = 2131362769;
		public static final int pwd_set_first = 2131362763;
		public static final int pwd_set_question = 2131362767;
		public static final int pwd_set_success = 2131362770;
		public static final int pwd_set_title = 2131362764;
		public static final int search_label = 2131362652;
		public static final int search_null_tip = 2131362653;
		public static final int session_label_login = 2131362624;
		public static final int session_label_logout = 2131362625;
		public static final int session_logined_tip = 2131362631;
		public static final int session_logining_tip = 2131362630;
		public static final int session_message_loginFail = 2131362627;
		public static final int session_message_loginSuccess = 2131362626;
		public static final int session_message_logoutFail = 2131362629;
		public static final int session_message_logoutSuccess = 2131362628;
		/**
		 * The setting_ strings run autodownload_title 2131362718, autodownload_tip 2131362719,
		 * autodownload_download_tip 2131362720, autodownload_about 2131362721,
		 * autodownload_unpowerdownload_tip 2131362722, only_wifi_tip 2131362723 and
		 * allow_pushmsg_tip 2131362724. After those come texton, textoff, fling_gap and
		 * download_finish_tip, up to 2131362728.
		 */
		public static final int setting_allow_pushmsg_tip = 2131362724;
		public static final int setting_autodownload_about = 2131362721;

		public static final int setting_autodownload_download_tip = 2131362720;
		public static final int setting_autodownload_textoff = 2131362726;
		public static final int setting_autodownload_texton = 2131362725;
		public static final int setting_autodownload_tip = 2131362719;
		public static final int setting_autodownload_title = 2131362718;
		public static final int setting_autodownload_unpowerdownload_tip = 2131362722;
		public static final int setting_download_finish_tip = 2131362728;
		public static final int setting_fling_gap = 2131362727;
		public static final int setting_only_wifi_tip = 2131362723;
		public static final int start_download = 2131362668;
		public static final int stop_download = 2131362669;
		/**
		 * The seven stop_status_ strings continue the download run at 2131362599
		 * (resource_no_exit) through 2131362605 (manual). download_menu_downloading follows at
		 * 2131362606.
		 */
		public static final int stop_status_create_file_fail = 2131362603;
		public static final int stop_status_manual = 2131362605;

		public static final int stop_status_net_link_error = 2131362601;
		public static final int stop_status_no_space = 2131362600;
		public static final int stop_status_resource_no_exit = 2131362599;
		public static final int stop_status_unknown_error = 2131362604;
		public static final int stop_status_wifi_no_exit = 2131362602;

		public static final int tag_name_videotype = 2131362514;
		public static final int text_successfully_downloaded = 2131362729;
		public static final int text_unsuccessfully_downloaded = 2131362730;
		/**
		 * The tip_ exception strings fill 2131362614 through 2131362623 in the order SDNotExist,
		 * IO, FileExist, ParserConfiguration, SAX, NumberFormat, UnknownHost, NetWorkUnConnect,
		 * the generic tip_Exception and tip_xml_wrong.
		 */
		public static final int tip_Exception = 2131362622;
		public static final int tip_FileExistException = 2131362616;
		public static final int tip_IOException = 2131362615;
		public static final int tip_NetWorkUnConnectException = 2131362621;
		public static final int tip_NumberFormatException = 2131362619;
		public static final int tip_ParserConfigurationException = 2131362617;
		public static final int tip_SAXException = 2131362618;
		public static final int tip_SDNotExistException = 2131362614;
		public static final int tip_UnknownHostException = 2131362620;
		public static final int tip_download_delete_album = 2131362677;
		/**
		 * tip_download_delete_album is 2131362677 and tip_download_delete_album_detail is
		 * 2131362678. They are one apart, right after download_video_count at 2131362676.
		 */
		public static final int tip_download_delete_album_detail = 2131362678;

		public static final int tip_xml_wrong = 2131362623;
		public static final int title_download_arrange = 2131362679;
		public static final int title_download_detail_arrange = 2131362680;
		public static final int title_file_transfer = 2131362699;
		/**
		 * The update_label_ strings fill 2131362557 through 2131362566, in value order
		 * found_title, updatenow, updateing, not_found_new_version, bar, title, tip, cant_connect,
		 * connect_error and notify. update_label_bar is listed first but is 2131362561.
		 */
		public static final int update_label_bar = 2131362561;
		public static final int update_label_cant_connect = 2131362564;
		public static final int update_label_connect_error = 2131362565;
		public static final int update_label_found_title = 2131362557;
		public static final int update_label_not_found_new_version = 2131362560;
		public static final int update_label_notify = 2131362566;
		public static final int update_label_tip = 2131362563;
		public static final int update_label_title = 2131362562;

		public static final int update_label_updateing = 2131362559;
		public static final int update_label_updatenow = 2131362558;
		/**
		 * The user_feedback_ strings run title 2131362708, tip 2131362709, content_tip 2131362710,
		 * email_tip 2131362711, content_miss 2131362712, email_miss 2131362713, email_error
		 * 2131362714 and send_success 2131362715. more_list_feedback_tip and
		 * more_feedback_contact_tip follow at 2131362716 and 2131362717.
		 */
		public static final int user_feedback_content_miss = 2131362712;
		public static final int user_feedback_content_tip = 2131362710;
		public static final int user_feedback_email_error = 2131362714;
		public static final int user_feedback_email_miss = 2131362713;
		public static final int user_feedback_email_tip = 2131362711;
		public static final int user_feedback_send_success = 2131362715;
		public static final int user_feedback_tip = 2131362709;
		public static final int user_feedback_title = 2131362708;
		public static final int userstat_appChannel = 2131362556;
		public static final int video_common_empty = 2131362551;
		/**
		 * The video_enc_ and video_dec_ strings take 2131362759 (video_enc_title), 2131362760
		 * (video_enc_success), 2131362761 (video_dec_success) and 2131362762 (video_enc_forget).
		 * This follows vip_button_apply at 2131362758 and precedes pwd_set_first at 2131362763.
		 */
		public static final int video_dec_success = 2131362761;
		public static final int video_enc_forget = 2131362762;
		public static final int video_enc_success = 2131362760;
		public static final int video_enc_title = 2131362759;
		public static final int video_error = 2131362552;

		public static final int video_label_count = 2131362654;
		public static final int video_label_update = 2131362655;
		public static final int video_more = 2131362549;
		public static final int video_next_empty = 2131362550;
		public static final int video_nsv_error = 2131362553;
		public static final int video_order = 2131362650;
		public static final int video_ordersuccess = 2131362651;
		public static final int video_rank = 2131362647;
		public static final int video_recommend = 2131362646;
		public static final int video_search = 2131362649;
		public static final int video_sort = 2131362648;
		/**
		 * The 26 vip_ strings fill 2131362733 through 2131362758. vip_my holds the lowest value
		 * and vip_button_apply the highest, while vip_apply_tip, listed first, is 2131362744.
		 */
		public static final int vip_apply_tip = 2131362744;
		public static final int vip_balance = 2131362743;
		public static final int vip_button_apply = 2131362758;
		public static final int vip_expired_tip = 2131362756;
		public static final int vip_extend_tip = 2131362757;
		public static final int vip_level = 2131362741;
		public static final int vip_more = 2131362739;
		public static final int vip_more_des = 2131362740;
		public static final int vip_my = 2131362733;
		public static final int vip_my_des = 2131362734;
		public static final int vip_outdate_remain_tip = 2131362746;
		public static final int vip_outdate_tip = 2131362747;
		public static final int vip_point = 2131362742;
		public static final int vip_profile = 2131362737;
		public static final int vip_profile_des = 2131362738;
		public static final int vip_recharge = 2131362735;
		public static final int vip_recharge_des = 2131362736;
		public static final int vip_recharge_fail = 2131362749;
		public static final int vip_recharge_success = 2131362748;
		public static final int vip_tip = 2131362745;
		public static final int vip_tip_fail = 2131362750;
		public static final int vip_title_apply = 2131362753;
		public static final int vip_title_expired = 2131362754;
		public static final int vip_title_extend = 2131362755;
		public static final int vip_unvipuser_tip = 2131362752;
		/**
		 * vip_vipuser_expire_tip is 2131362751, so the last listed string is not the highest;
		 * pwd_find_edit_text at 2131362773 holds that place.
		 */
		public static final int vip_vipuser_expire_tip = 2131362751;
	}

	/**
	 * Style identifiers, 27 of them, filling 2131427328 through 2131427354 with no gap and no
	 * repeats. The six nd_textview_ styles hold the lowest values and ToggleCustom holds the
	 * highest.
	 */
	public static final class style
	{
		/**
		 * AnimationControl (2131427351) and AnimationWindow (2131427352) are styles, unrelated to
		 * the anim kind's values, which lie in the 2130968576 to 2130968585 range.
		 */
		public static final int AnimationControl = 2131427351;
		public static final int AnimationWindow = 2131427352;

		public static final int SeekBar_Blue = 2131427350;

		public static final int ThemeActivity = 2131427353;
		/**
		 * Theme_nd_Dialog (2131427346) and Theme_nd_back_Dialog (2131427347) are adjacent.
		 * transDialog follows at 2131427348 and transActivity at 2131427349.
		 */
		public static final int Theme_nd_Dialog = 2131427346;
		public static final int Theme_nd_back_Dialog = 2131427347;
		public static final int ToggleCustom = 2131427354;
		public static final int nd_button_margin_style = 2131427342;
		public static final int nd_check_version_style = 2131427341;
		public static final int nd_goods_item_style = 2131427340;

		public static final int nd_margin_style_20 = 2131427345;
		public static final int nd_option_edittext_style = 2131427334;
		public static final int nd_option_item_margin_style = 2131427338;
		public static final int nd_option_item_padding_style = 2131427339;
		public static final int nd_option_margin_padding_style = 2131427336;
		public static final int nd_option_margin_style = 2131427337;
		public static final int nd_option_textview_style = 2131427335;
		public static final int nd_photo_margin_style = 2131427343;
		public static final int nd_text_margin_style_25 = 2131427344;
		/**
		 * nd_textview_0 through nd_textview_5 hold 2131427328 to 2131427333. Here the trailing
		 * digit does match the offset from the first value: nd_textview_3 is 2131427328 + 3.
		 */
		public static final int nd_textview_0 = 2131427328;
		public static final int nd_textview_1 = 2131427329;
		public static final int nd_textview_2 = 2131427330;
		public static final int nd_textview_3 = 2131427331;
		public static final int nd_textview_4 = 2131427332;
		public static final int nd_textview_5 = 2131427333;
		public static final int transActivity = 2131427349;
		public static final int transDialog = 2131427348;
	}

	/**
	 * Pairs int arrays of attr values with index constants giving each attribute's position.
	 * Android's obtainStyledAttributes takes such an array and returns values that are read back
	 * by position, which is what the index constants supply. The index constants are positions,
	 * not resource identifiers. If an element is inserted into an array, every index constant for
	 * a later element has to grow by one to keep pointing at the same attribute.
	 */
	public static final class styleable
	{
		/**
		 * Ten attr values in ascending order, 2130771968 through 2130771977. Each entry matches an
		 * attr field, and each index constant below points at the element holding that attr's
		 * value.
		 */
		public static final int[] CustomAlertDialog = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977 };
		/**
		 * Index 7 selects 2130771975 from the ten-element array, and attr.bottomBright is
		 * 2130771975. The other index constants check out the same way; bottomDark = 3 selects
		 * 2130771971, equal to attr.bottomDark.
		 */
		public static final int CustomAlertDialog_bottomBright = 7;
		public static final int CustomAlertDialog_bottomDark = 3;
		public static final int CustomAlertDialog_bottomMedium = 8;
		public static final int CustomAlertDialog_centerBright = 6;
		public static final int CustomAlertDialog_centerDark = 2;
		public static final int CustomAlertDialog_centerMedium = 9;
		public static final int CustomAlertDialog_fullBright = 4;
		/**
		 * fullDark = 0 selects 2130771968, the first element. topDark = 1 selects 2130771969, and
		 * centerMedium = 9 selects the last element, 2130771977.
		 */
		public static final int CustomAlertDialog_fullDark = 0;
		public static final int CustomAlertDialog_topBright = 5;
		public static final int CustomAlertDialog_topDark = 1;
		/**
		 * Five attr values, 2130771978 through 2130771982. Position 0 holds attr.normal_height and
		 * position 4 holds attr.remove_mode.
		 */
		public static final int[] DragableListView = { 2130771978, 2130771979, 2130771980, 2130771981, 2130771982 };
		public static final int DragableListView_dragndrop_background = 3;
		public static final int DragableListView_expanded_height = 1;
		/**
		 * Index 2 selects 2130771980, which is attr.grabber. The number 2 is a position in this
		 * array and must not be passed where the drawable grabber, 2130837617, is expected.
		 */
		public static final int DragableListView_grabber = 2;
		public static final int DragableListView_normal_height = 0;
		/**
		 * remove_mode = 4 selects the last element, 2130771982, so the five index constants for
		 * this array cover positions 0 through 4 with no gap.
		 */
		public static final int DragableListView_remove_mode = 4;

		/**
		 * Six attr values, 2130771985 through 2130771990, in ascending order. The index constants
		 * that follow are listed as 0, 2, 3, 1, 4, 5, so their listed order does not match their
		 * array positions.
		 */
		public static final int[] cn_evranex_adsdk_CaseeAdView = { 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990 };

		public static final int cn_evranex_adsdk_CaseeAdView_backgroundColor = 0;

		/**
		 * keywords = 2 selects 2130771987, which equals attr.keywords. It is listed before the
		 * textColor index even though textColor, at position 1, comes earlier in the array.
		 */
		public static final int cn_evranex_adsdk_CaseeAdView_keywords = 2;

		public static final int cn_evranex_adsdk_CaseeAdView_refreshInterval = 3;

		/**
		 * textColor = 1 selects 2130771986, which equals attr.textColor. That is the second
		 * element, right after backgroundColor's 2130771985.
		 */
		public static final int cn_evranex_adsdk_CaseeAdView_textColor = 1;

		public static final int cn_evranex_adsdk_CaseeAdView_textFontSize = 4;

		/**
		 * vertical = 5 selects the last element, 2130771990, which is attr.vertical and the
		 * largest attr value in this class.
		 */
		public static final int cn_evranex_adsdk_CaseeAdView_vertical = 5;
		/**
		 * Two attr values, 2130771983 and 2130771984, matching attr.primaryTextColor and
		 * attr.spots. Together they fill the gap between the five-element and six-element arrays'
		 * ranges.
		 */
		public static final int[] cn_domob_android_ads_DomobAdView = { 2130771983, 2130771984 };

		public static final int cn_domob_android_ads_DomobAdView_primaryTextColor = 0;

		/**
		 * spots = 1 selects 2130771984, the second and last element of the two-element array.
		 */
		public static final int cn_domob_android_ads_DomobAdView_spots = 1;
	}

	/**
	 * One xml resource identifier. Its name repeats a layout field, but its value lies in a
	 * separate range from every other kind here.
	 */
	public static final class xml
	{
		/**
		 * player_widget here is 2131034112; layout.player_widget is 2130903181. The two are not
		 * interchangeable, although both compile wherever an int is accepted.
		 */
		public static final int player_widget = 2131034112;
	}
}
