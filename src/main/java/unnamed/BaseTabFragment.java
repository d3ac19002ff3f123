/*
 * Shows the tabs of one kind, normal or incognito as the subclass says, as a horizontal list of
 * cards on the tab screen. bind supplies the callback, the tab manager and the screen, whose
 * context is used. load copies getTabs into items, scrolls to the current tab and asks the
 * subclass for an ad. The adapter reads items, where one null entry can mark the ad slot, so a
 * card's position may be one past its tab's index in the manager. resume, reset and release mark
 * the page active or not and cancel ad loading.
 */
package unnamed;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.ad.BrowserAdView;
import com.selvivo.browser.widgets.tab.TabManageScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the tab screen: the tabs of one kind as cards in a horizontal list. Tapping a card
 * switches to that tab, its close button closes it. A null item is the slot of an ad.
 */
public abstract class BaseTabFragment extends Fragment {
    protected Context context;
    protected BrowserCallback callback;
    protected TabManager tabSetController;
    protected TabManageScreen tabSwitcher;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    /**
     * One adapter for the fragment's life; it reads the fragment's items field, so replacing items
     * and calling notifyDataSetChanged is how the cards change.
     */
    protected final TabListAdapter adapter = new TabListAdapter();
    /**
     * A copy of getTabs plus at most one null ad slot added by insertAdAt; removing an entry here
     * does not close a tab.
     */
    protected List<BrowserTab> items = new ArrayList<>();
    /**
     * Drawn into the null slot by onBindViewHolder.
     */
    protected StarkNativeAd nativeAd;
    /**
     * Cleared by reset along with cancelAdLoad.
     */
    protected boolean adPending;
    protected int adPosition = -1;
    /**
     * True from resume until reset.
     */
    protected boolean active;

    public abstract List<BrowserTab> getTabs();

    public abstract boolean isIncognito();

    public abstract boolean isTabListEmpty();

    public abstract void refreshIndicator();

    public abstract void loadAd();

    public abstract void cancelAdLoad();

    public void bind(BrowserCallback callback, TabManager tabs, TabManageScreen screen) {
        this.callback = callback;
        this.tabSetController = tabs;
        this.tabSwitcher = screen;
        this.context = screen.getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without an earlier bind, the inflater's context is used.
        if (context == null) {
            context = inflater.getContext();
        }
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (tabSwitcher != null) {
                    // canScrollHorizontally(1) is false at the right end, so the screen learns
                    // when the list can scroll no further; every scroll also refreshes the
                    // indicator.
                    tabSwitcher.atEnd = !view.canScrollHorizontally(1);
                }
                refreshIndicator();
            }
        });
        return recyclerView;
    }

    /** The list, which scrolls before the pager takes a sideways gesture. */
    public View getScrollView() {
        return recyclerView;
    }

    /** Shows the tabs again, scrolled to the current one, and asks for an ad. */
    public void load() {
        // A fresh copy, so an ad slot added to items never reaches the subclass's tab list; any
        // earlier slot is dropped here.
        items = new ArrayList<>(getTabs());
        adapter.notifyDataSetChanged();
        if (layoutManager != null && tabSetController != null) {
            // Searched before any ad slot is added, so the position matches the tab's index; a
            // missing current tab leaves the scroll as it is.
            int current = items.indexOf(tabSetController.currentTab);
            if (current >= 0) {
                layoutManager.scrollToPosition(current);
            }
        }
        loadAd();
    }

    public void resume() {
        active = true;
        refreshIndicator();
    }

    public void reset() {
        active = false;
        adPending = false;
        cancelAdLoad();
    }

    /** Brings the card of the tab at this index into view. */
    public void scrollToTab(int index) {
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(index, 0);
        }
    }

    /** Back from the tab screen: the current tab is shown again. */
    public void reload() {
        if (tabSetController != null && tabSetController.currentTab != null) {
            tabSetController.switchTo(tabSetController.currentTab, false, null);
        }
    }

    public void release() {
        reset();
        items = new ArrayList<>();
    }

    final void closeTab(BrowserTab tab) {
        // Looked up in getTabs rather than items, since an ad slot would shift positions by one; a
        // tab the manager no longer holds is ignored.
        int index = getTabs().indexOf(tab);
        if (index < 0 || tabSetController == null) {
            return;
        }
        tabSetController.closeTabAt(index, isIncognito());
        // Closing the last tab leaves the manager empty, and setEmptyState(false) is then called
        // on it.
        if (tabSetController.tabCount() == 0) {
            tabSetController.setEmptyState(false);
        }
        // The card list is trimmed by hand rather than reloaded, so an ad slot keeps its place;
        // the screen's tab titles are refreshed afterwards.
        items.remove(tab);
        adapter.notifyDataSetChanged();
        if (tabSwitcher != null) {
            tabSwitcher.updateTabTitles();
        }
    }

    /** Cards of the tabs; the ad slot shows the loaded ad. */
    protected final class TabListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public void insertAdAt(int position) {
            // Only one ad slot: nothing happens when items already holds a null; position may
            // equal the size, which appends the slot.
            if (!items.contains(null) && position >= 0 && position <= items.size()) {
                items.add(position, null);
                notifyDataSetChanged();
            }
        }

        public void removeAd() {
            // remove(Object) drops the first null, which is the single ad slot.
            if (items.remove(null)) {
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 is the ad slot, 0 a tab card.
            return items.get(position) == null ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Cards and the ad slot are two thirds of the screen width, e.g. 1080 pixels gives
            // 720, so part of the next card stays in view.
            int width = parent.getResources().getDisplayMetrics().widthPixels * 2 / 3;
            if (viewType == 1) {
                // The slot takes the night mode set when it is created.
                BrowserAdView slot = new BrowserAdView(parent.getContext(), 7);
                slot.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
                slot.refreshViewTheme(BrowserSettings.getInstance().nightMode);
                return new RecyclerView.ViewHolder(slot) {
                };
            }
            return new CardHolder(parent.getContext(), width);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final BrowserTab tab = items.get(position);
            if (tab == null) {
                ((BrowserAdView) holder.itemView).refreshNativeAd(nativeAd, 7);
                return;
            }
            CardHolder card = (CardHolder) holder;
            String title = tab.getTitle();
            // Blank pages and untitled tabs show the new tab text.
            card.title.setText(TextUtils.isEmpty(title) || tab.isBlankPage()
                    ? context.getString(R.string.new_tab_text) : title);
            card.thumbnail.setImageBitmap(tab.getSnapshot());
            // Only the manager's current tab is marked selected.
            card.itemView.setSelected(tabSetController != null && tab == tabSetController.currentTab);
            // Listeners are set on every bind because holders are reused for other tabs; each
            // captures the tab of this bind.
            card.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tabSetController.switchTo(tab, false, null);
                }
            });
            card.close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeTab(tab);
                }
            });
        }
    }

    /**
     * A card built in code: a bar with the title filling its width and a close mark, above the
     * thumbnail.
     */
    static final class CardHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView close;
        final ImageView thumbnail;

        CardHolder(Context context, int width) {
            super(new LinearLayout(context));
            LinearLayout card = (LinearLayout) itemView;
            card.setId(R.id.tab_card);
            card.setOrientation(LinearLayout.VERTICAL);
            card.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            LinearLayout bar = new LinearLayout(context);
            title = new TextView(context);
            title.setSingleLine(true);
            title.setTextColor(Color.WHITE);
            bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            close = new TextView(context);
            close.setId(R.id.tab_card_close);
            close.setText("\u00d7");
            close.setTextColor(Color.WHITE);
            close.setGravity(Gravity.CENTER);
            bar.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            card.addView(bar);
            thumbnail = new ImageView(context);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnail.setBackgroundColor(Color.WHITE);
            // Zero height with weight 1 lets the thumbnail take the card height left under the
            // bar.
            card.addView(thumbnail, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }
}
