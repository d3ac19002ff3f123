/*
 * Binds each ActivityModel to one cell. The title comes from the model's name or a string
 * resource, and the icon from a drawable resource, a remote URL or nothing. A tap opens the
 * model's id and URL with that same title.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * The activities and games of the activity center, one cell each. The built-in games carry a
 * string resource in sortOrder and a drawable in status; a tap opens the activity's page.
 */
public final class ActiveGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public List<ActivityModel> items;

    public ActiveGridAdapter(Context context, List<ActivityModel> items, boolean unused) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid shows no cells instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is created; it
        // caches no child views, and each bind looks them up again.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.cd_item_active, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ActivityModel model = items.get(position);
        TextView name = ViewFinder.find(holder.itemView, R.id.active_name_tv);
        ImageView icon = ViewFinder.find(holder.itemView, R.id.active_icon_iv);
        // A resource title is used only when name is empty and sortOrder is nonzero. For example,
        // name "" with sortOrder set shows the resource text, while name "Quiz" shows "Quiz" even
        // if sortOrder is set.
        final String title = TextUtils.isEmpty(model.name) && model.sortOrder != 0 ? context.getString(model.sortOrder) : model.name;
        name.setText(title);
        // Icon priority is resource, then URL, then nothing.
        if (model.status != 0) {
            icon.setImageResource(model.status);
        } else if (!TextUtils.isEmpty(model.icon)) {
            ImageLoader.loadImage(context, icon, model.icon, null);
        } else {
            // The icon is cleared because a recycled cell would otherwise keep the previous
            // model's icon.
            icon.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resolved title is passed rather than model.name, so built-in games open with
                // their resource title.
                CreditNavigator.openBrowser(context, model.id, title, model.url);
            }
        });
    }
}
