package com.facebook.ads;

public final class R {

    public static final class styleable {
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] AdsAttrs = {com.cylavel.coreradio.R.attr.adSize, com.cylavel.coreradio.R.attr.adSizes, com.cylavel.coreradio.R.attr.adUnitId};
        public static final int[] FontFamily = {com.cylavel.coreradio.R.attr.fontProviderAuthority, com.cylavel.coreradio.R.attr.fontProviderCerts, com.cylavel.coreradio.R.attr.fontProviderFetchStrategy, com.cylavel.coreradio.R.attr.fontProviderFetchTimeout, com.cylavel.coreradio.R.attr.fontProviderPackage, com.cylavel.coreradio.R.attr.fontProviderQuery};
        public static final int[] FontFamilyFont = {android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, android.R.attr.ttcIndex, android.R.attr.fontVariationSettings, com.cylavel.coreradio.R.attr.font, com.cylavel.coreradio.R.attr.fontStyle, com.cylavel.coreradio.R.attr.fontVariationSettings, com.cylavel.coreradio.R.attr.fontWeight, com.cylavel.coreradio.R.attr.ttcIndex};
        public static final int[] LoadingImageView = {com.cylavel.coreradio.R.attr.circleCrop, com.cylavel.coreradio.R.attr.imageAspectRatio, com.cylavel.coreradio.R.attr.imageAspectRatioAdjust};
        public static final int[] RecyclerView = {android.R.attr.orientation, android.R.attr.descendantFocusability, com.cylavel.coreradio.R.attr.fastScrollEnabled, com.cylavel.coreradio.R.attr.fastScrollHorizontalThumbDrawable, com.cylavel.coreradio.R.attr.fastScrollHorizontalTrackDrawable, com.cylavel.coreradio.R.attr.fastScrollVerticalThumbDrawable, com.cylavel.coreradio.R.attr.fastScrollVerticalTrackDrawable, com.cylavel.coreradio.R.attr.layoutManager, com.cylavel.coreradio.R.attr.reverseLayout, com.cylavel.coreradio.R.attr.spanCount, com.cylavel.coreradio.R.attr.stackFromEnd};
        public static final int[] SignInButton = {com.cylavel.coreradio.R.attr.buttonSize, com.cylavel.coreradio.R.attr.colorScheme, com.cylavel.coreradio.R.attr.scopeUris};

        private styleable() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131820851;
        public static final int TextAppearance_Compat_Notification_Info = 2131820852;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131820853;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820854;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131820855;
        public static final int TextAppearance_Compat_Notification_Media = 2131820856;
        public static final int TextAppearance_Compat_Notification_Time = 2131820857;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131820858;
        public static final int TextAppearance_Compat_Notification_Title = 2131820859;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131820860;
        public static final int Theme_IAPTheme = 2131820918;
        public static final int Widget_Compat_NotificationActionContainer = 2131821034;
        public static final int Widget_Compat_NotificationActionText = 2131821035;

        private style() {
        }
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 2131755089;
        public static final int common_google_play_services_enable_text = 2131755090;
        public static final int common_google_play_services_enable_title = 2131755091;
        public static final int common_google_play_services_install_button = 2131755092;
        public static final int common_google_play_services_install_text = 2131755093;
        public static final int common_google_play_services_install_title = 2131755094;
        public static final int common_google_play_services_notification_ticker = 2131755096;
        public static final int common_google_play_services_unknown_issue = 2131755097;
        public static final int common_google_play_services_unsupported_text = 2131755098;
        public static final int common_google_play_services_update_button = 2131755099;
        public static final int common_google_play_services_update_text = 2131755100;
        public static final int common_google_play_services_update_title = 2131755101;
        public static final int common_google_play_services_updating_text = 2131755102;
        public static final int common_google_play_services_wear_update_text = 2131755103;
        public static final int common_open_on_phone = 2131755104;
        public static final int common_signin_button_text = 2131755105;
        public static final int common_signin_button_text_long = 2131755106;
        public static final int status_bar_notification_info_overflow = 2131755240;

        private string() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131492926;
        public static final int notification_action_tombstone = 2131492927;
        public static final int notification_media_action = 2131492928;
        public static final int notification_media_cancel_action = 2131492929;
        public static final int notification_template_big_media = 2131492930;
        public static final int notification_template_big_media_custom = 2131492931;
        public static final int notification_template_big_media_narrow = 2131492932;
        public static final int notification_template_big_media_narrow_custom = 2131492933;
        public static final int notification_template_custom_big = 2131492934;
        public static final int notification_template_icon_group = 2131492935;
        public static final int notification_template_lines_media = 2131492936;
        public static final int notification_template_media = 2131492937;
        public static final int notification_template_media_custom = 2131492938;
        public static final int notification_template_part_chronometer = 2131492939;
        public static final int notification_template_part_time = 2131492940;

        private layout() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361796;
        public static final int google_play_services_version = 2131361800;
        public static final int status_bar_notification_info_maxnum = 2131361807;

        private integer() {
        }
    }

    public static final class id {
        public static final int action0 = 2131296262;
        public static final int action_container = 2131296272;
        public static final int action_divider = 2131296274;
        public static final int action_image = 2131296275;
        public static final int action_text = 2131296288;
        public static final int actions = 2131296289;
        public static final int adjust_height = 2131296293;
        public static final int adjust_width = 2131296294;
        public static final int async = 2131296310;
        public static final int auto = 2131296311;
        public static final int blocking = 2131296313;
        public static final int cancel_action = 2131296321;
        public static final int center = 2131296322;
        public static final int chronometer = 2131296326;
        public static final int dark = 2131296336;
        public static final int end_padder = 2131296350;
        public static final int forever = 2131296364;
        public static final int icon = 2131296371;
        public static final int icon_group = 2131296373;
        public static final int icon_only = 2131296374;
        public static final int info = 2131296377;
        public static final int italic = 2131296378;
        public static final int item_touch_helper_previous_elevation = 2131296379;
        public static final int light = 2131296384;
        public static final int line1 = 2131296385;
        public static final int line3 = 2131296386;
        public static final int media_actions = 2131296390;
        public static final int none = 2131296416;
        public static final int normal = 2131296417;
        public static final int notification_background = 2131296418;
        public static final int notification_main_column = 2131296419;
        public static final int notification_main_column_container = 2131296420;
        public static final int radio = 2131296455;
        public static final int right_icon = 2131296477;
        public static final int right_side = 2131296478;
        public static final int standard = 2131296521;
        public static final int status_bar_latest_event_content = 2131296523;
        public static final int text = 2131296533;
        public static final int text2 = 2131296534;
        public static final int time = 2131296542;
        public static final int title = 2131296543;
        public static final int toolbar = 2131296546;
        public static final int wide = 2131296562;
        public static final int wrap_content = 2131296564;

        private id() {
        }
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131230941;
        public static final int common_google_signin_btn_icon_dark = 2131230942;
        public static final int common_google_signin_btn_icon_dark_focused = 2131230943;
        public static final int common_google_signin_btn_icon_dark_normal = 2131230944;
        public static final int common_google_signin_btn_icon_light = 2131230947;
        public static final int common_google_signin_btn_icon_light_focused = 2131230948;
        public static final int common_google_signin_btn_icon_light_normal = 2131230949;
        public static final int common_google_signin_btn_text_dark = 2131230951;
        public static final int common_google_signin_btn_text_dark_focused = 2131230952;
        public static final int common_google_signin_btn_text_dark_normal = 2131230953;
        public static final int common_google_signin_btn_text_light = 2131230956;
        public static final int common_google_signin_btn_text_light_focused = 2131230957;
        public static final int common_google_signin_btn_text_light_normal = 2131230958;
        public static final int notification_action_background = 2131231511;
        public static final int notification_bg = 2131231512;
        public static final int notification_bg_low = 2131231513;
        public static final int notification_bg_low_normal = 2131231514;
        public static final int notification_bg_low_pressed = 2131231515;
        public static final int notification_bg_normal = 2131231516;
        public static final int notification_bg_normal_pressed = 2131231517;
        public static final int notification_icon_background = 2131231518;
        public static final int notification_template_icon_bg = 2131231519;
        public static final int notification_template_icon_low_bg = 2131231520;
        public static final int notification_tile_bg = 2131231521;
        public static final int notify_panel_notification_icon_bg = 2131231522;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165270;
        public static final int compat_button_inset_vertical_material = 2131165271;
        public static final int compat_button_padding_horizontal_material = 2131165272;
        public static final int compat_button_padding_vertical_material = 2131165273;
        public static final int compat_control_corner_material = 2131165274;
        public static final int fastscroll_default_thickness = 2131165326;
        public static final int fastscroll_margin = 2131165327;
        public static final int fastscroll_minimum_range = 2131165328;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165341;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165342;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165343;
        public static final int notification_action_icon_size = 2131165408;
        public static final int notification_action_text_size = 2131165409;
        public static final int notification_big_circle_margin = 2131165410;
        public static final int notification_content_margin_start = 2131165411;
        public static final int notification_large_icon_height = 2131165412;
        public static final int notification_large_icon_width = 2131165413;
        public static final int notification_main_column_padding_top = 2131165414;
        public static final int notification_media_narrow_margin = 2131165415;
        public static final int notification_right_icon_size = 2131165416;
        public static final int notification_right_side_padding_top = 2131165417;
        public static final int notification_small_icon_background_padding = 2131165418;
        public static final int notification_small_icon_size_as_large = 2131165419;
        public static final int notification_subtext_size = 2131165420;
        public static final int notification_top_pad = 2131165421;
        public static final int notification_top_pad_large_text = 2131165422;

        private dimen() {
        }
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131099695;
        public static final int common_google_signin_btn_text_dark_default = 2131099696;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099697;
        public static final int common_google_signin_btn_text_dark_focused = 2131099698;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099699;
        public static final int common_google_signin_btn_text_light = 2131099700;
        public static final int common_google_signin_btn_text_light_default = 2131099701;
        public static final int common_google_signin_btn_text_light_disabled = 2131099702;
        public static final int common_google_signin_btn_text_light_focused = 2131099703;
        public static final int common_google_signin_btn_text_light_pressed = 2131099704;
        public static final int notification_action_color_filter = 2131099800;
        public static final int notification_icon_bg_color = 2131099801;
        public static final int notification_material_background_media_default_color = 2131099802;
        public static final int primary_text_default_material_dark = 2131099808;
        public static final int ripple_material_light = 2131099816;
        public static final int secondary_text_default_material_dark = 2131099817;
        public static final int secondary_text_default_material_light = 2131099818;

        private color() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class attr {
        public static final int adSize = 2130968610;
        public static final int adSizes = 2130968611;
        public static final int adUnitId = 2130968612;
        public static final int buttonSize = 2130968667;
        public static final int circleCrop = 2130968704;
        public static final int colorScheme = 2130968727;
        public static final int fastScrollEnabled = 2130968801;
        public static final int fastScrollHorizontalThumbDrawable = 2130968802;
        public static final int fastScrollHorizontalTrackDrawable = 2130968803;
        public static final int fastScrollVerticalThumbDrawable = 2130968804;
        public static final int fastScrollVerticalTrackDrawable = 2130968805;
        public static final int font = 2130968808;
        public static final int fontProviderAuthority = 2130968810;
        public static final int fontProviderCerts = 2130968811;
        public static final int fontProviderFetchStrategy = 2130968812;
        public static final int fontProviderFetchTimeout = 2130968813;
        public static final int fontProviderPackage = 2130968814;
        public static final int fontProviderQuery = 2130968815;
        public static final int fontStyle = 2130968816;
        public static final int fontWeight = 2130968818;
        public static final int imageAspectRatio = 2130968847;
        public static final int imageAspectRatioAdjust = 2130968848;
        public static final int layoutManager = 2130968873;
        public static final int reverseLayout = 2130968970;
        public static final int scopeUris = 2130968978;
        public static final int spanCount = 2130969004;
        public static final int stackFromEnd = 2130969010;

        private attr() {
        }
    }

    private R() {
    }
}
