/*
 * Exposes UserApi's user fetch and avatar upload as fetchProfile and uploadImage; each forwards
 * its arguments unchanged, so callbacks and IOException come from UserApi.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

import android.content.Context;

/**
 * UserApi under the names the profile-completion screen uses.
 */
public class ProfileApi extends UserApi {
    public ProfileApi(Context context) {
        super(context);
    }

    public void fetchProfile(NetRequestCallback<?> callback) {
        fetchUser(callback);
    }

    public void uploadImage(File file, String type, NetRequestCallback<?> callback) throws IOException {
        uploadAvatar(file, type, callback);
    }
}
