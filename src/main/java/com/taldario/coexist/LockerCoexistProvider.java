/*
 * Runs a content provider whose authority is built from the host package name; it answers a status
 * query and accepts a control update. Query and update run the same gates in the same order: they
 * stop when CoexistConfig reports enabled, then when SignatureWhitelist rejects the caller, then
 * on an empty path, and only then branch on the first path segment. The static uriMatcher and
 * keyCodes are filled in onCreate and shared by all instances; query looks up its selection in
 * keyCodes, while update only logs the control value.
 */
package com.taldario.coexist;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import unnamed.BatteryLockerConfig;
import unnamed.CoexistConfig;
import unnamed.SignatureWhitelist;

public class LockerCoexistProvider extends ContentProvider {

    private static final String TAG = "LockerCoexistProvider";

    /**
     * Created empty in the static block; onCreate registers "upt" as 100 and "get" as 101 under
     * this package's authority.
     */
    static final UriMatcher uriMatcher;
    /**
     * Maps a selection string to a code; query returns null for any selection not in this map, and
     * only "status" (204) produces a row.
     */
    static final HashMap<String, Integer> keyCodes = new HashMap<>();

    /**
     * Appending the package name gives each app its own authority, e.g. package com.example yields
     * "org.galvalor.sdk.coexist.provider_com.example".
     */
    private static String getAuthority(Context context) {
        return "org.galvalor.sdk.coexist.provider_" + context.getPackageName();
    }

    @Override
    public boolean onCreate() {
        uriMatcher.addURI(getAuthority(getContext()), "upt", 100);
        uriMatcher.addURI(getAuthority(getContext()), "get", 101);
        keyCodes.put("status", 204);
        keyCodes.put("control", 205);
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Log.d(TAG, "query Uri = " + uri.toString());
        Log.d(TAG, "query key = " + selection);

        // An enabled coexist config ends the query with null before any permission or path check
        // runs.
        boolean canLockerCoexist = CoexistConfig.getInstance(getContext()).isEnabled();
        Log.d(TAG, "query canLockerCoexist = " + canLockerCoexist);
        if (canLockerCoexist) {
            return null;
        }

        boolean isEnsurePermission = SignatureWhitelist.getInstance(getContext()).isCallerWhitelisted();
        Log.d(TAG, "query isEnsurePermission = " + isEnsurePermission);
        if (!isEnsurePermission) {
            return null;
        }

        // Only the first path segment picks the action, so a path like get/x still reaches the get
        // branch.
        List<String> segm = uri.getPathSegments();
        if (segm.size() <= 0) {
            return null;
        }

        String first = segm.get(0);
        if (TextUtils.isEmpty(selection)) {
            return null;
        }

        // An unknown selection returns null here, so the unboxing into key below never sees null.
        Integer code = keyCodes.get(selection);
        if (null == code) {
            return null;
        }

        if ("get".equals(first)) {
            int key = keyCodes.get(selection);
            MatrixCursor cursor = new MatrixCursor(new String[]{"value", "value"});
            switch (key) {
                case 204:
                    boolean isBatteryLockerEnabled = BatteryLockerConfig.isBatteryLockerEnabled(getContext());
                    Log.d(TAG, "query canLockerCoexist = " + canLockerCoexist);
                    Log.d(TAG, "query isBatteryLockerEnabled = " + isBatteryLockerEnabled);

                    // canLockerCoexist must be false here, because true already returned null, so
                    // hasClosed equals isBatteryLockerEnabled.
                    boolean hasClosed = !canLockerCoexist && isBatteryLockerEnabled;

                    CoexistConfig config = CoexistConfig.getInstance(getContext());
                    // The stored priority, 1 by default, is the fallback for the second lookup, so
                    // hasCharged equals priority when that key is absent.
                    int priority = config.getInt("locker.coexist.priority", 1);
                    int hasCharged = config.config.getInt(config.context,
                        "5GakbaI", priority);
                    // The row holds 1 or 0 for hasClosed, then hasCharged; a "control" selection
                    // matches no case and returns the empty cursor.
                    cursor.addRow(new Object[]{hasClosed ? 1 : 0,
                        hasCharged});
                    break;
            }
            return cursor;
        }

        return null;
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
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        Log.d(TAG, "update Uri = " + uri.toString());

        // Same gate order as query, but each failure returns its own code: -12 coexist enabled,
        // -11 caller not whitelisted, -1 no path, -2 empty values, -4 unknown action.
        boolean canLockerCoexist = CoexistConfig.getInstance(getContext()).isEnabled();
        Log.d(TAG, "update canLockerCoexist = " + canLockerCoexist);
        if (canLockerCoexist) {
            return -12;
        }

        boolean isEnsurePermission = SignatureWhitelist.getInstance(getContext()).isCallerWhitelisted();
        Log.d(TAG, "update isEnsurePermission = " + isEnsurePermission);
        if (!isEnsurePermission) {
            return -11;
        }

        List<String> segments = uri.getPathSegments();
        if (segments.size() <= 0) {
            return -1;
        }

        String first = segments.get(0);
        if (values.size() == 0) {
            return -2;
        }
        if ("upt".equals(first)) {
            // getAsInteger yields null when "control" is missing or cannot be converted, and that
            // case returns 0 just like a handled update.
            Integer type = values.getAsInteger("control");
            Log.d(TAG, "update type = " + type);
            if (type == null) {
                return 0;
            }

            // 0 and 1 are only logged as stop and start; any other value also returns 0.
            switch (type) {
                case 0:
                    Log.d(TAG, "update stop = " + uri.toString());
                    break;
                case 1:
                    Log.d(TAG, "update start = " + uri.toString());
                    break;
            }

            return 0;
        }
        return -4;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    }
}
