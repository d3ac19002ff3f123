/*
 * Keeps the cities in an in-memory list that the adapter reads directly. Each remove or move
 * writes the list back through CityStore, and a new city is saved through saveCityInfo and
 * addCityId. Each change to the list is followed by the matching notify call so the adapter's
 * count stays in step. Row actions arrive through CityActionListener, where -1 opens the search
 * and any other index deletes a city, and through CityMoveListener for drags. A successful search
 * rebuilds the result rows, and a tapped row goes through addCity.
 */
package com.taldario.weather.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.city.CityResultBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AddCityViewHolder;
import unnamed.CityActionListener;
import unnamed.CityDragCallback;
import unnamed.CityItemViewHolder;
import unnamed.CityMoveListener;
import unnamed.CityStore;
import unnamed.CityViewHolder;
import unnamed.DragTouchHelper;
import com.selvivo.browser.R;
import unnamed.WeatherApi;
import unnamed.WeatherError;
import unnamed.WeatherLoader;
import unnamed.CityWeatherDeleteTask;

/**
 * The weather cities (ActivityLauncher page 8): the saved cities in order, the first being the
 * one the lock screen shows, then an add row. A city's delete button removes it and its stored
 * weather; its handle drags it to another place. The add row opens the search: the query goes to
 * the weather service and a tapped result is added at the end.
 */
public class CityManageActivity extends Activity implements CityActionListener, CityMoveListener {
    /**
     * List order is display order: index i is adapter position i.
     */
    final List<CityInfo> cities = new ArrayList<>();
    /**
     * Replaced as a whole on each successful search.
     */
    final List<CityInfo> results = new ArrayList<>();
    private final CityAdapter adapter = new CityAdapter();
    private DragTouchHelper dragHelper;
    private View searchPanel;
    private EditText searchInput;
    private TextView searchState;
    private LinearLayout resultList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lw_city_manage_activity);
        // Null entries from the store are skipped, so the adapter never binds a null city.
        for (CityInfo city : CityStore.loadCityList(this)) {
            if (city != null) {
                cities.add(city);
            }
        }
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_city_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        dragHelper = new DragTouchHelper(new CityDragCallback(this));
        dragHelper.attachToRecyclerView(list);
        searchPanel = findViewById(R.id.city_search_panel);
        searchInput = (EditText) findViewById(R.id.et_city_search);
        searchState = (TextView) findViewById(R.id.tv_city_search_state);
        resultList = (LinearLayout) findViewById(R.id.ll_city_result);
        // The query is trimmed, so blank input is dropped by search.
        findViewById(R.id.btn_city_search).setOnClickListener(v -> search(searchInput.getText().toString().trim()));
        // With no city yet the search is what the screen is for.
        searchPanel.setVisibility(cities.isEmpty() ? View.VISIBLE : View.GONE);
    }

    void search(String query) {
        // An empty query changes nothing, not even the state line.
        if (query.isEmpty()) {
            return;
        }
        searchState.setText(R.string.weather_city_searching);
        WeatherLoader loader = WeatherLoader.getInstance(this);
        // With no service, the failure text shows at once and no request is made.
        if (loader.service == null) {
            searchState.setText(R.string.weather_city_failed);
            return;
        }
        loader.service.searchCity(query, new WeatherApi.CityResultCallback() {
            @Override
            public void onSuccess(CityResultBean result) {
                results.clear();
                results.addAll(result.getPlace());
                // Old rows go first so repeated searches do not pile up.
                resultList.removeAllViews();
                for (CityInfo city : results) {
                    TextView row = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, resultList, false);
                    row.setId(R.id.tv_city_result);
                    row.setText(city.getName() + ", " + city.getState() + ", " + city.getCountry());
                    // Each row's lambda captures its own loop city.
                    row.setOnClickListener(v -> addCity(city));
                    resultList.addView(row);
                }
                // The state line is cleared when there are results and shows the no-result text
                // when there are none.
                searchState.setText(results.isEmpty() ? getString(R.string.weather_city_none) : "");
            }

            @Override
            public void onError(WeatherError error) {
                searchState.setText(R.string.weather_city_failed);
            }
        });
    }

    /**
     * Appends the city unless it is already listed (by id and kind), and closes the search.
     */
    void addCity(CityInfo city) {
        String key = CityStore.toCityKey(city);
        for (CityInfo listed : cities) {
            if (key.equals(CityStore.toCityKey(listed))) {
                return;
            }
        }
        // On a duplicate, the method has already returned and nothing is stored.
        CityStore.saveCityInfo(this, city, key);
        CityStore.addCityId(this, key);
        cities.add(city);
        // The new city takes the add row's old position, and the add row moves down one: with 3
        // cities, the city lands at 3 and the add row at 4.
        adapter.notifyItemInserted(cities.size() - 1);
        searchPanel.setVisibility(View.GONE);
    }

    @Override
    public void onPositionAction(int position) {
        // -1 is the add row's action: it opens and focuses the search and removes nothing.
        if (position == -1) {
            searchPanel.setVisibility(View.VISIBLE);
            searchInput.requestFocus();
            return;
        }
        // Out-of-range positions are ignored, including the add row's position, cities.size().
        if (position < 0 || position >= cities.size()) {
            return;
        }
        CityInfo city = cities.remove(position);
        // The list is saved without the city first; the weather removal is then posted to the
        // loader's handler and runs there, not inline.
        CityStore.saveCityList(this, cities);
        WeatherLoader loader = WeatherLoader.getInstance(this);
        loader.handler.post(new CityWeatherDeleteTask(loader, city));
        // Notified after the removal, so the count of cities.size() + 1 matches.
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        dragHelper.startDrag(viewHolder);
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // The guard stops a city from being swapped with the add row at position cities.size().
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= cities.size() || toPosition >= cities.size()) {
            return;
        }
        // swap exchanges just these two entries, which for neighbouring positions is the same as a
        // one-step move; each step is saved at once.
        Collections.swap(cities, fromPosition, toPosition);
        CityStore.saveCityList(this, cities);
        adapter.notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * The city rows, then the add row (view type 1).
     */
    final class CityAdapter extends RecyclerView.Adapter<CityViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // The position just past the last city is the add row: with 2 cities, position 2 has
            // type 1.
            return position == cities.size() ? 1 : 0;
        }

        @Override
        public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            CityViewHolder holder = viewType == 1
                    ? new AddCityViewHolder(inflater.inflate(R.layout.lw_city_add_item, parent, false))
                    : new CityItemViewHolder(inflater.inflate(R.layout.lw_city_list_item, parent, false));
            // Every holder reports its actions and drags to this activity.
            holder.setListener(CityManageActivity.this);
            return holder;
        }

        @Override
        public void onBindViewHolder(CityViewHolder holder, int position) {
            // The add row has no city, so it is left unbound.
            if (position < cities.size()) {
                holder.bind(cities.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // One extra item for the add row, so an empty list still shows it.
            return cities.size() + 1;
        }
    }
}
