package unnamed;

/** The user's ad consent, as the network adapters send it. */
public final class AdConsent {
    /** Personalized ads allowed; false asks AdMob for non-personalized ones. */
    public static boolean personalized = true;
    /** Whether the user gave GDPR consent, sent to InMobi. */
    public static boolean consentAvailable;
}
