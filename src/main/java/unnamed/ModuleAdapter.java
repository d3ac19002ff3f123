/*
 * RecyclerView adapter over a list of ConsentModule rows whose state field picks the holder. State
 * 0 gives a consent row, 2 a data-description row, and any other value a footer. Each holder's
 * bindCard then fills the row from the model at that position.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public final class ModuleAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Public and held by reference, so code that edits this list must also notify the adapter for
     * the RecyclerView to redraw.
     */
    public List<ConsentModule> modules;

    public ModuleAdapter(Context context, List<ConsentModule> modules) {
        this.context = context;
        this.modules = modules;
    }

    @Override
    public final int getItemViewType(int position) {
        // A null or empty list, an out-of-range position or a null entry falls back to type 1,
        // which creates a footer.
        return (modules != null && !modules.isEmpty() && modules.size() > position && modules.get(position) != null) ? modules.get(position).state : 1;
    }

    @Override
    public final int getItemCount() {
        return modules != null ? modules.size() : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new ConsentViewHolder(LayoutInflater.from(context).inflate(R.layout.sl_item_guide_consent_module, parent, false));

        } else if (viewType == 2) {
            return new DataDescViewHolder(LayoutInflater.from(context).inflate(R.layout.sl_item_guide_plan_second_module, parent, false));
        }

        return new FooterViewHolder(LayoutInflater.from(context).inflate(R.layout.sl_item_guide_footer_module, parent, false));


    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder created above extends ConsentModuleViewHolder. The model may be null, and
        // each bindCard returns early on null.
        ConsentModuleViewHolder moduleHolder = (ConsentModuleViewHolder) holder;
        // Expects a non-null list; with a null list getItemCount is 0, so no bind happens.
        ConsentModule model = modules.get(position);
        moduleHolder.bindCard(model);
    }
}
