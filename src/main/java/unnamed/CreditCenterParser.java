/*
 * Turns the data object of a credit-center response into a CreditPage. Unless the parser is
 * silent, it saves the page's task through CreditTaskModel, and it broadcasts the page's score.
 * Responses without data, or whose data fails to parse, yield null.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.CreditTaskModel;

public final class CreditCenterParser extends BaseParser {
    public CreditCenterParser(Context context) {
        super(context);
    }

    private CreditPage parseCenter() {
        if (this.json.has("data")) {
            try {
                CreditPage page = CreditPage.parse(this.silent, this.context, this.json.optJSONObject("data"));
                // Only a non-silent parse of a page that carries a task updates the stored task;
                // the score broadcast below still runs when silent.
                if (!(this.silent || page == null || page.task == null)) {
                    CreditTaskModel.updateTask(this.context, page.task);
                }
                if (page != null) {
                    CreditDynamicReceiver.notifyScoreChanged(this.context, page.score);
                }
                return page;
            } catch (JSONException e) {
                if (DebugConfig.DEBUG) {
                    Log.e("CreditCenterParser", "parse: ", e);
                }
                return null;
            }
        }
        return null;
    }

    @Override
    public final Object parse(String body) {
        return parseCenter();
    }
}
