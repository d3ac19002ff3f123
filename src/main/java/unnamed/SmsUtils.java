package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Contacts for the SMS share page, grouped by the first letter of their name, and the hand-over
 * of the text to the SMS app.
 */
public final class SmsUtils {
    private static final String OTHER_INDEX = "#";

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Every phone number of the contacts provider, keyed by index letter. Empty when the provider
     * can't be read (for instance without the contacts permission).
     */
    public static Map<String, List<ContactItem>> loadContacts(Context context) {
        Map<String, List<ContactItem>> map = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                if (TextUtils.isEmpty(name)) {
                    name = number;
                }
                ContactItem item = new ContactItem(name, number);
                item.indexName = indexOf(name);
                List<ContactItem> list = map.get(item.indexName);
                if (list == null) {
                    list = new ArrayList<>();
                    map.put(item.indexName, list);
                }
                list.add(item);
            }
        } catch (Exception e) {
            Log.e("smsUtil", "loadContacts: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }

    private static String indexOf(String name) {
        char first = Character.toUpperCase(name.trim().isEmpty() ? '#' : name.trim().charAt(0));
        if (first >= 'A' && first <= 'Z') {
            return String.valueOf(first);
        }
        return OTHER_INDEX;
    }

    /**
     * The index letters in alphabetical order, "#" last.
     */
    public static List<String> getIndexNames(Map<String, List<ContactItem>> map) {
        List<String> names = new ArrayList<>(map.keySet());
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                if (OTHER_INDEX.equals(a)) {
                    return OTHER_INDEX.equals(b) ? 0 : 1;
                }
                if (OTHER_INDEX.equals(b)) {
                    return -1;
                }
                return a.compareTo(b);
            }
        });
        return names;
    }

    /**
     * The contacts in index order, each group sorted by name; every item carries its group's
     * letter as headerTitle.
     */
    public static List<ContactItem> buildContactList(List<String> indexNames, Map<String, List<ContactItem>> map) {
        List<ContactItem> result = new ArrayList<>();
        for (String index : indexNames) {
            List<ContactItem> group = map.get(index);
            if (group == null) {
                continue;
            }
            Collections.sort(group, new Comparator<ContactItem>() {
                @Override
                public int compare(ContactItem a, ContactItem b) {
                    return a.name.toLowerCase(Locale.US).compareTo(b.name.toLowerCase(Locale.US));
                }
            });
            for (ContactItem item : group) {
                item.headerTitle = index;
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Opens the SMS app with the text and the numbers as recipients (none when phones is null).
     */
    public static void sendSms(Context context, String content, List<String> phones) {
        String recipients = phones == null ? "" : TextUtils.join(";", phones);
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + recipients));
        intent.putExtra("sms_body", content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("smsUtil", "sendSms: ", e);
        }
    }
}
