package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base holder of the consent guide's rows (ModuleAdapter): each row shows one ConsentModule.
 */
public abstract class ConsentModuleViewHolder extends RecyclerView.ViewHolder {

    public ConsentModuleViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindCard(ConsentModule model);
}
