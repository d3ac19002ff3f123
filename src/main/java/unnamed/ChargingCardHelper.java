package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the list item of a timeline card, and (as an instance) keeps the charging screen's card
 * list: a RecyclerView added to the screen's content layout below its header, one card per kind
 * and id, each drawn by its own view holder.
 */
public final class ChargingCardHelper {
    public Context context;
    public RecyclerView recyclerView;
    public CardAdapter adapter;
    private final List<CardViewModel> items = new ArrayList<>();

    public ChargingCardHelper(Context context, RelativeLayout contentLayout) {
        this.context = context;
        adapter = new CardAdapter();
        if (contentLayout != null) {
            recyclerView = new RecyclerView(context);
            recyclerView.setId(R.id.locker_card_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, R.id.locker_main_layout);
            contentLayout.addView(recyclerView, params);
        }
    }

    /** Replaces the shown card of the same kind and id, or adds the card at the end. */
    public void addOrUpdateItem(CardViewModel card) {
        if (card == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            CardViewModel old = items.get(i);
            if (old == card || (old.getClass() == card.getClass() && sameId(old, card))) {
                items.set(i, card);
                notifyChanged(i);
                return;
            }
        }
        items.add(card);
        if (adapter != null) {
            adapter.notifyItemInserted(items.size() - 1);
        }
    }

    /** Removes and answers the card at position, or null when there is none. */
    public CardViewModel removeItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        CardViewModel card = items.remove(position);
        if (adapter != null) {
            adapter.notifyItemRemoved(position);
        }
        return card;
    }

    public void removeCard(CardViewModel card) {
        removeItem(items.indexOf(card));
    }

    public void refreshItem(int position) {
        if (position >= 0 && position < items.size()) {
            notifyChanged(position);
        }
    }

    public void clearItems() {
        items.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void scrollToPosition(int position) {
        if (recyclerView != null && position >= 0 && position < items.size()) {
            recyclerView.scrollToPosition(position);
        }
    }

    /** True while the list is not at its top. */
    public boolean canScrollUp() {
        return recyclerView != null && recyclerView.canScrollVertically(-1);
    }

    public List<CardViewModel> getItems() {
        return items;
    }

    private void notifyChanged(int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    private static boolean sameId(CardViewModel a, CardViewModel b) {
        int idA = a.cardInfo == null ? -1 : a.cardInfo.cardId;
        int idB = b.cardInfo == null ? -1 : b.cardInfo.cardId;
        return idA == idB;
    }

    /** The view type of a card that brings its own view (the host's cards). */
    private static final int VIEW_CARD = 1000;

    /**
     * The card views by card type; a card with a view of its own (cardInfo.view) shows it, kinds
     * without a holder show their title and text.
     */
    public final class CardAdapter extends RecyclerView.Adapter<CardViewHolder> {

        @Override
        public int getItemViewType(int position) {
            CardViewModel card = items.get(position);
            if (card instanceof CardSubItem) {
                return card.cardInfo.view != null ? VIEW_CARD : 0;
            }
            // The weather cards' types are also card ids of other cards (14 is the unread-SMS card).
            return card instanceof WarnWeatherCard || card instanceof DailyWeatherCard ? -card.getCardType() : card.getCardType();
        }

        @Override
        public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 2:
                    return new ChargingFinishCardViewHolder(context, parent);
                case 3:
                    return new BatteryLowCardViewHolder(context, parent);
                case 4:
                    return new BoostAppCardViewHolder(context, parent);
                case 6:
                    return new AppLockCardViewHolder(context, parent);
                case 10:
                    return new NativeAdViewHolder(context, parent);
                case 18:
                    return new BatteryGuideCardViewHolder(context, parent);
                case -14:
                    return new WarnWeatherCardViewHolder(row(parent));
                case -15:
                    return new DailyWeatherCardViewHolder(row(parent));
                case VIEW_CARD:
                    return new ViewCardViewHolder(new FrameLayout(context));
                default:
                    return new TextCardViewHolder(row(parent));
            }
        }

        /** A card row: light text on the lock screen's dark background. */
        private TextView row(ViewGroup parent) {
            return (TextView) LayoutInflater.from(context).inflate(R.layout.sl_locker_card_row, parent, false);
        }

        @Override
        public void onBindViewHolder(CardViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /** The shuffle entry changed: every card is bound again. */
        public void refreshShuffle() {
            notifyDataSetChanged();
        }
    }

    static final class TextCardViewHolder extends CardViewHolder {
        TextCardViewHolder(TextView view) {
            super(view);
        }

        /** The card's title (or name, or the title of its kind) and its text. */
        @Override
        public void bind(CardViewModel card) {
            super.bind(card);
            GuideCardSequence.CardInfo info = card.cardInfo;
            String title = "";
            if (info != null) {
                String[] titles = itemView.getResources().getStringArray(R.array.sl_locker_card_titles);
                title = !TextUtils.isEmpty(info.title) ? info.title : !TextUtils.isEmpty(info.name) ? info.name
                        : titles[info.cardId > 0 && info.cardId < titles.length ? info.cardId : 0];
                title += TextUtils.isEmpty(info.subtitle) ? "" : "\n" + info.subtitle;
            }
            ((TextView) itemView).setText(title);
        }
    }

    /** A card that brings its own view (cardInfo.view), shown on a white card. */
    static final class ViewCardViewHolder extends CardViewHolder {
        ViewCardViewHolder(FrameLayout frame) {
            super(frame);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = DimensionUtils.dpToPx(frame.getContext(), 8.0F);
            frame.setLayoutParams(params);
            frame.setBackgroundColor(android.graphics.Color.WHITE);
        }

        @Override
        public void bind(CardViewModel card) {
            super.bind(card);
            View view = card.cardInfo.view;
            if (view.getParent() != itemView) {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                ((FrameLayout) itemView).removeAllViews();
                ((FrameLayout) itemView).addView(view);
            }
        }
    }
    /** The severe-weather card: the warning's icon, title and text. */
    static final class WarnWeatherCardViewHolder extends CardViewHolder {
        WarnWeatherCardViewHolder(TextView view) {
            super(view);
        }

        @Override
        public void bind(CardViewModel card) {
            super.bind(card);
            WarnWeatherCard warn = (WarnWeatherCard) card;
            TextView text = (TextView) itemView;
            text.setText(warn.title + "\n" + warn.summary);
            text.setCompoundDrawablesWithIntrinsicBounds(warn.icon == null ? null
                    : new android.graphics.drawable.BitmapDrawable(text.getResources(), warn.icon), null, null, null);
        }
    }

    /** The daily weather card: today's weather with its detail rows, or tomorrow's forecast. */
    static final class DailyWeatherCardViewHolder extends CardViewHolder {
        DailyWeatherCardViewHolder(TextView view) {
            super(view);
        }

        @Override
        public void bind(CardViewModel card) {
            super.bind(card);
            WeatherCardData data = ((DailyWeatherCard) card).weatherData;
            StringBuilder text = new StringBuilder(data.title);
            if (data.isToday) {
                TodayWeatherCard today = data.todayCard;
                text.append('\n').append(today.city).append(' ')
                        .append(TemperatureUnitUtils.convertTemperature(itemView.getContext(), today.temperature)).append("° ")
                        .append(today.description);
                if (today.temperatureRange != null) {
                    text.append(' ').append(today.temperatureRange);
                }
                for (WeatherDetailItem item : new WeatherDetailItem[]{data.humidityItem, data.visibilityItem, data.windItem}) {
                    if (item != null && item.value != null) {
                        text.append('\n').append(item.title).append(": ").append(item.value);
                    }
                }
            } else {
                TomorrowWeatherCard tomorrow = data.tomorrowCard;
                text.append('\n').append(tomorrow.city).append(' ').append(tomorrow.description).append(' ')
                        .append(tomorrow.temperatureRange).append('\n').append(tomorrow.wind);
            }
            ((TextView) itemView).setText(text);
        }
    }

    /**
     * The card of a card info: the app-lock guide (6) and the battery guide (15) have cards of
     * their own; any other card shows its own view, or its title and text.
     */
    public static CardViewModel createItem(Context context, GuideCardSequence.CardInfo cardInfo) {
        CardViewModel card = cardInfo.cardId == 6 ? new CardEvent(cardInfo) : cardInfo.cardId == 15 ? new BatteryGuideCard()
                : new CardSubItem(cardInfo, null, cardInfo.subtitle, System.currentTimeMillis());
        card.cardInfo = cardInfo;
        return card;
    }
}
