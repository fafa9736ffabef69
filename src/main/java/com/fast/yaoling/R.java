package com.fast.yaoling;

/**
 * The type R.
 */
public final class R {

  private R() {
  }

  /**
   * The type Color.
   */
  public static final class color {

    public static final int black = 0x7f010000;
    public static final int editor_bg = 0x7f010001;
    public static final int fast_mixsdk_bg_dark = 0x7f010002;
    public static final int fast_mixsdk_bg_white = 0x7f010003;
    public static final int fast_mixsdk_button_content_white_color = 0x7f010004;
    public static final int fast_mixsdk_dark_color = 0x7f010005;
    public static final int fast_mixsdk_default_dialog_bg = 0x7f010006;
    public static final int fast_mixsdk_gray_color = 0x7f010007;
    public static final int fast_mixsdk_loading_bg_dark = 0x7f010008;
    public static final int fast_mixsdk_main_color = 0x7f010009;
    public static final int fast_mixsdk_split_line = 0x7f01000a;
    public static final int fast_mixsdk_text_color = 0x7f01000b;
    public static final int fast_mixsdk_tint_color = 0x7f01000c;
    public static final int fast_mixsdk_tips_content_color = 0x7f01000d;
    public static final int huouniongame_center_accent = 0x7f010062;
    public static final int huouniongame_center_normal = 0x7f010063;
    public static final int huouniongame_center_white = 0x7f010064;
    public static final int huouniongame_sdk_black = 0x7f010065;
    public static final int login_link_blue = 0x7f01000e;
    public static final int primary = 0x7f01000f;
    public static final int primary_dark = 0x7f010010;
    public static final int secondary = 0x7f010011;
    public static final int secondary_dark = 0x7f010012;
    public static final int tap_sdk_common_BDBDBD = 0x7f010014;
    public static final int tap_sdk_common_C89A7B = 0x7f010015;
    public static final int tap_sdk_common_FDDA58 = 0x7f010016;
    public static final int tap_sdk_common_gray_01 = 0x7f010017;
    public static final int tap_sdk_common_gray_02 = 0x7f010018;
    public static final int tap_sdk_common_gray_03 = 0x7f010019;
    public static final int tap_sdk_common_gray_04 = 0x7f01001a;
    public static final int tap_sdk_common_gray_05 = 0x7f01001b;
    public static final int tap_sdk_common_gray_06 = 0x7f01001c;
    public static final int tap_sdk_common_gray_07 = 0x7f01001d;
    public static final int tap_sdk_common_gray_08 = 0x7f01001e;
    public static final int tap_sdk_common_landscape_friends_background = 0x7f01001f;
    public static final int tap_sdk_common_notification_background_color = 0x7f010020;
    public static final int tap_sdk_common_primary_black = 0x7f010021;
    public static final int tap_sdk_common_primary_blue_gardient_strong = 0x7f010022;
    public static final int tap_sdk_common_primary_blue_gardient_weak = 0x7f010023;
    public static final int tap_sdk_common_primary_deepblue = 0x7f010024;
    public static final int tap_sdk_common_primary_orange = 0x7f010025;
    public static final int tap_sdk_common_primary_orange_gardient_strong = 0x7f010026;
    public static final int tap_sdk_common_primary_orange_gardient_weak = 0x7f010027;
    public static final int tap_sdk_common_primary_orange_light = 0x7f010028;
    public static final int tap_sdk_common_primary_purple = 0x7f010029;
    public static final int tap_sdk_common_primary_purple_light = 0x7f01002a;
    public static final int tap_sdk_common_primary_red = 0x7f01002b;
    public static final int tap_sdk_common_primary_red_light = 0x7f01002c;
    public static final int tap_sdk_common_primary_tap_blue = 0x7f01002d;
    public static final int tap_sdk_common_primary_tap_blue_a50 = 0x7f01002e;
    public static final int tap_sdk_common_primary_tap_blue_light = 0x7f01002f;
    public static final int tap_sdk_common_primary_tap_blue_text = 0x7f010030;
    public static final int tap_sdk_common_primary_white = 0x7f010031;
    public static final int tap_sdk_common_primary_white_gardient_strong = 0x7f010032;
    public static final int tap_sdk_common_primary_white_gardient_weak = 0x7f010033;
    public static final int tap_sdk_common_tab_count_selected_color = 0x7f010034;
    public static final int tap_sdk_common_tab_count_unselected_color = 0x7f010035;
    public static final int tap_sdk_common_tab_title_selected_color = 0x7f010036;
    public static final int tap_sdk_common_tab_title_unselected_color = 0x7f010037;
    public static final int tap_sdk_extension_background_gray = 0x7f010038;
    public static final int tap_sdk_extension_background_keep_black = 0x7f010039;
    public static final int tap_sdk_extension_background_keep_white = 0x7f01003a;
    public static final int tap_sdk_extension_background_white = 0x7f01003b;
    public static final int tap_sdk_extension_background_white_new = 0x7f01003c;
    public static final int tap_sdk_extension_blue = 0x7f01003d;
    public static final int tap_sdk_extension_blue_light = 0x7f01003e;
    public static final int tap_sdk_extension_buttonlabel_white = 0x7f01003f;
    public static final int tap_sdk_extension_card_shadow_color = 0x7f010040;
    public static final int tap_sdk_extension_components_black = 0x7f010041;
    public static final int tap_sdk_extension_components_gray = 0x7f010042;
    public static final int tap_sdk_extension_coral = 0x7f010043;
    public static final int tap_sdk_extension_coral_light = 0x7f010044;
    public static final int tap_sdk_extension_cover_a60 = 0x7f010045;
    public static final int tap_sdk_extension_darker_gray = 0x7f010046;
    public static final int tap_sdk_extension_dialog_white = 0x7f010047;
    public static final int tap_sdk_extension_divider_gray = 0x7f010048;
    public static final int tap_sdk_extension_green = 0x7f010049;
    public static final int tap_sdk_extension_green_light = 0x7f01004a;
    public static final int tap_sdk_extension_lime = 0x7f01004b;
    public static final int tap_sdk_extension_lime_light = 0x7f01004c;
    public static final int tap_sdk_extension_link = 0x7f01004d;
    public static final int tap_sdk_extension_loading_gradient_gray = 0x7f01004e;
    public static final int tap_sdk_extension_magenta = 0x7f01004f;
    public static final int tap_sdk_extension_magenta_light = 0x7f010050;
    public static final int tap_sdk_extension_mazarine = 0x7f010051;
    public static final int tap_sdk_extension_mazarine_light = 0x7f010052;
    public static final int tap_sdk_extension_orange = 0x7f010053;
    public static final int tap_sdk_extension_orange_light = 0x7f010054;
    public static final int tap_sdk_extension_overlay_black = 0x7f010055;
    public static final int tap_sdk_extension_pink = 0x7f010056;
    public static final int tap_sdk_extension_pink_light = 0x7f010057;
    public static final int tap_sdk_extension_purple = 0x7f010058;
    public static final int tap_sdk_extension_purple_light = 0x7f010059;
    public static final int tap_sdk_extension_shadow_bg_white = 0x7f01005a;
    public static final int tap_sdk_extension_shadow_bg_white_02 = 0x7f01005b;
    public static final int tap_sdk_extension_surface_gray = 0x7f01005c;
    public static final int tap_sdk_extension_surface_white = 0x7f01005d;
    public static final int tap_sdk_extension_toast_black = 0x7f01005e;
    public static final int tap_sdk_extension_yellow = 0x7f01005f;
    public static final int tap_sdk_extension_yellow_light = 0x7f010060;
    public static final int tm = 0x7f010061;
    public static final int white = 0x7f010013;
  }

  /**
   * The type Dimen.
   */
  public static final class dimen {

    public static final int activity_horizontal_margin = 0x7f020000;
    public static final int activity_vertical_margin = 0x7f020001;
    public static final int fast_mixsdk_dialog_tittle_size = 0x7f020002;
    public static final int fast_mixsdk_option_btn_text_size = 0x7f020003;
    public static final int fast_mixsdk_tips_content_size = 0x7f020004;
    public static final int fast_mixsdk_tips_title_size = 0x7f020005;
    public static final int huouniongame_center_margin_large = 0x7f020006;
    public static final int huouniongame_center_margin_normal = 0x7f020007;
    public static final int huouniongame_center_margin_small = 0x7f020008;
    public static final int huouniongame_center_padding_large = 0x7f020009;
    public static final int huouniongame_center_padding_normal = 0x7f02000a;
    public static final int huouniongame_center_padding_small = 0x7f02000b;
    public static final int huouniongame_center_share_icon_size = 0x7f02000c;
  }

  /**
   * The type Drawable.
   */
  public static final class drawable {

    public static final int bg_avatar_circle = 0x7f030027;
    public static final int bg_loading = 0x7f030028;
    public static final int bg_tap_toast = 0x7f030029;
    public static final int cancel = 0x7f03002a;
    public static final int cancel_pressed = 0x7f03002b;
    public static final int fast_mixsdk_agree_btn_bg = 0x7f030000;
    public static final int fast_mixsdk_cancel_button_bg = 0x7f030001;
    public static final int fast_mixsdk_cancel_button_bg_selector = 0x7f030002;
    public static final int fast_mixsdk_cancel_button_normal_shape = 0x7f030003;
    public static final int fast_mixsdk_cancel_button_pressed_shape = 0x7f030004;
    public static final int fast_mixsdk_confirm_button_bg_selector = 0x7f030005;
    public static final int fast_mixsdk_confirm_button_normal_shape = 0x7f030006;
    public static final int fast_mixsdk_confirm_button_pressed_shape = 0x7f030007;
    public static final int fast_mixsdk_custom_dialog_bg = 0x7f030008;
    public static final int fast_mixsdk_loading = 0x7f030009;
    public static final int fast_mixsdk_permission_title_shape = 0x7f03000a;
    public static final int fast_mixsdk_progress_bar = 0x7f03000b;
    public static final int floater_hide_tips_02 = 0x7f030042;
    public static final int floater_hide_tips_03 = 0x7f030043;
    public static final int huo_sdk_ttw_loading = 0x7f03002c;
    public static final int huo_sdk_ttw_quilogin_bg = 0x7f03002d;
    public static final int huo_sdk_update_bg = 0x7f03002e;
    public static final int zenrotor_uc_update = 0x7f03002f;
    public static final int huounion_agreement_select = 0x7f030030;
    public static final int huounion_agreement_unselect = 0x7f030031;
    public static final int huounion_user_agreement_style = 0x7f030032;
    public static final int huouniongame_center_btn_accent = 0x7f030033;
    public static final int huouniongame_center_btn_accent_edge = 0x7f030034;
    public static final int huouniongame_center_btn_border = 0x7f030035;
    public static final int huouniongame_center_cancel_btn_bg = 0x7f030036;
    public static final int huouniongame_center_close = 0x7f030037;
    public static final int huouniongame_center_close_black = 0x7f030038;
    public static final int huouniongame_center_confirm_btn_bg = 0x7f030039;
    public static final int huouniongame_center_confirm_btn_bg2 = 0x7f03003a;
    public static final int huouniongame_center_dialog_bg = 0x7f03003b;
    public static final int huouniongame_center_input_bg = 0x7f03003c;
    public static final int huouniongame_center_privacy_policy_bg = 0x7f03003d;
    public static final int huouniongame_center_web_view_bg = 0x7f03003e;
    public static final int huouniongame_sdk_float_ic_action_cancel = 0x7f03003f;
    public static final int huouniongame_sdk_float_ic_back = 0x7f030040;
    public static final int huouniongame_splash_background = 0x7f030041;
    public static final int ic_webview_close = 0x7f030044;
    public static final int laba = 0x7f030075;
    public static final int ouni_background_bottom_blue_radius_15dp = 0x7f03000c;
    public static final int ouni_background_loading_large = 0x7f03000d;
    public static final int ouni_background_white_radius_15dp = 0x7f03000e;
    public static final int ouni_ic_back_gray = 0x7f03000f;
    public static final int ouni_ic_loading_large = 0x7f030010;
    public static final int ouni_loading_01 = 0x7f030011;
    public static final int ouni_loading_02 = 0x7f030012;
    public static final int ouni_loading_03 = 0x7f030013;
    public static final int ouni_loading_04 = 0x7f030014;
    public static final int ouni_loading_05 = 0x7f030015;
    public static final int ouni_loading_06 = 0x7f030016;
    public static final int ouni_loading_07 = 0x7f030017;
    public static final int ouni_loading_08 = 0x7f030018;
    public static final int ouni_loading_09 = 0x7f030019;
    public static final int ouni_updata_background = 0x7f03001a;
    public static final int ouni_updata_bt = 0x7f03001b;
    public static final int ouni_updata_icon = 0x7f03001c;
    public static final int ouni_updata_loading = 0x7f03001d;
    public static final int ouni_updata_loading1 = 0x7f03001e;
    public static final int ouni_updata_loading2 = 0x7f03001f;
    public static final int ouni_upload_loading = 0x7f030020;
    public static final int ouni_upload_loading_bg = 0x7f030021;
    public static final int permissionx_default_dialog_bg = 0x7f030022;
    public static final int permissionx_ic_alert = 0x7f030023;
    public static final int permissionx_ic_install = 0x7f030024;
    public static final int permissionx_ic_notification = 0x7f030025;
    public static final int permissionx_ic_setting = 0x7f030026;
    public static final int relation_avatar_placeholder_dark = 0x7f030045;
    public static final int relation_avatar_placeholder_light = 0x7f030046;
    public static final int tap_toast_avatar = 0x7f030047;
    public static final int toast_bg = 0x7f030048;
    public static final int web_container_background = 0x7f030049;
  }

  /**
   * The type Id.
   */
  public static final class id {

    public static final int applog_tag_ignore = 0x7f040075;
    public static final int applog_tag_view_exposure_observe_flag = 0x7f040076;
    public static final int applog_tag_view_id = 0x7f040077;
    public static final int applog_tag_view_name = 0x7f040078;
    public static final int cb_select_account = 0x7f040051;
    public static final int close = 0x7f040079;
    public static final int container = 0x7f04007a;
    public static final int fast_mixsdk_btn_agree = 0x7f040000;
    public static final int fast_mixsdk_btn_back = 0x7f040001;
    public static final int fast_mixsdk_btn_bar_cancel = 0x7f040002;
    public static final int fast_mixsdk_btn_denied = 0x7f040003;
    public static final int fast_mixsdk_btn_forward = 0x7f040004;
    public static final int fast_mixsdk_btn_main_cancel = 0x7f040005;
    public static final int fast_mixsdk_btn_refresh = 0x7f040006;
    public static final int fast_mixsdk_double_btn_dialog_left_btn = 0x7f040007;
    public static final int fast_mixsdk_double_btn_dialog_msg = 0x7f040008;
    public static final int fast_mixsdk_double_btn_dialog_right_btn = 0x7f040009;
    public static final int fast_mixsdk_double_btn_dialog_title = 0x7f04000a;
    public static final int fast_mixsdk_ll_parent = 0x7f04000b;
    public static final int fast_mixsdk_privacy_progress_bar = 0x7f04000c;
    public static final int fast_mixsdk_privacy_tittle = 0x7f04000d;
    public static final int fast_mixsdk_progress_dialog_center_view = 0x7f04000e;
    public static final int fast_mixsdk_progress_dialog_progress_bar = 0x7f04000f;
    public static final int fast_mixsdk_progress_dialog_progress_msg = 0x7f040010;
    public static final int fast_mixsdk_progress_dialog_progress_tv = 0x7f040011;
    public static final int fast_mixsdk_single_btn_dialog_btn = 0x7f040012;
    public static final int fast_mixsdk_single_btn_dialog_msg = 0x7f040013;
    public static final int fast_mixsdk_single_btn_dialog_title = 0x7f040014;
    public static final int fast_mixsdk_tv_tittle = 0x7f040015;
    public static final int fast_mixsdk_view_fastwebview = 0x7f040016;
    public static final int fast_mixsdk_webview_bar = 0x7f040017;
    public static final int fast_mixsdk_wv_cus = 0x7f040018;
    public static final int fast_mixsdk_wv_privacy = 0x7f040019;
    public static final int fast_mixsdk_wv_progress_bar = 0x7f04001a;
    public static final int fast_permission_button_black = 0x7f04001b;
    public static final int fast_permission_cancel_bt = 0x7f04001c;
    public static final int fast_permission_confirm_bt = 0x7f04001d;
    public static final int fast_permission_settings_bt = 0x7f04001e;
    public static final int fast_permission_tips_tv = 0x7f04001f;
    public static final int fast_permission_title_tv = 0x7f040020;
    public static final int fast_root_permission_activity = 0x7f040021;
    public static final int huo_rl_mRegisterPwd = 0x7f040052;
    public static final int huo_sdk_btn_cancel = 0x7f04007b;
    public static final int huo_sdk_btn_confirm = 0x7f04007c;
    public static final int huo_sdk_iv_circle = 0x7f04007d;
    public static final int huo_sdk_mid_line = 0x7f04007e;
    public static final int huo_sdk_pb_down = 0x7f04007f;
    public static final int huo_sdk_tv_downContent = 0x7f040080;
    public static final int huo_sdk_tv_msg = 0x7f040081;
    public static final int huo_sdk_tv_updateContent = 0x7f040082;
    public static final int huo_sdk_tv_updateDesc = 0x7f040083;
    public static final int huo_sdk_tv_updateTitle = 0x7f040084;
    public static final int huo_sdk_up_line = 0x7f040085;
    public static final int huo_sdk_update_root = 0x7f040086;
    public static final int huounion_agreement = 0x7f040053;
    public static final int huounion_btn_enter_game = 0x7f040054;
    public static final int huounion_cb_agreement = 0x7f040055;
    public static final int huounion_privacy_ll_container = 0x7f040056;
    public static final int huounion_privacy_tv_cancel = 0x7f040057;
    public static final int huounion_privacy_tv_confirm = 0x7f040058;
    public static final int huounion_privacy_tv_content = 0x7f040059;
    public static final int huounion_privacy_tv_content2 = 0x7f04005a;
    public static final int huounion_privacy_tv_tips1 = 0x7f04005b;
    public static final int huounion_privacy_tv_tips2 = 0x7f04005c;
    public static final int huounion_privacy_tv_title = 0x7f04005d;
    public static final int huounion_tv_agreement = 0x7f04005e;
    public static final int huounion_tv_agreement_content = 0x7f04005f;
    public static final int huounion_web_ll_container = 0x7f040060;
    public static final int huounion_web_tv_confirm = 0x7f040061;
    public static final int huounion_web_tv_title = 0x7f040062;
    public static final int huounion_web_view = 0x7f040063;
    public static final int huouniongame_center_dialog_active_code = 0x7f040064;
    public static final int huouniongame_center_dialog_active_submit = 0x7f040065;
    public static final int huouniongame_center_dialog_active_url = 0x7f040066;
    public static final int huouniongame_center_dialog_exit_cancel = 0x7f040067;
    public static final int huouniongame_center_dialog_exit_confirm = 0x7f040068;
    public static final int huouniongame_center_dialog_exit_content = 0x7f040069;
    public static final int huouniongame_center_dialog_header_close = 0x7f04006a;
    public static final int huouniongame_center_dialog_header_title = 0x7f04006b;
    public static final int huouniongame_center_dialog_message_confirm = 0x7f04006c;
    public static final int huouniongame_center_dialog_message_content = 0x7f04006d;
    public static final int huouniongame_center_iv_cancel = 0x7f04006e;
    public static final int huouniongame_center_iv_return = 0x7f04006f;
    public static final int huouniongame_center_rl_root = 0x7f040070;
    public static final int huouniongame_center_rl_top = 0x7f040071;
    public static final int huouniongame_center_tv_back = 0x7f040072;
    public static final int huouniongame_center_tv_charge_title = 0x7f040073;
    public static final int huouniongame_center_wv_content = 0x7f040074;
    public static final int huouniongame_splash_activity_img = 0x7f0400fc;
    public static final int huouniongame_splash_activity_layout = 0x7f0400fb;
    public static final int invisible = 0x7f0400f2;
    public static final int ll_bar = 0x7f040022;
    public static final int ll_btn_root = 0x7f0400f3;
    public static final int ll_container_btn = 0x7f040023;
    public static final int messageText = 0x7f040024;
    public static final int negativeBtn = 0x7f040025;
    public static final int negativeLayout = 0x7f040026;
    public static final int ouni_auth_bottom_tip1 = 0x7f040027;
    public static final int ouni_auth_bottom_tip2 = 0x7f040028;
    public static final int ouni_auth_bottom_tip3 = 0x7f040029;
    public static final int ouni_auth_bottom_tip4 = 0x7f04002a;
    public static final int ouni_auth_logo = 0x7f04002b;
    public static final int ouni_auth_logolayout = 0x7f04002c;
    public static final int ouni_auth_personal_Info_guide_text_content = 0x7f04002d;
    public static final int ouni_auth_personal_Info_guide_title = 0x7f04002e;
    public static final int ouni_auth_personal_Info_guide_tv_continue = 0x7f04002f;
    public static final int ouni_auth_personal_Info_guide_tv_exit = 0x7f040030;
    public static final int ouni_auth_rootlayout = 0x7f040031;
    public static final int ouni_auth_tip1 = 0x7f040032;
    public static final int ouni_auth_tip2 = 0x7f040033;
    public static final int ouni_auth_tip3 = 0x7f040034;
    public static final int ouni_auth_tip4 = 0x7f040035;
    public static final int ouni_auth_tiplayout = 0x7f040036;
    public static final int ouni_auth_tiplayout_bottom = 0x7f040037;
    public static final int ouni_updata_content = 0x7f040038;
    public static final int ouni_updata_download = 0x7f040039;
    public static final int ouni_updata_loading_img = 0x7f04003a;
    public static final int ouni_updata_real = 0x7f04003b;
    public static final int ouni_updata_speed = 0x7f04003c;
    public static final int ouni_updata_sum = 0x7f04003d;
    public static final int ouni_upload_loading_iv = 0x7f04003e;
    public static final int ouni_upload_loading_llay = 0x7f04003f;
    public static final int ouni_upload_loading_tv = 0x7f040040;
    public static final int ouni_user_agreement_iv_back = 0x7f040041;
    public static final int ouni_user_agreement_layout = 0x7f040042;
    public static final int ouni_user_agreement_title = 0x7f040043;
    public static final int ouni_user_agreement_web = 0x7f040044;
    public static final int permissionIcon = 0x7f040045;
    public static final int permissionText = 0x7f040046;
    public static final int permissionsLayout = 0x7f040047;
    public static final int positiveBtn = 0x7f040048;
    public static final int positiveLayout = 0x7f040049;
    public static final int progress = 0x7f040087;
    public static final int tap_toast_text = 0x7f040088;
    public static final int text_tip = 0x7f040089;
    public static final int thinking_analytics_tag_view_fragment_name = 0x7f04004a;
    public static final int thinking_analytics_tag_view_id = 0x7f04004b;
    public static final int thinking_analytics_tag_view_ignored = 0x7f04004c;
    public static final int thinking_analytics_tag_view_onclick_timestamp = 0x7f04004d;
    public static final int thinking_analytics_tag_view_properties = 0x7f04004e;
    public static final int thinking_analytics_tag_view_value = 0x7f04004f;
    public static final int tv_account_num_hint = 0x7f0400f4;
    public static final int tv_content = 0x7f0400f5;
    public static final int tv_login_account = 0x7f0400f6;
    public static final int tv_reg_tip = 0x7f0400f7;
    public static final int tv_tap_toast = 0x7f04008a;
    public static final int unitySurfaceView = 0x7f040050;
    public static final int visible = 0x7f0400f8;
    public static final int web_container = 0x7f04008b;
    public static final int webview = 0x7f04008c;
    public static final int widget_toolbar_divider = 0x7f0400f9;
    public static final int xlistview_header_text = 0x7f0400fa;
  }

  /**
   * The type Layout.
   */
  public static final class layout {

    public static final int activty_tap_login = 0x7f050010;
    public static final int applog_activity_simulate = 0x7f050011;
    public static final int fast_mixsdk_activity_permission = 0x7f050000;
    public static final int fast_mixsdk_activity_privacy_agr = 0x7f050001;
    public static final int fast_mixsdk_bar_webview = 0x7f050002;
    public static final int fast_mixsdk_cus_webview = 0x7f050003;
    public static final int fast_mixsdk_dialog_cus_webview = 0x7f050004;
    public static final int fast_mixsdk_dialog_privacy_agr = 0x7f050005;
    public static final int fast_mixsdk_double_btn_dialog = 0x7f050006;
    public static final int fast_mixsdk_progress_dialog = 0x7f050007;
    public static final int fast_mixsdk_single_btn_dialog = 0x7f050008;
    public static final int fragment_webview_login = 0x7f050012;
    public static final int huo_sdk_activity_update = 0x7f050013;
    public static final int huo_sdk_dialog_loading = 0x7f050014;
    public static final int huouniongame_center_dialog_active = 0x7f050015;
    public static final int huouniongame_center_dialog_exit = 0x7f050016;
    public static final int huouniongame_center_dialog_header = 0x7f050017;
    public static final int huouniongame_center_dialog_message = 0x7f050018;
    public static final int huouniongame_center_privacy_policy_dialog = 0x7f050019;
    public static final int huouniongame_center_risk_activity_float_llq = 0x7f05001a;
    public static final int huouniongame_center_web_view = 0x7f05001b;
    public static final int huouniongame_splash_activity = 0x7f05001c;
    public static final int huounionprivacy_policy_activity = 0x7f05001d;
    public static final int layout_tap_toast = 0x7f05001e;
    public static final int ouni_auth_layout = 0x7f050009;
    public static final int ouni_dialog_auth_personal_info_guide = 0x7f05000a;
    public static final int ouni_dialog_user_agreement = 0x7f05000b;
    public static final int ouni_updata_layout = 0x7f05000c;
    public static final int ouni_upload_loading_view = 0x7f05000d;
    public static final int permissionx_default_dialog_layout = 0x7f05000e;
    public static final int permissionx_permission_item = 0x7f05000f;
    public static final int toast_layout = 0x7f05001f;
  }

  /**
   * The type String.
   */
  public static final class string {

    public static final int Call = 0x7f070017;
    public static final int Cancel = 0x7f070018;
    public static final int Confirm = 0x7f070019;
    public static final int FindNewVersion = 0x7f07001a;
    public static final int FreeformWindowOrientation_landscape = 0x7f070000;
    public static final int FreeformWindowOrientation_portrait = 0x7f070001;
    public static final int FreeformWindowSize_maximize = 0x7f070002;
    public static final int FreeformWindowSize_phone = 0x7f070003;
    public static final int FreeformWindowSize_tablet = 0x7f070004;
    public static final int GoSetting = 0x7f07001b;
    public static final int InitializationNotCompleteAndTryLater = 0x7f07001c;
    public static final int InitializingAndWait = 0x7f07001d;
    public static final int InternalError = 0x7f07001e;
    public static final int LoadPluginFailedAndRetry = 0x7f07001f;
    public static final int LoginCancel = 0x7f070020;
    public static final int LoginFailed = 0x7f070021;
    public static final int LoginPluginIsDownloading = 0x7f070022;
    public static final int LoginSuccess = 0x7f070023;
    public static final int NeedPrivilege = 0x7f070024;
    public static final int NewVersionDownloading = 0x7f070025;
    public static final int NewVersionUpdating = 0x7f070026;
    public static final int NoPrivilegeAndManuallyOpen = 0x7f070027;
    public static final int PluginInitializationComplete = 0x7f070028;
    public static final int Tips = 0x7f070029;
    public static final int ToAuthorize = 0x7f07002a;
    public static final int UpdateFailedAndNextTime = 0x7f07002b;
    public static final int UpdateNextTime = 0x7f07002c;
    public static final int UpdateNow = 0x7f07002d;
    public static final int UpdatePluginFailedAndRetry = 0x7f07002e;
    public static final int WhatsNew = 0x7f07002f;
    public static final int WorkingOnIt = 0x7f070030;
    public static final int app_name = 0x7f070005;
    public static final int fast_mixsdk_access_background_location = 0x7f070006;
    public static final int fast_mixsdk_body_sensor_background = 0x7f070007;
    public static final int fast_mixsdk_custom_dialog_message = 0x7f070008;
    public static final int fast_mixsdk_custom_dialog_title = 0x7f070009;
    public static final int fast_mixsdk_dialog_option_agree = 0x7f07000a;
    public static final int fast_mixsdk_dialog_option_denied = 0x7f07000b;
    public static final int fast_mixsdk_dialog_tittle_privacy_agr = 0x7f07000c;
    public static final int fast_mixsdk_manage_external_storage = 0x7f07000d;
    public static final int fast_mixsdk_permission_cancel_button = 0x7f07000e;
    public static final int fast_mixsdk_permission_confirm_button = 0x7f07000f;
    public static final int fast_mixsdk_permission_settings_button = 0x7f070010;
    public static final int fast_mixsdk_permission_title = 0x7f070011;
    public static final int fast_mixsdk_post_notification = 0x7f070012;
    public static final int fast_mixsdk_request_install_packages = 0x7f070013;
    public static final int fast_mixsdk_system_alert_window = 0x7f070014;
    public static final int fast_mixsdk_write_settings = 0x7f070015;
    public static final int game_view_content_description = 0x7f070016;
    public static final int identifier_hiad_str_2 = 0x7f070031;
    public static final int identifier_hiad_str_3 = 0x7f070032;
    public static final int login_account_logged_tip = 0x7f070033;
    public static final int tap_event_switch_tips = 0x7f070034;
  }

  /**
   * The type Xml.
   */
  public static final class xml {

    public static final int fast_file_paths = 0x7f090000;
    public static final int huouniongame_center_file_paths_public = 0x7f090002;
    public static final int huouniongame_center_network_security_config = 0x7f090003;
    public static final int ouni_file_paths = 0x7f090001;
  }
}
