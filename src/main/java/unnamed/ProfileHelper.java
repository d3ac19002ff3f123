/*
 * Checks the user loaded from local storage against the requested profile fields and fails on the
 * first one that is missing.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import org.ellalor.account.core.model.User;

/**
 * Checks the locally stored profile.
 */
public final class ProfileHelper {

    /**
     * Whether the stored user has every field in fields; false when no user is stored.
     */
    public static boolean checkProfile(Context context, int[] fields) {
        User user = User.load(context);
        if (user == null) {
            return false;
        }
        // An empty fields array gives true whenever a user is stored; unknown field codes fall to
        // default and count as present.
        for (int field : fields) {
            switch (field) {
                case ProfileFields.NICKNAME:
                    if (TextUtils.isEmpty(user.mNickName)) return false;
                    break;
                case ProfileFields.AVATAR:
                    if (TextUtils.isEmpty(user.mPictureUrl)) return false;
                    break;
                case ProfileFields.GENDER:
                    // Gender counts as set at 0 or above; only a negative value fails.
                    if (user.mGender < 0) return false;
                    break;
                case ProfileFields.BIRTHDAY:
                    if (TextUtils.isEmpty(user.mBirthyDate)) return false;
                    break;
                default:
                    break;
            }
        }
        return true;
    }
}
