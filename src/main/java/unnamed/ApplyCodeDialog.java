/*
 * Shows a modal dialog where the user types a referral code, then confirms or cancels. The
 * constructor inflates the layout and wires both buttons. Every show refills the labels from the
 * English strings and empties the input. Pressing OK hands the typed text to the public listener
 * before closing.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvivo.millionaire.bean.NativeLanguage;

public final class ApplyCodeDialog extends Dialog implements View.OnClickListener {

    private EditText codeInput;

    public StringCallback listener;

    private TextView titleView;

    private TextView contentView;

    private Button okButton;

    private Button cancelButton;

    /**
     * Set to the English strings at construction, and nothing in this class changes it, so the
     * labels always come out in English.
     */
    private NativeLanguage language = LanguageConfig.getEnglish();

    private Context context;


    public ApplyCodeDialog(Context context) {
        super(context, R.style.ActionDialogStyle);
        this.context = context;

        Window window = this.getWindow();
        if (window != null) {
            window.setDimAmount(0.8f);
        }

        // A touch outside does not close the dialog, so it closes only through its buttons or the
        // back key.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_apply_code);

        codeInput = (EditText) findViewById(R.id.edit_code);


        titleView = (TextView) findViewById(R.id.text_dialog_title); //APPLY REFERRAL CODE
        contentView = (TextView) findViewById(R.id.text_dialog_content); //Enter a friend's Referral Code to get an extra life.

        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);

        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_ok:
                if (listener != null) {
                    // The text is passed exactly as typed, with no trimming or empty check, so a
                    // blank field reaches the listener as an empty string.
                    listener.onResult(codeInput.getText().toString());
                }
                dismiss();

                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        // The labels and the cleared input are reapplied on every call, so a reused dialog never
        // shows a code typed in an earlier showing.
        super.show();
        titleView.setText(language.getApplyCodeLang().getTitle());
        contentView.setText(language.getApplyCodeLang().getContent());
        codeInput.setHint(language.getApplyCodeLang().getHint());
        okButton.setHint(language.getApplyCodeLang().getBtnOk());
        cancelButton.setHint(language.getApplyCodeLang().getBtnCancel());
        if(codeInput!=null){
            codeInput.setText("");
        }
    }

}
