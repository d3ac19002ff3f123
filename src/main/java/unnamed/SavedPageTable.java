/*
 * Maps a SavedPageInfo onto the provider's columns and reads saved pages through the
 * SavedPagesProvider content URI, newest first. exists scans that query for a file name.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

public final class SavedPageTable {
    public static ContentValues toContentValues(SavedPageInfo savedPageInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", savedPageInfo.title);
        contentValues.put("path", savedPageInfo.path);
        contentValues.put("name", savedPageInfo.name);
        contentValues.put("icon", savedPageInfo.icon);
        contentValues.put("url", savedPageInfo.url);
        contentValues.put("saved_time", Long.valueOf(savedPageInfo.savedTime));
        contentValues.put("size", Integer.valueOf(savedPageInfo.size));
        return contentValues;
    }

    /**
     * Walks the rows in saved_time order until one's name column equals savedFileName;
     * TextUtils.equals treats two nulls as equal. A null or empty cursor, or any exception, gives
     * false.
     */
    public static boolean exists(ContentResolver contentResolver, String savedFileName) {
        boolean exists = false;
        Cursor existsCursor = null;
        try {
            existsCursor = queryAll(contentResolver);
            if (existsCursor != null && existsCursor.getCount() > 0) {
                do {
                    if (!existsCursor.moveToNext()) {
                        // Returning from inside the try still runs the finally block, so the
                        // cursor is closed on every path.
                        return exists;
                    }
                } while (!TextUtils.equals(savedFileName, existsCursor.getString(existsCursor.getColumnIndex("name"))));
                exists = true;
            }
        } catch (Exception ex) {
        } finally {
            IoUtils.closeQuietly(existsCursor);
        }
        return exists;
    }

    public static Cursor queryAll(ContentResolver contentResolver) {
        return contentResolver.query(SavedPagesProvider.CONTENT_URI, null, null, null, "saved_time DESC");
    }
}
