/*
 * Holds only int constants, nested in Id, that bind names to fixed numbers. No methods or state
 * are involved, so other code just reads the fields. Each value is a compile-time constant, which
 * Java copies into every class that uses it, so a change here reaches that class only after it is
 * recompiled. Taken together, the two groups of fields give each integer from 2131296256 through
 * 2131296568 to exactly one name, and the numbers rise in the character-code order of the names.
 */
package com.talsalio.viralbooster;

/**
 * Final and holding only static members, so callers read the constants as ResourceIds.Id.NAME and
 * never need an instance.
 */
public final class ResourceIds {

    /**
     * Numbers here rise by one as names rise in character-code order, so a name inserted between
     * two neighbours finds no free number unless every later value is shifted.
     */
    public static final class Id {
        /**
         * Uppercase letters sort before lowercase ones, which is why ALT through SYM take the six
         * lowest values, 2131296256 to 2131296261, ahead of every lowercase name.
         */
        public static final int ALT = 2131296256;
        public static final int CTRL = 2131296257;
        public static final int FUNCTION = 2131296258;
        public static final int META = 2131296259;
        public static final int SHIFT = 2131296260;
        public static final int SYM = 2131296261;
        /**
         * The digit 0 (code 48) sorts before the underscore (code 95), so action0 at 2131296262
         * comes just before action_about at 2131296263.
         */
        public static final int action0 = 2131296262;
        public static final int action_about = 2131296263;
        public static final int action_bar = 2131296264;
        public static final int action_bar_activity_content = 2131296265;
        public static final int action_bar_container = 2131296266;
        public static final int action_bar_root = 2131296267;
        public static final int action_bar_spinner = 2131296268;
        public static final int action_bar_subtitle = 2131296269;
        public static final int action_bar_title = 2131296270;
        public static final int action_change_language = 2131296271;
        public static final int action_container = 2131296272;
        public static final int action_context_bar = 2131296273;
        public static final int action_divider = 2131296274;
        public static final int action_faq = 2131296275;
        public static final int action_feedback = 2131296276;
        public static final int action_image = 2131296277;
        public static final int action_logout = 2131296278;
        public static final int action_menu_divider = 2131296279;
        public static final int action_menu_presenter = 2131296280;
        public static final int action_mode_bar = 2131296281;
        public static final int action_mode_bar_stub = 2131296282;
        public static final int action_mode_close_button = 2131296283;
        public static final int action_privacy_policy = 2131296284;
        public static final int action_share = 2131296285;
        public static final int action_text = 2131296286;
        /**
         * Comparing action_text with actions at the seventh character, the underscore (95) sorts
         * before s (115), so actions follows the whole action_ run with 2131296287.
         */
        public static final int actions = 2131296287;
        public static final int activity_chooser_view_content = 2131296288;
        /**
         * add is 2131296290, not 2131296289. The skipped number belongs to adView in the second
         * group, because capital V sorts before lowercase d.
         */
        public static final int add = 2131296290;
        public static final int adding_progress_bar = 2131296291;
        public static final int adjust_height = 2131296292;
        public static final int adjust_width = 2131296293;
        public static final int alertTitle = 2131296294;
        public static final int all = 2131296295;
        public static final int always = 2131296296;
        public static final int app_version_name = 2131296297;
        public static final int async = 2131296298;
        public static final int auto = 2131296299;
        /**
         * From auto at 2131296299 the run jumps to 2131296303. The three numbers between belong to
         * banner_ad_home_screen, banner_ad_leaderboard_screen and banner_ad_user_video in the
         * second group.
         */
        public static final int barrier = 2131296303;
        public static final int beginning = 2131296304;
        public static final int bharat_pic = 2131296305;
        public static final int blocking = 2131296306;
        public static final int bottom = 2131296307;
        public static final int browser_actions_header_text = 2131296308;
        public static final int browser_actions_menu_item_icon = 2131296309;
        public static final int browser_actions_menu_item_text = 2131296310;
        public static final int browser_actions_menu_items = 2131296311;
        public static final int browser_actions_menu_view = 2131296312;
        public static final int btn_add_channel = 2131296313;
        /**
         * btn_add_channel holds 2131296313 and buttonPanel holds 2131296318. The four btn_ names
         * in the second group fill 2131296314 to 2131296317, and t sorts before u, so every btn_
         * name precedes buttonPanel.
         */
        public static final int buttonPanel = 2131296318;
        public static final int cancel_action = 2131296319;
        /**
         * card_video_ad skips 2131296320, which card_invite holds, since i sorts before v.
         */
        public static final int card_video_ad = 2131296321;
        public static final int center = 2131296322;
        public static final int center_horizontal = 2131296323;
        public static final int center_vertical = 2131296324;
        public static final int chains = 2131296325;
        public static final int channel_desc = 2131296326;
        public static final int channel_type_rb = 2131296327;
        public static final int checkbox = 2131296328;
        public static final int chronometer = 2131296329;
        /**
         * cl_info at 2131296331 sits between cl_help_yourself at 2131296330 and cl_leaderboard,
         * cl_quick_task and cl_your_videos at 2131296332 to 2131296334, so clip_horizontal resumes
         * at 2131296335.
         */
        public static final int cl_info = 2131296331;
        public static final int clip_horizontal = 2131296335;
        public static final int clip_vertical = 2131296336;
        public static final int collapseActionView = 2131296337;
        public static final int container = 2131296338;
        public static final int contentPanel = 2131296339;
        public static final int coordinator = 2131296340;
        public static final int custom = 2131296341;
        public static final int customPanel = 2131296342;
        public static final int dark = 2131296343;
        public static final int decor_content_parent = 2131296344;
        public static final int default_activity_button = 2131296345;
        public static final int design_bottom_sheet = 2131296346;
        public static final int design_menu_item_action_area = 2131296347;
        public static final int design_menu_item_action_area_stub = 2131296348;
        public static final int design_menu_item_text = 2131296349;
        public static final int design_navigation_view = 2131296350;
        public static final int dimensions = 2131296351;
        public static final int direct = 2131296352;
        public static final int disableHome = 2131296353;
        public static final int edit_query = 2131296354;
        public static final int end = 2131296355;
        public static final int end_padder = 2131296356;
        public static final int enterAlways = 2131296357;
        public static final int enterAlwaysCollapsed = 2131296358;
        public static final int exitUntilCollapsed = 2131296359;
        public static final int expand_activities_button = 2131296360;
        public static final int expanded_menu = 2131296361;
        /**
         * fill is 2131296363 because fab in the second group takes 2131296362.
         */
        public static final int fill = 2131296363;
        public static final int fill_horizontal = 2131296364;
        public static final int fill_vertical = 2131296365;
        public static final int firebase_des = 2131296366;
        public static final int firebase_icon = 2131296367;
        public static final int firebase_title = 2131296368;
        /**
         * fixed follows firebase_title after one skipped number, 2131296369, which
         * firebase_website holds.
         */
        public static final int fixed = 2131296370;
        public static final int forever = 2131296371;
        public static final int ghost_view = 2131296372;
        public static final int glide_custom_view_target_tag = 2131296373;
        public static final int glide_des = 2131296374;
        public static final int glide_icon = 2131296375;
        public static final int glide_title = 2131296376;
        /**
         * glide_website fills 2131296377 just before gone. After gone, group_options, group_timer
         * and group_update_option take 2131296379 to 2131296381, so groups lands on 2131296382.
         */
        public static final int gone = 2131296378;
        public static final int groups = 2131296382;
        public static final int home = 2131296383;
        public static final int homeAsUp = 2131296384;
        public static final int icon = 2131296385;
        public static final int icon_group = 2131296386;
        public static final int icon_only = 2131296387;
        public static final int ifRoom = 2131296388;
        public static final int im_add = 2131296389;
        public static final int im_remove = 2131296390;
        public static final int im_thumbnail = 2131296391;
        public static final int im_timer = 2131296392;
        public static final int im_video_ad = 2131296393;
        public static final int im_viral_count = 2131296394;
        public static final int image = 2131296395;
        public static final int info = 2131296396;
        public static final int invisible = 2131296397;
        public static final int italic = 2131296398;
        public static final int item_touch_helper_previous_elevation = 2131296399;
        /**
         * iv_flash at 2131296402 leaves 2131296400 and 2131296401 for iv_delete and iv_first_rank.
         * Further on, iv_second_rank, iv_share and iv_third_rank fill 2131296405, 2131296406 and
         * 2131296408 around iv_task.
         */
        public static final int iv_flash = 2131296402;
        public static final int iv_points_leaderboard = 2131296403;
        public static final int iv_rate = 2131296404;
        public static final int iv_task = 2131296407;
        public static final int iv_update_available_state = 2131296409;
        public static final int iv_video_lib = 2131296410;
        public static final int largeLabel = 2131296411;
        public static final int left = 2131296412;
        public static final int light = 2131296413;
        public static final int line1 = 2131296414;
        public static final int line3 = 2131296415;
        public static final int listMode = 2131296416;
        public static final int list_item = 2131296417;
        /**
         * ll_points is 2131296419, one above ll_boost in the second group, because b sorts before
         * p.
         */
        public static final int ll_points = 2131296419;
        public static final int load_more = 2131296420;
        public static final int masked = 2131296421;
        public static final int media_actions = 2131296422;
        public static final int message = 2131296423;
        public static final int middle = 2131296424;
        public static final int mini = 2131296425;
        public static final int multiply = 2131296426;
        public static final int navigation_header_container = 2131296427;
        public static final int never = 2131296428;
        public static final int none = 2131296429;
        public static final int normal = 2131296430;
        public static final int notification_background = 2131296431;
        public static final int notification_main_column = 2131296432;
        public static final int notification_main_column_container = 2131296433;
        public static final int packed = 2131296434;
        public static final int parallax = 2131296435;
        public static final int parent = 2131296436;
        public static final int parentPanel = 2131296437;
        public static final int parent_matrix = 2131296438;
        public static final int percent = 2131296439;
        public static final int pin = 2131296440;
        /**
         * Case decides this order. progressBar2, with capital B, gets 2131296441, then come
         * progress_circular and progress_horizontal, and progressbar takes 2131296444, because B
         * sorts before the underscore, which sorts before b.
         */
        public static final int progressBar2 = 2131296441;
        public static final int progress_circular = 2131296442;
        public static final int progress_horizontal = 2131296443;
        /**
         * radio resumes at 2131296445, right after progressbar.
         */
        public static final int radio = 2131296445;
        public static final int recycler = 2131296446;
        public static final int retrofit_des = 2131296447;
        public static final int retrofit_icon = 2131296448;
        public static final int retrofit_title = 2131296449;
        /**
         * right skips 2131296450, which retrofit_website holds; title sorts before website.
         */
        public static final int right = 2131296451;
        public static final int right_icon = 2131296452;
        public static final int right_side = 2131296453;
        /**
         * rv_requests at 2131296455 sits between rv_leader_board at 2131296454 and rv_user_videos
         * at 2131296456, following l < r < u.
         */
        public static final int rv_requests = 2131296455;
        public static final int save_image_matrix = 2131296457;
        public static final int save_non_transition_alpha = 2131296458;
        public static final int save_scale_type = 2131296459;
        public static final int screen = 2131296460;
        public static final int scroll = 2131296461;
        public static final int scrollIndicatorDown = 2131296462;
        public static final int scrollIndicatorUp = 2131296463;
        public static final int scrollView = 2131296464;
        public static final int scrollable = 2131296465;
        public static final int searchView = 2131296466;
        public static final int search_badge = 2131296467;
        public static final int search_bar = 2131296468;
        public static final int search_button = 2131296469;
        public static final int search_close_btn = 2131296470;
        public static final int search_edit_frame = 2131296471;
        public static final int search_go_btn = 2131296472;
        public static final int search_mag_icon = 2131296473;
        public static final int search_plate = 2131296474;
        public static final int search_src_text = 2131296475;
        public static final int search_type_rg = 2131296476;
        public static final int search_view = 2131296477;
        public static final int search_voice_btn = 2131296478;
        public static final int select_dialog_listview = 2131296479;
        public static final int shortcut = 2131296480;
        public static final int showCustom = 2131296481;
        public static final int showHome = 2131296482;
        public static final int showTitle = 2131296483;
        public static final int sign_in_button = 2131296484;
        public static final int sign_in_progress = 2131296485;
        public static final int smallLabel = 2131296486;
        public static final int snackbar_action = 2131296487;
        public static final int snackbar_text = 2131296488;
        public static final int snap = 2131296489;
        public static final int spacer = 2131296490;
        public static final int split_action_bar = 2131296491;
        public static final int spread = 2131296492;
        public static final int spread_inside = 2131296493;
        public static final int src_atop = 2131296494;
        public static final int src_in = 2131296495;
        public static final int src_over = 2131296496;
        public static final int standard = 2131296497;
        public static final int start = 2131296498;
        public static final int status_bar_latest_event_content = 2131296499;
        public static final int submenuarrow = 2131296500;
        public static final int submit_area = 2131296501;
        public static final int support_lib_des = 2131296502;
        public static final int support_lib_icon = 2131296503;
        public static final int support_lib_title = 2131296504;
        /**
         * tabMode skips 2131296505, held by support_lib_website.
         */
        public static final int tabMode = 2131296506;
        public static final int tag_transition_group = 2131296507;
        public static final int text = 2131296508;
        public static final int text2 = 2131296509;
        public static final int textSpacerNoButtons = 2131296510;
        public static final int textSpacerNoTitle = 2131296511;
        public static final int text_input_password_toggle = 2131296512;
        public static final int textinput_counter = 2131296513;
        public static final int textinput_error = 2131296514;
        public static final int time = 2131296515;
        public static final int title = 2131296516;
        public static final int titleDividerNoCustom = 2131296517;
        public static final int title_template = 2131296518;
        /**
         * top skips 2131296519 for toolbar, which sorts first because o comes before p at their
         * third character.
         */
        public static final int top = 2131296520;
        public static final int topPanel = 2131296521;
        public static final int touch_outside = 2131296522;
        public static final int transition_current_scene = 2131296523;
        public static final int transition_layout_save = 2131296524;
        public static final int transition_position = 2131296525;
        public static final int transition_scene_layoutid_cache = 2131296526;
        public static final int transition_transform = 2131296527;
        public static final int tv_embedded_permission = 2131296528;
        public static final int tv_points_lbl = 2131296529;
        /**
         * tv_title skips 2131296530, held by tv_timer, because m sorts before t.
         */
        public static final int tv_title = 2131296531;
        public static final int tv_urdu_aasif = 2131296532;
        public static final int tv_video_ad_lbl = 2131296533;
        public static final int tv_video_title = 2131296534;
        public static final int tv_viral_count = 2131296535;
        /**
         * txt_first_rank_lbl at 2131296539 comes after txt_add_video, txt_boost_count and
         * txt_email at 2131296536 to 2131296538.
         */
        public static final int txt_first_rank_lbl = 2131296539;
        public static final int txt_heading_update_available_state = 2131296540;
        public static final int txt_leaderboard_points = 2131296541;
        public static final int txt_leaderboard_user_name = 2131296542;
        public static final int txt_leaderboard_user_rank = 2131296543;
        public static final int txt_second_rank_lbl = 2131296544;
        /**
         * txt_shared_video takes 2131296545 ahead of this name, since a name sorts before any
         * longer name that begins with it.
         */
        public static final int txt_shared_video_lbl = 2131296546;
        public static final int txt_third_rank_lbl = 2131296547;
        /**
         * txt_video_title, txt_view_point and txt_view_received take 2131296548 to 2131296550
         * ahead of this name, ordered by d < e and then p < r.
         */
        public static final int txt_view_received_lbl = 2131296551;
        public static final int uniform = 2131296552;
        public static final int up = 2131296553;
        public static final int useLogo = 2131296554;
        public static final int video_card = 2131296555;
        public static final int video_type_rb = 2131296556;
        public static final int view_offset_helper = 2131296557;
        public static final int view_point_info = 2131296558;
        public static final int visible = 2131296559;
        public static final int wide = 2131296560;
        public static final int withText = 2131296561;
        public static final int wrap = 2131296562;
        public static final int wrap_content = 2131296563;
        public static final int youtube_des = 2131296564;
        public static final int youtube_icon = 2131296565;
        public static final int youtube_layout = 2131296566;
        /**
         * youtube_title holds the highest value in this group; only youtube_website in the second
         * group is higher.
         */
        public static final int youtube_title = 2131296567;

        /**
         * These fields use the same numbering as the group above, and each one fills a number
         * skipped there, so no two names share a value; a new constant has to avoid the numbers in
         * both groups.
         */
        public static final int adView          = 2131296289;
        public static final int banner_ad_home_screen   = 2131296300;
        public static final int banner_ad_leaderboard_screen    = 2131296301;
        public static final int banner_ad_user_video    = 2131296302;
        public static final int btn_earn_view_point     = 2131296314;
        public static final int btn_next                = 2131296315;
        public static final int btn_update              = 2131296316;
        public static final int btn_video_ad_watch      = 2131296317;
        public static final int card_invite             = 2131296320;
        public static final int cl_help_yourself        = 2131296330;
        public static final int cl_leaderboard          = 2131296332;
        public static final int cl_quick_task           = 2131296333;
        public static final int cl_your_videos          = 2131296334;
        /**
         * fab falls between expanded_menu at 2131296361 and fill at 2131296363 by name, matching
         * its value 2131296362.
         */
        public static final int fab                     = 2131296362;
        public static final int firebase_website        = 2131296369;
        public static final int glide_website           = 2131296377;
        public static final int group_options           = 2131296379;
        public static final int group_timer             = 2131296380;
        public static final int group_update_option     = 2131296381;
        public static final int iv_delete               = 2131296400;
        public static final int iv_first_rank           = 2131296401;
        public static final int iv_second_rank          = 2131296405;
        public static final int iv_share                = 2131296406;
        public static final int iv_third_rank           = 2131296408;
        public static final int ll_boost                = 2131296418;
        /**
         * The lowercase b places progressbar after progress_horizontal in character order, which
         * gives it 2131296444.
         */
        public static final int progressbar             = 2131296444;
        public static final int retrofit_website        = 2131296450;
        public static final int rv_leader_board         = 2131296454;
        public static final int rv_user_videos          = 2131296456;
        public static final int support_lib_website     = 2131296505;
        public static final int toolbar                 = 2131296519;
        public static final int tv_timer                = 2131296530;
        public static final int txt_add_video           = 2131296536;
        public static final int txt_boost_count         = 2131296537;
        public static final int txt_email               = 2131296538;
        public static final int txt_shared_video        = 2131296545;
        public static final int txt_video_title         = 2131296548;
        public static final int txt_view_point          = 2131296549;
        public static final int txt_view_received       = 2131296550;
        /**
         * The highest value in Id, one above youtube_title, since title sorts before website.
         */
        public static final int youtube_website         = 2131296568;

    }
}
