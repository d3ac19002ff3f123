/*
 * Fills the name and address inputs from the launching intent and waits for one of two buttons.
 * Cancel finishes without setting a result. The other button trims both fields, rejects an empty
 * address with an error on that field, and otherwise returns RESULT_OK with both extras.
 */
package com.selvivo.browser.bookmark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selvivo.browser.R;

/**
 * Edits a bookmark's name and address. It gets and returns both in the extras
 * com.selvivo.browser.EDIT.name and com.selvivo.browser.EDIT.url; the address must not be empty.
 */
public class EditActivity extends Activity implements View.OnClickListener {
    static final String EXTRA_NAME = "com.selvivo.browser.EDIT.name";
    static final String EXTRA_URL = "com.selvivo.browser.EDIT.url";

    private EditText nameInput;
    private EditText urlInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_edit);
        nameInput = findViewById(R.id.bookmark_edit_name);
        urlInput = findViewById(R.id.bookmark_edit_url);
        Intent intent = getIntent();
        nameInput.setText(intent.getStringExtra(EXTRA_NAME));
        urlInput.setText(intent.getStringExtra(EXTRA_URL));
        findViewById(R.id.bookmark_edit_ok).setOnClickListener(this);
        findViewById(R.id.bookmark_edit_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only two views get this listener, so any click that is not cancel is the OK button.
        if (v.getId() == R.id.bookmark_edit_cancel) {
            finish();
            return;
        }
        // Trimming makes an address of only spaces count as empty.
        String url = urlInput.getText().toString().trim();
        if (TextUtils.isEmpty(url)) {
            urlInput.setError(getString(R.string.bookmark_edit_url_empty));
            // The screen stays open so the address can be corrected.
            return;
        }
        String name = nameInput.getText().toString().trim();
        // A blank name falls back to the address, so the result always carries a name.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_NAME, TextUtils.isEmpty(name) ? url : name)
                .putExtra(EXTRA_URL, url));
        finish();
    }
}
