/*
 * Builds row views in code and reuses them by storing a RowViews holder as each row's tag. Every
 * bind rewrites the text, colors and check icon from the item, so a recycled row shows none of its
 * previous contents. Night mode is read on every bind.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;

import java.util.List;

/**
 * Rows of the marked-ad screen: the page host, its number of marks and of ads they hid, and a
 * check icon showing whether the row is selected for deletion. The list is the screen's own, so
 * its changes show after notifyDataSetChanged().
 */
public final class MarkedAdAdapter extends BaseAdapter {
    /**
     * Kept by reference and never copied; it may be null, in which case the adapter reports no
     * rows.
     */
    private final Context context;
    private final List<MarkedAdItem> items;

    public MarkedAdAdapter(Context context, List<MarkedAdItem> items) {
        this.context = context;
        this.items = items;
    }

    /** One host's marks; selected is the row's state on the screen. */
    public static final class MarkedAdItem {
        public String host;
        public int ruleCount;
        public int blockCount;
        public boolean selected;
    }

    /**
     * Returns null outside the list, for example position 5 of a 5-item list, instead of throwing.
     */
    public MarkedAdItem getAdItem(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getAdItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes whenever rows are removed above it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowViews row;
        // A new row builds its views and tags itself; a recycled row gets its holder back from the
        // tag set in build.
        if (convertView == null) {
            row = new RowViews();
            convertView = row.build(context);
        } else {
            row = (RowViews) convertView.getTag();
        }
        // Reads the list directly because the list view asks only for positions below getCount.
        MarkedAdItem item = items.get(position);
        boolean night = BrowserSettings.getInstance().nightMode;
        row.hostView.setText(item.host);
        // Text color is chosen on every bind, so switching night mode shows once the list redraws.
        row.hostView.setTextColor(night ? 0xff8b9199 : 0xff222222);
        // Shows the mark count, then the hidden-ad count; for example 3 marks that hid 12 ads show
        // "3 / 12".
        row.countView.setText(item.ruleCount + " / " + item.blockCount);
        row.checkView.setImageResource(item.selected ? R.mipmap.duplication_checked : R.mipmap.duplication_unchecked);
        return convertView;
    }

    private static final class RowViews {
        TextView hostView;
        TextView countView;
        ImageView checkView;

        View build(Context context) {
            // Converts 16 dp to pixels; at density 2.0 this gives 32 px on each side.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(pad, pad, pad, pad);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            hostView = new TextView(context);
            hostView.setTextSize(16);
            texts.addView(hostView);
            countView = new TextView(context);
            countView.setTextSize(12);
            countView.setTextColor(0xff888888);
            texts.addView(countView);
            // A zero width with weight 1 lets the text column take all the leftover width, which
            // pushes the check icon to the row's end.
            layout.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            checkView = new ImageView(context);
            // The fixed id lets code outside the adapter find the check icon inside a row.
            checkView.setId(R.id.duplication_checked_icon);
            layout.addView(checkView);
            layout.setTag(this);
            return layout;
        }
    }
}
