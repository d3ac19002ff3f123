/*
 * Maps file names to integers through a static HashMap that is filled once when the class loads
 * and never changed afterwards. getSignatureValue is the only way to read the map, and it returns
 * 0 for a name the table lacks. Keys ending in ".sig" hold small values from 1 to 11. Keys ending
 * in ".ts" or ".p2" hold large nine- or ten-digit values. Several base names appear with both a
 * ".sig" and a ".ts" key, as two separate entries.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class FileSignatureTable {

    /**
     * Only the static block below writes to this map. The JVM finishes that block before any
     * method of the class can run, so every read sees all the entries.
     */
    private static final Map<String, Integer> signatures = new HashMap<>();

    static {
        // If a key were put twice, only the later value would stay in the map.
        signatures.put("home_ad_config.prop.sig", 4);
        signatures.put("cl__charginglocker_ads.prop.sig", 6);
        signatures.put("alex.prop.sig", 4);
        signatures.put("news_feed_authority_guide.prop.sig", 1);
        signatures.put("se_cd.prop.sig", 1);
        signatures.put("s_e_k.dat.sig", 1);
        signatures.put("tab_mgr_ad.prop.sig", 1);
        signatures.put("content_config.prop.sig", 1);
        signatures.put("credit_h5_game.prop.sig", 2);
        signatures.put("s_locker_package.dat.sig", 1);
        signatures.put("reward_ad.prop.sig", 1);
        signatures.put("account_global.prop.sig", 1);
        signatures.put("recom_c.dat.sig", 1);
        signatures.put("push_global.prop.sig", 1);
        signatures.put("n_w.dat.sig", 1);
        signatures.put("browser_common_new.prop.sig", 4);
        signatures.put("super_browser_questionnaire.prop.sig", 1);
        signatures.put("get_v_u.js.sig", 1);
        signatures.put("locker_unlock_inter.prop.sig", 1);
        signatures.put("s_s.db.sig", 3);
        signatures.put("notify_clean_ads.prop.sig", 1);
        signatures.put("newsfeed_config.prop.sig", 5);
        signatures.put("notify_boost_ads.prop.sig", 1);
        signatures.put("home_news_ad.prop.sig", 1);
        signatures.put("web_top_ad.prop.sig", 1);
        signatures.put("input_nav_ad.prop.sig", 1);
        // Keys ending in ".p2" use the same map as the ".sig" keys, so callers tell the two apart
        // only by the name they pass in.
        signatures.put("neptune_plus.p2", 1509793702);
        signatures.put("athene_l.prop.sig", 1);
        signatures.put("locker_loading_booster.prop.sig", 1);
        signatures.put("s_copy_float.prop.sig", 1);
        signatures.put("day_mode.js.sig", 1);
        signatures.put("feedback_config.prop.sig", 1);
        signatures.put("option_menu_guide.prop.sig", 3);
        signatures.put("browser_ma_schedule.prop.sig", 1);
        signatures.put("web_bottom_ad.prop.sig", 1);
        signatures.put("stark_config.prop.sig", 1);
        signatures.put("act_du.prop.sig", 1);
        signatures.put("locker_recommend.prop.sig", 1);
        signatures.put("cl__acs.prop.sig", 1);
        signatures.put("credit_global.prop.sig", 1);
        signatures.put("weatherview_display_default.prop.sig", 3);
        signatures.put("locker_param.prop.sig", 1);
        signatures.put("s_p_view.prop.sig", 1);
        // A ".ts" key is an entry of its own, so "account_global.prop.ts" gives 1505129355 while
        // "account_global.prop.sig" gives 1.
        signatures.put("account_global.prop.ts", 1505129355);
        signatures.put("locker_loading_anim_end_Interstitial.prop.sig", 1);
        signatures.put("locker_defined_config.prop.sig", 1);
        signatures.put("web_safe_config.prop.sig", 1);
        signatures.put("browser_global.prop.sig", 8);
        signatures.put("fantasy_privacy.json.ts", 1525064848);
        signatures.put("locker_loading_result_Interstitial.prop.sig", 1);
        signatures.put("neptune_backup.p2", 1491558107);
        signatures.put("locker_ads.prop.sig", 1);
        signatures.put("splash.prop.sig", 1);
        signatures.put("question_rc.prop.ts", 959723062);
        signatures.put("op-coun.prop.sig", 1);
        signatures.put("browser_locker.prop.sig", 1);
        signatures.put("locker_coexist.prop.sig", 1);
        signatures.put("menu_bar_ad.prop.sig", 1);
        signatures.put("cl__lockergrid.prop.sig", 1);
        signatures.put("account_web_global.prop.sig", 1);
        signatures.put("news_center_config.prop.sig", 1);
        signatures.put("fantasy.p2", 1529057005);
        signatures.put("Bodensee.prop.sig", 1);
        signatures.put("se_comercial.dat.sig", 1);
        signatures.put("remove_marked_ad.js.sig", 1);
        signatures.put("cl_notification_white.prop.sig", 1);
        signatures.put("set_default_browser.prop.sig", 1);
        signatures.put("news_center_china_config.prop.sig", 1);
        signatures.put("mining_black_list.db.sig", 1);
        signatures.put("apus_ad.prop.sig", 8);
        signatures.put("credit_global.prop.ts", 1505129355);
        signatures.put("v_r_i.dat.sig", 1);
        signatures.put("locker_click_news_interstitial.prop.sig", 1);
        signatures.put("locker_weather.prop.sig", 1);
        signatures.put("s_notify_global.prop.sig", 1);
        signatures.put("locker_cg.prop.sig", 1);
        signatures.put("cl__cg.prop.sig", 1);
        signatures.put("s_p_global.prop.sig", 11);
        signatures.put("cl__charginglocker_ads_n_u.prop.sig", 1);
        signatures.put("call_show.prop.sig", 1);
        signatures.put("account_content.json.ts", 1525064848);
        signatures.put("account_web_global.prop.ts", 1505129355);
        signatures.put("s_suggest.prop.sig", 1);
        signatures.put("download_apk_ad.prop.sig", 1);
        signatures.put("con_str.prop.sig", 1);
        signatures.put("credit_h5_game.prop.ts", 1529069626);
        signatures.put("input_suggestion_ad.prop.sig", 1);
        signatures.put("wglobal.prop.sig", 1);
        signatures.put("clearance_pl.prop.sig", 1);
        signatures.put("se_key.dat.sig", 1);
        signatures.put("s_l_global.prop.sig", 1);
        signatures.put("afw_fates.prop.ts", 1524107524);
        signatures.put("stark_fb_helper.prop.sig", 1);
        signatures.put("a_b_l.prop.sig", 3);
        signatures.put("force_zoom.js.sig", 1);
        signatures.put("home_top_promotion_config.prop.sig", 3);
        signatures.put("night_mode.js.sig", 1);
        signatures.put("push_global.prop.ts", 1505129355);
        signatures.put("Athene.prop.sig", 1);
        signatures.put("s_w_j_n.dat.sig", 1);
        signatures.put("notify_ads.prop.sig", 1);
        signatures.put("mark_ad.js.sig", 1);
    }


    /**
     * Never returns null. A missing or null key gives 0, and no stored value is 0, so 0 always
     * means the name is absent. For example, "alex.prop.sig" gives 4 and "unknown.sig" gives 0.
     */
    public static Integer getSignatureValue(String key) {
        Integer value = signatures.get(key);
        return value == null ? 0 : value;
    }
}
