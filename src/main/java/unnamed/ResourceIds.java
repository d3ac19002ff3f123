/*
 * Holds fixed Android resource ids for layouts, strings, views and drawables, grouped by resource
 * type in nested classes. Some are assigned in static blocks and some inline. Both give the same
 * int at runtime, but only the inline ones are compile-time constants that can serve as switch
 * case labels.
 */
package unnamed;

public final class ResourceIds {

	public static final class LayoutRes {
		public static final int notify_ads_layout;
		static {
			// These values have to stay equal to the ids the build assigns to the same resources,
			// or lookups resolve to other resources or fail.
			notify_ads_layout = 2130968798;
		}

	}

	public static final class StringRes {
		public static final int notify_ad_btn_install;
		static {
			notify_ad_btn_install = 2131165834;
		}

	}

	public static final class IdRes {
		public static final int ad_banner;
		public static final int ad_banner_root;
		public static final int ad_native_root;
		public static final int adchoice;
		public static final int button_install;
		public static final int imageView_close;
		public static final int imageView_icon;
		public static final int mediaView_banner;
		public static final int notify_loading_anim_image;
		public static final int textview_summary;
		public static final int textview_title;
		public static final int button_summary = 2131296546;
		public static final int button_summary_banner = 2131296547;
		public static final int item_touch_helper_previous_elevation = 2131297153;
		public static final int imageView_ad = 2131297094;
		static {
			ad_banner = 2131296335;
			ad_banner_root = 2131296337;
			ad_native_root = 2131296348;
			adchoice = 2131296359;
			button_install = 2131296544;
			imageView_close = 2131297097;
			imageView_icon = 2131297098;
			mediaView_banner = 2131297412;
			notify_loading_anim_image = 2131297533;
			textview_summary = 2131298049;
			textview_title = 2131298050;
		}

	}

	public static final class DrawableRes {
		public static final int close_temp_popup = 2130837662;
		public static final int notify_ads_ic_launcher_notify;
		public static final int notify_ads_lucky_dialog_ad_corner_bg = 2130837878;
		public static final int notify_ads_lucky_dialog_corner_bg = 2130837879;
		public static final int notify_ads_lucky_icon_ad_mark = 2130837880;
		public static final int notify_ads_selector_btn_lucky_call_to_action = 2130837881;
		public static final int notify_loading_icon = 2130838998;
		static {
			// This is the small icon that NotifyAdManager.showNativeAd passes when posting ad
			// notifications.
			notify_ads_ic_launcher_notify = 2130837877;
		}

	}

}
