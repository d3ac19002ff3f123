/*
 * Lazily created singleton over the "credit_global.prop" property store, exposing typed getters
 * for hosts, intervals, task ids and flags. Each integer getter parses the stored string and falls
 * back to a fixed default when parsing fails. Integer.valueOf also throws NumberFormatException on
 * null, so a null value takes the fallback too. Some getters also clamp values out of range.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class CreditProperties extends BasePropertyStore {
    private static volatile CreditProperties instance;

    private CreditProperties(Context context) {
        super(context, "credit_global.prop", "UTF-8", true);
    }

    public static CreditProperties getInstance(Context context) {
        if (instance == null) {
            synchronized (CreditProperties.class) {
                if (instance == null) {
                    // The application context is stored, and only the first caller's context is
                    // used.
                    instance = new CreditProperties(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    public final String getCreditHost() {
        return getRandomHost("credit.host", 2);
    }

    /**
     * getHost and getBaseUrl both return the same credit host as getCreditHost.
     */
    public final String getHost() {
        return getCreditHost();
    }

    public final String getBaseUrl() {
        return getCreditHost();
    }

    public final String getActivityHost() {
        return getRandomHost("activity.host", 2);
    }

    /**
     * Falls back to 12 for text that is not a number, for values at or below 0, and for values
     * over 100. So "24" gives 24, while "0" and "150" both give 12.
     */
    public final int getUpdateInterval() {
        String valueStr = this.get("credit.up.internal");
        if (DebugConfig.enabled) {
            Log.i("CreditSdkProp", "credit.up.internal: " + valueStr);
        }

        int value;
        try {
            value = Integer.valueOf(valueStr);
        } catch (NumberFormatException e) {
            if (DebugConfig.enabled) {
                Log.e("CreditProp", "getCreditUpdateInterval", e);
            }

            value = 12;
        }

        if (value > 0) {
            if (value > 100) {
                value = 12;
            }

            return value;
        } else {
            return 12;
        }
    }

    /**
     * A failed parse becomes 0, and anything at or below 0 becomes 30. So a missing value gives 30
     * and "45" gives 45.
     */
    public final int getTasksInterval() {
        String valueStr = this.get("credit.tasks.interval");
        if (DebugConfig.enabled) {
            Log.i("CreditSdkProp", "credit.up.internal: " + valueStr);
        }

        int value;
        try {
            value = Integer.valueOf(valueStr);
        } catch (NumberFormatException e) {
            if (DebugConfig.enabled) {
                Log.e("CreditProp", "getServiceTaskInterval", e);
            }

            value = 0;
        }

        return value <= 0 ? 30 : value;
    }

    /**
     * Returns 0 on a failed parse. No range check is applied, so any parsed integer is returned as
     * is.
     */
    public final int getTaskStartHour() {
        String valueStr = this.get("credit.tasks.start.hour");
        if (DebugConfig.enabled) {
            Log.i("CreditSdkProp", "credit.up.internal: " + valueStr);
        }

        try {
            return Integer.valueOf(valueStr);
        } catch (NumberFormatException e) {
            if (DebugConfig.enabled) {
                Log.e("CreditProp", "getServiceTaskStartHour", e);
            }

            return 0;
        }
    }

    /**
     * Falls back to 1 for a failed parse or any value at or below 0, so the result is always at
     * least 1.
     */
    public final int getTaskRandomInterval() {
        String valueStr = this.get("credit.tasks.random.internal");
        if (DebugConfig.enabled) {
            Log.i("CreditSdkProp", "credit.up.internal: " + valueStr);
        }

        int value;
        try {
            value = Integer.valueOf(valueStr);
        } catch (NumberFormatException e) {
            if (DebugConfig.enabled) {
                Log.e("CreditProp", "getServiceTaskRandomInternal", e);
            }

            value = 1;
        }

        return value <= 0 ? 1 : value;
    }

    /**
     * This and the task-id getters below it return 0 when the stored id cannot be parsed.
     */
    public final int getInviteRegisterTaskId() {
        String taskIdStr = this.get("credit.invite.task_id");
        if (DebugConfig.enabled) {
            Log.i("CreditSdkProp", "CREDIT_INVITE_TASK_ID: " + taskIdStr);
        }

        try {
            return Integer.valueOf(taskIdStr);
        } catch (NumberFormatException e) {
            if (DebugConfig.enabled) {
                Log.e("CreditProp", "getCreditInviteRegisterTaskId", e);
            }

            return 0;
        }
    }

    public final int getInviteInstallTaskId() {
        String taskIdStr = this.get("credit.invite.install.task_id");
        if (DebugConfig.enabled) {
            Log.i("CreditSdkProp", "CREDIT_INVITE_INSTALL_TASK_ID: " + taskIdStr);
        }

        try {
            return Integer.valueOf(taskIdStr);
        } catch (NumberFormatException e) {
            if (DebugConfig.enabled) {
                Log.e("CreditProp", "getCreditInviteInstallTaskId", e);
            }

            return 0;
        }
    }

    public final int getActiveTaskId() {
        String taskIdStr = this.get("credit.active.task_id");
        if (DebugConfig.enabled) {
            Log.i("CreditSdkProp", "CREDIT_ACTIVE_TASK_ID: " + taskIdStr);
        }

        try {
            return Integer.valueOf(taskIdStr);
        } catch (NumberFormatException e) {
            if (DebugConfig.enabled) {
                Log.e("CreditProp", "getCreditActiveTaskId", e);
            }

            return 0;
        }
    }

    public final int getRewardTaskId() {
        String taskIdStr = this.get("credit.reward.task_id");
        if (DebugConfig.enabled) {
            Log.i("CreditSdkProp", "CREDIT_REWARD_TASK_ID: " + taskIdStr);
        }

        try {
            return Integer.valueOf(taskIdStr);
        } catch (NumberFormatException e) {
            if (DebugConfig.enabled) {
                Log.e("CreditProp", "getRewardTaskId", e);
            }

            return 0;
        }
    }

    /**
     * Defaults to 50 on a failed parse, and unlike the other getters it does not log.
     */
    public final int getGoodsRewardPoints() {
        String valueStr = this.get("credit.goods.reward.points");
        try {
            return Integer.valueOf(valueStr);
        } catch (NumberFormatException e) {
            return 50;
        }
    }

    public final boolean isEventEnabled() {
        // The default is "1", so events are on unless the stored value is something other than
        // exactly "1".
        return TextUtils.equals(this.get("credit.event.enable", "1"), "1");
    }
}
