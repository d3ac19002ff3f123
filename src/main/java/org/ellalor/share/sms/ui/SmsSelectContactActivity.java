/*
 * Lets the user pick phone contacts and sends the share text to them by SMS. Contacts are loaded
 * in a Runnable posted from onCreate, which fills the adapter and the letter side bar. If there
 * are no contacts, it sends with no recipients and closes. Tapping a side bar letter scrolls the
 * list to that letter's first row, and scrolling highlights the letter of the middle visible row.
 * Sending collects the phone numbers of the rows the adapter marks as selected. Analytics events
 * are logged when the page opens and on back, send and choose actions.
 */
package org.ellalor.share.sms.ui;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selvivo.browser.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AnalyticsHelper;
import unnamed.ContactAdapter;
import unnamed.ContactItem;
import unnamed.DividerDecoration;
import unnamed.SmsCallbacks;
import unnamed.SmsUtils;

/**
 * Lets the user pick contacts to send the share content to by SMS.
 */
public class SmsSelectContactActivity extends Activity {

    RecyclerView recyclerView;
    ContactAdapter adapter;
    WaveSideBar sideBar;
    /**
     * Side bar letters. This list is replaced with the loaded index names when contacts arrive.
     */
    List<String> indexNames = new ArrayList<>();
    /**
     * The flat row list, which is also set as adapter.items. The scroll listener reads each row's
     * indexName from it.
     */
    List<ContactItem> contacts = new ArrayList<>();
    String shareContent;
    private TextView sendButton;

    /**
     * Logs the back event; called from both the back button and the system back key.
     */
    static void reportBackClick() {
        if (AnalyticsHelper.getLogger() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "Account_share_to_SMS");
            bundle.putString("category_s", "click_back");
            AnalyticsHelper.getLogger().logEvent(
                    67262581, bundle);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_sms_select_contact);
        // getStringExtra returns null when the intent has no share_content.
        shareContent = getIntent().getStringExtra("share_content");
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view_sms);
        sendButton = (TextView) findViewById(R.id.btn_send);
        sideBar = (WaveSideBar) findViewById(R.id.side_bar);
        adapter = new ContactAdapter();
        // Final so the scroll listener can read the visible positions from it.
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerDecoration(getResources()
                .getColor(R.color.invite_float_line_item), (int) SmsUtils.dpToPx(1)));
        recyclerView.setLayoutManager(manager);
        sideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(int index) {
                try {
                    // Example: with letters ["A","B"], tapping index 1 looks for the first row
                    // whose headerTitle is "B" and scrolls it to the top.
                    String tappedLetter = indexNames.get(index);
                    int position;
                    if (adapter.items != null && !adapter.items.isEmpty()) {
                        // Stays -1 when no row has the tapped letter; an empty adapter scrolls to
                        // 0 instead.
                        position = -1;
                        for (int i = 0; i < adapter.items.size(); i++) {
                            if (TextUtils.equals(adapter.items.get(i).headerTitle, tappedLetter)) {
                                position = i;
                                break;
                            }
                        }
                    } else {
                        position = 0;
                    }
                    ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .scrollToPositionWithOffset(position, 0);
                } catch (Exception e) {
                    // An index outside indexNames or any other failure is only logged.
                    Log.e("smsSelectUi", "SelectIndex: ", e);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                try {
                    int firstPosition = manager.findFirstVisibleItemPosition();
                    int lastPosition = manager.findLastVisibleItemPosition();
                    // Example: with rows 10 to 20 visible, mid is 5 and currentItem is 15. Row
                    // 15's letter then picks the side bar index, falling back to 0 when no letter
                    // matches.
                    int midPosition = (lastPosition - firstPosition) / 2;
                    int currentItem = midPosition + firstPosition;
                    String rowLetter = contacts.get(currentItem).indexName;
                    int currentIndex = 0;
                    for (int i = 0; i < indexNames.size(); i++) {
                        String sideBarLetter = indexNames.get(i);
                        if (TextUtils.equals(sideBarLetter, rowLetter)) {
                            currentIndex = i;
                            break;
                        }
                    }

                    sideBar.setCurrentIndex(currentIndex);
                } catch (Exception e) {
                    // With no visible rows the positions are -1, and the exception from the lookup
                    // is caught and logged here.
                    Log.e("smsSelectUi", "onScrolled: ", e);
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ContactItem> list = adapter.selected;
                // The send click is logged before the selection is checked, so it is logged even
                // when nothing is selected.
                if (AnalyticsHelper.getLogger() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "Account_share_to_SMS");
                    bundle.putString("category_s", "click_send_SMS");
                    AnalyticsHelper.getLogger().logEvent(
                            67262581, bundle);
                }
                // With no contact selected, a toast asks for a selection and the screen stays
                // open.
                if (list.isEmpty()) {
                    Toast.makeText(SmsSelectContactActivity.this,
                            R.string.sms_no_select_contact, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // Phone numbers are passed in the order of the adapter's selected list.
                    List<String> phones = new ArrayList<>();
                    for (ContactItem bean : list) {
                        phones.add(bean.phoneNumber);
                    }
                    SmsUtils.sendSms(SmsSelectContactActivity.this, shareContent, phones);
                    if (AnalyticsHelper.getLogger() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("name_s", "Account_share_to_SMS");
                        bundle.putString("category_s", "chose_friend");
                        AnalyticsHelper.getLogger().logEvent(
                                67262581, bundle);
                    }
                    // The screen closes only after sending and logging the chose_friend event.
                    finish();
                }
            }
        });

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportBackClick();
                finish();
            }
        });
        if (getTheme() != null) {
            // The send button and side bar colour comes from the theme's SmsSelectBgStyle, falling
            // back to sms_bg_color.
            TypedArray typedArray = getTheme().obtainStyledAttributes(R.styleable.SmsSelectBgStyle);
            int color = typedArray.getColor(R.styleable.SmsSelectBgStyle_sms_main_color, getResources()
                    .getColor(R.color.sms_bg_color));
            // The TypedArray is recycled once its colour has been read.
            typedArray.recycle();
            float radius = SmsUtils.dpToPx(4);
            if (sendButton != null) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(color);
                drawable.setCornerRadius(radius);
                drawable.setShape(GradientDrawable.RECTANGLE);
                // The send button gets a rectangle background with 4 dp rounded corners in the
                // theme colour.
                sendButton.setBackgroundDrawable(drawable);
            }
            sideBar.setTextColor(color);
        }
        // Posted to this thread's queue, so contact loading runs after onCreate returns and the
        // views are already set up.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Map<String, List<ContactItem>> indexHashMap = SmsUtils
                        .loadContacts(SmsSelectContactActivity.this);
                //no contact; directly intent to sms list page
                if (indexHashMap.isEmpty()) {
                    if (AnalyticsHelper.getLogger() != null) {
                        Bundle sbundle = new Bundle();
                        sbundle.putString("name_s", "SMS_permissions");
                        sbundle.putString("category_s", "has_SMS_permissions_no_contact");
                        AnalyticsHelper.getLogger().logEvent(
                                67244405, sbundle);
                    }
                    Log.e("smsUtil", "===no contacts==== ");

                    // A null recipient list is passed when there are no contacts, and the screen
                    // then closes.
                    SmsUtils.sendSms(SmsSelectContactActivity.this, shareContent, null);
                    finish();
                } else {
                    // Letters are built first, and the row list is then ordered by them. Both
                    // fields are replaced, so the listeners read the new lists.
                    indexNames = SmsUtils.getIndexNames(indexHashMap);
                    contacts = SmsUtils.buildContactList(indexNames, indexHashMap);
                    if (adapter != null) {
                        adapter.items = contacts;
                        adapter.notifyDataSetChanged();
                    }
                    if (sideBar != null) {
                        sideBar.setIndexItems(indexNames.toArray(new String[indexNames.size()]));
                    }
                }
            }
        });

        // Page-open event, logged under its own event id.
        if (AnalyticsHelper.getLogger() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "Account_share_to_SMS");
            AnalyticsHelper.getLogger().logEvent(
                    67240565, bundle);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears both static SMS callbacks when this screen is destroyed.
        if (SmsCallbacks.shareCallback != null) {
            SmsCallbacks.shareCallback = null;
        }
        if (SmsCallbacks.resultCallback != null) {
            SmsCallbacks.resultCallback = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Logs the same back event as the back button before the default back handling.
        reportBackClick();
        super.onBackPressed();
    }
}
