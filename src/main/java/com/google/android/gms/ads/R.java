package com.google.android.gms.ads;

public final class R {
  public static final class attr {
    public static final int adSize = 2130772000;
    public static final int adSizes = 2130772001;
    public static final int adUnitId = 2130772002;
    public static final int circleCrop = 2130772194;
    public static final int imageAspectRatio = 2130772193;
    public static final int imageAspectRatioAdjust = 2130772192;
  }
  public static final class color {
    public static final int common_action_bar_splitter = 2131624001;
    public static final int common_signin_btn_dark_text_default = 2131624002;
    public static final int common_signin_btn_dark_text_disabled = 2131624003;
    public static final int common_signin_btn_dark_text_focused = 2131624004;
    public static final int common_signin_btn_dark_text_pressed = 2131624005;
    public static final int common_signin_btn_default_background = 2131624006;
    public static final int common_signin_btn_light_text_default = 2131624007;
    public static final int common_signin_btn_light_text_disabled = 2131624008;
    public static final int common_signin_btn_light_text_focused = 2131624009;
    public static final int common_signin_btn_light_text_pressed = 2131624010;
    public static final int common_signin_btn_text_dark = 2131624123;
    public static final int common_signin_btn_text_light = 2131624124;
  }
  public static final class drawable {
    public static final int common_full_open_on_phone = 2130837655;
    public static final int common_ic_googleplayservices = 2130837656;
    public static final int common_signin_btn_icon_dark = 2130837657;
    public static final int common_signin_btn_icon_disabled_dark = 2130837658;
    public static final int common_signin_btn_icon_disabled_focus_dark = 2130837659;
    public static final int common_signin_btn_icon_disabled_focus_light = 2130837660;
    public static final int common_signin_btn_icon_disabled_light = 2130837661;
    public static final int common_signin_btn_icon_focus_dark = 2130837662;
    public static final int common_signin_btn_icon_focus_light = 2130837663;
    public static final int common_signin_btn_icon_light = 2130837664;
    public static final int common_signin_btn_icon_normal_dark = 2130837665;
    public static final int common_signin_btn_icon_normal_light = 2130837666;
    public static final int common_signin_btn_icon_pressed_dark = 2130837667;
    public static final int common_signin_btn_icon_pressed_light = 2130837668;
    public static final int common_signin_btn_text_dark = 2130837669;
    public static final int common_signin_btn_text_disabled_dark = 2130837670;
    public static final int common_signin_btn_text_disabled_focus_dark = 2130837671;
    public static final int common_signin_btn_text_disabled_focus_light = 2130837672;
    public static final int common_signin_btn_text_disabled_light = 2130837673;
    public static final int common_signin_btn_text_focus_dark = 2130837674;
    public static final int common_signin_btn_text_focus_light = 2130837675;
    public static final int common_signin_btn_text_light = 2130837676;
    public static final int common_signin_btn_text_normal_dark = 2130837677;
    public static final int common_signin_btn_text_normal_light = 2130837678;
    public static final int common_signin_btn_text_pressed_dark = 2130837679;
    public static final int common_signin_btn_text_pressed_light = 2130837680;
  }
  public static final class id {
    public static final int adjust_height = 2131689528;
    public static final int adjust_width = 2131689529;
    public static final int none = 2131689491;
    public static final int normal = 2131689487;
    public static final int wrap_content = 2131689500;
  }
  public static final class integer {
    public static final int google_play_services_version = 2131492871;
  }
  public static final class raw {
    public static final int gtm_analytics = 2131165184;
  }
  public static final class string {
    public static final int accept = 2131230787;
    public static final int auth_google_play_services_client_facebook_display_name = 2131230805;
    public static final int auth_google_play_services_client_google_display_name = 2131230806;
    public static final int common_android_wear_notification_needs_update_text = 2131230739;
    public static final int common_android_wear_update_text = 2131230740;
    public static final int common_android_wear_update_title = 2131230741;
    public static final int common_google_play_services_api_unavailable_text = 2131230742;
    public static final int common_google_play_services_enable_button = 2131230743;
    public static final int common_google_play_services_enable_text = 2131230744;
    public static final int common_google_play_services_enable_title = 2131230745;
    public static final int common_google_play_services_error_notification_requested_by_msg = 2131230746;
    public static final int common_google_play_services_install_button = 2131230747;
    public static final int common_google_play_services_install_text_phone = 2131230748;
    public static final int common_google_play_services_install_text_tablet = 2131230749;
    public static final int common_google_play_services_install_title = 2131230750;
    public static final int common_google_play_services_invalid_account_text = 2131230751;
    public static final int common_google_play_services_invalid_account_title = 2131230752;
    public static final int common_google_play_services_needs_enabling_title = 2131230753;
    public static final int common_google_play_services_network_error_text = 2131230754;
    public static final int common_google_play_services_network_error_title = 2131230755;
    public static final int common_google_play_services_notification_needs_update_title = 2131230756;
    public static final int common_google_play_services_notification_ticker = 2131230757;
    public static final int common_google_play_services_sign_in_failed_text = 2131230758;
    public static final int common_google_play_services_sign_in_failed_title = 2131230759;
    public static final int common_google_play_services_unknown_issue = 2131230760;
    public static final int common_google_play_services_unsupported_text = 2131230761;
    public static final int common_google_play_services_unsupported_title = 2131230762;
    public static final int common_google_play_services_update_button = 2131230763;
    public static final int common_google_play_services_update_text = 2131230764;
    public static final int common_google_play_services_update_title = 2131230765;
    public static final int common_google_play_services_updating_text = 2131230766;
    public static final int common_google_play_services_updating_title = 2131230767;
    public static final int common_open_on_phone = 2131230768;
    public static final int common_signin_button_text = 2131230769;
    public static final int common_signin_button_text_long = 2131230770;
    public static final int create_calendar_message = 2131230884;
    public static final int create_calendar_title = 2131230885;
    public static final int decline = 2131230901;
    public static final int store_picture_message = 2131231070;
    public static final int store_picture_title = 2131231071;
  }
  public static final class style {
    public static final int Theme_IAPTheme = 2131427595;
  }
  public static final class styleable {
    public static final int[] AdsAttrs;
    public static final int AdsAttrs_adSize = 0;
    public static final int AdsAttrs_adSizes = 1;
    public static final int AdsAttrs_adUnitId = 2;
    public static final int[] LoadingImageView;
    public static final int LoadingImageView_circleCrop = 2;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    static {
      AdsAttrs = new int[] { 2130772000, 2130772001, 2130772002 };
      LoadingImageView = new int[] { 2130772192, 2130772193, 2130772194 };
    }
  }
}
