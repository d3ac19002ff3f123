/*
 * Shows a drop-down list of search engines under the address bar and records the user's pick. The
 * caller fills engineList, sets adapter over a list in the same order, sets defaultEngine, and
 * then calls show. onItemClick maps the clicked row back through engineList, so the two lists must
 * line up. Each show builds a new ListView and PopupWindow, and dismiss and isShowing act on the
 * latest one.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvivo.browser.widgets.addressbar.BrowserAddressBar;

import org.tercel.searchprotocol.lib.SEInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The search engine list that drops down from the address bar's engine icon. Picking an engine
 * saves it as the selected one and has the address bar load it.
 */
public final class SearchSuggestionController implements AdapterView.OnItemClickListener {

    private final Context context;
    private final boolean nightMode;
    public final List<SEInfo> engineList = new ArrayList<SEInfo>();
    /** The engine in use, marked in the list. */
    public SEInfo defaultEngine;
    public EngineAdapter adapter;
    private PopupWindow popupWindow;
    private BrowserAddressBar anchor;

    public SearchSuggestionController(Context context, boolean nightMode) {
        this.context = context;
        this.nightMode = nightMode;
    }

    public final boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public final void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Needs adapter to be set first. The anchor is kept so that a later click can make it refresh
     * its engine.
     */
    public final void show(BrowserAddressBar anchor) {
        this.anchor = anchor;
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setBackgroundColor(nightMode ? -15591654 : -1);
        // The popup is a fixed 200dp wide, as tall as its rows, and focusable so it takes input
        // while open.
        popupWindow = new PopupWindow(listView, DisplayUtils.dpToPx(context, 200.0F),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that, together with setOutsideTouchable, a touch outside
        // the popup dismisses it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SEInfo engine = engineList.get(position);
        // Saving comes first so that getAndRefreshSE on the anchor reads the newly chosen key; a
        // null engine would be saved as "".
        SearchPrefs.saveSelectedEngine(context, engine);
        if (anchor != null) {
            anchor.getAndRefreshSE();
        }
        dismiss();
    }

    public final class EngineAdapter extends BaseAdapter {
        private final List<SEInfo> engines;

        public EngineAdapter(List<SEInfo> engines) {
            this.engines = engines;
        }

        @Override
        public int getCount() {
            return engines.size();
        }

        @Override
        public Object getItem(int position) {
            return engines.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused only when it is a TextView; otherwise a new one is built,
            // and every row gets 12dp padding on each side.
            TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            int padding = DisplayUtils.dpToPx(context, 12.0F);
            textView.setPadding(padding, padding, padding, padding);
            SEInfo engine = engines.get(position);
            textView.setText(engine.name);
            // Rows are matched by key with a null-safe comparison, so a row is highlighted even
            // when the list holds a different SEInfo object with the same key.
            boolean selected = defaultEngine != null && TextUtils.equals(defaultEngine.key, engine.key);
            if (selected) {
                textView.setTextColor(0xFF2B9BF4);
            } else {
                textView.setTextColor(nightMode ? -10131086 : -13421773);
            }
            return textView;
        }
    }
}
