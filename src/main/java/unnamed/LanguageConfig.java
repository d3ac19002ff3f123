/*
 * Holds the app's built-in UI strings for English and Hindi as two static NativeLanguage objects.
 * Each object is made of a language code, the home page labels and the texts for the referral code
 * dialog. The static getters return the same objects on every call, so any change made to one is
 * seen by every caller.
 */
package unnamed;

import com.selvivo.millionaire.bean.NativeLanguage;

public final class LanguageConfig {
    public final static LanguageConfig instance = new LanguageConfig();

    /**
     * ApplyCodeLang takes its arguments in order: title, description, input hint, OK, Cancel, then
     * six result messages. ApplyCodeDialog reads only the first five.
     */
    private static NativeLanguage english = new NativeLanguage("en", new NativeLanguage.HomePageLang("Log in", "Next Time", "Coming soon",
            "Next Bonus", "Apply Referral Code", "Balance","Weekly Rank","EXTRA LIVES","Get More","Team Battle","Quiz Carnival",
            "Set Questions","Invite & Earn Cash","User Agreement & Privacy Policy"), new NativeLanguage.ApplyCodeLang("APPLY REFERRAL CODE", "Enter a friend's Referral Code to get an extra life.",
            "Referral Code", "OK", "Cancel", "Invalid referral code, please check it now.", "You've already applied a referral code. You can apply only once.",
            "This referral code expired.", "Sorry, you missed the last chance of using this referral code. You can share or invite friends to get more!",
            "This referral code has already been applied.","You can not enter your own Referral Code.","Fail to submit, please try again later."));

    /**
     * Follows the same argument order as the English set, so each position has to hold the
     * matching text.
     */
    private static NativeLanguage hindi =new NativeLanguage("hi",new NativeLanguage.HomePageLang("लॉगिन",
            "अगला खेल","जल्द आ रहा है","अगला बोनस","रेफ़रल कोड लागू करें","शेष","साप्ताहिक रैंक","अतिरिक्त जीवन",
            "अधिक पाना","टीम रण","क्विज़ कार्निवल","प्रश्न सेट करें","आमंत्रित करें और नकद कमाएं","उपयोगकर्ता अनुबंध और गोपनीयता नीति"),
    new NativeLanguage.ApplyCodeLang("लागू करें रेफरल कोड","अतिरिक्त जीवन पाने के लिए किसी मित्र का रेफ़रल कोड दर्ज करें।","रेफरल कोड",
            "ठीक","रद्द करें","अमान्य रेफ़रल कोड, कृपया इसे अभी जांचें।",
            "आप पहले से ही रेफ़रल कोड लागू कर चुके हैं। आप केवल एक बार आवेदन कर सकते हैं",
            "यह रेफ़रल कोड एक्स्पायर्ड", "क्षमा करें, आप इस रेफ़रल कोड का उपयोग करने का आखिरी मौका खो चुके हैं। आप अधिक जीवन पाने के लिए दोस्तों को शेयर या आमंत्रित कर सकते हैं",
            "यह रेफ़रल कोड पहले ही लागू हो चुका है।","आप अपना खुद का रेफ़रल कोड दर्ज नहीं कर सकते हैं।","जमा करने में असफल कृपया बाद में पुनः प्रयास करें।"));

    /**
     * Private, so the only instance is the static field.
     */
    private LanguageConfig() {
    }

    public static NativeLanguage getEnglish() {
        return english;
    }

    public static NativeLanguage getHindi() {
        return hindi;
    }
}
