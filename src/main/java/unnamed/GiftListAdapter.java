/*
 * Backs a list of AwardInfo items kept in the public items list, which callers fill directly. Each
 * row is a single TextView.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.ellalor.credit.entity.AwardInfo;

/**
 * The awards of a check-in, one line each: the award's text, or its value in credits.
 */
public final class GiftListAdapter extends BaseAdapter {
    public final List<AwardInfo> items = new ArrayList<>();
    private final Context context;

    public GiftListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AwardInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; the cast holds because the root of
        // simple_list_item_1 is a TextView.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        AwardInfo award = items.get(position);
        // Credit awards show their value, e.g. value 50 gives "+50"; other awards show their
        // description.
        view.setText(award.isCreditReward() ? "+" + award.value : award.description);
        return view;
    }
}
