package com.zenvafen.elves;

public final class R {

	private R() {
	  // hides constructor
	}

	public static final class anim {

		private anim() {
		  // hides constructor
		}

		public static final int in_bottom_half = 0x7f01001d;

		public static final int out_bottom_half = 0x7f010021;

		public static final int pop_enter_anim = 0x7f01002e;

		public static final int pop_exit_anim = 0x7f01002f;
	}

	public static final class attr {

		private attr() {
		  // hides constructor
		}

		public static final int mv_backgroundColor = 0x7f030286;

		public static final int mv_cornerRadius = 0x7f030287;

		public static final int mv_isRadiusHalfHeight = 0x7f030288;

		public static final int mv_isWidthHeightEqual = 0x7f030289;

		public static final int mv_strokeColor = 0x7f03028a;

		public static final int mv_strokeWidth = 0x7f03028b;

		public static final int tl_bar_color = 0x7f0303ab;

		public static final int tl_bar_stroke_color = 0x7f0303ac;

		public static final int tl_bar_stroke_width = 0x7f0303ad;

		public static final int tl_divider_color = 0x7f0303ae;

		public static final int tl_divider_padding = 0x7f0303af;

		public static final int tl_divider_width = 0x7f0303b0;

		public static final int tl_iconGravity = 0x7f0303b1;

		public static final int tl_iconHeight = 0x7f0303b2;

		public static final int tl_iconMargin = 0x7f0303b3;

		public static final int tl_iconVisible = 0x7f0303b4;

		public static final int tl_iconWidth = 0x7f0303b5;

		public static final int tl_indicator_anim_duration = 0x7f0303b6;

		public static final int tl_indicator_anim_enable = 0x7f0303b7;

		public static final int tl_indicator_bounce_enable = 0x7f0303b8;

		public static final int tl_indicator_color = 0x7f0303b9;

		public static final int tl_indicator_corner_radius = 0x7f0303ba;

		public static final int tl_indicator_gravity = 0x7f0303bb;

		public static final int tl_indicator_height = 0x7f0303bc;

		public static final int tl_indicator_margin_bottom = 0x7f0303bd;

		public static final int tl_indicator_margin_left = 0x7f0303be;

		public static final int tl_indicator_margin_right = 0x7f0303bf;

		public static final int tl_indicator_margin_top = 0x7f0303c0;

		public static final int tl_indicator_style = 0x7f0303c1;

		public static final int tl_indicator_width = 0x7f0303c2;

		public static final int tl_indicator_width_equal_title = 0x7f0303c3;

		public static final int tl_openTextDmg = 0x7f0303c4;

		public static final int tl_tab_background = 0x7f0303c5;

		public static final int tl_tab_dot_marginRight = 0x7f0303c6;

		public static final int tl_tab_dot_marginTop = 0x7f0303c7;

		public static final int tl_tab_gravity = 0x7f0303c8;

		public static final int tl_tab_horizontal_gravity = 0x7f0303c9;

		public static final int tl_tab_marginBottom = 0x7f0303ca;

		public static final int tl_tab_marginTop = 0x7f0303cb;

		public static final int tl_tab_msg_marginRight = 0x7f0303cc;

		public static final int tl_tab_msg_marginTop = 0x7f0303cd;

		public static final int tl_tab_padding = 0x7f0303ce;

		public static final int tl_tab_space_equal = 0x7f0303cf;

		public static final int tl_tab_vertical_gravity = 0x7f0303d0;

		public static final int tl_tab_width = 0x7f0303d1;

		public static final int tl_textAllCaps = 0x7f0303d2;

		public static final int tl_textBold = 0x7f0303d3;

		public static final int tl_textSelectColor = 0x7f0303d4;

		public static final int tl_textSelectSize = 0x7f0303d5;

		public static final int tl_textSize = 0x7f0303d6;

		public static final int tl_textUnSelectColor = 0x7f0303d7;

		public static final int tl_textUnSelectSize = 0x7f0303d8;

		public static final int tl_underline_color = 0x7f0303d9;

		public static final int tl_underline_gravity = 0x7f0303da;

		public static final int tl_underline_height = 0x7f0303db;
	}

	public static final class color {

		private color() {
		  // hides constructor
		}

		public static final int audio_edit_stroke_color = 0x7f05001d;

		public static final int black = 0x7f050022;

		public static final int blue = 0x7f050023;

		public static final int contact_bg = 0x7f050031;

		public static final int dark_black = 0x7f050032;

		public static final int dark_blue = 0x7f050033;

		public static final int dark_orange = 0x7f050034;

		public static final int darkgray = 0x7f050035;

		public static final int darkgreen = 0x7f050036;

		public static final int found_recommend_select = 0x7f05007c;

		public static final int found_recommend_selector = 0x7f05007d;

		public static final int found_recommend_unselect = 0x7f05007e;

		public static final int gray = 0x7f05007f;

		public static final int green = 0x7f050080;

		public static final int grid_line = 0x7f050081;

		public static final int home_tab_recommend_bg = 0x7f050084;

		public static final int home_text_selector = 0x7f050085;

		public static final int home_title_select = 0x7f050086;

		public static final int home_title_unselect = 0x7f050087;

		public static final int light_blue = 0x7f050088;

		public static final int light_gray = 0x7f050089;

		public static final int light_orange = 0x7f05008a;

		public static final int light_purple = 0x7f05008b;

		public static final int light_red = 0x7f05008c;

		public static final int lightblack = 0x7f05008d;

		public static final int lightred = 0x7f05008e;

		public static final int list_gray = 0x7f05008f;

		public static final int list_on = 0x7f050090;

		public static final int main_bg = 0x7f050091;

		public static final int orange = 0x7f0500ea;

		public static final int purple = 0x7f05011c;

		public static final int red = 0x7f050122;

		public static final int shadow = 0x7f050129;

		public static final int text_hint = 0x7f050132;

		public static final int theme_bg = 0x7f050133;

		public static final int timecode_shadow = 0x7f050134;

		public static final int transparent = 0x7f050137;

		public static final int transparent_black = 0x7f050138;

		public static final int transparent_gray = 0x7f050139;

		public static final int vip_buy = 0x7f05015d;

		public static final int vip_due = 0x7f05015e;

		public static final int vip_flag = 0x7f05015f;

		public static final int vip_prop = 0x7f050160;

		public static final int waveform_selected = 0x7f050161;

		public static final int waveform_unselected = 0x7f050162;

		public static final int white = 0x7f050163;

		public static final int yellow = 0x7f050164;

		public static final int yellow_light = 0x7f050165;
	}

	public static final class dimen {

		private dimen() {
		  // hides constructor
		}

		public static final int px1 = 0x7f06019a;

		public static final int px10 = 0x7f06019b;

		public static final int px100 = 0x7f06019c;

		public static final int px11 = 0x7f06019d;

		public static final int px110 = 0x7f06019e;

		public static final int px12 = 0x7f06019f;

		public static final int px120 = 0x7f0601a0;

		public static final int px13 = 0x7f0601a1;

		public static final int px130 = 0x7f0601a2;

		public static final int px14 = 0x7f0601a3;

		public static final int px140 = 0x7f0601a4;

		public static final int px15 = 0x7f0601a5;

		public static final int px150 = 0x7f0601a6;

		public static final int px16 = 0x7f0601a7;

		public static final int px160 = 0x7f0601a8;

		public static final int px164 = 0x7f0601a9;

		public static final int px170 = 0x7f0601aa;

		public static final int px18 = 0x7f0601ab;

		public static final int px193 = 0x7f0601ac;

		public static final int px2 = 0x7f0601ad;

		public static final int px20 = 0x7f0601ae;

		public static final int px200 = 0x7f0601af;

		public static final int px208 = 0x7f0601b0;

		public static final int px21 = 0x7f0601b1;

		public static final int px220 = 0x7f0601b2;

		public static final int px23 = 0x7f0601b3;

		public static final int px230 = 0x7f0601b4;

		public static final int px240 = 0x7f0601b5;

		public static final int px25 = 0x7f0601b6;

		public static final int px250 = 0x7f0601b7;

		public static final int px27 = 0x7f0601b8;

		public static final int px270 = 0x7f0601b9;

		public static final int px29 = 0x7f0601ba;

		public static final int px3 = 0x7f0601bb;

		public static final int px30 = 0x7f0601bc;

		public static final int px300 = 0x7f0601bd;

		public static final int px31 = 0x7f0601be;

		public static final int px330 = 0x7f0601bf;

		public static final int px35 = 0x7f0601c0;

		public static final int px350 = 0x7f0601c1;

		public static final int px370 = 0x7f0601c2;

		public static final int px4 = 0x7f0601c3;

		public static final int px40 = 0x7f0601c4;

		public static final int px400 = 0x7f0601c5;

		public static final int px440 = 0x7f0601c6;

		public static final int px45 = 0x7f0601c7;

		public static final int px450 = 0x7f0601c8;

		public static final int px5 = 0x7f0601c9;

		public static final int px50 = 0x7f0601ca;

		public static final int px500 = 0x7f0601cb;

		public static final int px53 = 0x7f0601cc;

		public static final int px55 = 0x7f0601cd;

		public static final int px60 = 0x7f0601ce;

		public static final int px600 = 0x7f0601cf;

		public static final int px65 = 0x7f0601d0;

		public static final int px7 = 0x7f0601d1;

		public static final int px70 = 0x7f0601d2;

		public static final int px72 = 0x7f0601d3;

		public static final int px75 = 0x7f0601d4;

		public static final int px8 = 0x7f0601d5;

		public static final int px80 = 0x7f0601d6;

		public static final int px85 = 0x7f0601d7;

		public static final int px90 = 0x7f0601d8;

		public static final int px95 = 0x7f0601d9;

		public static final int text_carnum = 0x7f0601ed;

		public static final int text_size_large = 0x7f0601ee;

		public static final int text_size_largelarge = 0x7f0601ef;

		public static final int text_size_largelargemore = 0x7f0601f0;

		public static final int text_size_largemax = 0x7f0601f1;

		public static final int text_size_medium = 0x7f0601f2;

		public static final int text_size_mediumx = 0x7f0601f3;

		public static final int text_size_min = 0x7f0601f4;

		public static final int text_size_small = 0x7f0601f5;

		public static final int text_size_smalls = 0x7f0601f6;
	}

	public static final class drawable {

		private drawable() {
		  // hides constructor
		}

		public static final int arrow_black_left = 0x7f070055;

		public static final int arrow_gray_right = 0x7f070056;

		public static final int arrow_right = 0x7f070057;

		public static final int arrow_white_left = 0x7f070058;

		public static final int banner_bg = 0x7f07005b;

		public static final int bg = 0x7f07005c;

		public static final int charge_label_select_bg = 0x7f070065;

		public static final int charge_setting_selector = 0x7f070066;

		public static final int charge_tab_bg = 0x7f070067;

		public static final int charge_tab_selector = 0x7f070068;

		public static final int collection_num = 0x7f070069;

		public static final int collection_title_bg = 0x7f07006a;

		public static final int contact_delete = 0x7f07006b;

		public static final int contact_raduis5_bg = 0x7f07006c;

		public static final int custom_cut = 0x7f07006d;

		public static final int custom_delete = 0x7f07006e;

		public static final int custom_setting = 0x7f07006f;

		public static final int dark_gray_bg = 0x7f070070;

		public static final int dialog_hint_top = 0x7f070076;

		public static final int dialog_nick_name_bg = 0x7f070077;

		public static final int dialog_nick_name_delete = 0x7f070078;

		public static final int dialog_vip_buy_off = 0x7f070079;

		public static final int dialog_vip_buy_on = 0x7f07007a;

		public static final int down_load_title = 0x7f07007b;

		public static final int found_arlam = 0x7f07007c;

		public static final int found_banner_flower = 0x7f07007d;

		public static final int found_charge = 0x7f07007e;

		public static final int found_hot_bg = 0x7f07007f;

		public static final int found_msg = 0x7f070080;

		public static final int found_recommend_tab_selector = 0x7f070081;

		public static final int found_social = 0x7f070082;

		public static final int gray_raduis20_bg = 0x7f070083;

		public static final int gray_raduis5_bg = 0x7f070084;

		public static final int gray_raduis5_empty_bg = 0x7f070085;

		public static final int gray_raduis8_empty_bg = 0x7f070086;

		public static final int help_backgroud = 0x7f070087;

		public static final int help_tab1 = 0x7f070088;

		public static final int help_tab2 = 0x7f070089;

		public static final int help_tab3 = 0x7f07008a;

		public static final int help_tab4 = 0x7f07008b;

		public static final int home_class_bg = 0x7f07008c;

		public static final int home_class_default = 0x7f07008d;

		public static final int home_custom_off = 0x7f07008e;

		public static final int home_custom_on = 0x7f07008f;

		public static final int home_custom_selector = 0x7f070090;

		public static final int home_main_off = 0x7f070091;

		public static final int home_main_on = 0x7f070092;

		public static final int home_main_selector = 0x7f070093;

		public static final int home_mine_off = 0x7f070094;

		public static final int home_mine_on = 0x7f070095;

		public static final int home_mine_selector = 0x7f070096;

		public static final int ic_helptab3 = 0x7f07009d;

		public static final int ic_helptab4 = 0x7f07009e;

		public static final int ic_helptab5 = 0x7f07009f;

		public static final int ic_launcher = 0x7f0700a1;

		public static final int icon_cursor = 0x7f0700aa;

		public static final int icon_thumb_left = 0x7f0700ab;

		public static final int icon_thumb_right = 0x7f0700ac;

		public static final int icon_voice_edit_name_clear = 0x7f0700ad;

		public static final int icon_voice_edit_pause = 0x7f0700ae;

		public static final int icon_voice_edit_play = 0x7f0700af;

		public static final int light_blue_radius5_empty_bg = 0x7f0700b0;

		public static final int light_blue_raduis20_bg = 0x7f0700b1;

		public static final int light_gray_raduis10_bg = 0x7f0700b2;

		public static final int light_gray_raduis20_bg = 0x7f0700b3;

		public static final int light_gray_raduis5_bg = 0x7f0700b4;

		public static final int light_green_raduis20_bg = 0x7f0700b5;

		public static final int light_yellow_raduis20_bg = 0x7f0700b6;

		public static final int login_bg = 0x7f0700b7;

		public static final int orange_radius5_empty_bg = 0x7f0700d9;

		public static final int place = 0x7f07012b;

		public static final int progress_bg = 0x7f07012c;

		public static final int red_circle_bg = 0x7f07012d;

		public static final int red_raduis5_right_bg = 0x7f07012e;

		public static final int selector_tab_bg = 0x7f070131;

		public static final int setting_result_fail = 0x7f070132;

		public static final int setting_result_hint = 0x7f070133;

		public static final int setting_result_top = 0x7f070134;

		public static final int shape_voice_edit_name_bg = 0x7f070135;

		public static final int shape_voice_edit_save_btn = 0x7f070136;

		public static final int shape_voice_edit_voice_area = 0x7f070137;

		public static final int social_more = 0x7f070138;

		public static final int social_title_flower = 0x7f070139;

		public static final int splash_bg = 0x7f07013a;

		public static final int splash_center = 0x7f07013b;

		public static final int splash_icon = 0x7f07013c;

		public static final int suggest_bottom_bg = 0x7f07013d;

		public static final int suggest_left_bg = 0x7f07013e;

		public static final int suggest_right_bg = 0x7f07013f;

		public static final int suggest_submit_selector = 0x7f070140;

		public static final int user_alarm = 0x7f07016c;

		public static final int user_charge = 0x7f07016d;

		public static final int user_contribute = 0x7f07016e;

		public static final int user_gold = 0x7f07016f;

		public static final int user_gold_add = 0x7f070170;

		public static final int user_group = 0x7f070171;

		public static final int user_head_default = 0x7f070172;

		public static final int user_helper = 0x7f070173;

		public static final int user_info_copy = 0x7f070174;

		public static final int user_login_qq = 0x7f070175;

		public static final int user_login_weixin = 0x7f070176;

		public static final int user_msg = 0x7f070177;

		public static final int user_qq = 0x7f070178;

		public static final int user_setting = 0x7f070179;

		public static final int user_suggest = 0x7f07017a;

		public static final int user_uncharge = 0x7f07017b;

		public static final int user_vip = 0x7f07017c;

		public static final int user_vip_bg = 0x7f07017d;

		public static final int user_vip_logo_off = 0x7f07017e;

		public static final int user_vip_logo_on = 0x7f07017f;

		public static final int user_vip_see_bg = 0x7f070180;

		public static final int user_weixin = 0x7f070181;

		public static final int vip_buy_gold = 0x7f070182;

		public static final int vip_buy_label = 0x7f070183;

		public static final int vip_buy_line = 0x7f070184;

		public static final int vip_detail_bg = 0x7f070185;

		public static final int vip_detail_tab = 0x7f070186;

		public static final int vip_flag_bg = 0x7f070187;

		public static final int vip_free = 0x7f070188;

		public static final int vip_giving = 0x7f070189;

		public static final int vip_head_bg = 0x7f07018a;

		public static final int vip_hot = 0x7f07018b;

		public static final int vip_no_advertis = 0x7f07018c;

		public static final int vip_pay_ali = 0x7f07018d;

		public static final int vip_pay_off = 0x7f07018e;

		public static final int vip_pay_on = 0x7f07018f;

		public static final int vip_pay_selector = 0x7f070190;

		public static final int vip_pay_sure = 0x7f070191;

		public static final int vip_pay_type = 0x7f070192;

		public static final int vip_pay_weixin = 0x7f070193;

		public static final int vip_prop_bg = 0x7f070194;

		public static final int vip_raduis10_top_bg = 0x7f070195;

		public static final int vip_unique_logo = 0x7f070196;

		public static final int voice_add_off = 0x7f070197;

		public static final int voice_add_on = 0x7f070198;

		public static final int voice_charge_setting = 0x7f070199;

		public static final int voice_default_bg = 0x7f07019a;

		public static final int voice_local_add = 0x7f07019b;

		public static final int voice_local_empty = 0x7f07019c;

		public static final int voice_local_extract = 0x7f07019d;

		public static final int voice_local_menu_bg = 0x7f07019e;

		public static final int voice_local_record = 0x7f07019f;

		public static final int voice_mine_alarm = 0x7f0701a0;

		public static final int voice_mine_bg = 0x7f0701a1;

		public static final int voice_mine_charge = 0x7f0701a2;

		public static final int voice_mine_delete = 0x7f0701a3;

		public static final int voice_mine_edit = 0x7f0701a4;

		public static final int voice_mine_msg = 0x7f0701a5;

		public static final int voice_mine_off = 0x7f0701a6;

		public static final int voice_mine_on = 0x7f0701a7;

		public static final int voice_mine_pause = 0x7f0701a8;

		public static final int voice_mine_play = 0x7f0701a9;

		public static final int voice_mine_qq = 0x7f0701aa;

		public static final int voice_mine_select = 0x7f0701ab;

		public static final int voice_mine_setting = 0x7f0701ac;

		public static final int voice_mine_uncharge = 0x7f0701ad;

		public static final int voice_mine_unselect = 0x7f0701ae;

		public static final int voice_mine_weixin = 0x7f0701af;

		public static final int voice_record_bg = 0x7f0701b0;

		public static final int voice_select_off = 0x7f0701b1;

		public static final int voice_select_on = 0x7f0701b2;

		public static final int voice_select_selector = 0x7f0701b3;

		public static final int voice_setting_bg = 0x7f0701b4;

		public static final int voice_type_gold = 0x7f0701b5;

		public static final int welcom_pause = 0x7f0701b6;

		public static final int welcome_more = 0x7f0701b7;

		public static final int welcome_play = 0x7f0701b8;

		public static final int welcome_select_selector = 0x7f0701b9;

		public static final int welcome_top = 0x7f0701ba;

		public static final int white_empty_raduis3_bg = 0x7f0701bb;

		public static final int white_raduis10_bg = 0x7f0701bc;

		public static final int white_raduis10_top_bg = 0x7f0701bd;

		public static final int white_raduis20_bg = 0x7f0701be;

		public static final int white_raduis20_bottom_bg = 0x7f0701bf;

		public static final int white_raduis20_top_bg = 0x7f0701c0;

		public static final int white_raduis3_bg = 0x7f0701c1;

		public static final int white_raduis5_bg = 0x7f0701c2;

		public static final int window_charge_bg = 0x7f0701c3;

		public static final int window_record_cancel = 0x7f0701c4;

		public static final int window_record_flower = 0x7f0701c5;

		public static final int window_record_pause = 0x7f0701c6;

		public static final int window_record_play = 0x7f0701c7;

		public static final int window_record_tag = 0x7f0701c8;

		public static final int window_setting_alarm = 0x7f0701c9;

		public static final int window_setting_charge = 0x7f0701ca;

		public static final int window_setting_msg = 0x7f0701cb;

		public static final int window_setting_pause = 0x7f0701cc;

		public static final int window_setting_play = 0x7f0701cd;

		public static final int window_setting_qq = 0x7f0701ce;

		public static final int window_setting_select = 0x7f0701cf;

		public static final int window_setting_selector = 0x7f0701d0;

		public static final int window_setting_uncharge = 0x7f0701d1;

		public static final int window_setting_unselect = 0x7f0701d2;

		public static final int window_setting_weixin = 0x7f0701d3;

		public static final int yellow_circle_bg = 0x7f0701d4;

		public static final int yellow_raduis10_empty_bg = 0x7f0701d5;

		public static final int yellow_raduis20_bg = 0x7f0701d6;

		public static final int yellow_raduis2_empty_bg = 0x7f0701d7;

		public static final int yellow_raduis5_bg = 0x7f0701d8;

		public static final int yellow_raduis5_empty_bg = 0x7f0701d9;
	}

	public static final class id {

		private id() {
		  // hides constructor
		}

		public static final int BLOCK = 0x7f080001;

		public static final int BOTH = 0x7f080002;

		public static final int BOTTOM = 0x7f080003;

		public static final int Bottom = 0x7f08000a;

		public static final int Center = 0x7f08000c;

		public static final int LEFT = 0x7f080014;

		public static final int Left = 0x7f080015;

		public static final int NONE = 0x7f080019;

		public static final int NORMAL = 0x7f08001a;

		public static final int RIGHT = 0x7f08001e;

		public static final int Relayout1 = 0x7f08001f;

		public static final int Relayout2 = 0x7f080020;

		public static final int Relayout3 = 0x7f080021;

		public static final int Right = 0x7f080022;

		public static final int SELECT = 0x7f080025;

		public static final int TOP = 0x7f08002b;

		public static final int TRIANGLE = 0x7f08002e;

		public static final int Top = 0x7f080030;

		public static final int audio_edit_view = 0x7f080076;

		public static final int cbActLogin_agreement = 0x7f080095;

		public static final int cbDialogHint_hint = 0x7f080096;

		public static final int center = 0x7f080098;

		public static final int choose = 0x7f0800a6;

		public static final int cl_edit = 0x7f0800a9;

		public static final int cl_name = 0x7f0800aa;

		public static final int edtActSuggest_content = 0x7f0800de;

		public static final int edtActSuggest_title = 0x7f0800df;

		public static final int edtActVoiceEdit_name = 0x7f0800e0;

		public static final int edtDialogNickname_name = 0x7f0800e1;

		public static final int edtItemSettingSocial_name = 0x7f0800e2;

		public static final int flActBanner_data = 0x7f0800fd;

		public static final int flActCollectionDetail_data = 0x7f0800fe;

		public static final int flActHome_fragmrent = 0x7f0800ff;

		public static final int flFmCharge_data = 0x7f080100;

		public static final int flFmFound_recommended = 0x7f080101;

		public static final int ivActBanner_back = 0x7f080135;

		public static final int ivActCharge_back = 0x7f080136;

		public static final int ivActCollection_back = 0x7f080137;

		public static final int ivActCollection_image = 0x7f080138;

		public static final int ivActContribute_back = 0x7f080139;

		public static final int ivActDown_back = 0x7f08013a;

		public static final int ivActHelpDetail_back = 0x7f08013b;

		public static final int ivActHelper_back = 0x7f08013c;

		public static final int ivActLogin_back = 0x7f08013d;

		public static final int ivActLogin_image1 = 0x7f08013e;

		public static final int ivActSettingResult_back = 0x7f08013f;

		public static final int ivActSetting_auth = 0x7f080140;

		public static final int ivActSetting_back = 0x7f080141;

		public static final int ivActSetting_privacy = 0x7f080142;

		public static final int ivActSetting_update = 0x7f080143;

		public static final int ivActSuggest_back = 0x7f080144;

		public static final int ivActUserInfo_back = 0x7f080145;

		public static final int ivActUserInfo_head = 0x7f080146;

		public static final int ivActVip_back = 0x7f080147;

		public static final int ivActVip_head = 0x7f080148;

		public static final int ivActVip_logo = 0x7f080149;

		public static final int ivActVoiceAdd_back = 0x7f08014a;

		public static final int ivActVoiceMine_back = 0x7f08014b;

		public static final int ivActVoiceMine_logo = 0x7f08014c;

		public static final int ivActVoiceMore_back = 0x7f08014d;

		public static final int ivActWelcome_more = 0x7f08014e;

		public static final int ivActWelcome_voice = 0x7f08014f;

		public static final int ivDialogHint_close = 0x7f080151;

		public static final int ivDialogNickname_cancel = 0x7f080152;

		public static final int ivDialogVipBuy_close = 0x7f080153;

		public static final int ivFmUser_head = 0x7f080155;

		public static final int ivFmUser_setting = 0x7f080156;

		public static final int ivItemBanner_image = 0x7f080158;

		public static final int ivItemClass_icon = 0x7f080159;

		public static final int ivItemCollection_image = 0x7f08015a;

		public static final int ivItemHomeType_flag = 0x7f08015b;

		public static final int ivItemSetting_select = 0x7f08015c;

		public static final int ivItemVoiceAdd_select = 0x7f08015d;

		public static final int ivItemVoiceLocal_logo = 0x7f08015e;

		public static final int ivItemVoiceLocal_menu = 0x7f08015f;

		public static final int ivItemVoiceLocal_play = 0x7f080160;

		public static final int ivItemVoiceMine_image = 0x7f080161;

		public static final int ivItemVoiceMine_play = 0x7f080162;

		public static final int ivItemVoiceMine_switch = 0x7f080163;

		public static final int ivItemVoiceSocail_switch = 0x7f080164;

		public static final int ivItemVoiceSocialBody_image = 0x7f080165;

		public static final int ivItemVoiceSocialBody_menu = 0x7f080166;

		public static final int ivItemVoiceSocialBody_play = 0x7f080167;

		public static final int ivItemVoiceSocialBody_select = 0x7f080168;

		public static final int ivItemVoiceSocial_image = 0x7f080169;

		public static final int ivItemVoice_logo = 0x7f08016a;

		public static final int ivItemVoice_play = 0x7f08016b;

		public static final int ivItemVoice_select = 0x7f08016c;

		public static final int ivWindowCharge_logo = 0x7f08016f;

		public static final int ivWindowRecord_close = 0x7f080170;

		public static final int iv_arrow_head = 0x7f080172;

		public static final int iv_back = 0x7f080173;

		public static final int iv_name_clear = 0x7f080176;

		public static final int iv_play_status = 0x7f080179;

		public static final int llActSettingResult_fail = 0x7f08018d;

		public static final int llActSettingResult_success = 0x7f08018e;

		public static final int llActUserInfo_content = 0x7f08018f;

		public static final int llActVip_money0 = 0x7f080190;

		public static final int llActVip_money1 = 0x7f080191;

		public static final int llActVip_money2 = 0x7f080192;

		public static final int llActVip_money3 = 0x7f080193;

		public static final int llActVip_money4 = 0x7f080194;

		public static final int llActVip_money5 = 0x7f080195;

		public static final int llActVip_vip0 = 0x7f080196;

		public static final int llActVip_vip1 = 0x7f080197;

		public static final int llActVip_vip2 = 0x7f080198;

		public static final int llActVip_vip3 = 0x7f080199;

		public static final int llActVip_vip4 = 0x7f08019a;

		public static final int llActVip_vip5 = 0x7f08019b;

		public static final int llActWeb_content = 0x7f08019c;

		public static final int llActWelcome_play = 0x7f08019d;

		public static final int llDialogVipBuy_money0 = 0x7f08019e;

		public static final int llDialogVipBuy_money1 = 0x7f08019f;

		public static final int llDialogVipBuy_money2 = 0x7f0801a0;

		public static final int llDialogVipBuy_money3 = 0x7f0801a1;

		public static final int llDialogVipBuy_money4 = 0x7f0801a2;

		public static final int llDialogVipBuy_money5 = 0x7f0801a3;

		public static final int llDialogVipBuy_prop = 0x7f0801a4;

		public static final int llDialogVipBuy_vip0 = 0x7f0801a5;

		public static final int llDialogVipBuy_vip1 = 0x7f0801a6;

		public static final int llDialogVipBuy_vip2 = 0x7f0801a7;

		public static final int llDialogVipBuy_vip3 = 0x7f0801a8;

		public static final int llDialogVipBuy_vip4 = 0x7f0801a9;

		public static final int llDialogVipBuy_vip5 = 0x7f0801aa;

		public static final int llFmFound_classification = 0x7f0801ab;

		public static final int llFmFound_indicator = 0x7f0801ac;

		public static final int llFmUser_info = 0x7f0801ad;

		public static final int llFmUser_vip = 0x7f0801ae;

		public static final int llFmVoiceLocal_parent = 0x7f0801af;

		public static final int llFmVoiceSocial_bottom = 0x7f0801b0;

		public static final int llFmVoiceSocial_down = 0x7f0801b1;

		public static final int llFmVoice_bottom = 0x7f0801b2;

		public static final int llFmVoice_down = 0x7f0801b3;

		public static final int llItemSettingSocial_contact = 0x7f0801b4;

		public static final int llItemVoiceLocal_menu = 0x7f0801b5;

		public static final int load_more_load_end_view = 0x7f0801b8;

		public static final int load_more_load_fail_view = 0x7f0801b9;

		public static final int load_more_loading_view = 0x7f0801ba;

		public static final int loading_progress = 0x7f0801bc;

		public static final int loading_text = 0x7f0801bd;

		public static final int mRtLayout_Tab1 = 0x7f0801c1;

		public static final int mRtLayout_Tab2 = 0x7f0801c2;

		public static final int mRtLayout_Tab3 = 0x7f0801c3;

		public static final int mRtLayout_Tab4 = 0x7f0801c4;

		public static final int miv_name = 0x7f0801e1;

		public static final int pbItemDown_progress = 0x7f08021f;

		public static final int pb_cut = 0x7f080220;

		public static final int rbActHome_custom = 0x7f080239;

		public static final int rbActHome_main = 0x7f08023a;

		public static final int rbActHome_user = 0x7f08023b;

		public static final int rbActVip_ali = 0x7f08023c;

		public static final int rbActVip_weixin = 0x7f08023d;

		public static final int rbActVoiceAdd_minutes = 0x7f08023e;

		public static final int rbActVoiceAdd_sixty = 0x7f08023f;

		public static final int rbActVoiceAdd_thirty = 0x7f080240;

		public static final int rbDialogVipBuy_ali = 0x7f080241;

		public static final int rbDialogVipBuy_weixin = 0x7f080242;

		public static final int rbFmFound_alarm = 0x7f080243;

		public static final int rbFmFound_charge = 0x7f080244;

		public static final int rbFmFound_msg = 0x7f080245;

		public static final int rbFmFound_social = 0x7f080246;

		public static final int rbItemSetting_all = 0x7f080247;

		public static final int rbItemSetting_any = 0x7f080248;

		public static final int rbItemVoiceSocialEdit_all = 0x7f080249;

		public static final int rbItemVoiceSocialEdit_any = 0x7f08024a;

		public static final int rbItemVoiceTtpe_select = 0x7f08024b;

		public static final int rcvActDown_data = 0x7f08024c;

		public static final int rcvActVoiceAdd_data = 0x7f08024d;

		public static final int rcvFmCharge_type = 0x7f08024e;

		public static final int rcvFmCollection_data = 0x7f08024f;

		public static final int rcvFmFound_type = 0x7f080250;

		public static final int rcvFmVoiceHome_data = 0x7f080251;

		public static final int rcvFmVoiceLocal_data = 0x7f080252;

		public static final int rcvFmVoiceSocial_data = 0x7f080253;

		public static final int rcvFmVoice_data = 0x7f080254;

		public static final int rcvItemSettingSocial_name = 0x7f080255;

		public static final int rcvItemVoiceSocialEdit_name = 0x7f080256;

		public static final int rcvWindowSetting_content = 0x7f080257;

		public static final int rcvWindowVoiceMore_data = 0x7f080258;

		public static final int relayout4 = 0x7f08025c;

		public static final int rgActHome_bottom = 0x7f08025e;

		public static final int rgActVip_pay = 0x7f08025f;

		public static final int rgActVoiceAdd_time = 0x7f080260;

		public static final int rgDialogVipBuy_pay = 0x7f080261;

		public static final int rgFmFound_prompt = 0x7f080262;

		public static final int rgItemSetting_friends = 0x7f080263;

		public static final int rgItemVoiceSocialEdit_type = 0x7f080264;

		public static final int rlActLogin_center = 0x7f080269;

		public static final int rlActLogin_top = 0x7f08026a;

		public static final int rlActVoiceAdd_bottom = 0x7f08026b;

		public static final int rlFmFound_banner = 0x7f08026d;

		public static final int rlFmUser_alarm = 0x7f08026e;

		public static final int rlFmUser_charge = 0x7f08026f;

		public static final int rlFmUser_msg = 0x7f080270;

		public static final int rlFmUser_qq = 0x7f080271;

		public static final int rlFmUser_uncharge = 0x7f080272;

		public static final int rlFmUser_weixin = 0x7f080273;

		public static final int rlItemVoiceLocal_logo = 0x7f080274;

		public static final int rlItemVoiceMine_right = 0x7f080275;

		public static final int rlItemVoice_logo = 0x7f080276;

		public static final int rl_title = 0x7f080278;

		public static final int sb_load_voice = 0x7f080284;

		public static final int setting = 0x7f08029c;

		public static final int srlFmCollection_refresh = 0x7f0802b3;

		public static final int srlFmFound_refresh = 0x7f0802b4;

		public static final int srlFmUser_refresh = 0x7f0802b5;

		public static final int srlFmVoiceSocial_refresh = 0x7f0802b6;

		public static final int srlFmVoice_refresh = 0x7f0802b7;

		public static final int stActCharge_title = 0x7f0802b8;

		public static final int stActSocial_title = 0x7f0802b9;

		public static final int svFmFound_content = 0x7f0802c9;

		public static final int svFmLive_load = 0x7f0802ca;

		public static final int textView2 = 0x7f0802e7;

		public static final int textView3 = 0x7f0802e8;

		public static final int tlActContribute_tab = 0x7f0802fc;

		public static final int tlActVoiceMine_tab = 0x7f0802fd;

		public static final int tlFmCustom_tab = 0x7f0802fe;

		public static final int tlFmHome_tab = 0x7f0802ff;

		public static final int tvActBanner_title = 0x7f08031c;

		public static final int tvActCharge_title = 0x7f08031d;

		public static final int tvActCollection_num = 0x7f08031e;

		public static final int tvActCollection_remark = 0x7f08031f;

		public static final int tvActCollection_title = 0x7f080320;

		public static final int tvActContribute_submit = 0x7f080321;

		public static final int tvActDown_num = 0x7f080322;

		public static final int tvActLogin_content = 0x7f080323;

		public static final int tvActLogin_qq = 0x7f080324;

		public static final int tvActLogin_user = 0x7f080325;

		public static final int tvActLogin_weixin = 0x7f080326;

		public static final int tvActSettingResult_auth = 0x7f080327;

		public static final int tvActSettingResult_authname = 0x7f080328;

		public static final int tvActSettingResult_go = 0x7f080329;

		public static final int tvActSettingResult_hint = 0x7f08032a;

		public static final int tvActSettingResult_permissions = 0x7f08032b;

		public static final int tvActSettingResult_start = 0x7f08032c;

		public static final int tvActSettingResult_wallpaper = 0x7f08032d;

		public static final int tvActSuggest_submit = 0x7f08032e;

		public static final int tvActUserInfo_cancel = 0x7f08032f;

		public static final int tvActUserInfo_id = 0x7f080330;

		public static final int tvActUserInfo_logout = 0x7f080331;

		public static final int tvActUserInfo_name = 0x7f080332;

		public static final int tvActVip_date0 = 0x7f080333;

		public static final int tvActVip_date1 = 0x7f080334;

		public static final int tvActVip_date2 = 0x7f080335;

		public static final int tvActVip_date3 = 0x7f080336;

		public static final int tvActVip_date4 = 0x7f080337;

		public static final int tvActVip_date5 = 0x7f080338;

		public static final int tvActVip_end = 0x7f080339;

		public static final int tvActVip_hot0 = 0x7f08033a;

		public static final int tvActVip_hot1 = 0x7f08033b;

		public static final int tvActVip_hot2 = 0x7f08033c;

		public static final int tvActVip_hot3 = 0x7f08033d;

		public static final int tvActVip_hot4 = 0x7f08033e;

		public static final int tvActVip_hot5 = 0x7f08033f;

		public static final int tvActVip_name = 0x7f080340;

		public static final int tvActVip_pay = 0x7f080341;

		public static final int tvActVip_price0 = 0x7f080342;

		public static final int tvActVip_price1 = 0x7f080343;

		public static final int tvActVip_price2 = 0x7f080344;

		public static final int tvActVip_price3 = 0x7f080345;

		public static final int tvActVip_price4 = 0x7f080346;

		public static final int tvActVip_price5 = 0x7f080347;

		public static final int tvActVip_title = 0x7f080348;

		public static final int tvActVoiceAdd_all = 0x7f080349;

		public static final int tvActVoiceAdd_label = 0x7f08034a;

		public static final int tvActVoiceAdd_ok = 0x7f08034b;

		public static final int tvActVoiceMine_edit = 0x7f08034c;

		public static final int tvActVoiceMine_title = 0x7f08034d;

		public static final int tvActVoiceMore_load = 0x7f08034e;

		public static final int tvActWeb_back = 0x7f08034f;

		public static final int tvActWeb_title = 0x7f080350;

		public static final int tvActWelcome_skip = 0x7f080351;

		public static final int tvDialogHint_cancel = 0x7f080354;

		public static final int tvDialogHint_confirm = 0x7f080355;

		public static final int tvDialogHint_content = 0x7f080356;

		public static final int tvDialogHint_title = 0x7f080357;

		public static final int tvDialogLoad_hint = 0x7f080358;

		public static final int tvDialogNickname_ok = 0x7f080359;

		public static final int tvDialogProgress_title = 0x7f08035a;

		public static final int tvDialogVipBuy_date0 = 0x7f08035b;

		public static final int tvDialogVipBuy_date1 = 0x7f08035c;

		public static final int tvDialogVipBuy_date2 = 0x7f08035d;

		public static final int tvDialogVipBuy_date3 = 0x7f08035e;

		public static final int tvDialogVipBuy_date4 = 0x7f08035f;

		public static final int tvDialogVipBuy_date5 = 0x7f080360;

		public static final int tvDialogVipBuy_hot0 = 0x7f080361;

		public static final int tvDialogVipBuy_hot1 = 0x7f080362;

		public static final int tvDialogVipBuy_hot2 = 0x7f080363;

		public static final int tvDialogVipBuy_hot3 = 0x7f080364;

		public static final int tvDialogVipBuy_hot4 = 0x7f080365;

		public static final int tvDialogVipBuy_hot5 = 0x7f080366;

		public static final int tvDialogVipBuy_pay = 0x7f080367;

		public static final int tvDialogVipBuy_price0 = 0x7f080368;

		public static final int tvDialogVipBuy_price1 = 0x7f080369;

		public static final int tvDialogVipBuy_price2 = 0x7f08036a;

		public static final int tvDialogVipBuy_price3 = 0x7f08036b;

		public static final int tvDialogVipBuy_price4 = 0x7f08036c;

		public static final int tvDialogVipBuy_price5 = 0x7f08036d;

		public static final int tvDialogVipBuy_prop = 0x7f08036e;

		public static final int tvDialogVipBuy_title = 0x7f08036f;

		public static final int tvDialogWelcome_cancel = 0x7f080370;

		public static final int tvDialogWelcome_confirm = 0x7f080371;

		public static final int tvDialogWelcome_content = 0x7f080372;

		public static final int tvFmFound_more = 0x7f080373;

		public static final int tvFmUser_contribute = 0x7f080374;

		public static final int tvFmUser_gold = 0x7f080375;

		public static final int tvFmUser_helper = 0x7f080376;

		public static final int tvFmUser_name = 0x7f080377;

		public static final int tvFmUser_qqgroup = 0x7f080378;

		public static final int tvFmUser_suggest = 0x7f080379;

		public static final int tvFmUser_vipend = 0x7f08037a;

		public static final int tvFmUser_vipremark = 0x7f08037b;

		public static final int tvFmUser_voicealarm = 0x7f08037c;

		public static final int tvFmUser_voicecharge = 0x7f08037d;

		public static final int tvFmUser_voicemsg = 0x7f08037e;

		public static final int tvFmUser_voiceqq = 0x7f08037f;

		public static final int tvFmUser_voiceuncharge = 0x7f080380;

		public static final int tvFmUser_voiceweixin = 0x7f080381;

		public static final int tvFmVoiceLocal_menu = 0x7f080382;

		public static final int tvFmVoiceSocial_allselect = 0x7f080383;

		public static final int tvFmVoiceSocial_download = 0x7f080384;

		public static final int tvFmVoiceSocial_other = 0x7f080385;

		public static final int tvFmVoice_allselect = 0x7f080386;

		public static final int tvFmVoice_download = 0x7f080387;

		public static final int tvFmVoice_other = 0x7f080388;

		public static final int tvItemClass_title = 0x7f080389;

		public static final int tvItemClass_voice0 = 0x7f08038a;

		public static final int tvItemClass_voice1 = 0x7f08038b;

		public static final int tvItemClass_voice2 = 0x7f08038c;

		public static final int tvItemCollection_instructions = 0x7f08038d;

		public static final int tvItemCollection_num = 0x7f08038e;

		public static final int tvItemCollection_title = 0x7f08038f;

		public static final int tvItemContace_name = 0x7f080390;

		public static final int tvItemDown_name = 0x7f080391;

		public static final int tvItemDown_wait = 0x7f080392;

		public static final int tvItemHomeType_name = 0x7f080393;

		public static final int tvItemSelect_name = 0x7f080394;

		public static final int tvItemSettingSocial_add = 0x7f080395;

		public static final int tvItemSettingSocial_ok = 0x7f080396;

		public static final int tvItemSetting_name = 0x7f080397;

		public static final int tvItemSetting_num = 0x7f080398;

		public static final int tvItemVoiceAdd_name = 0x7f080399;

		public static final int tvItemVoiceAdd_time = 0x7f08039a;

		public static final int tvItemVoiceLocal_cut = 0x7f08039b;

		public static final int tvItemVoiceLocal_delete = 0x7f08039c;

		public static final int tvItemVoiceLocal_name = 0x7f08039d;

		public static final int tvItemVoiceLocal_setting = 0x7f08039e;

		public static final int tvItemVoiceLocal_time = 0x7f08039f;

		public static final int tvItemVoiceMine_name = 0x7f0803a0;

		public static final int tvItemVoiceMine_setting = 0x7f0803a1;

		public static final int tvItemVoiceMine_time = 0x7f0803a2;

		public static final int tvItemVoiceMine_use = 0x7f0803a3;

		public static final int tvItemVoiceSocialBody_remind = 0x7f0803a4;

		public static final int tvItemVoiceSocialBody_use = 0x7f0803a5;

		public static final int tvItemVoiceSocialBody_voice = 0x7f0803a6;

		public static final int tvItemVoiceSocial_play = 0x7f0803a7;

		public static final int tvItemVoiceSocial_remind = 0x7f0803a8;

		public static final int tvItemVoiceSocial_voice = 0x7f0803a9;

		public static final int tvItemVoiceTop_title = 0x7f0803aa;

		public static final int tvItemVoice_flag = 0x7f0803ab;

		public static final int tvItemVoice_name = 0x7f0803ac;

		public static final int tvItemVoice_setting = 0x7f0803ad;

		public static final int tvItemVoice_time = 0x7f0803ae;

		public static final int tvWindowCharge_charge = 0x7f0803b0;

		public static final int tvWindowCharge_content = 0x7f0803b1;

		public static final int tvWindowCharge_free = 0x7f0803b2;

		public static final int tvWindowCharge_name = 0x7f0803b3;

		public static final int tvWindowCharge_setting = 0x7f0803b4;

		public static final int tvWindowCharge_uncharge = 0x7f0803b5;

		public static final int tvWindowRecord_duration = 0x7f0803b6;

		public static final int tvWindowRecord_play = 0x7f0803b7;

		public static final int tvWindowSetting_name = 0x7f0803b8;

		public static final int tvWindowSetting_set = 0x7f0803b9;

		public static final int tvWindowSetting_time = 0x7f0803ba;

		public static final int tv_duration = 0x7f0803c5;

		public static final int tv_load_voice = 0x7f0803cc;

		public static final int tv_name_title = 0x7f0803d2;

		public static final int tv_play_status = 0x7f0803d5;

		public static final int tv_prompt = 0x7f0803d6;

		public static final int tv_save = 0x7f0803d7;

		public static final int vItemVoiceLocal_line = 0x7f0803e5;

		public static final int viewActVoiceMore_background = 0x7f0803ec;

		public static final int vlvWindowRecord_ware = 0x7f0803f9;

		public static final int vpActCharge_data = 0x7f0803fa;

		public static final int vpActContribute_data = 0x7f0803fb;

		public static final int vpActSocial_data = 0x7f0803fc;

		public static final int vpActVoiceMine_data = 0x7f0803fd;

		public static final int vpFmCustom_data = 0x7f0803fe;

		public static final int vpFmFound_project = 0x7f0803ff;

		public static final int vpFmHome_data = 0x7f080400;

		public static final int waveview = 0x7f080401;
	}

	public static final class layout {

		private layout() {
		  // hides constructor
		}

		public static final int act_banner = 0x7f0b001c;

		public static final int act_charge = 0x7f0b001d;

		public static final int act_collection = 0x7f0b001e;

		public static final int act_contribute = 0x7f0b001f;

		public static final int act_down = 0x7f0b0020;

		public static final int act_help = 0x7f0b0021;

		public static final int act_helpdisabled = 0x7f0b0022;

		public static final int act_helper_progress = 0x7f0b0023;

		public static final int act_helpinvalid = 0x7f0b0024;

		public static final int act_helpopenaccess = 0x7f0b0025;

		public static final int act_helpsetting = 0x7f0b0026;

		public static final int act_home = 0x7f0b0027;

		public static final int act_login = 0x7f0b0028;

		public static final int act_setting = 0x7f0b0029;

		public static final int act_setting_result = 0x7f0b002a;

		public static final int act_splash = 0x7f0b002b;

		public static final int act_suggest = 0x7f0b002c;

		public static final int act_user_info = 0x7f0b002d;

		public static final int act_vip = 0x7f0b002e;

		public static final int act_voice = 0x7f0b002f;

		public static final int act_voice_add = 0x7f0b0030;

		public static final int act_voice_edit = 0x7f0b0031;

		public static final int act_voice_mine = 0x7f0b0032;

		public static final int act_voice_more = 0x7f0b0033;

		public static final int act_web = 0x7f0b0034;

		public static final int act_welcome = 0x7f0b0035;

		public static final int activity_main = 0x7f0b0036;

		public static final int dialog_hint = 0x7f0b004a;

		public static final int dialog_load_voice = 0x7f0b004b;

		public static final int dialog_nick_name = 0x7f0b004c;

		public static final int dialog_progress = 0x7f0b004d;

		public static final int dialog_save_voice = 0x7f0b004e;

		public static final int dialog_vip_buy = 0x7f0b004f;

		public static final int dialog_welcome = 0x7f0b0050;

		public static final int fm_charge = 0x7f0b0051;

		public static final int fm_collection = 0x7f0b0052;

		public static final int fm_custom = 0x7f0b0053;

		public static final int fm_found = 0x7f0b0054;

		public static final int fm_home = 0x7f0b0055;

		public static final int fm_user = 0x7f0b0056;

		public static final int fm_voice = 0x7f0b0057;

		public static final int fm_voice_home = 0x7f0b0058;

		public static final int fm_voice_local = 0x7f0b0059;

		public static final int fm_voice_social = 0x7f0b005a;

		public static final int item_banner = 0x7f0b005d;

		public static final int item_classification = 0x7f0b005e;

		public static final int item_collection = 0x7f0b005f;

		public static final int item_contact = 0x7f0b0060;

		public static final int item_down = 0x7f0b0061;

		public static final int item_empty_local = 0x7f0b0062;

		public static final int item_footer = 0x7f0b0063;

		public static final int item_home_type = 0x7f0b0064;

		public static final int item_setting = 0x7f0b0065;

		public static final int item_setting_social = 0x7f0b0066;

		public static final int item_voice = 0x7f0b0067;

		public static final int item_voice_add = 0x7f0b0068;

		public static final int item_voice_local = 0x7f0b0069;

		public static final int item_voice_mine = 0x7f0b006a;

		public static final int item_voice_select = 0x7f0b006b;

		public static final int item_voice_social = 0x7f0b006c;

		public static final int item_voice_social_body = 0x7f0b006d;

		public static final int item_voice_social_edit = 0x7f0b006e;

		public static final int item_voice_top = 0x7f0b006f;

		public static final int item_voice_type = 0x7f0b0070;

		public static final int window_charge = 0x7f0b00f2;

		public static final int window_record = 0x7f0b00f3;

		public static final int window_setting = 0x7f0b00f4;

		public static final int window_voice_more = 0x7f0b00f5;
	}

	public static final class raw {

		private raw() {
		  // hides constructor
		}

		public static final int welcome = 0x7f0e0001;
	}

	public static final class string {

		private string() {
		  // hides constructor
		}

		public static final int app_name = 0x7f0f001c;

		public static final int welcome_hint = 0x7f0f00fe;

		public static final int welcome_hint2 = 0x7f0f00ff;
	}

	public static final class style {

		private style() {
		  // hides constructor
		}

		public static final int AppBaseTheme = 0x7f100008;

		public static final int BottomMoveStyle = 0x7f1000e6;

		public static final int Dialog = 0x7f1000ea;

		public static final int FullDialog = 0x7f1000ec;

		public static final int LiveStyle = 0x7f1000ed;

		public static final int MoveWindowStyle = 0x7f1000fa;

		public static final int dialog = 0x7f10031a;
	}

	public static final class styleable {

		private styleable() {
		  // hides constructor
		}

		public static final int[] CommonTabLayout = { 0x7f0303ae, 0x7f0303af, 0x7f0303b0, 0x7f0303b1, 0x7f0303b2, 0x7f0303b3, 0x7f0303b4, 0x7f0303b5, 0x7f0303b6, 0x7f0303b7, 0x7f0303b8, 0x7f0303b9, 0x7f0303ba, 0x7f0303bb, 0x7f0303bc, 0x7f0303bd, 0x7f0303be, 0x7f0303bf, 0x7f0303c0, 0x7f0303c1, 0x7f0303c2, 0x7f0303ce, 0x7f0303cf, 0x7f0303d1, 0x7f0303d2, 0x7f0303d3, 0x7f0303d4, 0x7f0303d6, 0x7f0303d7, 0x7f0303d9, 0x7f0303da, 0x7f0303db };

		public static final int CommonTabLayout_tl_divider_color = 0;

		public static final int CommonTabLayout_tl_divider_padding = 1;

		public static final int CommonTabLayout_tl_divider_width = 2;

		public static final int CommonTabLayout_tl_iconGravity = 3;

		public static final int CommonTabLayout_tl_iconHeight = 4;

		public static final int CommonTabLayout_tl_iconMargin = 5;

		public static final int CommonTabLayout_tl_iconVisible = 6;

		public static final int CommonTabLayout_tl_iconWidth = 7;

		public static final int CommonTabLayout_tl_indicator_anim_duration = 8;

		public static final int CommonTabLayout_tl_indicator_anim_enable = 9;

		public static final int CommonTabLayout_tl_indicator_bounce_enable = 10;

		public static final int CommonTabLayout_tl_indicator_color = 11;

		public static final int CommonTabLayout_tl_indicator_corner_radius = 12;

		public static final int CommonTabLayout_tl_indicator_gravity = 13;

		public static final int CommonTabLayout_tl_indicator_height = 14;

		public static final int CommonTabLayout_tl_indicator_margin_bottom = 15;

		public static final int CommonTabLayout_tl_indicator_margin_left = 16;

		public static final int CommonTabLayout_tl_indicator_margin_right = 17;

		public static final int CommonTabLayout_tl_indicator_margin_top = 18;

		public static final int CommonTabLayout_tl_indicator_style = 19;

		public static final int CommonTabLayout_tl_indicator_width = 20;

		public static final int CommonTabLayout_tl_tab_padding = 21;

		public static final int CommonTabLayout_tl_tab_space_equal = 22;

		public static final int CommonTabLayout_tl_tab_width = 23;

		public static final int CommonTabLayout_tl_textAllCaps = 24;

		public static final int CommonTabLayout_tl_textBold = 25;

		public static final int CommonTabLayout_tl_textSelectColor = 26;

		public static final int CommonTabLayout_tl_textSize = 27;

		public static final int CommonTabLayout_tl_textUnSelectColor = 28;

		public static final int CommonTabLayout_tl_underline_color = 29;

		public static final int CommonTabLayout_tl_underline_gravity = 30;

		public static final int CommonTabLayout_tl_underline_height = 31;

		public static final int[] MsgView = { 0x7f030286, 0x7f030287, 0x7f030288, 0x7f030289, 0x7f03028a, 0x7f03028b };

		public static final int MsgView_mv_backgroundColor = 0;

		public static final int MsgView_mv_cornerRadius = 1;

		public static final int MsgView_mv_isRadiusHalfHeight = 2;

		public static final int MsgView_mv_isWidthHeightEqual = 3;

		public static final int MsgView_mv_strokeColor = 4;

		public static final int MsgView_mv_strokeWidth = 5;

		public static final int[] SegmentTabLayout = { 0x7f0303ab, 0x7f0303ac, 0x7f0303ad, 0x7f0303ae, 0x7f0303af, 0x7f0303b0, 0x7f0303b6, 0x7f0303b7, 0x7f0303b8, 0x7f0303b9, 0x7f0303ba, 0x7f0303bc, 0x7f0303bd, 0x7f0303be, 0x7f0303bf, 0x7f0303c0, 0x7f0303ce, 0x7f0303cf, 0x7f0303d1, 0x7f0303d2, 0x7f0303d3, 0x7f0303d4, 0x7f0303d6, 0x7f0303d7 };

		public static final int SegmentTabLayout_tl_bar_color = 0;

		public static final int SegmentTabLayout_tl_bar_stroke_color = 1;

		public static final int SegmentTabLayout_tl_bar_stroke_width = 2;

		public static final int SegmentTabLayout_tl_divider_color = 3;

		public static final int SegmentTabLayout_tl_divider_padding = 4;

		public static final int SegmentTabLayout_tl_divider_width = 5;

		public static final int SegmentTabLayout_tl_indicator_anim_duration = 6;

		public static final int SegmentTabLayout_tl_indicator_anim_enable = 7;

		public static final int SegmentTabLayout_tl_indicator_bounce_enable = 8;

		public static final int SegmentTabLayout_tl_indicator_color = 9;

		public static final int SegmentTabLayout_tl_indicator_corner_radius = 10;

		public static final int SegmentTabLayout_tl_indicator_height = 11;

		public static final int SegmentTabLayout_tl_indicator_margin_bottom = 12;

		public static final int SegmentTabLayout_tl_indicator_margin_left = 13;

		public static final int SegmentTabLayout_tl_indicator_margin_right = 14;

		public static final int SegmentTabLayout_tl_indicator_margin_top = 15;

		public static final int SegmentTabLayout_tl_tab_padding = 16;

		public static final int SegmentTabLayout_tl_tab_space_equal = 17;

		public static final int SegmentTabLayout_tl_tab_width = 18;

		public static final int SegmentTabLayout_tl_textAllCaps = 19;

		public static final int SegmentTabLayout_tl_textBold = 20;

		public static final int SegmentTabLayout_tl_textSelectColor = 21;

		public static final int SegmentTabLayout_tl_textSize = 22;

		public static final int SegmentTabLayout_tl_textUnSelectColor = 23;

		public static final int[] SlidingScaleTabLayout = { 0x7f0303ae, 0x7f0303af, 0x7f0303b0, 0x7f0303b9, 0x7f0303ba, 0x7f0303bb, 0x7f0303bc, 0x7f0303bd, 0x7f0303be, 0x7f0303bf, 0x7f0303c0, 0x7f0303c1, 0x7f0303c2, 0x7f0303c3, 0x7f0303c4, 0x7f0303c5, 0x7f0303c6, 0x7f0303c7, 0x7f0303c9, 0x7f0303ca, 0x7f0303cb, 0x7f0303cc, 0x7f0303cd, 0x7f0303ce, 0x7f0303cf, 0x7f0303d0, 0x7f0303d1, 0x7f0303d2, 0x7f0303d3, 0x7f0303d4, 0x7f0303d5, 0x7f0303d7, 0x7f0303d8, 0x7f0303d9, 0x7f0303da, 0x7f0303db };

		public static final int SlidingScaleTabLayout_tl_divider_color = 0;

		public static final int SlidingScaleTabLayout_tl_divider_padding = 1;

		public static final int SlidingScaleTabLayout_tl_divider_width = 2;

		public static final int SlidingScaleTabLayout_tl_indicator_color = 3;

		public static final int SlidingScaleTabLayout_tl_indicator_corner_radius = 4;

		public static final int SlidingScaleTabLayout_tl_indicator_gravity = 5;

		public static final int SlidingScaleTabLayout_tl_indicator_height = 6;

		public static final int SlidingScaleTabLayout_tl_indicator_margin_bottom = 7;

		public static final int SlidingScaleTabLayout_tl_indicator_margin_left = 8;

		public static final int SlidingScaleTabLayout_tl_indicator_margin_right = 9;

		public static final int SlidingScaleTabLayout_tl_indicator_margin_top = 10;

		public static final int SlidingScaleTabLayout_tl_indicator_style = 11;

		public static final int SlidingScaleTabLayout_tl_indicator_width = 12;

		public static final int SlidingScaleTabLayout_tl_indicator_width_equal_title = 13;

		public static final int SlidingScaleTabLayout_tl_openTextDmg = 14;

		public static final int SlidingScaleTabLayout_tl_tab_background = 15;

		public static final int SlidingScaleTabLayout_tl_tab_dot_marginRight = 16;

		public static final int SlidingScaleTabLayout_tl_tab_dot_marginTop = 17;

		public static final int SlidingScaleTabLayout_tl_tab_horizontal_gravity = 18;

		public static final int SlidingScaleTabLayout_tl_tab_marginBottom = 19;

		public static final int SlidingScaleTabLayout_tl_tab_marginTop = 20;

		public static final int SlidingScaleTabLayout_tl_tab_msg_marginRight = 21;

		public static final int SlidingScaleTabLayout_tl_tab_msg_marginTop = 22;

		public static final int SlidingScaleTabLayout_tl_tab_padding = 23;

		public static final int SlidingScaleTabLayout_tl_tab_space_equal = 24;

		public static final int SlidingScaleTabLayout_tl_tab_vertical_gravity = 25;

		public static final int SlidingScaleTabLayout_tl_tab_width = 26;

		public static final int SlidingScaleTabLayout_tl_textAllCaps = 27;

		public static final int SlidingScaleTabLayout_tl_textBold = 28;

		public static final int SlidingScaleTabLayout_tl_textSelectColor = 29;

		public static final int SlidingScaleTabLayout_tl_textSelectSize = 30;

		public static final int SlidingScaleTabLayout_tl_textUnSelectColor = 31;

		public static final int SlidingScaleTabLayout_tl_textUnSelectSize = 32;

		public static final int SlidingScaleTabLayout_tl_underline_color = 33;

		public static final int SlidingScaleTabLayout_tl_underline_gravity = 34;

		public static final int SlidingScaleTabLayout_tl_underline_height = 35;

		public static final int[] SlidingTabLayout = { 0x7f0303ae, 0x7f0303af, 0x7f0303b0, 0x7f0303b9, 0x7f0303ba, 0x7f0303bb, 0x7f0303bc, 0x7f0303bd, 0x7f0303be, 0x7f0303bf, 0x7f0303c0, 0x7f0303c1, 0x7f0303c2, 0x7f0303c3, 0x7f0303c8, 0x7f0303ca, 0x7f0303cb, 0x7f0303ce, 0x7f0303cf, 0x7f0303d1, 0x7f0303d2, 0x7f0303d3, 0x7f0303d4, 0x7f0303d5, 0x7f0303d7, 0x7f0303d8, 0x7f0303d9, 0x7f0303da, 0x7f0303db };

		public static final int SlidingTabLayout_tl_divider_color = 0;

		public static final int SlidingTabLayout_tl_divider_padding = 1;

		public static final int SlidingTabLayout_tl_divider_width = 2;

		public static final int SlidingTabLayout_tl_indicator_color = 3;

		public static final int SlidingTabLayout_tl_indicator_corner_radius = 4;

		public static final int SlidingTabLayout_tl_indicator_gravity = 5;

		public static final int SlidingTabLayout_tl_indicator_height = 6;

		public static final int SlidingTabLayout_tl_indicator_margin_bottom = 7;

		public static final int SlidingTabLayout_tl_indicator_margin_left = 8;

		public static final int SlidingTabLayout_tl_indicator_margin_right = 9;

		public static final int SlidingTabLayout_tl_indicator_margin_top = 10;

		public static final int SlidingTabLayout_tl_indicator_style = 11;

		public static final int SlidingTabLayout_tl_indicator_width = 12;

		public static final int SlidingTabLayout_tl_indicator_width_equal_title = 13;

		public static final int SlidingTabLayout_tl_tab_gravity = 14;

		public static final int SlidingTabLayout_tl_tab_marginBottom = 15;

		public static final int SlidingTabLayout_tl_tab_marginTop = 16;

		public static final int SlidingTabLayout_tl_tab_padding = 17;

		public static final int SlidingTabLayout_tl_tab_space_equal = 18;

		public static final int SlidingTabLayout_tl_tab_width = 19;

		public static final int SlidingTabLayout_tl_textAllCaps = 20;

		public static final int SlidingTabLayout_tl_textBold = 21;

		public static final int SlidingTabLayout_tl_textSelectColor = 22;

		public static final int SlidingTabLayout_tl_textSelectSize = 23;

		public static final int SlidingTabLayout_tl_textUnSelectColor = 24;

		public static final int SlidingTabLayout_tl_textUnSelectSize = 25;

		public static final int SlidingTabLayout_tl_underline_color = 26;

		public static final int SlidingTabLayout_tl_underline_gravity = 27;

		public static final int SlidingTabLayout_tl_underline_height = 28;
	}

	public static final class xml {

		private xml() {
		  // hides constructor
		}

		public static final int file_paths = 0x7f120000;

		public static final int provider_paths = 0x7f120001;

		public static final int roll_icon_wallpaper = 0x7f120002;
	}
}
