/*
 * Gathers the program's resource identifiers as int constants, grouped by kind into six nested
 * holder classes: styleable attribute tables, strings, layouts, view ids, colors and drawables.
 * The classes have no methods and no state other than these constants, so nothing has to be called
 * in any order. Each int field is a compile-time constant, so javac copies its value into every
 * class that reads it, and a class that uses an old value must be recompiled after that value
 * changes. The only non-constant members are the int arrays in Styleable, which are created when
 * that nested class is initialized.
 */
package unnamed;

/**
 * Turns off every compiler warning for this class and all of its nested classes, so warnings about
 * these fields never appear in a build.
 */
@SuppressWarnings("all")
public final class AppResourceIds {

    /**
     * Pairs each int array with a set of index constants named after the array plus an underscore
     * and an attribute. For every array here, the number of index constants equals the array's
     * length, and the indices run from zero with no gaps, so each index names one slot. Because
     * every group starts again at 0, an index only means something with its own array.
     */
    public static final class Styleable {
        /**
         * The thirteen CircleProgressBar indices cover 0 through 0x0c, matching the thirteen
         * entries of the CircleProgressBar array, so CircleProgressBar_mlpb_show_arrow (12) reads
         * the last entry, 0x7f0301e3.
         */
        public static final int CircleProgressBar_mlpb_arrow_height = 0x00000000;
        public static final int CircleProgressBar_mlpb_arrow_width = 0x00000001;
        public static final int CircleProgressBar_mlpb_background_color = 0x00000002;
        public static final int CircleProgressBar_mlpb_enable_circle_background = 0x00000003;
        public static final int CircleProgressBar_mlpb_inner_radius = 0x00000004;
        public static final int CircleProgressBar_mlpb_max = 0x00000005;
        public static final int CircleProgressBar_mlpb_progress = 0x00000006;
        public static final int CircleProgressBar_mlpb_progress_color = 0x00000007;
        public static final int CircleProgressBar_mlpb_progress_stoke_width = 0x00000008;
        public static final int CircleProgressBar_mlpb_progress_text_color = 0x00000009;
        public static final int CircleProgressBar_mlpb_progress_text_size = 0x0000000a;
        public static final int CircleProgressBar_mlpb_progress_text_visibility = 0x0000000b;
        public static final int CircleProgressBar_mlpb_show_arrow = 0x0000000c;
        /**
         * EnhancedTextView indices run 0 through 9 over a ten-entry array whose values are not
         * evenly spaced, so a slot can only be found by index, never by an offset from the first
         * value: index 0 gives 0x7f03006f but index 1 gives 0x7f0300fa, and drawableTint (7) gives
         * 0x7f030103.
         */
        public static final int EnhancedTextView_autoMarquee = 0x00000000;
        public static final int EnhancedTextView_drawableBottomHeight = 0x00000001;
        public static final int EnhancedTextView_drawableBottomWidth = 0x00000002;
        public static final int EnhancedTextView_drawableLeftHeight = 0x00000003;
        public static final int EnhancedTextView_drawableLeftWidth = 0x00000004;
        public static final int EnhancedTextView_drawableRightHeight = 0x00000005;
        public static final int EnhancedTextView_drawableRightWidth = 0x00000006;
        public static final int EnhancedTextView_drawableTint = 0x00000007;
        public static final int EnhancedTextView_drawableTopHeight = 0x00000008;
        public static final int EnhancedTextView_drawableTopWidth = 0x00000009;
        /**
         * IconicView has seven indices, 0 through 6, over a seven-entry array of consecutive
         * values, so iconSize (6) reads 0x7f03014c, which is 0x7f030146 plus 6.
         */
        public static final int IconicView_iconChar = 0x00000000;
        public static final int IconicView_iconColor = 0x00000001;
        public static final int IconicView_iconShadowColor = 0x00000002;
        public static final int IconicView_iconShadowDx = 0x00000003;
        public static final int IconicView_iconShadowDy = 0x00000004;
        public static final int IconicView_iconShadowRadius = 0x00000005;
        public static final int IconicView_iconSize = 0x00000006;
        /**
         * The twenty-three PagerSlidingTabStrip indices, 0 through 0x16, address an array of
         * consecutive values, so index k reads 0x7f030055 + k. For example, pstsTabBackground
         * (0x0f) reads 0x7f030064 and pstsUnderlineHeight (0x16) reads the last entry, 0x7f03006b.
         */
        public static final int PagerSlidingTabStrip_app_plus__pstsCompoundDrawablePadding = 0x00000000;
        public static final int PagerSlidingTabStrip_app_plus__pstsCompoundDrawablePosition = 0x00000001;
        public static final int PagerSlidingTabStrip_app_plus__pstsCompoundDrawableSize = 0x00000002;
        public static final int PagerSlidingTabStrip_app_plus__pstsDividerColor = 0x00000003;
        public static final int PagerSlidingTabStrip_app_plus__pstsDividerPadding = 0x00000004;
        public static final int PagerSlidingTabStrip_app_plus__pstsIndicatorColor = 0x00000005;
        public static final int PagerSlidingTabStrip_app_plus__pstsIndicatorHeight = 0x00000006;
        public static final int PagerSlidingTabStrip_app_plus__pstsIndicatorWidth = 0x00000007;
        public static final int PagerSlidingTabStrip_app_plus__pstsNormalTextColor = 0x00000008;
        public static final int PagerSlidingTabStrip_app_plus__pstsScrollOffset = 0x00000009;
        public static final int PagerSlidingTabStrip_app_plus__pstsScrollerPaddingLeftRight = 0x0000000a;
        public static final int PagerSlidingTabStrip_app_plus__pstsSelectedTextColor = 0x0000000b;
        public static final int PagerSlidingTabStrip_app_plus__pstsShouldExpand = 0x0000000c;
        public static final int PagerSlidingTabStrip_app_plus__pstsShouldWrap = 0x0000000d;
        public static final int PagerSlidingTabStrip_app_plus__pstsShouldWrapIndicator = 0x0000000e;
        public static final int PagerSlidingTabStrip_app_plus__pstsTabBackground = 0x0000000f;
        public static final int PagerSlidingTabStrip_app_plus__pstsTabMargin = 0x00000010;
        public static final int PagerSlidingTabStrip_app_plus__pstsTabPaddingLeftRight = 0x00000011;
        public static final int PagerSlidingTabStrip_app_plus__pstsTabPaddingTB = 0x00000012;
        public static final int PagerSlidingTabStrip_app_plus__pstsTabTextScale = 0x00000013;
        public static final int PagerSlidingTabStrip_app_plus__pstsTextAllCaps = 0x00000014;
        public static final int PagerSlidingTabStrip_app_plus__pstsUnderlineColor = 0x00000015;
        public static final int PagerSlidingTabStrip_app_plus__pstsUnderlineHeight = 0x00000016;
        /**
         * ProgressWheel indices 0 through 9 match its ten consecutive array entries, so
         * matProg_spinSpeed (9) reads 0x7f0301ae and matProg_barColor (0) reads 0x7f0301a5.
         */
        public static final int ProgressWheel_matProg_barColor = 0x00000000;
        public static final int ProgressWheel_matProg_barSpinCycleTime = 0x00000001;
        public static final int ProgressWheel_matProg_barWidth = 0x00000002;
        public static final int ProgressWheel_matProg_circleRadius = 0x00000003;
        public static final int ProgressWheel_matProg_fillRadius = 0x00000004;
        public static final int ProgressWheel_matProg_linearProgress = 0x00000005;
        public static final int ProgressWheel_matProg_progressIndeterminate = 0x00000006;
        public static final int ProgressWheel_matProg_rimColor = 0x00000007;
        public static final int ProgressWheel_matProg_rimWidth = 0x00000008;
        public static final int ProgressWheel_matProg_spinSpeed = 0x00000009;
        /**
         * These index constants follow the array's order, not their own declaration order:
         * descendantFocusability is declared first but is slot 1, and orientation is slot 0,
         * because 0x010100c4 is stored before 0x010100f1. If an entry is inserted into the middle
         * of the array, every later index has to be renumbered along with it.
         */
        public static final int RecyclerView_android_descendantFocusability = 0x00000001;
        public static final int RecyclerView_android_orientation = 0x00000000;
        public static final int RecyclerView_fastScrollEnabled = 0x00000002;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 0x00000003;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 0x00000004;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 0x00000005;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 0x00000006;
        /**
         * The RecyclerView array's values are not evenly spaced after slot 6, so layoutManager (7)
         * reads 0x7f03017b, reverseLayout (8) reads 0x7f03022c, spanCount (9) reads 0x7f03024e and
         * stackFromEnd (10) reads 0x7f030254.
         */
        public static final int RecyclerView_layoutManager = 0x00000007;
        public static final int RecyclerView_reverseLayout = 0x00000008;
        public static final int RecyclerView_spanCount = 0x00000009;
        public static final int RecyclerView_stackFromEnd = 0x0000000a;
        /**
         * Each array below stores its values in ascending numeric order, and the matching index
         * constants above point into that order. final fixes only the reference, so every reader
         * shares this one array object and sees the same entries.
         */
        public static final int[] CircleProgressBar = {0x7f0301d7, 0x7f0301d8, 0x7f0301d9, 0x7f0301da,
                0x7f0301db, 0x7f0301dc, 0x7f0301dd, 0x7f0301de, 0x7f0301df, 0x7f0301e0,
                0x7f0301e1, 0x7f0301e2, 0x7f0301e3};
        /**
         * Ten entries; slot 0 stands apart from the run that starts at slot 1, which is why the
         * EnhancedTextView indices cannot be turned into offsets.
         */
        public static final int[] EnhancedTextView = {0x7f03006f, 0x7f0300fa, 0x7f0300fb, 0x7f0300fd,
                0x7f0300fe, 0x7f030100, 0x7f030101, 0x7f030103, 0x7f030104, 0x7f030105};
        public static final int[] IconicView = {0x7f030146, 0x7f030147, 0x7f030148, 0x7f030149,
                0x7f03014a, 0x7f03014b, 0x7f03014c};
        /**
         * Twenty-three consecutive values spread over several source lines; the line breaks carry
         * no meaning, and position alone decides which index reaches which entry.
         */
        public static final int[] PagerSlidingTabStrip = {0x7f030055, 0x7f030056, 0x7f030057, 0x7f030058,
                0x7f030059, 0x7f03005a, 0x7f03005b, 0x7f03005c, 0x7f03005d, 0x7f03005e,
                0x7f03005f, 0x7f030060, 0x7f030061, 0x7f030062, 0x7f030063, 0x7f030064,
                0x7f030065, 0x7f030066, 0x7f030067, 0x7f030068, 0x7f030069, 0x7f03006a,
                0x7f03006b};
        public static final int[] ProgressWheel = {0x7f0301a5, 0x7f0301a6, 0x7f0301a7, 0x7f0301a8,
                0x7f0301a9, 0x7f0301aa, 0x7f0301ab, 0x7f0301ac, 0x7f0301ad, 0x7f0301ae};
        /**
         * Eleven entries in ascending order. The two smallest values sort ahead of the rest, which
         * keeps orientation at slot 0 and descendantFocusability at slot 1.
         */
        public static final int[] RecyclerView = {0x010100c4, 0x010100f1, 0x7f030128, 0x7f030129,
                0x7f03012a, 0x7f03012b, 0x7f03012c, 0x7f03017b, 0x7f03022c, 0x7f03024e,
                0x7f030254};
    }

    /**
     * Unlike the other groups, these identifiers are written in decimal. They are declared in
     * alphabetical order, but their values are not in that order.
     */
    public static final class Strings {
        /**
         * app_name, 2131166229, has a larger value than every later entry in this list, which
         * shows that the values do not follow the alphabetical order of the names.
         */
        public static final int app_name = 2131166229;
        public static final int cancel = 2131165285;
        public static final int choose_upload_toast = 2131165345;
        public static final int common_no = 2131165370;
        public static final int common_yes = 2131165374;
        public static final int credit_slot = 2131165849;
        public static final int err_net_tips = 2131165460;
        public static final int err_refresh = 2131165461;
        public static final int game_fcys = 2131165904;
        public static final int interlakentest = 2131166375;
        public static final int loading = 2131165522;
        /**
         * network_error_tips (2131165948) and the six news_center_ and news_feed_ strings after it
         * take consecutive values, 2131165948 through 2131165954, but callers should refer to each
         * one by name.
         */
        public static final int network_error_tips = 2131165948;
        public static final int news_center_language_change_content = 2131165949;
        public static final int news_center_language_change_success_toast = 2131165950;
        public static final int news_center_refresh_toast_content = 2131165951;
        public static final int news_center_slide_guide_content = 2131165952;
        public static final int news_feed_authority_dialog_content = 2131165953;
        public static final int news_feed_authority_guide_msg = 2131165954;
        /**
         * ok (2131165611) and the earlier cancel (2131165285) are separate constants. Drawables
         * also declares a cancel with a different value, so Strings.cancel and Drawables.cancel
         * are not the same.
         */
        public static final int ok = 2131165611;
        public static final int ssl_dialog_error_message = 2131165748;
        public static final int ssl_dialog_error_title = 2131165749;
        public static final int uploads_disabled_toast = 2131165785;
        public static final int wallpaper_load_more_data_no_network = 2131165799;
    }

    /**
     * Layout identifiers, listed alphabetically, with each value distinct from the others in this
     * group. Their values jump back and forth: load_more_view is 0x7f0400ad while
     * load_more_view_layout is 0x7f040168.
     */
    public static final class Layouts {
        public static final int fragment_recycleview_layout = 0x7f040112;
        public static final int headline_feed_img_news_layout = 0x7f040115;
        public static final int headline_feed_text_news_layout = 0x7f04011b;
        public static final int headline_news_big_pic_view_layout = 0x7f04011c;
        public static final int headline_news_three_pics_view_layout = 0x7f040122;
        public static final int language_card_layout = 0x7f04013c;
        public static final int layout_news_place_holder = 0x7f040156;
        /**
         * load_more_view and load_more_view_layout are two separate constants with different
         * values, so swapping one for the other changes which entry is looked up.
         */
        public static final int load_more_view = 0x7f0400ad;
        public static final int load_more_view_layout = 0x7f040168;
        public static final int news_center_ad_layout_banner = 0x7f040186;
        public static final int news_center_error_view = 0x7f040187;
        public static final int news_center_layout = 0x7f040188;
        public static final int news_default_view_layout = 0x7f040189;
        public static final int news_item_layout = 0x7f04018a;
        /**
         * news_refresh_view (0x7f0400cd) sits far from the neighboring news_ entries, 0x7f040189
         * through 0x7f04018c, so the news_ names do not form one numeric block.
         */
        public static final int news_refresh_view = 0x7f0400cd;
        public static final int news_source_time_info_layout = 0x7f04018b;
        public static final int news_tab_layout = 0x7f04018c;
        public static final int tab_layout_view = 0x7f0401bb;
        public static final int tersearch_browser_progress_bar = 0x7f0401bc;
        public static final int tersearch_error_view = 0x7f0401bd;
        public static final int tersearch_video_loading_progress = 0x7f0401c3;
        public static final int tersearch_webview_component = 0x7f0401c4;
        public static final int top_refresh_progress_bar = 0x7f0401cb;
        public static final int top_reshresh_toast_layout = 0x7f0401cc;
        /**
         * uma_common_dialog comes last alphabetically, but at 0x7f040119 its value is smaller than
         * that of most entries above it.
         */
        public static final int uma_common_dialog = 0x7f040119;
    }

    /**
     * View ids. In this group, the alphabetical order of the names and the ascending order of the
     * values match all the way down, from ad_choice_banner (0x7f090053) to visible (0x7f090819).
     */
    public static final class Ids {
        public static final int ad_choice_banner = 0x7f090053;
        public static final int ads_banner = 0x7f090079;
        public static final int ads_call_to_action_banner = 0x7f09007a;
        public static final int ads_title_banner = 0x7f09007e;
        public static final int banner_layout = 0x7f0900b6;
        /**
         * Ids.bottom (0x7f0900e3) is not Drawables.bottom (0x7f020062). The same holds for top, so
         * an unqualified name would find the wrong value if the wrong nested class were imported.
         */
        public static final int bottom = 0x7f0900e3;
        public static final int browser_progress_bar = 0x7f0900f0;
        /**
         * The common_dialog_ ids take the consecutive values 0x7f0901c8 through 0x7f0901d2, one
         * value for each of the eleven names.
         */
        public static final int common_dialog_button_container = 0x7f0901c8;
        public static final int common_dialog_close_button = 0x7f0901c9;
        public static final int common_dialog_content = 0x7f0901ca;
        public static final int common_dialog_negative_button = 0x7f0901cb;
        public static final int common_dialog_positive_button = 0x7f0901cc;
        public static final int common_dialog_strong_introduce_button = 0x7f0901cd;
        public static final int common_dialog_title = 0x7f0901ce;
        public static final int common_dialog_title_content_container = 0x7f0901cf;
        public static final int common_dialog_top_close_button = 0x7f0901d0;
        public static final int common_dialog_top_image = 0x7f0901d1;
        public static final int common_dialog_view_top_container = 0x7f0901d2;
        public static final int content = 0x7f0901dd;
        public static final int count = 0x7f0901f1;
        /**
         * default_01 through default_05 are consecutive (0x7f090239 to 0x7f09023d), and img_01
         * through img_03 follow img in the same way, but nothing in this class ties these
         * sequences together, so code should name each constant rather than add to a base value.
         */
        public static final int default_01 = 0x7f090239;
        public static final int default_02 = 0x7f09023a;
        public static final int default_03 = 0x7f09023b;
        public static final int default_04 = 0x7f09023c;
        public static final int default_05 = 0x7f09023d;
        public static final int default_view = 0x7f090241;
        public static final int divider1 = 0x7f090266;
        public static final int divider_bottom = 0x7f090269;
        public static final int empty_view = 0x7f090295;
        public static final int error_retry_view = 0x7f09029b;
        public static final int error_view = 0x7f09029e;
        public static final int first_tips = 0x7f0902d0;
        public static final int fly_star = 0x7f0902e1;
        public static final int goto_top = 0x7f09031b;
        public static final int hot = 0x7f090336;
        public static final int image_view = 0x7f09034d;
        public static final int img = 0x7f09034e;
        public static final int img_01 = 0x7f09034f;
        public static final int img_02 = 0x7f090350;
        public static final int img_03 = 0x7f090351;
        /**
         * invisible and visible here, like left, right, top and bottom, are plain int ids in this
         * holder and not flags or enum values, so comparing them with a visibility or gravity
         * value from another source has no defined meaning in this code.
         */
        public static final int invisible = 0x7f090374;
        public static final int item_touch_helper_previous_elevation = 0x7f090381;
        public static final int iv_close = 0x7f090389;
        public static final int language_card_root = 0x7f0903c4;
        public static final int left = 0x7f0903d4;
        public static final int line_long = 0x7f0903e0;
        public static final int line_short = 0x7f0903e1;
        public static final int lite_webview = 0x7f0903f0;
        public static final int load_more = 0x7f090419;
        public static final int load_progress_bar = 0x7f09041a;
        public static final int loading_view = 0x7f090424;
        public static final int native_ad_container = 0x7f0904c2;
        public static final int news_error_view = 0x7f0904d5;
        public static final int news_image_news_root = 0x7f0904d6;
        public static final int news_recycleview = 0x7f0904d8;
        public static final int news_text_news_root = 0x7f0904d9;
        public static final int progress_bar = 0x7f090574;
        public static final int progress_indicator = 0x7f090577;
        public static final int refresh_icon = 0x7f09058d;
        public static final int right = 0x7f0905b2;
        public static final int root = 0x7f0905d8;
        public static final int second_tips = 0x7f090627;
        public static final int source_form = 0x7f090679;
        public static final int source_form_layout = 0x7f09067a;
        public static final int summary = 0x7f0906a0;
        public static final int tab = 0x7f0906ae;
        public static final int tips = 0x7f09070b;
        public static final int title = 0x7f090711;
        public static final int top = 0x7f090726;
        public static final int top_refresh_toast = 0x7f09072e;
        public static final int tv_content = 0x7f090752;
        /**
         * The two uma_ ids are adjacent values, 0x7f0907cb and 0x7f0907cc, and are declared one
         * after the other like every other consecutive pair in this group.
         */
        public static final int uma_key_bitmap = 0x7f0907cb;
        public static final int uma_task_id_for_loading_image = 0x7f0907cc;
        public static final int viewpager = 0x7f09080e;
        public static final int visible = 0x7f090819;
    }

    /**
     * Color identifiers, declared alphabetically. Their values do not follow that order: ad_bg_day
     * is 0x7f0a01c0 but back_bg_pressed, which comes next, is 0x7f0a0026. These ints are
     * identifiers from the same kind of table as the other groups, not the colors themselves.
     */
    public static final class Colors {
        /**
         * The ad_ entries are consecutive, 0x7f0a01c0 through 0x7f0a01c5, with one value for each
         * of the six names.
         */
        public static final int ad_bg_day = 0x7f0a01c0;
        public static final int ad_bg_light = 0x7f0a01c1;
        public static final int ad_bg_night = 0x7f0a01c2;
        public static final int ad_button_color = 0x7f0a01c3;
        public static final int ad_button_color_pressed = 0x7f0a01c4;
        public static final int ad_view_mark_text_color = 0x7f0a01c5;
        public static final int back_bg_pressed = 0x7f0a0026;
        public static final int background_tab_pressed = 0x7f0a0027;
        public static final int btn_blue_pressed = 0x7f0a0040;
        public static final int button_normal_color = 0x7f0a01e0;
        public static final int cd_primary_color = 0x7f0a006d;
        public static final int default_theme_news_category_background_color = 0x7f0a011c;
        public static final int default_theme_news_category_indicator_color = 0x7f0a011d;
        public static final int default_theme_news_category_normal = 0x7f0a011e;
        public static final int default_theme_news_category_selected = 0x7f0a014e;
        public static final int fragment_goto_top_btn_back = 0x7f0a0154;
        public static final int home_news_hot_flag_color = 0x7f0a00cc;
        public static final int material_ripple_dark_opacity_50 = 0x7f0a0168;
        /**
         * The four news_center_material_ripple_ entries are consecutive, 0x7f0a016f through
         * 0x7f0a0172, just after material_ripple_dark_opacity_50 at 0x7f0a0168.
         */
        public static final int news_center_material_ripple_dark = 0x7f0a016f;
        public static final int news_center_material_ripple_light = 0x7f0a0170;
        public static final int news_center_material_ripple_white = 0x7f0a0171;
        public static final int news_center_material_ripple_white_opacity_50 = 0x7f0a0172;
        public static final int night_mode_bg_primary = 0x7f0a00ea;
        public static final int tersearch_video_loading_end_color = 0x7f0a0196;
        public static final int tersearch_video_loading_start_color = 0x7f0a0197;
        public static final int tersearch_video_loading_txt_color = 0x7f0a0198;
        public static final int text_alpha_black = 0x7f0a011f;
        public static final int text_dark = 0x7f0a0124;
        public static final int transparent = 0x7f0a012c;
        /**
         * The uma_ entries run in order from 0x7f0a012f to 0x7f0a0136 with no gaps, in the same
         * order as their names.
         */
        public static final int uma_dialog_button_normal = 0x7f0a012f;
        public static final int uma_dialog_button_pressed_bg = 0x7f0a0130;
        public static final int uma_dialog_button_strong_introduce_bg = 0x7f0a0131;
        public static final int uma_dialog_button_strong_introduce_pressed_bg = 0x7f0a0132;
        public static final int uma_dialog_button_weak_introduce = 0x7f0a0133;
        public static final int uma_dialog_content = 0x7f0a0134;
        public static final int uma_dialog_title = 0x7f0a0135;
        public static final int uma_text_color = 0x7f0a0136;
        public static final int user_policy_btn_start_default_color = 0x7f0a0138;
        public static final int user_policy_btn_start_pressed_color = 0x7f0a0139;
        public static final int white = 0x7f0a0144;
    }

    /**
     * Drawable identifiers, declared alphabetically with values in no particular order: bottom
     * (0x7f020062) is followed by btn_bg_blue (0x7f020032), which has a smaller value.
     */
    public static final class Drawables {
        public static final int app_plus__pager_background_tab = 0x7f02001c;
        public static final int bottom = 0x7f020062;
        public static final int btn_bg_blue = 0x7f020032;
        public static final int btn_bg_blue_pressed = 0x7f020033;
        public static final int btn_bg_with_corner_2_normal = 0x7f020403;
        public static final int btn_bg_with_corner_2_pressed = 0x7f020404;
        /**
         * Drawables.cancel (0x7f020043) has the same simple name as Strings.cancel but is a
         * different constant, so the two can only be told apart by their nested class.
         */
        public static final int cancel = 0x7f020043;
        public static final int circle_corner_line_bg = 0x7f02043d;
        public static final int circle_corner_line_image_bg = 0x7f02043e;
        public static final int circle_corner_line_night_bg = 0x7f02043f;
        public static final int circle_corner_line_theme_bg = 0x7f020440;
        public static final int game_h5_hero = 0x7f02025c;
        public static final int icon_retry = 0x7f020121;
        public static final int news_center_language_card_close = 0x7f0202f2;
        public static final int news_center_load_more_view = 0x7f0202f3;
        /**
         * The five news_center_ and news_empty entries are consecutive values, 0x7f0202f2 through
         * 0x7f0202f7, each with its own name.
         */
        public static final int news_center_selector_item_bg_dark = 0x7f0202f4;
        public static final int news_center_selector_item_bg_light = 0x7f0202f5;
        public static final int news_empty = 0x7f0202f6;
        public static final int news_empty_night = 0x7f0202f7;
        public static final int selector_btn_bg_blue = 0x7f0201ca;
        public static final int selector_btn_with_corner_2 = 0x7f020605;
        public static final int slot_launch_icon = 0x7f02034c;
        public static final int tersearch_icon_retry = 0x7f020365;
        public static final int tersearch_progress_drawable = 0x7f020370;
        public static final int tersearch_progress_move_item = 0x7f020371;
        public static final int tersearch_search_progress_barcolor = 0x7f020374;
        /**
         * Drawables.top (0x7f020389) and Ids.top (0x7f090726) are unrelated constants that share a
         * simple name.
         */
        public static final int top = 0x7f020389;
        /**
         * The five uma_ entries are consecutive, 0x7f020221 through 0x7f020225, and make up the
         * final block of the outer class.
         */
        public static final int uma_common_dialog_bg = 0x7f020221;
        public static final int uma_common_dialog_bottom_bg = 0x7f020222;
        public static final int uma_common_dialog_button_bg = 0x7f020223;
        public static final int uma_selector_common_dialog_item = 0x7f020224;
        public static final int uma_selector_common_dialog_strong_introduce_button = 0x7f020225;
    }
}
