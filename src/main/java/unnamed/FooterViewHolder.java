/*
 * Row holder for the footer view type, which ModuleAdapter uses for every state other than 0 and
 * 2; it shows the module name and ignores a null model.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

public final class FooterViewHolder extends ConsentModuleViewHolder {

    private TextView descView;

    FooterViewHolder(View itemView) {
        super(itemView);
        descView = itemView.findViewById(R.id.tv_footer_module_desc);
    }

    @Override
    public final void bindCard(ConsentModule model) {
        if (model == null) {
            return;
        }
        descView.setText(model.moduleName);
    }
}
