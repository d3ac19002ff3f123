/*
 * Adapter for a mixed list of feed items whose row kind is picked by the item's class: MemoryItem,
 * NativeAdItem or AdItem, FuncCard, and anything else as the footer. Every type uses the same
 * vertical layout of icon, title, summary and button, built in code. onBindViewHolder first resets
 * all four parts, then fills only those the item needs. removeItem edits the shared items list and
 * notifies the removal so the RecyclerView animates it.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the notify-clean result feed: the freed memory, native ads (main and extra), the
 * feature cards and the footer, each drawn from its item type.
 */
public class FlowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_MEMORY = 0;
    private static final int TYPE_AD = 1;
    private static final int TYPE_CARD = 2;
    private static final int TYPE_FOOTER = 3;

    /**
     * Kept by reference, so the caller's list and removeItem change the same list.
     */
    public final List<Object> items;

    public FlowAdapter(List<Object> items) {
        this.items = items;
    }

    public void removeItem(Object item) {
        // indexOf matches by equals, so only the first equal item is removed; an item not in the
        // list is ignored.
        int position = items.indexOf(item);
        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof MemoryItem) {
            return TYPE_MEMORY;
        }
        if (item instanceof NativeAdItem || item instanceof AdItem) {
            return TYPE_AD;
        }
        if (item instanceof FuncCard) {
            return TYPE_CARD;
        }
        // Any other object, FooterItem included, falls through to the footer type.
        return TYPE_FOOTER;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return items == null ? 0 : items.size();
    }

    static final class RowHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView summary;
        final Button button;

        RowHolder(LinearLayout root, ImageView icon, TextView title, TextView summary, Button button) {
            super(root);
            this.icon = icon;
            this.title = title;
            this.summary = summary;
            this.button = button;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int padding = (int) SizeUtils.dipToPx(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView icon = new ImageView(context);
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setGravity(Gravity.CENTER);
        TextView summary = new TextView(context);
        summary.setGravity(Gravity.CENTER);
        Button button = new Button(context);
        root.addView(icon);
        root.addView(title);
        root.addView(summary);
        root.addView(button);
        return new RowHolder(root, icon, title, summary, button);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowHolder row = (RowHolder) holder;
        Context context = row.itemView.getContext();
        Object item = items.get(position);
        // Holders are recycled across item types, so every part is reset before binding. Without
        // this, a footer could keep a card's background, icon or click listener.
        row.itemView.setBackgroundColor(0);
        row.icon.setVisibility(View.GONE);
        row.summary.setVisibility(View.GONE);
        row.button.setVisibility(View.GONE);
        row.button.setOnClickListener(null);
        row.title.setText(null);
        if (item instanceof MemoryItem) {
            long freed = ((MemoryItem) item).totalFreeMemory;
            float mem = SizeUtils.toMegabytes(freed);
            // The value is shown as mem + "MB", for example 12.5MB; zero or less shows the
            // nothing-to-clean title instead.
            if (mem > 0) {
                row.title.setText(CleanTextUtils.buildText(context,
                        R.string.clean_icon_toast_layout_clean_finish_title,
                        R.color.clean_alert_yellow, mem + "MB"));
            } else {
                row.title.setText(R.string.clean_icon_toast_layout_clean_no_ram2clean_title);
            }
        } else if (item instanceof NativeAdItem || item instanceof AdItem) {
            // Both ad item kinds carry a nativeAd; a missing ad or base ad leaves the row with its
            // reset, empty title.
            StarkNativeAd ad = item instanceof NativeAdItem ? ((NativeAdItem) item).nativeAd : ((AdItem) item).nativeAd;
            BaseNativeAd content = ad == null ? null : ad.getBaseAd();
            if (content != null) {
                row.title.setText(content.title);
                row.summary.setText(content.text);
                row.summary.setVisibility(View.VISIBLE);
                // The button appears only for a non-empty call to action.
                if (!TextUtils.isEmpty(content.callToAction)) {
                    row.button.setText(content.callToAction);
                    row.button.setVisibility(View.VISIBLE);
                }
                // The row view is passed to the ad object only after it has been filled.
                ad.setAdView(row.itemView);
            }
        } else if (item instanceof FuncCard) {
            FuncCard card = (FuncCard) item;
            row.itemView.setBackgroundColor(card.backgroundColor);
            row.icon.setImageResource(card.iconRes);
            row.icon.setVisibility(View.VISIBLE);
            row.title.setText(card.title);
            row.summary.setText(card.summary);
            row.summary.setVisibility(View.VISIBLE);
            // Each bind builds a new background with 4dp rounded corners in the card's button
            // color.
            GradientDrawable buttonBg = new GradientDrawable();
            buttonBg.setColor(card.buttonBgColor);
            buttonBg.setCornerRadius(SizeUtils.dipToPx(context, 4));
            row.button.setBackgroundDrawable(buttonBg);
            row.button.setText(card.buttonText);
            row.button.setVisibility(View.VISIBLE);
            // For rows other than cards, the listener stays null from the reset above.
            row.button.setOnClickListener(card.clickListener);
        }
    }
}
