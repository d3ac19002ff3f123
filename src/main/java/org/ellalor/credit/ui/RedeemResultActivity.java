/*
 * Shows the outcome of one credit exchange and offers a jump to the credit history. initViews
 * reads the model that only readIntent sets, and without a model the screen closes at once.
 */
package org.ellalor.credit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selvivo.browser.R;
import org.ellalor.credit.entity.CreditExchangeModel;

import unnamed.CreditNavigator;
import unnamed.CreditValueStore;
import unnamed.ViewFinder;

/**
 * The result of an exchange (extra "exchange_model"): the goods, the credits spent, the card code
 * when the goods is one, and the balance left; the history button opens the credit history.
 */
public class RedeemResultActivity extends BaseCreditActivity {
    private CreditExchangeModel exchange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cd_aty_redeem_result);
    }

    @Override
    protected void readIntent(Intent intent) {
        exchange = intent.getParcelableExtra("exchange_model");
    }

    @Override
    protected void initViews() {
        // With no model there is nothing to show, so the activity finishes before it touches any
        // view.
        if (exchange == null) {
            finish();
            return;
        }
        ((TextView) ViewFinder.findView(this, R.id.redeem_name_tv)).setText(exchange.name);
        ((TextView) ViewFinder.findView(this, R.id.redeem_score_tv)).setText("-" + exchange.credit);
        TextView codeView = ViewFinder.findView(this, R.id.redeem_code_tv);
        // The code row is hidden when the exchange has no card code, whether null or empty.
        codeView.setVisibility(TextUtils.isEmpty(exchange.code) ? View.GONE : View.VISIBLE);
        codeView.setText(exchange.code);
        ((TextView) ViewFinder.findView(this, R.id.point_tv)).setText(String.valueOf(CreditValueStore.getScore(this)));
        ViewFinder.findView(this, R.id.credit_history_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreditNavigator.openCreditHistory(RedeemResultActivity.this);
                // Finishing here keeps this result screen from lying under the history page when
                // the user goes back.
                finish();
            }
        });
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }
}
