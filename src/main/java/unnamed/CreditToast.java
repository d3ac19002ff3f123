/*
 * Shows a credit-success toast built from a custom layout with a score field. One Builder is
 * cached statically and reused until show is called. show then clears the cache, so the next
 * getInstance inflates a fresh view with the context passed at that time.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public final class CreditToast {
    static Builder builder;

    public static Builder getInstance(Context context) {
        if (builder == null) {
            // The context passed on the first call is kept until show runs. Contexts passed in
            // later calls are ignored.
            builder = new Builder(context);
        }

        return builder;
    }

    public static final class Builder {
        private final Context context;
        public TextView scoreView;
        public TextView congratsView;
        private Toast toast;
        private View view;

        private Builder(Context context) {
            this.context = context;
            if (this.toast != null) {
                this.toast.cancel();
            }

            this.view = LayoutInflater.from(context).inflate(R.layout.toast_credit_success, null);
            this.scoreView = (TextView) this.view.findViewById(R.id.credit_score_tv);
            this.congratsView = (TextView) this.view.findViewById(R.id.credit_score_cong_tv);
        }

        public final void show() {
            this.toast = new Toast(this.context);
            // Duration 1 is Toast.LENGTH_LONG.
            this.toast.setDuration(1);
            this.toast.setView(this.view);
            this.toast.show();
            // Clearing the cached builder means this builder's view is used for one toast only.
            builder = null;
        }

        public final Builder setScore(String score) {
            this.scoreView.setText(score);
            return this;
        }
    }
}
