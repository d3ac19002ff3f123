package com.fantasy.guide.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the privacy guide's country screen: a list of countries; the one picked is kept in
 * the prefs file "fantasy_guide" under "country" (ISO code) and the screen closes.
 */
public class CountrySettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<String> codes = new ArrayList<String>();
        Collections.addAll(codes, Locale.getISOCountries());
        List<String> names = new ArrayList<String>();
        for (String code : codes) {
            names.add(new Locale("", code).getDisplayCountry());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getSharedPreferences("fantasy_guide", MODE_PRIVATE).edit().putString("country", codes.get(position)).apply();
                finish();
            }
        });
        setContentView(list);
    }
}
