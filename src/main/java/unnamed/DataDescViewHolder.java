/*
 * Row holder for view type 2 that shows only the module's name in the data description view; a
 * null model leaves the row unchanged.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

public final class DataDescViewHolder extends ConsentModuleViewHolder {

    private TextView descView;

    DataDescViewHolder(View itemView) {
        super(itemView);
        descView = itemView.findViewById(R.id.tv_consent_data_desc);
    }

    @Override
    public final void bindCard(ConsentModule model) {
        if (model == null) {
            return;
        }
        descView.setText(model.moduleName);
    }
}
