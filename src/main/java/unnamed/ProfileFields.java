package unnamed;

/**
 * Profile fields a check can ask for.
 */
public final class ProfileFields {
    public static final int NICKNAME = 1;
    public static final int AVATAR = 2;
    public static final int GENDER = 3;
    public static final int BIRTHDAY = 4;

    /** What a complete profile (the "perfect information" task) has: name, avatar, gender, birthday. */
    public static final int[] REQUIRED = {NICKNAME, AVATAR, GENDER, BIRTHDAY};
}
