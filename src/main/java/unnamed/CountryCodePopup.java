/*
 * Shows a popup at the bottom of the screen that lists countries with their dialing codes,
 * filtered by a search field, and reports the country the user taps. Callers fill allCountries
 * with rows of three strings (short name, dialing code, full name) and then call show. Typing in
 * the search field points the adapter at either the full list or a filtered list. Tapping a row
 * builds a NationCodeItemBean for the listener and dismisses the popup.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvivo.millionaire.bean.NationCodeItemBean;

import java.util.ArrayList;
import java.util.List;

public final class CountryCodePopup extends PopupWindow {
    public CountrySelectedListener listener;
    public Context context;
    public FrameLayout container;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    private final LayoutInflater inflater;
    private View anchorView;
    public CountryAdapter adapter;
    /**
     * Each row holds the short name at index 0, the dialing code at 1 and the full name at 2; the
     * search and the adapter both depend on this order.
     */
    public List<List<String>> allCountries = new ArrayList<>();
    private EditText searchInput;
    /**
     * Reused for every search: it is cleared and refilled, then handed to the adapter by
     * reference.
     */
    List<List<String>> filteredCountries = new ArrayList<>();
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            // Matches the keyword anywhere in the full name, ignoring case, so "ind" keeps both
            // India and Indonesia. An empty keyword points the adapter back at allCountries.
            String keyword = s.toString();
            if (TextUtils.isEmpty(keyword)) {
                adapter.items = allCountries;
            } else {
                filteredCountries.clear();
                for (List<String> country : allCountries) {
                    if (country.get(2).toLowerCase().contains(keyword.toLowerCase())) {
                        filteredCountries.add(country);
                    }
                }
                adapter.items = filteredCountries;
            }
            adapter.notifyDataSetChanged();
            // Returns the list to the top so the first match is visible after the contents change.
            recyclerView.scrollToPosition(0);
        }

        @Override
        public final void afterTextChanged(Editable s) {

        }
    };

    public CountryCodePopup(Context context, View anchorView) {
        super(context);
        this.context = context;
        this.anchorView = anchorView;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_country_list, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        // Combined with setFocusable in show, this lets the search field take keyboard input.
        setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);

        container = (FrameLayout) view.findViewById(R.id.common_container);
        progressBar = (ProgressBar) view.findViewById(R.id.common_progress_bar);
        recyclerView = (RecyclerView) view.findViewById(R.id.common_recycler_view);
        searchInput = (EditText) view.findViewById(R.id.edit_search);
        searchInput.addTextChangedListener(searchWatcher);

        adapter = new CountryAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    public void show() {
        // Clearing the search text first runs the watcher, which drops any filter left from the
        // previous showing.
        searchInput.setText("");
        setFocusable(true);
        showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    public void hide() {
        // While the activity is finishing, nothing is hidden or dismissed.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }
        container.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        if (isShowing()) {
            dismiss();
        }
    }

    public interface CountrySelectedListener {
        void onCountrySelected(NationCodeItemBean item);
    }

    final class CountryViewHolder extends RecyclerView.ViewHolder {
        private final TextView codeView;
        private final TextView nameView;

        public CountryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.text_country_name);
            codeView = (TextView) itemView.findViewById(R.id.text_country_code);
        }
    }

    public final class CountryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public List<List<String>> items = new ArrayList();

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View itemView = inflater.inflate(R.layout.item_country, null, false);
            return new CountryViewHolder(itemView);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The click handler captures this row, so the bean it reports matches the row on
            // screen. The popup closes even when no listener is set.
            final List<String> row = items.get(position);
            final CountryViewHolder holder = (CountryViewHolder) viewHolder;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (listener != null) {
                        NationCodeItemBean countryItemBean = new NationCodeItemBean();
                        countryItemBean.setNameShort(row.get(0));
                        countryItemBean.setCode(row.get(1));
                        countryItemBean.setNameFull(row.get(2));
                        listener.onCountrySelected(countryItemBean);
                    }
                    dismiss();
                }
            });
            holder.nameView.setText(row.get(2));
            // The code is shown with a plus sign, so a row code of "91" displays as "+91".
            holder.codeView.setText("+" + row.get(1));
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }
    }
}
