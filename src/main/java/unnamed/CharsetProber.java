package unnamed;

import java.util.Arrays;

/**
 * One charset the detector can recognise. Unless a prober scores the input itself, it takes the
 * confidence the platform's ICU detector gives the same charset for the filtered input.
 */
abstract class CharsetProber {

    abstract String getName();

    String getLanguage() {
        return null;
    }

    /**
     * A match with the platform's confidence and language, or null when the platform does not
     * report this charset.
     */
    CharsetMatch probe(CharsetDetector det) {
        android.icu.text.CharsetDetector platform = new android.icu.text.CharsetDetector();
        platform.setText(Arrays.copyOf(det.filteredBuffer, det.filteredLength));
        for (android.icu.text.CharsetMatch match : platform.detectAll()) {
            if (getName().equals(match.getName())) {
                return new CharsetMatch(det, match.getConfidence(), match.getName(), match.getLanguage());
            }
        }
        return null;
    }
}
