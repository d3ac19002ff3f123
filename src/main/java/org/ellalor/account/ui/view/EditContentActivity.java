/*
 * Edits one profile value chosen by the edit_type extra and hands it back to the caller as extras
 * on a RESULT_OK intent. Type 21 uses an education layout with two text fields and type 22 an
 * address layout with four. Every other type, including the default 16, uses a single content
 * field with an optional character counter, and types 18 and 19 also check the text against a set
 * of disallowed characters. readIntent applies the theme and picks the layout, bindViews finds
 * that layout's views, bindListeners wires save, back and the text watchers, and applyInitialState
 * fills in the passed values and raises the keyboard, so each step needs the views the one before
 * it set up. editType, the valid flag and the save button are the state these steps and listeners
 * share.
 */
package org.ellalor.account.ui.view;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivo.browser.R;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ellalor.account.core.model.Address;
import org.ellalor.account.core.model.Education;

import unnamed.DebugConfig;
import unnamed.DrawableTintUtils;
import unnamed.ProfileEditUtils;
import unnamed.ViewFinder;

public class EditContentActivity extends BaseProfileActivity {
    private String content, title;
    private EditText contentEdt, universityEdt, highSchoolEdt, addressEdt, cityTownEdt, zipEdt, neighborhoodEdt;
    private List<String> hobbies;
    /**
     * Theme resource from theme_id; 0 or below keeps the activity's own theme.
     */
    int themeId;
    private ImageView backView;
    private Button saveButton;
    private TextView noticeText, limitNumText, titleText;
    private InputMethodManager inputMethodManager;
    /**
     * Written by onTextChanged for types 18 and 19 and read by afterTextChanged, which the
     * TextWatcher contract calls afterwards for the same edit; it starts true, so text that was
     * never checked counts as valid.
     */
    private boolean valid = true;
    /**
     * From limit_num: below zero means unlimited lines and no counter, zero means a single line
     * and no counter, and above zero shows the remaining character count.
     */
    private int limitNum;
    /**
     * Defaults to 16 when the extra is missing; it selects the layout, the bound views, the
     * listeners and the result extras throughout.
     */
    private int editType;
    /**
     * Colour of the bottom line in the layered backgrounds; bindViews reads it from the theme
     * before it builds them, so a theme without the attribute yields 0.
     */
    private int textColor;
    private Education education;
    private Address address;
    /**
     * These are only built below API level 23; a non-null firstBackground tells bindViews to use
     * them instead of the focused_edittext resource.
     */
    LayerDrawable firstBackground, secondBackground, thirdBackground, fourthBackground;

    // Enables the save button only while the watched field is the only non-empty one
    final class SaveEnableWatcher implements TextWatcher {
        /**
         * The other fields of the same form; if any of them holds text, this watcher leaves the
         * save button as it is.
         */
        EditText[] editTexts;

        public SaveEnableWatcher(EditText... editTextArr) {
            this.editTexts = editTextArr;
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void afterTextChanged(Editable editable) {
            // Returning early means clearing one field does not disable saving while another still
            // has text, e.g. clearing the high school field keeps save enabled when the university
            // field holds a name.
            for (EditText editText : this.editTexts) {
                if (editText.getText().length() > 0) {
                    return;
                }
            }
            // Reached only when every other field is empty, so the button follows this field
            // alone.
            if (editable.length() > 0) {
                EditContentActivity.this.saveButton.setEnabled(true);
            } else {
                EditContentActivity.this.saveButton.setEnabled(false);
            }
        }
    }

    // White background with a 1dp bottom line in the theme colour
    private LayerDrawable createLayerBackground() {
        ShapeDrawable whiteLayer = new ShapeDrawable();
        whiteLayer.setShape(new RectShape());
        whiteLayer.getPaint().setStyle(Paint.Style.FILL);
        whiteLayer.getPaint().setColor(getResources().getColor(R.color.page_white_color));
        ShapeDrawable lineLayer = new ShapeDrawable();
        lineLayer.setShape(new RectShape());
        lineLayer.getPaint().setStyle(Paint.Style.FILL);
        lineLayer.getPaint().setColor(this.textColor);
        // The line layer is drawn first and the white layer over it.
        LayerDrawable layered = new LayerDrawable(new Drawable[]{lineLayer, whiteLayer});
        // Insetting the white layer's bottom by 1dp leaves that strip of the line layer visible;
        // if 1dp is 3px, a 100px-tall field shows white over 97px and the line colour in the last
        // 3.
        layered.setLayerInset(1, 0, 0, 0, ProfileEditUtils.dpToPx(this, 1.0f));
        return layered;
    }

    @Override
    protected final void readIntent(Intent intent) {
        int layoutId;
        this.content = intent.getStringExtra("content");
        // A missing limit_num gives 0, which makes the content field single-line with no counter.
        this.limitNum = intent.getIntExtra("limit_num", 0);
        this.title = intent.getStringExtra("title");
        this.themeId = intent.getIntExtra("theme_id", 0);
        this.editType = intent.getIntExtra("edit_type", 16);
        // setTheme has to run before setContentView so the inflated views take the theme's
        // attributes.
        if (this.themeId > 0) {
            setTheme(this.themeId);
        }
        // Types 16, 17, 18, 20 and any unknown value end in the default content layout.
        switch (this.editType) {
            case 19:
                // May be null, in which case applyInitialState leaves the field empty.
                this.hobbies = intent.getStringArrayListExtra("hobbies");
                // falls through to the plain content layout
            default:
                layoutId = R.layout.aty_edit_content;
                break;
            case 21:
                // May stay null when no education extra was sent; the save path then creates a new
                // object.
                this.education = (Education) intent.getParcelableExtra("education");
                layoutId = R.layout.item_edit_education;
                break;
            case 22:
                this.address = (Address) intent.getParcelableExtra("address");
                layoutId = R.layout.item_edit_address;
                break;
        }
        // The layout is set here rather than in onCreate, so bindViews finds its views only after
        // readIntent has run.
        setContentView(layoutId);
    }

    @Override
    protected final void bindViews() {
        this.backView = (ImageView) ViewFinder.findView(this, R.id.back_tv);
        this.saveButton = (Button) ViewFinder.findView(this, R.id.save_btn);
        this.titleText = (TextView) ViewFinder.findView(this, R.id.title_tv);
        // A missing title extra leaves the title text empty.
        this.titleText.setText(this.title);
        this.saveButton.setText(R.string.save);
        if (getTheme() != null) {
            TypedArray obtainStyledAttributes = getTheme().obtainStyledAttributes(R.styleable.ProfileStyle);
            // The wrapped drawable is the one that is tinted and then set back on the back view.
            Drawable backDrawable = DrawableTintUtils.wrap(this.backView.getDrawable());
            // The logout text colour attribute becomes textColor for the background line, or 0 if
            // the theme lacks it.
            this.textColor = obtainStyledAttributes.getColor(R.styleable.ProfileStyle_profile_logout_textColor, 0);
            DrawableTintUtils.setTintList(backDrawable, obtainStyledAttributes.getColorStateList(R.styleable.ProfileStyle_profile_titleBar_textColor));
            this.backView.setImageDrawable(backDrawable);
            // The styled attributes are recycled once they have been read.
            obtainStyledAttributes.recycle();
        }
        // Each field gets its own LayerDrawable because a single Drawable holds one set of bounds
        // and cannot back several views at once.
        if (Build.VERSION.SDK_INT < 23) {
            switch (this.editType) {
                case 21:
                    this.firstBackground = createLayerBackground();
                    this.secondBackground = createLayerBackground();
                    break;
                case 22:
                    this.firstBackground = createLayerBackground();
                    this.secondBackground = createLayerBackground();
                    this.thirdBackground = createLayerBackground();
                    this.fourthBackground = createLayerBackground();
                    break;
                default:
                    this.firstBackground = createLayerBackground();
                    break;
            }
        }
        switch (this.editType) {
            case 21:
                this.universityEdt = ((EditText) ViewFinder.findView(this, R.id.university_content_edt));
                this.highSchoolEdt = ((EditText) ViewFinder.findView(this, R.id.high_school_content_edt));
                // A non-null first background means the layered drawables were built above, that
                // is, the device is below API level 23.
                if (this.firstBackground != null) {
                    this.universityEdt.setBackgroundDrawable(this.firstBackground);
                    this.highSchoolEdt.setBackgroundDrawable(this.secondBackground);
                    return;
                }
                this.universityEdt.setBackgroundResource(R.drawable.focused_edittext);
                this.highSchoolEdt.setBackgroundResource(R.drawable.focused_edittext);
                return;
            case 22:
                this.addressEdt = (EditText) ViewFinder.findView(this, R.id.address_content_edt);
                this.cityTownEdt = (EditText) ViewFinder.findView(this, R.id.city_town_content_edt);
                this.zipEdt = (EditText) ViewFinder.findView(this, R.id.zip_content_edt);
                this.neighborhoodEdt = (EditText) ViewFinder.findView(this, R.id.neighborhood_content_edt);
                if (this.firstBackground != null) {
                    this.addressEdt.setBackgroundDrawable(this.firstBackground);
                    this.cityTownEdt.setBackgroundDrawable(this.secondBackground);
                    this.zipEdt.setBackgroundDrawable(this.thirdBackground);
                    this.neighborhoodEdt.setBackgroundDrawable(this.fourthBackground);
                    return;
                }
                this.addressEdt.setBackgroundResource(R.drawable.focused_edittext);
                this.cityTownEdt.setBackgroundResource(R.drawable.focused_edittext);
                this.zipEdt.setBackgroundResource(R.drawable.focused_edittext);
                this.neighborhoodEdt.setBackgroundResource(R.drawable.focused_edittext);
                return;
            default:
                this.contentEdt = (EditText) ViewFinder.findView(this, R.id.content_edt);
                this.noticeText = (TextView) ViewFinder.findView(this, R.id.content_notice_tv);
                this.limitNumText = (TextView) ViewFinder.findView(this, R.id.limit_num_tv);
                // With limit_num 20 the counter is shown; with -1 it is hidden and the field grows
                // without a line cap.
                if (this.limitNum < 0) {
                    this.limitNumText.setVisibility(View.GONE);
                    this.contentEdt.setMaxLines(Integer.MAX_VALUE);
                } else if (this.limitNum == 0) {
                    this.contentEdt.setMaxLines(1);
                    this.limitNumText.setVisibility(View.GONE);
                } else {
                    this.limitNumText.setVisibility(View.VISIBLE);
                    // The counter first shows the full limit, and afterTextChanged then replaces
                    // it with what remains.
                    this.limitNumText.setText(String.valueOf(this.limitNum));
                    this.contentEdt.setMaxLines(Integer.MAX_VALUE);
                }
                if (this.firstBackground != null) {
                    // For the single-field layouts the background goes on the surrounding
                    // content_layout, not on the EditText.
                    ViewFinder.findView(this, R.id.content_layout).setBackgroundDrawable(this.firstBackground);
                    return;
                } else {
                    ViewFinder.findView(this, R.id.content_layout).setBackgroundResource(R.drawable.focused_edittext);
                    return;
                }
        }
    }

    @Override
    protected final void bindListeners() {
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Hiding the keyboard is skipped when the manager or the button is missing,
                // instead of failing.
                if (!(EditContentActivity.this.inputMethodManager == null || EditContentActivity.this.saveButton == null)) {
                    EditContentActivity.this.inputMethodManager.hideSoftInputFromWindow(EditContentActivity.this.saveButton.getWindowToken(), 0);
                }
                Intent intent = new Intent();
                String trimmedText;
                switch (EditContentActivity.this.editType) {
                    case 19:
                        trimmedText = EditContentActivity.this.contentEdt.getText().toString().trim();
                        // When parseList returns null, no hobbies extra is added and the caller
                        // gets a result intent without it.
                        ArrayList<String> hobbyList = ProfileEditUtils.parseList(trimmedText);
                        if (hobbyList != null) {
                            intent.putStringArrayListExtra("hobbies", hobbyList);
                            break;
                        }
                        break;
                    case 21:
                        if (EditContentActivity.this.education == null) {
                            // A passed-in Education is updated in place, so any other values it
                            // carries go back to the caller unchanged.
                            EditContentActivity.this.education = new Education();
                        }
                        EditContentActivity.this.education.highSchool = EditContentActivity.this.highSchoolEdt.getText().toString().trim();
                        EditContentActivity.this.education.university = EditContentActivity.this.universityEdt.getText().toString().trim();
                        intent.putExtra("education", EditContentActivity.this.education);
                        break;
                    case 22:
                        if (EditContentActivity.this.address == null) {
                            // As with education, a passed Address keeps its other values and only
                            // these four are replaced.
                            EditContentActivity.this.address = new Address();
                        }
                        EditContentActivity.this.address.address = EditContentActivity.this.addressEdt.getText().toString().trim();
                        EditContentActivity.this.address.city_town = EditContentActivity.this.cityTownEdt.getText().toString().trim();
                        EditContentActivity.this.address.zipCode = EditContentActivity.this.zipEdt.getText().toString().trim();
                        EditContentActivity.this.address.neighborhood = EditContentActivity.this.neighborhoodEdt.getText().toString().trim();
                        intent.putExtra("address", EditContentActivity.this.address);
                        break;
                    default:
                        trimmedText = EditContentActivity.this.contentEdt.getText().toString().trim();
                        EditContentActivity.this.content = trimmedText;
                        // Types other than 19, 21 and 22 return the trimmed text as the content
                        // extra; e.g. "  Ann " comes back as "Ann".
                        intent.putExtra("content", EditContentActivity.this.content);
                        break;
                }
                // -1 is RESULT_OK, which tells the caller to read the extras.
                EditContentActivity.this.setResult(-1, intent);
                EditContentActivity.this.finish();
            }
        });
        this.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Back closes without setResult, so the caller gets a canceled result and no
                // extras.
                EditContentActivity.this.inputMethodManager.hideSoftInputFromWindow(EditContentActivity.this.saveButton.getWindowToken(), 0);
                EditContentActivity.this.finish();
            }
        });
        // Each field's watcher is given the other fields of its form, so a field changes the save
        // button only while the rest are empty.
        switch (this.editType) {
            case 21:
                this.universityEdt.addTextChangedListener(new SaveEnableWatcher(this.highSchoolEdt));
                this.highSchoolEdt.addTextChangedListener(new SaveEnableWatcher(this.universityEdt));
                return;
            case 22:
                this.addressEdt.addTextChangedListener(new SaveEnableWatcher(this.cityTownEdt, this.zipEdt, this.neighborhoodEdt));
                this.cityTownEdt.addTextChangedListener(new SaveEnableWatcher(this.addressEdt, this.zipEdt, this.neighborhoodEdt));
                this.zipEdt.addTextChangedListener(new SaveEnableWatcher(this.cityTownEdt, this.addressEdt, this.neighborhoodEdt));
                this.neighborhoodEdt.addTextChangedListener(new SaveEnableWatcher(this.cityTownEdt, this.zipEdt, this.addressEdt));
                return;
            default:
                // Single-field types: onTextChanged updates valid and the notice, then
                // afterTextChanged sets the counter and the save button from it.
                this.contentEdt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public final void onTextChanged(CharSequence s, int start, int before, int count) {
                        Matcher matcher;
                        // Only types 18 and 19 are checked; for other types valid keeps its value
                        // and the notice text is left alone.
                        if (EditContentActivity.this.editType == 18) {
                            // IDs: special characters are rejected, underscores are allowed
                            matcher = Pattern.compile("[` ~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]").matcher(EditContentActivity.this.contentEdt.getText().toString());
                            if (matcher.find()) {
                                EditContentActivity.this.noticeText.setText(R.string.notice_special_character_underscore);
                                // A disabled notice marks the rejected text, and clearing valid
                                // makes afterTextChanged keep save disabled.
                                EditContentActivity.this.noticeText.setEnabled(false);
                                EditContentActivity.this.valid = false;
                                return;
                            }
                            // Once no disallowed character remains, the normal notice and its
                            // enabled state return.
                            EditContentActivity.this.noticeText.setText(R.string.notice_edit_id);
                            EditContentActivity.this.noticeText.setEnabled(true);
                            EditContentActivity.this.valid = true;
                        } else if (EditContentActivity.this.editType == 19) {
                            // Hobbies: special characters are rejected, semicolons separate entries
                            matcher = Pattern.compile("[` _~!@#$%^&*()+=|{}':',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]").matcher(EditContentActivity.this.contentEdt.getText().toString());
                            if (matcher.find()) {
                                EditContentActivity.this.noticeText.setText(R.string.notice_special_character_semicolons);
                                EditContentActivity.this.noticeText.setEnabled(false);
                                EditContentActivity.this.valid = false;
                                return;
                            }
                            EditContentActivity.this.noticeText.setText(R.string.notice_edit_hobbies);
                            EditContentActivity.this.noticeText.setEnabled(true);
                            EditContentActivity.this.valid = true;
                        }
                    }

                    @Override
                    public final void afterTextChanged(Editable editable) {
                        // The save button needs valid ID or hobby characters and a length check.
                        // With a positive limit, 1 to limitNum characters enable it; otherwise any
                        // non-empty text does. With a limit of 20 and 23 characters, the counter
                        // shows -3 and both counter and button are disabled.
                        int length = editable.length();
                        if (EditContentActivity.this.limitNum > 0) {
                            int remaining = EditContentActivity.this.limitNum - length;
                            EditContentActivity.this.limitNumText.setText(String.valueOf(remaining));
                            // Types other than 18 and 19 skip the character check, so only the
                            // length conditions apply to them.
                            if ((EditContentActivity.this.valid || (EditContentActivity.this.editType != 19 && EditContentActivity.this.editType != 18)) && remaining >= 0 && length > 0) {
                                EditContentActivity.this.limitNumText.setEnabled(true);
                                EditContentActivity.this.saveButton.setEnabled(true);
                                return;
                            }
                            // Over the limit or empty: the counter turns disabled and control
                            // falls through to disabling save.
                            EditContentActivity.this.limitNumText.setEnabled(false);
                        } else if (length > 0 && (EditContentActivity.this.valid || (EditContentActivity.this.editType != 19 && EditContentActivity.this.editType != 18))) {
                            EditContentActivity.this.saveButton.setEnabled(true);
                            return;
                        }
                        EditContentActivity.this.saveButton.setEnabled(false);
                    }
                });
                // The keyboard's done key saves the same way the save button does.
                this.contentEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                        // 6 is IME_ACTION_DONE; returning true for every other action consumes it,
                        // so the editor's default handling does not run.
                        if (actionId != 6) {
                            return true;
                        }
                        // While save is disabled the done key does nothing and the keyboard stays
                        // open.
                        if (!EditContentActivity.this.saveButton.isEnabled()) {
                            return true;
                        }
                        // This path saves only while the save button is enabled. Any exception
                        // leaves the activity open and is logged only in debug builds.
                        try {
                            Intent intent = new Intent();
                            String trimmedText;
                            if (!(EditContentActivity.this.inputMethodManager == null || EditContentActivity.this.saveButton == null)) {
                                EditContentActivity.this.inputMethodManager.hideSoftInputFromWindow(EditContentActivity.this.saveButton.getWindowToken(), 0);
                            }
                            // Builds the result the same way as the save button's switch.
                            switch (EditContentActivity.this.editType) {
                                case 19:
                                    trimmedText = EditContentActivity.this.contentEdt.getText().toString().trim();
                                    ArrayList<String> hobbyList = ProfileEditUtils.parseList(trimmedText);
                                    if (hobbyList != null) {
                                        intent.putStringArrayListExtra("hobbies", hobbyList);
                                        break;
                                    }
                                    break;
                                case 21:
                                    if (EditContentActivity.this.education == null) {
                                        EditContentActivity.this.education = new Education();
                                    }
                                    EditContentActivity.this.education.highSchool = EditContentActivity.this.highSchoolEdt.getText().toString().trim();
                                    EditContentActivity.this.education.university = EditContentActivity.this.universityEdt.getText().toString().trim();
                                    intent.putExtra("education", EditContentActivity.this.education);
                                    break;
                                case 22:
                                    if (EditContentActivity.this.address == null) {
                                        EditContentActivity.this.address = new Address();
                                    }
                                    EditContentActivity.this.address.address = EditContentActivity.this.addressEdt.getText().toString().trim();
                                    EditContentActivity.this.address.city_town = EditContentActivity.this.cityTownEdt.getText().toString().trim();
                                    EditContentActivity.this.address.zipCode = EditContentActivity.this.zipEdt.getText().toString().trim();
                                    EditContentActivity.this.address.neighborhood = EditContentActivity.this.neighborhoodEdt.getText().toString().trim();
                                    intent.putExtra("address", EditContentActivity.this.address);
                                    break;
                                default:
                                    trimmedText = EditContentActivity.this.contentEdt.getText().toString().trim();
                                    EditContentActivity.this.content = trimmedText;
                                    intent.putExtra("content", EditContentActivity.this.content);
                                    break;
                            }
                            EditContentActivity.this.setResult(-1, intent);
                            EditContentActivity.this.finish();
                            return true;
                        } catch (Exception e) {
                            if (DebugConfig.DEBUG) {
                                Log.e("EditContentActivity", "save", e);
                            }
                            return true;
                        }
                    }
                });
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // input_method is the system keyboard service; the listeners and the delayed keyboard
        // request in applyInitialState use this manager.
        this.inputMethodManager = (InputMethodManager) getSystemService("input_method");
    }

    @Override
    protected final boolean hasToolbar() {
        // The title, back and save views come from this activity's own layouts instead.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected final void applyInitialState() {
        // Sets the notice for the single-field types; 17 gets an empty notice, and 21 and 22 are
        // skipped, since noticeText is only bound in the single-field layout.
        switch (this.editType) {
            case 16:
                this.noticeText.setText(R.string.notice_edit_name);
                break;
            case 17:
                this.noticeText.setText("");
                break;
            case 18:
                this.noticeText.setText(R.string.notice_edit_id);
                break;
            case 19:
                this.noticeText.setText(R.string.notice_edit_hobbies);
                break;
            case 20:
                this.noticeText.setText(R.string.notice_edit_occupation);
                break;
            default:
                break;
        }
        EditText editText;
        // Fills each field with the value passed in and takes the first field of the form as the
        // focus target.
        switch (this.editType) {
            case 19:
                editText = this.contentEdt;
                if (this.hobbies != null) {
                    String joined = ProfileEditUtils.joinList(this.hobbies);
                    this.contentEdt.setText(joined);
                    // Placing the cursor at the end lets typing continue after the existing
                    // entries.
                    this.contentEdt.setSelection(joined.length());
                }
                break;
            case 21:
                editText = this.universityEdt;
                if (this.education != null) {
                    // Empty or null values leave their field blank; only the first field also gets
                    // its cursor moved to the end.
                    if (!TextUtils.isEmpty(this.education.university)) {
                        this.universityEdt.setText(this.education.university);
                        this.universityEdt.setSelection(this.education.university.length());
                    }
                    if (!TextUtils.isEmpty(this.education.highSchool)) {
                        this.highSchoolEdt.setText(this.education.highSchool);
                    }
                }
                break;
            case 22:
                editText = this.addressEdt;
                if (this.address != null) {
                    if (!TextUtils.isEmpty(this.address.address)) {
                        this.addressEdt.setText(this.address.address);
                        this.addressEdt.setSelection(this.address.address.length());
                    }
                    if (!TextUtils.isEmpty(this.address.zipCode)) {
                        this.zipEdt.setText(this.address.zipCode);
                    }
                    if (!TextUtils.isEmpty(this.address.city_town)) {
                        this.cityTownEdt.setText(this.address.city_town);
                    }
                    if (!TextUtils.isEmpty(this.address.neighborhood)) {
                        this.neighborhoodEdt.setText(this.address.neighborhood);
                    }
                }
                break;
            default:
                editText = this.contentEdt;
                // Empty or null content leaves the field blank.
                if (!TextUtils.isEmpty(this.content)) {
                    this.contentEdt.setText(this.content);
                    this.contentEdt.setSelection(this.content.length());
                }
                break;
        }
        // Open the keyboard on the first field once the layout has settled
        final EditText focusTarget = editText;
        // postDelayed runs the request on the UI thread through the view's handler; flag 2 is
        // SHOW_FORCED.
        focusTarget.postDelayed(new Runnable() {
            @Override
            public final void run() {
                EditContentActivity.this.inputMethodManager.showSoftInput(focusTarget, 2);
            }
        }, 300);
    }
}
