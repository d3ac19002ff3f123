package unnamed;

/**
 * Reads the session fields of a profile for the account cookie; "" for no profile.
 */
public final class CookieFieldReader {
    public static String getPsu(ProfileInterface profile) {
        return profile == null || profile.getPsu() == null ? "" : profile.getPsu();
    }

    public static String getPsf(ProfileInterface profile) {
        return profile == null || profile.getPsf() == null ? "" : profile.getPsf();
    }
}
