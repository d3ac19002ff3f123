/*
 * Binds a ConsentModule to a row with a consent checkbox, the module name and the aggregated data
 * description; the description view is hidden when that text is empty.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

public final class ConsentViewHolder extends ConsentModuleViewHolder {
    private CheckBox consentBox;
    private TextView moduleDescView;
    private TextView dataDescView;

    ConsentViewHolder(View itemView) {
        super(itemView);

        consentBox = itemView.findViewById(R.id.cb_consent);
        moduleDescView = itemView.findViewById(R.id.tv_consent_module_desc);
        dataDescView = itemView.findViewById(R.id.tv_consent_data_desc);
    }

    @Override
    public final void bindCard(final ConsentModule model) {
        if (model == null || model.module == null) {
            return;
        }

        // Under consent plan two the checkbox is hidden and this method sets no row click handler,
        // so consent cannot be toggled here.
        if (GdprPermissions.isConsentPlanTwo(moduleDescView.getContext())) {
            consentBox.setVisibility(View.GONE);
        } else {
            // A module without an id gets no checkbox and no space for it. A necessary module
            // keeps the space but hides the box; the row click below still toggles its consent.
            int visibility = View.VISIBLE;
            if (TextUtils.isEmpty(model.module.getModuleId())) {
                visibility = View.GONE;
            } else if (model.module.isNecessary()) {
                visibility = View.INVISIBLE;
            }
            consentBox.setVisibility(visibility);
            consentBox.setChecked(model.consented);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole row acts as the toggle; init false makes the model notify its
                    // listener when the value changes.
                    boolean checked = !consentBox.isChecked();
                    consentBox.setChecked(checked);
                    model.setConsented(checked, false);
                }
            });
        }

        moduleDescView.setText(model.moduleName);
        dataDescView.setText(model.description);
        dataDescView.setVisibility(TextUtils.isEmpty(model.description) ? View.GONE : View.VISIBLE);
    }
}
