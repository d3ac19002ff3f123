/*
 * Full-screen dialog confirming a successful VIP redemption. It shows how many months the redeemed
 * goods are valid for and forwards the confirm button click to the caller's listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import org.ellalor.credit.entity.GoodsModel;

public final class RedeemSuccessDialog extends Dialog {
    private GoodsModel goods;
    private final View.OnClickListener clickListener;
    TextView confirmButton;
    TextView messageView;

    public RedeemSuccessDialog(final Context context, GoodsModel goodsModel, View.OnClickListener listener) {
        super(context, R.style.Dialog_Center);
        this.goods = goodsModel;
        this.clickListener = listener;
        // Null goods show 1 month. Otherwise CreditUtils.toMonths converts the goods' validity
        // into months.
        int validMonth = this.goods == null ? 1 : CreditUtils.toMonths(this.goods.validity);
        View view = LayoutInflater.from(context).inflate(R.layout.cd_dialog_vips_buy_success, null);
        this.confirmButton = (TextView) view.findViewById(R.id.great_tv);
        this.messageView = (TextView) view.findViewById(R.id.redeem_vip_successfully_tv);
        this.messageView.setText(context.getString(R.string.redeem_vip_successfully, Integer.valueOf(validMonth)));

        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // A null listener makes the button do nothing. This code does not dismiss the
                // dialog, so the listener must close it if needed.
                if (RedeemSuccessDialog.this.clickListener != null) {
                    RedeemSuccessDialog.this.clickListener.onClick(view);
                }
            }
        });
        this.setContentView(view);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displaymetrics = this.getContext().getResources().getDisplayMetrics();
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window is sized to the screen's full pixel width and height from the display
        // metrics.
        lp.width = displaymetrics.widthPixels;
        lp.height = displaymetrics.heightPixels;
        window.setAttributes(lp);
    }
}
