/*
 * Rows are plain TextViews built in code, not inflated. The single selected country lives in the
 * adapter, so every rebind colours its row from that one field.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.ellalor.account.ui.data.LocalCountry;

import java.util.List;

/**
 * The country list of the region screen, one row per country name. A tap selects the country;
 * a tap on the selected one clears the selection. The listener hears each change (null when
 * cleared).
 */
public class RegionAdapter extends RecyclerView.Adapter<RegionAdapter.Holder> {
    public interface OnCountrySelectedListener {
        void onCountrySelected(LocalCountry country);
    }

    private final Context context;
    private final List<LocalCountry> countries;
    /**
     * Compared by reference in onBindViewHolder, so a country with the same content but a
     * different object is not shown as selected.
     */
    LocalCountry selected;
    public OnCountrySelectedListener onCountrySelectedListener;

    public RegionAdapter(Context context, List<LocalCountry> countries) {
        this.context = context;
        this.countries = countries;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        // 14dp converted to pixels for the screen density; for example a density of 2.0 gives 28
        // px on each side.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final LocalCountry country = countries.get(position);
        holder.name.setText(country.mName);
        // Both colours are always set because rows are recycled; a row that was blue would
        // otherwise stay blue for another country.
        holder.name.setTextColor(country == selected ? 0xff2196f3 : Color.DKGRAY);
        // A fresh listener is attached on each bind, so a recycled row acts on the country it now
        // shows, not the one it showed before.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(country == selected ? null : country);
            }
        });
    }

    void select(LocalCountry country) {
        selected = country;
        // The whole list is redrawn, because both the old and the new selection change colour.
        notifyDataSetChanged();
        if (onCountrySelectedListener != null) {
            // Called after the redraw is queued, with null when the tap cleared the selection.
            onCountrySelectedListener.onCountrySelected(country);
        }
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(TextView name) {
            super(name);
            this.name = name;
        }
    }
}
