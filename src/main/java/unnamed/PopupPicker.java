/*
 * Shows a single-choice list of item titles in a popup, with the item marked selected checked at
 * the start. A tap stores that item's id through CardRegistry.setSelected and dismisses the popup.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of choices shown over the lock screen; tapping one stores it as the picked camera
 * (CardRegistry) and closes the list. The picked item is checked.
 */
public final class PopupPicker extends PopupWindow {

    public PopupPicker(final Context context, final List<SelectableItem> items) {
        super(context);
        final ListView list = new ListView(context);
        List<CharSequence> titles = new ArrayList<>();
        for (SelectableItem item : items) {
            titles.add(item.title);
        }
        // Titles were added in the order of items, so a list position is also an index into items.
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, titles));
        // Set before the checks below, since ListView ignores setItemChecked while no choice mode
        // is set. In single mode, if several items are marked selected, only the last stays
        // checked.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected) {
                list.setItemChecked(i, true);
            }
        }
        list.setBackgroundColor(Color.WHITE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CardRegistry.setSelected(context, items.get(position).id);
                dismiss();
            }
        });
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // With focusable and outside-touchable set, a background drawable lets a touch outside
        // dismiss the popup, and a transparent one leaves only the list's white showing.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
