package com.bratalin.xinyulou;

public final class R {
    public static final class animator {
        public static final int fragment_slide_left_in=0x7f040000;
        public static final int fragment_slide_left_out=0x7f040001;
        public static final int fragment_slide_right_in=0x7f040002;
        public static final int fragment_slide_right_out=0x7f040003;
    }
    public static final class array {
        public static final int country_codes=0x7f060000;
        public static final int preferences_front_light_options=0x7f060002;
        public static final int preferences_front_light_values=0x7f060001;
    }
    public static final class attr {
        public static final int alpha_factor=0x7f010001;
        public static final int circular_parallax=0x7f010004;
        public static final int inner_parallax_factor=0x7f010002;
        public static final int parallax_factor=0x7f010000;
        public static final int parallax_views_num=0x7f010003;
    }
    public static final class color {
        public static final int black=0x7f070001;
        public static final int blue=0x7f070004;
        public static final int footer_color=0x7f070007;
        public static final int gray=0x7f070008;
        public static final int header_color=0x7f070006;
        public static final int integral_mall_mjfc=0x7f07000b;
        public static final int integral_mall_xfps=0x7f07000c;
        public static final int lightgray=0x7f070009;
        public static final int lightwhite=0x7f07000a;
        public static final int mine_head_layout=0x7f07000d;
        public static final int orange=0x7f070005;
        public static final int possible_result_points=0x7f070012;
        public static final int red=0x7f070003;
        public static final int result_view=0x7f070011;
        public static final int snow=0x7f070000;
        public static final int vcommunity_head_color=0x7f07000e;
        public static final int viewfinder_laser=0x7f07000f;
        public static final int viewfinder_mask=0x7f070010;
        public static final int white=0x7f070002;
    }
    public static final class dimen {
        public static final int bigFont=0x7f080003;
        public static final int bigPadding=0x7f080008;
        public static final int largeFont=0x7f080004;
        public static final int largePadding=0x7f080009;
        public static final int microFont=0x7f080000;
        public static final int microPadding=0x7f080005;
        public static final int middleFont=0x7f080002;
        public static final int middlePadding=0x7f080007;
        public static final int smallFont=0x7f080001;
        public static final int smallPadding=0x7f080006;
    }
    public static final class drawable {
        public static final int bt_bg_contact_us=0x7f020000;
        public static final int bt_bg_contact_us_selected=0x7f020001;
        public static final int bt_bg_index=0x7f020002;
        public static final int bt_bg_index_selected=0x7f020003;
        public static final int bt_bg_mine=0x7f020004;
        public static final int bt_bg_mine_selected=0x7f020005;
        public static final int bt_bg_shopping_cart=0x7f020006;
        public static final int bt_bg_shopping_cart_selected=0x7f020007;
        public static final int bt_bg_type=0x7f020008;
        public static final int bt_bg_type_selected=0x7f020009;
        public static final int bt_bg_weixin=0x7f02000a;
        public static final int dot_gray=0x7f02000b;
        public static final int dot_red=0x7f02000c;
        public static final int ic_launcher=0x7f02000d;
        public static final int icon_alpha=0x7f02000e;
        public static final int icon_back=0x7f02000f;
        public static final int icon_white=0x7f020010;
        public static final int icon_white_square=0x7f020011;
        public static final int launcher=0x7f020012;
        public static final int one=0x7f020013;
        public static final int onelauncher=0x7f020014;
        public static final int transparentDrawable=0x7f020015;
    }
    public static final class id {
        public static final int activity_main_iv_back=0x7f09000e;
        public static final int activity_main_iv_contact_us=0x7f090011;
        public static final int activity_main_iv_index=0x7f09000f;
        public static final int activity_main_iv_mine=0x7f090014;
        public static final int activity_main_iv_shopping_cart=0x7f090012;
        public static final int activity_main_iv_weixin=0x7f090010;
        public static final int activity_main_sp_main=0x7f09000a;
        public static final int activity_main_sp_temp=0x7f09000c;
        public static final int activity_main_tv_shopping_cart_size=0x7f090013;
        public static final int activity_main_wv_main=0x7f09000b;
        public static final int activity_main_wv_temp=0x7f09000d;
        public static final int activitycapture_sv_camera=0x7f090007;
        public static final int activitycapture_vfv_finder=0x7f090008;
        public static final int button_back=0x7f090016;
        public static final int decode=0x7f090000;
        public static final int decode_failed=0x7f090001;
        public static final int decode_succeeded=0x7f090002;
        public static final int include1=0x7f090009;
        public static final int launch_product_query=0x7f090003;
        public static final int pbLoading_webmodel=0x7f090018;
        public static final int quit=0x7f090004;
        public static final int restart_preview=0x7f090005;
        public static final int return_scan_result=0x7f090006;
        public static final int textview_title=0x7f090015;
        public static final int tvTitle_webmodel=0x7f090017;
        public static final int wvContainer_webmodel=0x7f090019;
    }
    public static final class layout {
        public static final int activity_capture=0x7f030000;
        public static final int activity_launcher=0x7f030001;
        public static final int activity_main=0x7f030002;
        public static final int activity_title=0x7f030003;
        public static final int fragment_webmodel=0x7f030004;
    }
    public static final class string {
        public static final int app_name=0x7f0a0000;
        public static final int button_ok=0x7f0a0001;
        public static final int msg_camera_framework_bug=0x7f0a0002;
        public static final int msg_error=0x7f0a0003;
        public static final int msg_invalid_value=0x7f0a0004;
        public static final int preferences_actions_title=0x7f0a0005;
        public static final int preferences_auto_focus_title=0x7f0a0006;
        public static final int preferences_auto_open_web_title=0x7f0a0007;
        public static final int preferences_bulk_mode_summary=0x7f0a0008;
        public static final int preferences_bulk_mode_title=0x7f0a0009;
        public static final int preferences_copy_to_clipboard_title=0x7f0a000a;
        public static final int preferences_custom_product_search_summary=0x7f0a000b;
        public static final int preferences_custom_product_search_title=0x7f0a000c;
        public static final int preferences_decode_1D_industrial_title=0x7f0a000d;
        public static final int preferences_decode_1D_product_title=0x7f0a000e;
        public static final int preferences_decode_Aztec_title=0x7f0a000f;
        public static final int preferences_decode_Data_Matrix_title=0x7f0a0010;
        public static final int preferences_decode_PDF417_title=0x7f0a0011;
        public static final int preferences_decode_QR_title=0x7f0a0012;
        public static final int preferences_device_bug_workarounds_title=0x7f0a0013;
        public static final int preferences_disable_barcode_scene_mode_title=0x7f0a0014;
        public static final int preferences_disable_continuous_focus_summary=0x7f0a0015;
        public static final int preferences_disable_continuous_focus_title=0x7f0a0016;
        public static final int preferences_disable_exposure_title=0x7f0a0017;
        public static final int preferences_disable_metering_title=0x7f0a0018;
        public static final int preferences_front_light_auto=0x7f0a001b;
        public static final int preferences_front_light_off=0x7f0a001c;
        public static final int preferences_front_light_on=0x7f0a001d;
        public static final int preferences_front_light_summary=0x7f0a0019;
        public static final int preferences_front_light_title=0x7f0a001a;
        public static final int preferences_general_title=0x7f0a001e;
        public static final int preferences_history_summary=0x7f0a001f;
        public static final int preferences_history_title=0x7f0a0020;
        public static final int preferences_invert_scan_summary=0x7f0a0022;
        public static final int preferences_invert_scan_title=0x7f0a0021;
        public static final int preferences_orientation_title=0x7f0a0023;
        public static final int preferences_play_beep_title=0x7f0a0024;
        public static final int preferences_remember_duplicates_summary=0x7f0a0025;
        public static final int preferences_remember_duplicates_title=0x7f0a0026;
        public static final int preferences_result_title=0x7f0a0027;
        public static final int preferences_scanning_title=0x7f0a0028;
        public static final int preferences_search_country=0x7f0a0029;
        public static final int preferences_supplemental_summary=0x7f0a002a;
        public static final int preferences_supplemental_title=0x7f0a002b;
        public static final int preferences_vibrate_title=0x7f0a002c;
        public static final int scan_text=0x7f0a002d;
        public static final int hello_world=0x7f0a002e;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0b0000;
        public static final int AppTheme=0x7f0b0001;
        public static final int footerPartial=0x7f0b0005;
        public static final int functionPartial=0x7f0b0006;
        public static final int horizontalBlackLine=0x7f0b0003;
        public static final int horizontalGrayLine=0x7f0b0004;
        public static final int verticalBlackLine=0x7f0b0002;
    }
    public static final class styleable {
        public static final int[] ParallaxScroll={ 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004 };
        public static final int ParallaxScroll_alpha_factor=1;
        public static final int ParallaxScroll_circular_parallax=4;
        public static final int ParallaxScroll_inner_parallax_factor=2;
        public static final int ParallaxScroll_parallax_factor=0;
        public static final int ParallaxScroll_parallax_views_num=3;
    }
    public static final class xml {
        public static final int preferences=0x7f050000;
    }
}
