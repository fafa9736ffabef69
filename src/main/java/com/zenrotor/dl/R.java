package com.zenrotor.dl;

public final class R {
    public R() {
    }

    public static final class attr {
        public static final int progress_reached_bar_height = 2131427328;
        public static final int progress_reached_color = 2131427329;
        public static final int progress_text_color = 2131427330;
        public static final int progress_text_offset = 2131427331;
        public static final int progress_text_size = 2131427332;
        public static final int progress_text_visibility = 2131427333;
        public static final int progress_unreached_bar_height = 2131427334;
        public static final int progress_unreached_color = 2131427335;

        public attr() {
        }
    }

    public static final class drawable {
        public static final int bg_avatar_circle = 2130903079;
        public static final int bg_loading = 2130903080;
        public static final int bg_tap_toast = 2130903081;
        public static final int cancel = 2130903082;
        public static final int cancel_pressed = 2130903083;
        public static final int fast_mixsdk_agree_btn_bg = 2130903040;
        public static final int fast_mixsdk_cancel_button_bg = 2130903041;
        public static final int fast_mixsdk_cancel_button_bg_selector = 2130903042;
        public static final int fast_mixsdk_cancel_button_normal_shape = 2130903043;
        public static final int fast_mixsdk_cancel_button_pressed_shape = 2130903044;
        public static final int fast_mixsdk_confirm_button_bg_selector = 2130903045;
        public static final int fast_mixsdk_confirm_button_normal_shape = 2130903046;
        public static final int fast_mixsdk_confirm_button_pressed_shape = 2130903047;
        public static final int fast_mixsdk_custom_dialog_bg = 2130903048;
        public static final int fast_mixsdk_loading = 2130903049;
        public static final int fast_mixsdk_permission_title_shape = 2130903050;
        public static final int fast_mixsdk_progress_bar = 2130903051;
        public static final int floater_hide_tips_02 = 2130903106;
        public static final int floater_hide_tips_03 = 2130903107;
        public static final int huo_sdk_ttw_loading = 2130903084;
        public static final int huo_sdk_ttw_quilogin_bg = 2130903085;
        public static final int huo_sdk_update_bg = 2130903086;
        public static final int zenrotor_uc_update = 2130903087;
        public static final int huounion_agreement_select = 2130903088;
        public static final int huounion_agreement_unselect = 2130903089;
        public static final int huounion_user_agreement_style = 2130903090;
        public static final int huouniongame_center_btn_accent = 2130903091;
        public static final int huouniongame_center_btn_accent_edge = 2130903092;
        public static final int huouniongame_center_btn_border = 2130903093;
        public static final int huouniongame_center_cancel_btn_bg = 2130903094;
        public static final int huouniongame_center_close = 2130903095;
        public static final int huouniongame_center_close_black = 2130903096;
        public static final int huouniongame_center_confirm_btn_bg = 2130903097;
        public static final int huouniongame_center_confirm_btn_bg2 = 2130903098;
        public static final int huouniongame_center_dialog_bg = 2130903099;
        public static final int huouniongame_center_input_bg = 2130903100;
        public static final int huouniongame_center_privacy_policy_bg = 2130903101;
        public static final int huouniongame_center_web_view_bg = 2130903102;
        public static final int huouniongame_sdk_float_ic_action_cancel = 2130903103;
        public static final int huouniongame_sdk_float_ic_back = 2130903104;
        public static final int huouniongame_splash_background = 2130903105;
        public static final int ic_webview_close = 2130903108;
        public static final int laba = 2130903157;
        public static final int ouni_background_bottom_blue_radius_15dp = 2130903052;
        public static final int ouni_background_loading_large = 2130903053;
        public static final int ouni_background_white_radius_15dp = 2130903054;
        public static final int ouni_ic_back_gray = 2130903055;
        public static final int ouni_ic_loading_large = 2130903056;
        public static final int ouni_loading_01 = 2130903057;
        public static final int ouni_loading_02 = 2130903058;
        public static final int ouni_loading_03 = 2130903059;
        public static final int ouni_loading_04 = 2130903060;
        public static final int ouni_loading_05 = 2130903061;
        public static final int ouni_loading_06 = 2130903062;
        public static final int ouni_loading_07 = 2130903063;
        public static final int ouni_loading_08 = 2130903064;
        public static final int ouni_loading_09 = 2130903065;
        public static final int ouni_updata_background = 2130903066;
        public static final int ouni_updata_bt = 2130903067;
        public static final int ouni_updata_icon = 2130903068;
        public static final int ouni_updata_loading = 2130903069;
        public static final int ouni_updata_loading1 = 2130903070;
        public static final int ouni_updata_loading2 = 2130903071;
        public static final int ouni_upload_loading = 2130903072;
        public static final int ouni_upload_loading_bg = 2130903073;
        public static final int permissionx_default_dialog_bg = 2130903074;
        public static final int permissionx_ic_alert = 2130903075;
        public static final int permissionx_ic_install = 2130903076;
        public static final int permissionx_ic_notification = 2130903077;
        public static final int permissionx_ic_setting = 2130903078;
        public static final int relation_avatar_placeholder_dark = 2130903109;
        public static final int relation_avatar_placeholder_light = 2130903110;
        public static final int tap_toast_avatar = 2130903111;
        public static final int toast_bg = 2130903112;
        public static final int web_container_background = 2130903113;

        public drawable() {
        }
    }

    public static final class id {
        public static final int applog_tag_ignore = 2130968693;
        public static final int applog_tag_view_exposure_observe_flag = 2130968694;
        public static final int applog_tag_view_id = 2130968695;
        public static final int applog_tag_view_name = 2130968696;
        public static final int cb_select_account = 2130968657;
        public static final int close = 2130968697;
        public static final int container = 2130968698;
        public static final int fast_mixsdk_btn_agree = 2130968576;
        public static final int fast_mixsdk_btn_back = 2130968577;
        public static final int fast_mixsdk_btn_bar_cancel = 2130968578;
        public static final int fast_mixsdk_btn_denied = 2130968579;
        public static final int fast_mixsdk_btn_forward = 2130968580;
        public static final int fast_mixsdk_btn_main_cancel = 2130968581;
        public static final int fast_mixsdk_btn_refresh = 2130968582;
        public static final int fast_mixsdk_double_btn_dialog_left_btn = 2130968583;
        public static final int fast_mixsdk_double_btn_dialog_msg = 2130968584;
        public static final int fast_mixsdk_double_btn_dialog_right_btn = 2130968585;
        public static final int fast_mixsdk_double_btn_dialog_title = 2130968586;
        public static final int fast_mixsdk_ll_parent = 2130968587;
        public static final int fast_mixsdk_privacy_progress_bar = 2130968588;
        public static final int fast_mixsdk_privacy_tittle = 2130968589;
        public static final int fast_mixsdk_progress_dialog_center_view = 2130968590;
        public static final int fast_mixsdk_progress_dialog_progress_bar = 2130968591;
        public static final int fast_mixsdk_progress_dialog_progress_msg = 2130968592;
        public static final int fast_mixsdk_progress_dialog_progress_tv = 2130968593;
        public static final int fast_mixsdk_single_btn_dialog_btn = 2130968594;
        public static final int fast_mixsdk_single_btn_dialog_msg = 2130968595;
        public static final int fast_mixsdk_single_btn_dialog_title = 2130968596;
        public static final int fast_mixsdk_tv_tittle = 2130968597;
        public static final int fast_mixsdk_view_fastwebview = 2130968598;
        public static final int fast_mixsdk_webview_bar = 2130968599;
        public static final int fast_mixsdk_wv_cus = 2130968600;
        public static final int fast_mixsdk_wv_privacy = 2130968601;
        public static final int fast_mixsdk_wv_progress_bar = 2130968602;
        public static final int fast_permission_button_black = 2130968603;
        public static final int fast_permission_cancel_bt = 2130968604;
        public static final int fast_permission_confirm_bt = 2130968605;
        public static final int fast_permission_settings_bt = 2130968606;
        public static final int fast_permission_tips_tv = 2130968607;
        public static final int fast_permission_title_tv = 2130968608;
        public static final int fast_root_permission_activity = 2130968609;
        public static final int huo_rl_mRegisterPwd = 2130968658;
        public static final int huo_sdk_btn_cancel = 2130968699;
        public static final int huo_sdk_btn_confirm = 2130968700;
        public static final int huo_sdk_iv_circle = 2130968701;
        public static final int huo_sdk_mid_line = 2130968702;
        public static final int huo_sdk_pb_down = 2130968703;
        public static final int huo_sdk_tv_downContent = 2130968704;
        public static final int huo_sdk_tv_msg = 2130968705;
        public static final int huo_sdk_tv_updateContent = 2130968706;
        public static final int huo_sdk_tv_updateDesc = 2130968707;
        public static final int huo_sdk_tv_updateTitle = 2130968708;
        public static final int huo_sdk_up_line = 2130968709;
        public static final int huo_sdk_update_root = 2130968710;
        public static final int huounion_agreement = 2130968659;
        public static final int huounion_btn_enter_game = 2130968660;
        public static final int huounion_cb_agreement = 2130968661;
        public static final int huounion_privacy_ll_container = 2130968662;
        public static final int huounion_privacy_tv_cancel = 2130968663;
        public static final int huounion_privacy_tv_confirm = 2130968664;
        public static final int huounion_privacy_tv_content = 2130968665;
        public static final int huounion_privacy_tv_content2 = 2130968666;
        public static final int huounion_privacy_tv_tips1 = 2130968667;
        public static final int huounion_privacy_tv_tips2 = 2130968668;
        public static final int huounion_privacy_tv_title = 2130968669;
        public static final int huounion_tv_agreement = 2130968670;
        public static final int huounion_tv_agreement_content = 2130968671;
        public static final int huounion_web_ll_container = 2130968672;
        public static final int huounion_web_tv_confirm = 2130968673;
        public static final int huounion_web_tv_title = 2130968674;
        public static final int huounion_web_view = 2130968675;
        public static final int huouniongame_center_dialog_active_code = 2130968676;
        public static final int huouniongame_center_dialog_active_submit = 2130968677;
        public static final int huouniongame_center_dialog_active_url = 2130968678;
        public static final int huouniongame_center_dialog_exit_cancel = 2130968679;
        public static final int huouniongame_center_dialog_exit_confirm = 2130968680;
        public static final int huouniongame_center_dialog_exit_content = 2130968681;
        public static final int huouniongame_center_dialog_header_close = 2130968682;
        public static final int huouniongame_center_dialog_header_title = 2130968683;
        public static final int huouniongame_center_dialog_message_confirm = 2130968684;
        public static final int huouniongame_center_dialog_message_content = 2130968685;
        public static final int huouniongame_center_iv_cancel = 2130968686;
        public static final int huouniongame_center_iv_return = 2130968687;
        public static final int huouniongame_center_rl_root = 2130968688;
        public static final int huouniongame_center_rl_top = 2130968689;
        public static final int huouniongame_center_tv_back = 2130968690;
        public static final int huouniongame_center_tv_charge_title = 2130968691;
        public static final int huouniongame_center_wv_content = 2130968692;
        public static final int huouniongame_splash_activity_img = 2130968828;
        public static final int huouniongame_splash_activity_layout = 2130968827;
        public static final int invisible = 2130968818;
        public static final int ll_bar = 2130968610;
        public static final int ll_btn_root = 2130968819;
        public static final int ll_container_btn = 2130968611;
        public static final int messageText = 2130968612;
        public static final int negativeBtn = 2130968613;
        public static final int negativeLayout = 2130968614;
        public static final int ouni_auth_bottom_tip1 = 2130968615;
        public static final int ouni_auth_bottom_tip2 = 2130968616;
        public static final int ouni_auth_bottom_tip3 = 2130968617;
        public static final int ouni_auth_bottom_tip4 = 2130968618;
        public static final int ouni_auth_logo = 2130968619;
        public static final int ouni_auth_logolayout = 2130968620;
        public static final int ouni_auth_personal_Info_guide_text_content = 2130968621;
        public static final int ouni_auth_personal_Info_guide_title = 2130968622;
        public static final int ouni_auth_personal_Info_guide_tv_continue = 2130968623;
        public static final int ouni_auth_personal_Info_guide_tv_exit = 2130968624;
        public static final int ouni_auth_rootlayout = 2130968625;
        public static final int ouni_auth_tip1 = 2130968626;
        public static final int ouni_auth_tip2 = 2130968627;
        public static final int ouni_auth_tip3 = 2130968628;
        public static final int ouni_auth_tip4 = 2130968629;
        public static final int ouni_auth_tiplayout = 2130968630;
        public static final int ouni_auth_tiplayout_bottom = 2130968631;
        public static final int ouni_updata_content = 2130968632;
        public static final int ouni_updata_download = 2130968633;
        public static final int ouni_updata_loading_img = 2130968634;
        public static final int ouni_updata_real = 2130968635;
        public static final int ouni_updata_speed = 2130968636;
        public static final int ouni_updata_sum = 2130968637;
        public static final int ouni_upload_loading_iv = 2130968638;
        public static final int ouni_upload_loading_llay = 2130968639;
        public static final int ouni_upload_loading_tv = 2130968640;
        public static final int ouni_user_agreement_iv_back = 2130968641;
        public static final int ouni_user_agreement_layout = 2130968642;
        public static final int ouni_user_agreement_title = 2130968643;
        public static final int ouni_user_agreement_web = 2130968644;
        public static final int permissionIcon = 2130968645;
        public static final int permissionText = 2130968646;
        public static final int permissionsLayout = 2130968647;
        public static final int positiveBtn = 2130968648;
        public static final int positiveLayout = 2130968649;
        public static final int progress = 2130968711;
        public static final int tap_toast_text = 2130968712;
        public static final int text_tip = 2130968713;
        public static final int thinking_analytics_tag_view_fragment_name = 2130968650;
        public static final int thinking_analytics_tag_view_id = 2130968651;
        public static final int thinking_analytics_tag_view_ignored = 2130968652;
        public static final int thinking_analytics_tag_view_onclick_timestamp = 2130968653;
        public static final int thinking_analytics_tag_view_properties = 2130968654;
        public static final int thinking_analytics_tag_view_value = 2130968655;
        public static final int tv_account_num_hint = 2130968820;
        public static final int tv_content = 2130968821;
        public static final int tv_login_account = 2130968822;
        public static final int tv_reg_tip = 2130968823;
        public static final int tv_tap_toast = 2130968714;
        public static final int unitySurfaceView = 2130968656;
        public static final int visible = 2130968824;
        public static final int web_container = 2130968715;
        public static final int webview = 2130968716;
        public static final int widget_toolbar_divider = 2130968825;
        public static final int xlistview_header_text = 2130968826;

        public id() {
        }
    }

    public static final class layout {
        public static final int activty_tap_login = 2131034128;
        public static final int applog_activity_simulate = 2131034129;
        public static final int fast_mixsdk_activity_permission = 2131034112;
        public static final int fast_mixsdk_activity_privacy_agr = 2131034113;
        public static final int fast_mixsdk_bar_webview = 2131034114;
        public static final int fast_mixsdk_cus_webview = 2131034115;
        public static final int fast_mixsdk_dialog_cus_webview = 2131034116;
        public static final int fast_mixsdk_dialog_privacy_agr = 2131034117;
        public static final int fast_mixsdk_double_btn_dialog = 2131034118;
        public static final int fast_mixsdk_progress_dialog = 2131034119;
        public static final int fast_mixsdk_single_btn_dialog = 2131034120;
        public static final int fragment_webview_login = 2131034130;
        public static final int huo_sdk_activity_update = 2131034131;
        public static final int huo_sdk_dialog_loading = 2131034132;
        public static final int huouniongame_center_dialog_active = 2131034133;
        public static final int huouniongame_center_dialog_exit = 2131034134;
        public static final int huouniongame_center_dialog_header = 2131034135;
        public static final int huouniongame_center_dialog_message = 2131034136;
        public static final int huouniongame_center_privacy_policy_dialog = 2131034137;
        public static final int huouniongame_center_risk_activity_float_llq = 2131034138;
        public static final int huouniongame_center_web_view = 2131034139;
        public static final int huouniongame_splash_activity = 2131034140;
        public static final int huounionprivacy_policy_activity = 2131034141;
        public static final int layout_tap_toast = 2131034142;
        public static final int ouni_auth_layout = 2131034121;
        public static final int ouni_dialog_auth_personal_info_guide = 2131034122;
        public static final int ouni_dialog_user_agreement = 2131034123;
        public static final int ouni_updata_layout = 2131034124;
        public static final int ouni_upload_loading_view = 2131034125;
        public static final int permissionx_default_dialog_layout = 2131034126;
        public static final int permissionx_permission_item = 2131034127;
        public static final int toast_layout = 2131034143;

        public layout() {
        }
    }

    public static final class style {
        public static final int BaseUnityTheme = 2131230720;
        public static final int PermissionXDefaultDialog = 2131230721;
        public static final int TapFullScreenTheme = 2131230738;
        public static final int TranslucentTheme = 2131230739;
        public static final int UnityThemeSelector = 2131230722;
        public static final int UnityThemeSelector_Translucent = 2131230723;
        public static final int fast_mixsdk_custom_dialog_fullScreen = 2131230724;
        public static final int fast_mixsdk_custom_dialog_style = 2131230725;
        public static final int huo_sdk_customDialog = 2131230740;
        public static final int huo_sdk_custom_dialog = 2131230726;
        public static final int huounion_agreement_style = 2131230727;
        public static final int huouniongame_center_base_dialog = 2131230728;
        public static final int huouniongame_center_base_edit_text = 2131230729;
        public static final int huouniongame_center_base_text = 2131230730;
        public static final int huouniongame_center_base_text_accent = 2131230731;
        public static final int huouniongame_center_base_text_black = 2131230732;
        public static final int huouniongame_center_base_text_singleLine = 2131230733;
        public static final int huouniongame_center_base_text_small = 2131230734;
        public static final int huouniongame_center_dialog_animation = 2131230735;
        public static final int huouniongame_center_regular_text = 2131230736;
        public static final int huouniongame_center_share_dialog = 2131230737;
        public static final int tap_china_caption_10_b = 2131230741;
        public static final int tap_china_caption_10_r = 2131230742;
        public static final int tap_china_caption_11_B = 2131230743;
        public static final int tap_china_caption_11_r = 2131230744;
        public static final int tap_china_caption_12_b = 2131230745;
        public static final int tap_china_caption_12_r = 2131230746;
        public static final int tap_china_caption_8_r = 2131230747;
        public static final int tap_china_heading_14_b = 2131230748;
        public static final int tap_china_heading_14_r = 2131230749;
        public static final int tap_china_heading_16_b = 2131230750;
        public static final int tap_china_heading_16_r = 2131230751;
        public static final int tap_china_heading_18_b = 2131230752;
        public static final int tap_china_heading_18_r = 2131230753;
        public static final int tap_china_heading_20_b = 2131230754;
        public static final int tap_china_heading_20_r = 2131230755;
        public static final int tap_china_heading_22_B = 2131230756;
        public static final int tap_china_heading_24_B = 2131230757;
        public static final int tap_china_heading_28_B = 2131230758;
        public static final int tap_china_paragraph_14_r = 2131230759;
        public static final int tap_china_paragraph_15_b = 2131230760;
        public static final int tap_china_paragraph_16_r = 2131230761;
        public static final int tap_china_space_paragraph_14_r = 2131230762;
        public static final int tap_china_space_paragraph_15_r = 2131230763;
        public static final int tap_china_space_paragraph_16_r = 2131230764;

        public style() {
        }
    }

    public static final class styleable {
        public static int[] HorizontalProgressBarWithNumber = new int[]{2131427328, 2131427329, 2131427330, 2131427331, 2131427332, 2131427333, 2131427334, 2131427335};
        public static int HorizontalProgressBarWithNumber_progress_reached_bar_height = 0;
        public static int HorizontalProgressBarWithNumber_progress_reached_color = 1;
        public static int HorizontalProgressBarWithNumber_progress_text_color = 2;
        public static int HorizontalProgressBarWithNumber_progress_text_offset = 3;
        public static int HorizontalProgressBarWithNumber_progress_text_size = 4;
        public static int HorizontalProgressBarWithNumber_progress_text_visibility = 5;
        public static int HorizontalProgressBarWithNumber_progress_unreached_bar_height = 6;
        public static int HorizontalProgressBarWithNumber_progress_unreached_color = 7;

        public styleable() {
        }
    }
}
