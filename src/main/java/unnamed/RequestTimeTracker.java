/*
 * Decides which of four data models, the slots 0 to 3 of dataModelArray, are due for a new network
 * request. It compares timestamps kept in preferences against expiry windows read from
 * PropertyManager. checkAndNotify reloads the stored times for the current pos through refresh,
 * clears each flag whose window has not passed, and stamps an attempt time for each flag it keeps;
 * only if some flag remains set does it pass the info to the listener. Success stamps are written
 * by SearchManager after a successful fetch, under keys built here, so the two classes share state
 * only through preferences.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import org.tercel.searchprotocol.lib.SearchProtocolInfo;

public final class RequestTimeTracker {
    /**
     * Stored times in epoch milliseconds, with -1 meaning none stored. se and ts each keep a
     * success time and a last-attempt time; hw and top rank keep one time each.
     */
    private long seFailTime = -1L;
    private long seSucTime = -1L;
    private long hwTime = -1L;
    private long tsFailTime = -1L;
    private long tsSucTime = -1L;
    private long topRankTime = -1L;
    public Context context;
    public SearchProtocolInfo info;
    public SearchCallback listener;
    private long seSucExpire;
    private long seFailExpire;
    private long hwExpire;
    private long tsSucExpire;
    private long tsFailExpire;
    private long topRankExpire;

    RequestTimeTracker(Context context) {
        this.context = context;
        // Each property is a count of hours turned into milliseconds. The default 24 gives
        // 60*24*60*1000 = 86,400,000 ms, and the default 1 gives 3,600,000 ms.
        this.seSucExpire = 60L * PropertyManager.getInstance(this.context).getLong("search_protocol.se_suc.expire", 24L) * 60L * 1000L;
        this.seFailExpire = 60L * PropertyManager.getInstance(this.context).getLong("search_protocol.se_fail.expire", 1L) * 60L * 1000L;
        this.hwExpire = 60L * PropertyManager.getInstance(this.context).getLong("search_protocol.hw.expire", 1L) * 60L * 1000L;
        this.tsSucExpire = 60L * PropertyManager.getInstance(this.context).getLong("search_protocol.topsite_suc.expire", 24L) * 60L * 1000L;
        this.tsFailExpire = 60L * PropertyManager.getInstance(this.context).getLong("search_protocol.topsite_fail.expire", 1L) * 60L * 1000L;
        this.topRankExpire = 60L * PropertyManager.getInstance(this.context).getLong("search_protocol.t.r.expire", 1L) * 60L * 1000L;
        this.info = new SearchProtocolInfo();
    }

    /**
     * Returns the pos of the current info, or an empty string when info is null; the key builders
     * use it to scope the stored times.
     */
    public final String getPos() {
        return this.info == null ? "" : this.info.pos;
    }

    /**
     * Replaces the tracker's info with a new instance filled from the argument, then reloads all
     * six stored times for that pos, so checkAndNotify decides on values read fresh from
     * preferences.
     */
    public final void refresh(SearchProtocolInfo info) {
        this.info = new SearchProtocolInfo();
        this.info.clone(info);
        this.seSucTime = PreferenceUtil.getLong(this.context, seSucKey(getPos()), -1L);
        // seFailKey and tsFailKey read getPos themselves, so they must run after this.info has
        // been replaced.
        this.seFailTime = PreferenceUtil.getLong(this.context, seFailKey(), -1L);
        this.hwTime = PreferenceUtil.getLong(this.context, hwKey(getPos()), -1L);
        this.tsSucTime = PreferenceUtil.getLong(this.context, tsSucKey(getPos()), -1L);
        this.tsFailTime = PreferenceUtil.getLong(this.context, tsFailKey(), -1L);
        this.topRankTime = PreferenceUtil.getLong(this.context, topRankKey(getPos()), -1L);
    }

    public final void checkAndNotify(SearchProtocolInfo info) {
        boolean hasRequest = false;
        refresh(info);
        // One clock reading is used for every comparison and every stamp in this pass.
        long now = System.currentTimeMillis();
        if (this.info.dataModelArray[0]) {
            // A request is allowed when nothing is stored, or when no success is stored and the
            // last attempt is older than seFailExpire. The attempt is then stamped, so a failing
            // request is not retried within that window. Example with a 1 h window: no success and
            // an attempt 90 min ago gives 90 ≥ 60, so a new request goes out.
            if (((this.seSucTime == -1L) && (this.seFailTime == -1L)) || ((this.seSucTime == -1L) && (now - this.seFailTime >= this.seFailExpire))) {
                saveSeFailTime(now);
            } else if ((this.seSucTime == -1L) && (this.seFailTime > now)) {
                this.seSucTime = -1L;
                PreferenceUtil.putLong(this.context, seSucKey(getPos()), this.seSucTime);
                saveSeFailTime(now);
            } else if ((this.seSucTime != -1L) && (this.seSucTime > now)) {
                this.seSucTime = -1L;
                PreferenceUtil.putLong(this.context, seSucKey(getPos()), this.seSucTime);
                saveSeFailTime(now);
            } else if (((this.seSucTime != -1L) && (now - this.seSucTime >= this.seSucExpire)) && (now - this.seFailTime >= this.seFailExpire)) {
                saveSeFailTime(now);
            } else {
                // Clearing the flag drops this model from the info the listener receives.
                this.info.dataModelArray[0] = false;
            }
        }
        if (this.info.dataModelArray[1]) {
            // hw keeps one time that serves as both attempt and success stamp. It is due when no
            // time is stored or the time is older than hwExpire, and it is stamped now when
            // allowed.
            if ((this.hwTime == -1L) || ((this.hwTime != -1L) && (now - this.hwTime >= this.hwExpire))) {
                saveHwRequestTime(now);
            } else if ((this.hwTime == -1L) || (this.hwTime > now)) {
                this.hwTime = -1L;
                PreferenceUtil.putLong(this.context, hwKey(getPos()), this.hwTime);
                saveHwRequestTime(now);
            } else {
                this.info.dataModelArray[1] = false;
            }
        }
        if (this.info.dataModelArray[2]) {
            // Same rules as the se block above, using the ts success and fail times and windows.
            if (((this.tsSucTime == -1L) && (this.tsFailTime == -1L)) || ((this.tsSucTime == -1L) && (now - this.tsFailTime >= this.tsFailExpire))) {
                saveTsFailTime(now);
            } else if ((this.tsSucTime == -1L) && (this.tsFailTime > now)) {
                this.tsSucTime = -1L;
                PreferenceUtil.putLong(this.context, tsSucKey(getPos()), this.tsSucTime);
                saveTsFailTime(now);
            } else if ((this.tsSucTime != -1L) && (this.tsSucTime > now)) {
                this.tsSucTime = -1L;
                PreferenceUtil.putLong(this.context, tsSucKey(getPos()), this.tsSucTime);
                saveTsFailTime(now);
            } else if (((this.tsSucTime != -1L) && (now - this.tsSucTime >= this.tsSucExpire)) && (now - this.tsFailTime >= this.tsFailExpire)) {
                saveTsFailTime(now);
            } else {
                this.info.dataModelArray[2] = false;
            }
        }
        if (this.info.dataModelArray[3]) {
            // Same single-time rules as the hw block, using topRankTime and topRankExpire.
            if ((this.topRankTime == -1L) || ((this.topRankTime != -1L) && (now - this.topRankTime >= this.topRankExpire))) {
                saveTopRankRequestTime(now);
            } else if ((this.topRankTime == -1L) || (this.topRankTime > now)) {
                this.topRankTime = -1L;
                PreferenceUtil.putLong(this.context, topRankKey(getPos()), this.topRankTime);
                saveTopRankRequestTime(now);
            } else {
                this.info.dataModelArray[3] = false;
            }
        }

        // A request goes out only if at least one flag survived the checks above.
        if ((this.info != null) && (this.info.dataModelArray != null)) {
            int modelCount;
            modelCount = this.info.dataModelArray.length;
            for (int j = 0; j < modelCount; j++) {
                if (this.info.dataModelArray[j]) {
                    hasRequest = true;
                }
            }
        }

        if ((this.listener != null) && (hasRequest)) {
            // SearchManager, as the listener, posts this info to its handler for a network fetch.
            this.listener.onResult(this.info);
        }
    }

    /**
     * Each stamp setter writes the given time under the key for the current pos; none of them
     * updates the matching in-memory field.
     */
    private void saveHwRequestTime(long time) {
        PreferenceUtil.putLong(this.context, hwKey(getPos()), time);
    }

    private void saveTsFailTime(long time) {
        PreferenceUtil.putLong(this.context, tsFailKey(), time);
    }

    private void saveSeFailTime(long time) {
        PreferenceUtil.putLong(this.context, seFailKey(), time);
    }

    private void saveTopRankRequestTime(long time) {
        PreferenceUtil.putLong(this.context, topRankKey(getPos()), time);
    }

    /**
     * Instance method because it reads the current pos. Example: pos "home" gives
     * "sp_key_se_request_fail_time_home", while an empty or null pos gives the bare prefix.
     */
    public final String seFailKey() {
        String pos = this.getPos();
        String key;
        if (TextUtils.isEmpty(pos)) {
            key = "sp_key_se_request_fail_time";
        } else {
            key = "sp_key_se_request_fail_time" + "_" + pos;
        }
        return key;
    }

    public final String tsFailKey() {
        String pos = this.getPos();
        String key;
        if (TextUtils.isEmpty(pos)) {
            key = "sp_key_ts_request_fail_time";
        } else {
            key = "sp_key_ts_request_fail_time" + "_" + pos;
        }
        return key;
    }

    /**
     * Static so that SearchManager can build the same key when it records a success. The "_" plus
     * pos suffix keeps each pos's times apart.
     */
    public static String seSucKey(String pos) {
        String res;
        if (TextUtils.isEmpty(pos)) {
            res = "sp_key_se_request_suc_time";
        } else {
            res = "sp_key_se_request_suc_time" + "_" + pos;
        }
        return res;
    }

    public static String hwKey(String pos) {
        String res;
        if (TextUtils.isEmpty(pos)) {
            res = "sp_key_hw_request_time";
        } else {
            res = "sp_key_hw_request_time" + "_" + pos;
        }
        return res;
    }

    public static String tsSucKey(String pos) {
        String res;
        if (TextUtils.isEmpty(pos)) {
            res = "sp_key_ts_request_suc_time";
        } else {
            res = "sp_key_ts_request_suc_time" + "_" + pos;
        }
        return res;
    }

    public static String topRankKey(String pos) {
        String res;
        if (TextUtils.isEmpty(pos)) {
            res = "sp_key_top_rank_request_time";
        } else {
            res = "sp_key_top_rank_request_time" + "_" + pos;
        }
        return res;
    }
}
