package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the list item of a timeline card, and (as an instance) keeps the charging screen's card
 * list: a RecyclerView added to the screen's content layout, one card per kind and id.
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
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
            contentLayout.addView(recyclerView, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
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

    /** The card views by card type; kinds without a view of their own show their title and text. */
    public final class CardAdapter extends RecyclerView.Adapter<CardViewHolder> {

        @Override
        public int getItemViewType(int position) {
            CardViewModel card = items.get(position);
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
                    return new WarnWeatherCardViewHolder(new TextView(context));
                case -15:
                    return new DailyWeatherCardViewHolder(new TextView(context));
                default:
                    return new TextCardViewHolder(new TextView(context));
            }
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

        @Override
        public void bind(CardViewModel card) {
            super.bind(card);
            GuideCardSequence.CardInfo info = card.cardInfo;
            ((TextView) itemView).setText(info == null ? "" : info.title + (info.subtitle == null ? "" : "\n" + info.subtitle));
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
                        .append(WeatherUtils2.convertTemperature(itemView.getContext(), today.temperature)).append("° ")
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

    public static CardViewModel createItem(Context context, GuideCardSequence.CardInfo cardInfo) {
        ChargingCard card = new ChargingCard();
        card.cardInfo = cardInfo;
        return card;
    }
}
