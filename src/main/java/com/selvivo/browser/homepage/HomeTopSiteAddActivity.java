/*
 * Lets the user type or pick a URL for a top site and returns it to the caller as a result intent.
 * onCreate wires the views and asks BookmarkManager to load bookmarks, passing this activity as
 * the listener; onLoaded posts the list to the handler, which stores it as the hot-site list and
 * shows it in the suggestion adapter. Saving always goes through saveAndExit, which sets
 * saveOnFinish before calling finish; finish reads that flag to decide whether to attach the URL,
 * title, id, key and colors as a RESULT_OK result. Leaving any other way sets no result here.
 */
package com.selvivo.browser.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvivo.browser.R;
import com.selvivo.browser.app.ThemeBaseActivity;
import com.selvivo.browser.recommendwebsites.InputBarRecommendView;

import java.util.ArrayList;

import unnamed.BookmarkItem;
import unnamed.BookmarkLoader;
import unnamed.BookmarkManager;
import unnamed.BrowserSettings;
import unnamed.ToastUtils;
import unnamed.TopSiteSuggestionAdapter;
import unnamed.TopSiteSuggestionFilter;

public class HomeTopSiteAddActivity extends ThemeBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, BookmarkLoader.OnLoadListener {
    private TopSiteSuggestionFilter searchFilter;
    private TopSiteSuggestionAdapter suggestionAdapter;
    /**
     * Created on the thread that builds the activity, so handleMessage runs there; message 1
     * carries the loaded bookmark list from onLoaded.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The list is kept so filterSuggestions can put it back when the filter text
                    // becomes null.
                    hotSites = (ArrayList<BookmarkItem>) msg.obj;
                    if (suggestionAdapter != null) {
                        suggestionAdapter.setBookmarks((ArrayList<BookmarkItem>) msg.obj);
                    }
                    return;
                default:
                    return;
            }
        }
    };
    private ArrayList<BookmarkItem> hotSites;
    private InputMethodManager inputMethodManager;
    /**
     * -1 means no color was taken from a picked bookmark's icon; onItemClick resets it before each
     * pick and, when the icon decodes, fills both color fields.
     */
    private int color = -1;
    private int deepColor = 1;
    private boolean prefilled = false;
    /**
     * Set only by saveAndExit and cleared by finish, so only a save path produces a result.
     */
    private boolean saveOnFinish = false;
    private ImageView backButton;
    ImageView clearButton;
    private TextView confirmButton;
    InputBarRecommendView recommendView;
    EditText urlInput;
    private ListView suggestionList;
    LinearLayout rootLayout;
    String title = "";
    private String siteKey = "";
    /**
     * -1 means no existing site; when it differs from -1, finish sends the id and key back with
     * the result.
     */
    private int siteId = -1;
    private String siteText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_add_top_site);
        inputMethodManager = (InputMethodManager) this.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        clearButton = (ImageView) findViewById(R.id.clear_text);
        clearButton.setOnClickListener(this);
        confirmButton = (TextView) findViewById(R.id.done);
        confirmButton.setOnClickListener(this);
        urlInput = (EditText) findViewById(R.id.home_add_top_site_url);
        urlInput.setOnKeyListener(new View.OnKeyListener() {
            // Both the down and up events of the back key are consumed, so they never reach the
            // activity; the save runs once, on the up event, and does nothing while the field is
            // empty.
            public final boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            saveAndExit();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
        urlInput.setOnFocusChangeListener(new HomeTopSiteUrlFocusListener(this));

        this.urlInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public final boolean onEditorAction(TextView textView, int anInt, KeyEvent keyEvent) {
                // Action id 0 is EditorInfo.IME_NULL, which an Enter key press also reports;
                // returning false lets the default editor handling still run.
                if (anInt == 0 && HomeTopSiteAddActivity.this.inputMethodManager != null) {
                    HomeTopSiteAddActivity.this.inputMethodManager.hideSoftInputFromWindow(urlInput.getWindowToken(), 0);
                }
                return false;
            }
        });

        this.urlInput.addTextChangedListener(new HomeTopSiteUrlWatcher(this));
        this.suggestionList = (ListView) HomeTopSiteAddActivity.this.findViewById(R.id.suggestions_list);
        this.suggestionAdapter = new TopSiteSuggestionAdapter(this.appContext, BrowserSettings.getInstance().nightMode);
        this.searchFilter = new TopSiteSuggestionFilter(this.appContext, this.suggestionAdapter);
        this.suggestionList.setAdapter(this.suggestionAdapter);
        this.suggestionList.setOnItemClickListener(this);
        this.recommendView = (InputBarRecommendView) findViewById(R.id.add_top_site_recommend_sites);
        this.recommendView.setAddTopSiteCallback(this.inputCallback);
        this.rootLayout = (LinearLayout) findViewById(R.id.root);
        this.rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new HomeTopSiteKeyboardLayoutListener(this));
        BookmarkManager bookmarkManager = BookmarkManager.getInstance();
        if (bookmarkManager.handler != null) {
            // Message 30 carries this activity, which BookmarkManager's handler is given so the
            // loaded list can come back through onLoaded.
            bookmarkManager.handler.sendMessage(bookmarkManager.handler.obtainMessage(30, this));
        }
        Intent intent = getIntent();
        if (intent != null) {
            siteId = intent.getIntExtra("extra_data_top_site_id", -1);
            siteKey = intent.getStringExtra("extra_data_top_site_key");
            siteText = intent.getStringExtra("extra_data_top_site_text");
        }
        // An id above zero or a non-empty key marks an existing site, so the field is filled with
        // its text and the button is relabeled; for example an id of 5 with no key still counts.
        boolean hasData = siteId > 0 || !TextUtils.isEmpty(siteKey);
        if (hasData) {
            urlInput.setText(siteText);
            confirmButton.setText(R.string.ok);
            urlInput.requestFocus();
            prefilled = true;
        }
        Editable urlText = urlInput.getText();
        // The confirm button starts enabled only when the field already has text, such as after
        // prefilling.
        if (urlText != null && !TextUtils.isEmpty(urlText.toString())) {
            updateConfirmButton(true);
        } else {
            updateConfirmButton(false);
        }
    }

    final void saveAndExit() {
        if (this.urlInput != null) {
            Editable text = this.urlInput.getText();
            boolean empty;
            if (text == null) {
                empty = true;
            } else {
                empty = TextUtils.isEmpty(text.toString());
            }
            // An empty field does nothing, so the activity stays open and no toast is shown.
            if (!empty) {
                this.saveOnFinish = true;
                finish();
                ToastUtils.showToast(appContext.getApplicationContext(), appContext.getString(R.string.webpage_added), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void finish() {
        if (this.saveOnFinish) {
            // Clearing the flag first means a second finish call falls straight through to
            // super.finish without building another result.
            this.saveOnFinish = false;
            String text = this.urlInput.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                Intent intent = new Intent();
                intent.putExtra("extra_data_top_site_url", text);
                intent.putExtra("extra_data_top_site_title", title);
                if (this.siteId != -1) {
                    intent.putExtra("extra_data_top_site_id", this.siteId);
                    intent.putExtra("extra_data_top_site_key", this.siteKey);
                }
                // Colors are sent only with a non-empty title; title stays empty unless a picked
                // bookmark supplied one.
                if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(title)) {
                    intent.putExtra("extra_data_top_site_color", this.color);
                    intent.putExtra("extra_data_top_site_deep_color", this.deepColor);
                }
                setResult(RESULT_OK, intent);
            }
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.done:
                this.saveAndExit();
                break;
            case R.id.clear_text:
                if (this.urlInput != null) {
                    // Clearing the field here leaves the activity open; the back button below
                    // finishes without setting saveOnFinish, so no result is set.
                    this.urlInput.setText("");
                    break;
                }
                return;
            case R.id.back:
                this.finish();
                break;
        }
    }

    public interface SiteInputCallback {
        void insertSuggestion(String text);

        void moveCursor(int move);
    }

    /**
     * Receives suggestions from the recommend view and edits the field at the cursor, using only
     * the text before the cursor to avoid repeating characters already typed.
     */
    private SiteInputCallback inputCallback = new SiteInputCallback() {
        @Override
        public final void insertSuggestion(String text) {
            if (urlInput != null) {
                int selStart = urlInput.getSelectionStart();
                String urlText = urlInput.getText().toString().substring(0, selStart);
                // A slash or dot is always inserted whole, even if the text already ends with one.
                if (text.equals("/") || text.equals(".")) {
                    insertTextAt(text, selStart);
                    return;
                }
                if (text.equals("www.")) {
                    for (int i = text.length(); i >= 0; i--) {
                        if (urlText.endsWith(text.substring(0, i))) {
                            String result = text.substring(i);
                            insertTextAt(result, selStart);
                            return;
                        }
                    }
                }
                // Counts up from one, so the shortest matching prefix is dropped; for example with
                // ".com" and "abc." before the cursor, i equal to 1 matches "." and "com" is
                // inserted. When no prefix matches, the whole suggestion is inserted after the
                // loop.
                for (int i = 1; i <= text.length(); i++) {
                    if (urlText.endsWith(text.substring(0, i))) {
                        String result = text.substring(i);
                        insertTextAt(result, selStart);
                        return;
                    }
                }
                insertTextAt(text, selStart);
            }
        }

        @Override
        public final void moveCursor(int move) {
            if (urlInput != null) {
                int selStart = urlInput.getSelectionStart();
                int selEnd = urlInput.getSelectionEnd();
                int pos = selStart + move;
                int urlTextLength = urlInput.getText().length();
                // Moves only a plain cursor, not a selection, and ignores a target outside the
                // text; for example a cursor at 3 moved by -5 gives -2 and stays put.
                if (selStart == selEnd) {
                    if (pos >= 0 && pos <= urlTextLength) {
                        urlInput.setSelection(pos);
                    }
                }
            }
        }
    };

    final void insertTextAt(String text, int start) {
        Editable editable = this.urlInput.getText();
        String insertion = text;
        editable.insert(start, insertion);
        // setTextKeepState reapplies the edited text while keeping the current selection rather
        // than resetting the cursor.
        this.urlInput.setTextKeepState(editable);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.suggestionAdapter == null) {
            return;
        }
        BookmarkItem item = this.suggestionAdapter.getBookmark(position);
        if (item != null) {
            String text = item.url;
            if (text != null) {
                this.urlInput.setText(text);
                String oldTitle = item.title;
                if (!TextUtils.isEmpty(oldTitle)) {
                    this.title = oldTitle;
                }
                // Resetting here keeps a color from an earlier pick from carrying over to a
                // bookmark without a decodable icon.
                this.color = -1;
                if (item.icon != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(item.icon, 0, item.icon.length);
                    if (bitmap != null) {
                        // Element 0 of the returned array becomes the main color and element 1 the
                        // deep color sent with the result.
                        int[] colors = ToastUtils.getBitmapColors(bitmap);
                        this.color = colors[0];
                        this.deepColor = colors[1];
                    }
                }
                // A bookmark with an empty URL leaves the field empty, so this save does nothing
                // and the activity stays open.
                this.saveAndExit();
            }
        }
    }

    public final void filterSuggestions(String text) {
        // A null text restores the stored hot-site list, which is still null if loading has not
        // finished.
        if (text == null) {
            if (this.suggestionAdapter != null) {
                this.suggestionAdapter.setBookmarks(this.hotSites);
            }
        } else if (this.searchFilter != null) {
            // Filtering runs through the filter, which was given the adapter when it was built;
            // the completion listener ignores the count.
            this.searchFilter.filter(text, new Filter.FilterListener() {
                @Override public void onFilterComplete(int count) {
                }
            });
        }
    }

    @Override
    public final void onLoaded(ArrayList<BookmarkItem> list) {
        if (this.handler != null) {
            // The list goes to the handler instead of straight to the adapter, so the adapter is
            // changed only in handleMessage, on the handler's thread.
            Message msg = this.handler.obtainMessage(1, list);
            this.handler.sendMessage(msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.handler != null) {
            // Dropping pending load messages keeps a late bookmark list from reaching the adapter
            // after the activity is destroyed.
            this.handler.removeMessages(1);
        }
    }

    void updateConfirmButton(boolean enabled) {
        if (this.confirmButton == null) {
            return;
        }
        // The enabled state uses a color state list that can vary with button state, picked by
        // night mode; the disabled state uses one fixed color per mode.
        if (enabled) {
            this.confirmButton.setEnabled(true);
            if (BrowserSettings.getInstance().nightMode) {
                this.confirmButton.setTextColor(this.appContext.getResources().
                        getColorStateList(R.drawable.bookmark_add_confirm_btn_text_color_night_mode));
                return;
            }
            this.confirmButton.setTextColor(this.appContext.getResources().
                    getColorStateList(R.drawable.bookmark_add_confirm_btn_text_color));
            return;
        }
        this.confirmButton.setEnabled(false);
        if (BrowserSettings.getInstance().nightMode) {
            this.confirmButton.setTextColor(this.appContext.getResources().
                    getColor(R.color.bookmark_add_confirm_btn_text_color_night_mode_disable));
            return;
        }
        this.confirmButton.setTextColor(this.appContext.getResources().
                getColor(R.color.bookmark_add_confirm_btn_text_color_disable));
    }
}
