/*
 * Registers a fake contacts provider under the system contacts authority and opens the contact
 * picker with a text to share. It then inspects the picker's grouped list, marks two contacts and
 * presses send. The started SMS intent and the finishing activity show the result.
 */
package org.ellalor.share.sms.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import com.selvivo.browser.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing a text by SMS: the contacts come grouped by letter, and the SMS app gets the text with
 * the chosen numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsShareTest {

    /** A contacts provider holding a few phone numbers. */
    public static final class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the uri, selection and sort and returns the same three rows, out of order, with
         * one lowercase name and one starting with a digit. That way the sorting and grouping the
         * test sees are the activity's own. MatrixCursor rejects a row whose length differs from
         * the column count, so the activity must request exactly two columns, name then number.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"bob", "222"});
            cursor.addRow(new Object[]{"9 lives", "999"});
            cursor.addRow(new Object[]{"Alice", "111"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void smsShareSendsTheTextToTheChosenContacts() {
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        // create registers the provider for ContactsContract.AUTHORITY, so the activity's contact
        // queries reach it.
        Robolectric.buildContentProvider(Contacts.class).create(info);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SmsSelectContactActivity.class)
                .putExtra("share_content", "Join me");
        SmsSelectContactActivity activity = Robolectric.buildActivity(SmsSelectContactActivity.class, start).setup().get();
        // The contact load completes on the main looper, so it is idled before the lists are read.
        shadowOf(getMainLooper()).idle();

        // Letters in order, "#" last; each group sorted by name.
        assertEquals(Arrays.asList("A", "B", "#"), activity.indexNames);
        // "bob" is grouped under "B" despite its lowercase start, and "9 lives" falls under "#".
        assertEquals("Alice", activity.adapter.items.get(0).name);
        // Adds bob before Alice; the expected smsto:222;111 keeps that order.
        activity.adapter.selected.add(activity.adapter.items.get(1));
        activity.adapter.selected.add(activity.adapter.items.get(0));
        activity.findViewById(R.id.btn_send).performClick();

        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The chosen numbers are joined with ";" after the smsto: scheme.
        assertEquals("smsto:222;111", sms.getData().toString());
        assertEquals("Join me", sms.getStringExtra("sms_body"));
        assertTrue(activity.isFinishing());
    }

}
