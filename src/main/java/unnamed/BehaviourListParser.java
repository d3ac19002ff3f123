package unnamed;

import android.content.Context;
import android.util.Log;

import bolts.Task;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class BehaviourListParser extends BaseParser {
    public BehaviourListParser(Context context) {
        super(context);
    }

    /**
     * Returns null when "data" is absent or not an array, or when any element fails to parse. A
     * partial list is never returned.
     */
    private List<ActivityModel> parseTaskBehaviours() {
        if (this.json.has("data")) {
            try {
                JSONArray optJSONArray = this.json.optJSONArray("data");
                if (optJSONArray != null) {
                    List<ActivityModel> arrayList = new ArrayList<>();
                    int length = optJSONArray.length();
                    for (int i = 0; i < length; i++) {
                        ActivityModel model = ActivityModel.fromJson(optJSONArray.getJSONObject(i));
                        arrayList.add(model);
                    }
                    if (!this.silent && !arrayList.isEmpty()) {
                        // The background task gets a copy, so callers may change the returned
                        // list. Silent parses persist nothing.
                        Task.callInBackground(new ActivityPersistTask(this, new ArrayList<>(arrayList)));
                    }
                    return arrayList;
                }
            } catch (JSONException e) {
                if (DebugConfig.DEBUG) {
                    Log.e("ContentValues", "parse: ", e);
                }
            }
        }
        return null;
    }

    @Override
    protected final Object parse(String s) {
        return parseTaskBehaviours();
    }
}
