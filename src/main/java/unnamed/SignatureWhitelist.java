package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;

/**
 * Decides which apps may use the coexistence provider: this app itself and apps signed with the
 * same certificate.
 */
public final class SignatureWhitelist {
    private static SignatureWhitelist instance;

    private final Context context;

    private SignatureWhitelist(Context context) {
        this.context = context;
    }

    public static synchronized SignatureWhitelist getInstance(Context context) {
        if (instance == null) {
            instance = new SignatureWhitelist(context.getApplicationContext());
        }
        return instance;
    }

    /** Checks the app making the current binder call. */
    public boolean isCallerWhitelisted() {
        int callingUid = Binder.getCallingUid();
        if (callingUid == Process.myUid()) {
            return true;
        }
        return context.getPackageManager().checkSignatures(Process.myUid(), callingUid) == PackageManager.SIGNATURE_MATCH;
    }
}
