package com.beltaro.calendar;

public final class R {

    private R() { }

    public static final class anim {
        public static int drawer_slide_in_right = 2130772018;
        public static int drawer_slide_out_right = 2130772019;
        public static int sheet_slide_down = 2130772061;
        public static int sheet_slide_up = 2130772062;

        private anim() { }
    }

    public static final class color {
        public static int black = 2131099718;
        public static int color_ad_bg = 2131099743;
        public static int color_ad_close_bg = 2131099744;
        public static int color_ad_close_border = 2131099745;
        public static int color_ad_countdown_bg = 2131099746;
        public static int color_ad_cta = 2131099747;
        public static int color_ad_guide_bg = 2131099748;
        public static int color_ad_guide_highlight = 2131099749;
        public static int color_ad_guide_text = 2131099750;
        public static int color_ad_tag_bg = 2131099751;
        public static int color_ad_text_dim = 2131099752;
        public static int color_ad_text_primary = 2131099753;
        public static int color_ad_text_secondary = 2131099754;
        public static int color_banner_bg_bottom = 2131099755;
        public static int color_banner_bg_top = 2131099756;
        public static int color_banner_text = 2131099757;
        public static int color_bg_page = 2131099758;
        public static int color_black = 2131099759;
        public static int color_browser_entry_text = 2131099760;
        public static int color_browser_game_name = 2131099761;
        public static int color_browser_gamepad = 2131099762;
        public static int color_browser_page_bg = 2131099763;
        public static int color_browser_search_stroke = 2131099764;
        public static int color_browser_tab_divider = 2131099765;
        public static int color_browser_tab_icon = 2131099766;
        public static int color_btn_primary = 2131099767;
        public static int color_btn_secondary_border = 2131099768;
        public static int color_divider = 2131099769;
        public static int color_exit_hint = 2131099770;
        public static int color_launch_caption = 2131099771;
        public static int color_launch_fill = 2131099772;
        public static int color_launch_percent = 2131099773;
        public static int color_launch_title = 2131099774;
        public static int color_launch_track = 2131099775;
        public static int color_news_status_bar = 2131099776;
        public static int color_placeholder_bg = 2131099777;
        public static int color_primary_blue = 2131099778;
        public static int color_search_desc = 2131099779;
        public static int color_search_input_fill = 2131099780;
        public static int color_splash_bottom = 2131099781;
        public static int color_splash_top = 2131099782;
        public static int color_text_primary = 2131099783;
        public static int color_text_secondary = 2131099784;
        public static int color_tune_sheet_bg = 2131099786;
        public static int color_tune_sheet_check_off = 2131099787;
        public static int color_tune_sheet_check_on = 2131099788;
        public static int color_tune_sheet_group = 2131099789;
        public static int color_tune_sheet_option = 2131099790;
        public static int color_tune_sheet_title = 2131099791;
        public static int color_white = 2131099792;

        private color() { }
    }

    public static final class drawable {
        public static int bg_ad_close = 2131231101;
        public static int bg_ad_countdown_pill = 2131231102;
        public static int bg_ad_creative = 2131231103;
        public static int bg_ad_cta = 2131231104;
        public static int bg_ad_entry_banner = 2131231105;
        public static int bg_ad_reward_guide = 2131231106;
        public static int bg_ad_tag = 2131231107;
        public static int bg_banner_top = 2131231108;
        public static int bg_browser_search = 2131231109;
        public static int bg_btn_start = 2131231110;
        public static int bg_btn_tune_open = 2131231111;
        public static int bg_close_circle = 2131231112;
        public static int bg_dialog_card_top = 2131231113;
        public static int bg_dialog_center_card = 2131231114;
        public static int bg_dialog_handle = 2131231115;
        public static int bg_exit_btn_ghost = 2131231116;
        public static int bg_placeholder_icon = 2131231118;
        public static int bg_progress_end_dot = 2131231119;
        public static int bg_progress_launch = 2131231120;
        public static int bg_search_box = 2131231121;
        public static int bg_search_cta = 2131231122;
        public static int bg_search_input = 2131231123;
        public static int bg_sheet_top = 2131231124;
        public static int bg_splash = 2131231125;
        public static int bg_tune_options_sheet = 2131231126;
        public static int bg_user_center_drawer = 2131231127;
        public static int ic_ad_banner_warning = 2131231245;
        public static int ic_arrow_right = 2131231247;
        public static int ic_bg = 2131231248;
        public static int ic_browser_back = 2131231249;
        public static int ic_browser_forward = 2131231250;
        public static int ic_browser_home = 2131231251;
        public static int ic_browser_menu = 2131231252;
        public static int ic_browser_refresh = 2131231253;
        public static int ic_close = 2131231263;
        public static int ic_close_white = 2131231264;
        public static int ic_discover = 2131231265;
        public static int ic_game_controller = 2131231269;
        public static int ic_gamepad_purple = 2131231270;
        public static int ic_home = 2131231271;
        public static int ic_info = 2131231272;
        public static int ic_more_resource = 2131231277;
        public static int ic_news = 2131231282;
        public static int ic_profile = 2131231285;
        public static int ic_progress_check = 2131231286;
        public static int ic_r18 = 2131231287;
        public static int ic_reward = 2131231288;
        public static int ic_search = 2131231289;
        public static int ic_service = 2131231291;
        public static int ic_tune_arrow_down = 2131231294;
        public static int ic_tune_check_off = 2131231295;
        public static int ic_tune_check_on = 2131231296;
        public static int ic_tune_radio_off = 2131231297;
        public static int ic_tune_radio_on = 2131231298;
        public static int ic_user_center = 2131231299;
        public static int ic_version = 2131231300;
        public static int ic_video = 2131231301;
        public static int img_activate_guide = 2131231307;
        public static int progressbar_h = 2131231738;
        public static int selector_tab_text_color = 2131231883;
        public static int splash_window_bg = 2131231911;

        private drawable() { }
    }

    public static final class id {
        public static int btnActivateNow = 2131296838;
        public static int btnAdClose = 2131296839;
        public static int btnAdExitCancel = 2131296840;
        public static int btnAdExitContinue = 2131296841;
        public static int btnAdOpen = 2131296842;
        public static int btnBack = 2131296843;
        public static int btnBannerStart = 2131296844;
        public static int btnFixKnow = 2131296845;
        public static int btnOptionsOpen = 2131296846;
        public static int btnResultWiden = 2131296847;
        public static int btnSearchStart = 2131296848;
        public static int btnTabBack = 2131296850;
        public static int btnTabForward = 2131296851;
        public static int btnTabHome = 2131296852;
        public static int btnTabMenu = 2131296853;
        public static int btnTabRefresh = 2131296854;
        public static int btnUserCenterCancel = 2131296855;
        public static int etSearch = 2131297062;
        public static int etSearchKeyword = 2131297063;
        public static int flActivateCard = 2131297103;
        public static int flAdEntryBannerRoot = 2131297104;
        public static int flFeedAdContainer = 2131297105;
        public static int flTuneFeedAdContainer = 2131297106;
        public static int frame_layout = 2131297154;
        public static int fullAdCreative = 2131297156;
        public static int img = 2131297220;
        public static int ivActivateBg = 2131297253;
        public static int ivAdAppIcon = 2131297254;
        public static int ivAdClose = 2131297255;
        public static int ivAdThumb = 2131297256;
        public static int ivAppIcon = 2131297257;
        public static int ivBannerIcon = 2131297258;
        public static int ivGameIcon = 2131297259;
        public static int ivTuneGameIcon = 2131297260;
        public static int launchProgressTouch = 2131298021;
        public static int layoutAbout = 2131298023;
        public static int layoutAdRewardGuide = 2131298024;
        public static int layoutAdSdk = 2131298025;
        public static int layoutBrowserTab = 2131298026;
        public static int layoutGameEntry = 2131298027;
        public static int layoutGridPage = 2131298028;
        public static int layoutInitProgress = 2131298029;
        public static int layoutMoreResource = 2131298030;
        public static int layoutNews = 2131298031;
        public static int layoutSearchBox = 2131298032;
        public static int layoutService = 2131298033;
        public static int layoutTuneProgress = 2131298034;
        public static int layoutUserCenter = 2131298035;
        public static int layoutVersion = 2131298036;
        public static int llOptionsContent = 2131298064;
        public static int loadImg = 2131298077;
        public static int logo = 2131298078;
        public static int name = 2131298423;
        public static int optionsSheetPanel = 2131298514;
        public static int progressBar = 2131298548;
        public static int progressFooter = 2131298549;
        public static int progressLaunch = 2131298550;
        public static int recyclerView = 2131298651;
        public static int root = 2131298682;
        public static int rootAppItem = 2131298683;
        public static int rootFooter = 2131298684;
        public static int rootGameItem = 2131298685;
        public static int rvBannerPages = 2131298694;
        public static int splashAdContainer = 2131299129;
        public static int svOptionsContent = 2131299167;
        public static int toolbar = 2131299222;
        public static int tuneProgressTouch = 2131299267;
        public static int tvAdAppDesc = 2131299268;
        public static int tvAdAppName = 2131299269;
        public static int tvAdBannerText = 2131299270;
        public static int tvAdCountdown = 2131299271;
        public static int tvAdCreativeHint = 2131299272;
        public static int tvAdDetail = 2131299273;
        public static int tvAdRewardGuideMain = 2131299274;
        public static int tvAdRewardGuideTop = 2131299275;
        public static int tvAdSubtitle = 2131299276;
        public static int tvAdTag = 2131299277;
        public static int tvAdTitle = 2131299278;
        public static int tvAppName = 2131299279;
        public static int tvBannerDesc = 2131299280;
        public static int tvBannerTag = 2131299281;
        public static int tvBannerTitle = 2131299282;
        public static int tvEmptyHint = 2131299283;
        public static int tvExitHint = 2131299284;
        public static int tvExitMessage = 2131299285;
        public static int tvFixBody1 = 2131299286;
        public static int tvFixBody2 = 2131299287;
        public static int tvFixTip = 2131299288;
        public static int tvFixTitle = 2131299289;
        public static int tvFooterText = 2131299290;
        public static int tvGameName = 2131299291;
        public static int tvLaunchPercent = 2131299292;
        public static int tvLaunchStatus = 2131299293;
        public static int tvLaunchTitle = 2131299294;
        public static int tvOptionsTitle = 2131299295;
        public static int tvResultBody1 = 2131299297;
        public static int tvResultBody2 = 2131299298;
        public static int tvResultTitle = 2131299299;
        public static int tvSearchTitle = 2131299300;
        public static int tvTitle = 2131299302;
        public static int tvVersion = 2131299303;
        public static int webView = 2131299418;

        private id() { }
    }

    public static final class layout {
        public static int activity_main = 2131492899;
        public static int activity_news = 2131492900;
        public static int activity_splash = 2131492901;
        public static int activity_splash_ads = 2131492902;
        public static int dialog_about_us = 2131493038;
        public static int dialog_activate_guide = 2131493039;
        public static int dialog_ad_exit = 2131493040;
        public static int dialog_full_ad = 2131493042;
        public static int dialog_init_semi = 2131493043;
        public static int dialog_launch_semi = 2131493044;
        public static int dialog_loading = 2131493045;
        public static int dialog_search_fix = 2131493046;
        public static int dialog_search_resource = 2131493047;
        public static int dialog_search_result = 2131493048;
        public static int dialog_tune_options = 2131493050;
        public static int dialog_tune_semi = 2131493051;
        public static int dialog_user_center = 2131493052;
        public static int item_home_ad = 2131493149;
        public static int item_home_app = 2131493150;
        public static int item_home_banner = 2131493151;
        public static int item_home_banner_carousel = 2131493152;
        public static int item_list_footer = 2131493153;
        public static int item_news_game = 2131493154;
        public static int view_ad_entry_banner = 2131493637;

        private layout() { }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689516;

        private mipmap() { }
    }

    public static final class string {
        public static int activate_guide_desc = 2131886107;
        public static int activate_loading_toast = 2131886108;
        public static int activate_need_ad_toast = 2131886109;
        public static int activate_success_toast = 2131886110;
        public static int ad_cancel_unactivated_toast = 2131886111;
        public static int ad_claim_not_ready_toast = 2131886112;
        public static int ad_countdown_done = 2131886113;
        public static int ad_countdown_format = 2131886114;
        public static int ad_cta_claim = 2131886115;
        public static int ad_reward_guide_main = 2131886116;
        public static int ad_reward_guide_top = 2131886117;
        public static int ads = 2131886138;
        public static int ads_advertiser = 2131886139;
        public static int app_name = 2131886217;
        public static int channel = 2131886238;
        public static int exit_btn_confirm_cancel = 2131886251;
        public static int exit_btn_continue = 2131886252;
        public static int exit_dialog_hint = 2131886253;
        public static int exit_dialog_message = 2131886254;
        public static int fix_btn_know = 2131886266;
        public static int fix_dialog_body_1 = 2131886267;
        public static int fix_dialog_body_2 = 2131886268;
        public static int fix_dialog_tip = 2131886269;
        public static int fix_dialog_title = 2131886270;
        public static int full_ad_creative_hint = 2131886292;
        public static int full_ad_creative_sub = 2131886293;
        public static int init_ad_cancel_toast = 2131886328;
        public static int init_ad_done_toast = 2131886329;
        public static int init_ad_incomplete_toast = 2131886330;
        public static int init_ad_loading_toast = 2131886331;
        public static int init_fix_body_1 = 2131886332;
        public static int init_fix_body_2 = 2131886333;
        public static int init_fix_btn_know = 2131886334;
        public static int init_fix_tip = 2131886335;
        public static int init_fix_title = 2131886336;
        public static int init_loading_title_format = 2131886337;
        public static int init_paused_toast = 2131886338;
        public static int launch_ad_incomplete_toast = 2131886383;
        public static int launch_ad_loading_toast = 2131886384;
        public static int launch_deploy_done_toast = 2131886385;
        public static int launch_paused_toast = 2131886386;
        public static int list_empty_hint = 2131886387;
        public static int list_load_failed_toast = 2131886388;
        public static int list_load_more_failed = 2131886389;
        public static int list_load_more_loading = 2131886390;
        public static int news_address_max_length_toast = 2131886500;
        public static int news_game_entry = 2131886501;
        public static int news_search_ad_done_toast = 2131886502;
        public static int news_search_ad_incomplete_toast = 2131886503;
        public static int news_search_ad_loading_toast = 2131886504;
        public static int news_tab_back = 2131886505;
        public static int news_tab_forward = 2131886506;
        public static int news_tab_home = 2131886507;
        public static int news_tab_menu = 2131886508;
        public static int news_tab_refresh = 2131886509;
        public static int pre_ad_ad_loading_toast = 2131886515;
        public static int product_id = 2131886516;
        public static int result_btn_widen_search = 2131886517;
        public static int result_dialog_body_1 = 2131886518;
        public static int result_dialog_body_2 = 2131886519;
        public static int result_dialog_title = 2131886520;
        public static int search_ad_incomplete_toast = 2131886692;
        public static int search_ad_loading_toast = 2131886693;
        public static int search_btn_start = 2131886694;
        public static int search_dialog_desc_1 = 2131886695;
        public static int search_dialog_desc_2 = 2131886696;
        public static int search_dialog_title = 2131886697;
        public static int search_input_hint = 2131886698;
        public static int search_max_length_toast = 2131886699;
        public static int search_need_keyword_toast = 2131886701;
        public static int search_paused_toast = 2131886702;
        public static int searching_status = 2131886704;
        public static int searching_title_format = 2131886705;
        public static int settings_title = 2131886708;
        public static int sm_appid = 2131886722;
        public static int sm_key = 2131886723;
        public static int sub_channel_id = 2131886725;
        public static int tune_ad_done_toast = 2131886727;
        public static int tune_ad_incomplete_toast = 2131886728;
        public static int tune_ad_loading_toast = 2131886729;
        public static int tune_dialog_game_icon_desc = 2131886730;
        public static int tune_done_entering_toast = 2131886731;
        public static int tune_loading_status = 2131886732;
        public static int tune_loading_title_format = 2131886733;
        public static int tune_open_failed_toast = 2131886734;
        public static int tune_options_btn_open = 2131886735;
        public static int tune_paused_toast = 2131886736;
        public static int tune_ready_toast = 2131886737;
        public static int user_center_about = 2131886738;
        public static int user_center_cancel = 2131886739;
        public static int user_center_open_browser_failed = 2131886740;
        public static int user_center_service = 2131886741;
        public static int user_center_version = 2131886742;
        public static int user_center_view_version = 2131886743;
        public static int widen_searching_title_format = 2131886744;

        private string() { }
    }

    public static final class style {
        public static int FullScreenDialog = 2131951932;
        public static int Theme_GameAssistUI = 2131952220;
        public static int Theme_GameAssistUI_News = 2131952221;
        public static int Theme_GameAssistUI_Splash = 2131952222;
        public static int TuneOptionsSheetAnim = 2131952419;
        public static int UserCenterDrawerAnim = 2131952420;

        private style() { }
    }

    public static final class xml {
        public static int network_security_config = 2132082704;

        private xml() { }
    }
}
