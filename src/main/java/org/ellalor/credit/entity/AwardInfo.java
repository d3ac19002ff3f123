/*
 * Reads one award object with defaults for absent keys and classifies it by its type string
 * through the is... checks.
 */
package org.ellalor.credit.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One check-in award: its kind (credit, remove-ads or red envelope), value, icon and text.
 */
public class AwardInfo implements Serializable {
    public String type;
    public int value;
    public String iconUrl;
    public String description;
    public float redEnvelopeValue;

    public AwardInfo(JSONObject jo) {
        // A missing type reads as "score", so such an award counts as a credit reward. A missing
        // description falls back to name, then to null.
        type = jo.optString("type", "score");
        value = jo.optInt("value");
        iconUrl = jo.optString("iconUrl", null);
        description = jo.optString("description", jo.optString("name", null));
        redEnvelopeValue = (float) jo.optDouble("redEnvelopeValue", 0);
    }

    public boolean isCreditReward() {
        return "score".equals(type) || "credit".equals(type);
    }

    public boolean isRemoveAdReward() {
        return "remove_ad".equals(type);
    }

    public boolean isEnvelope() {
        return "envelope".equals(type);
    }
}
