package unnamed;

import java.io.InputStream;

/**
 * <p>This class represents a charset that appears to match the
 * input data, and the degree of confidence in that match.</p>
 */
public final class CharsetMatch implements Comparable {

    /**
     * Higher means a likelier match. The ISO-2022 probers give 1 to 100.
     */
    private int confidence;
    private byte[] rawBytes = null;
    private InputStream stream = null;
    private String language;
    private int length;
    public String charsetName;

    /**
     * compareTo() is for placing CharsetMatches in a Collection that
     * will sort them by confidence.
     *
     * The arg type is Object rather than CharsetMatch to meet
     * the requirements of the Java Comparable interface,
     * which this class implements.
     *
     * @param o The CharsetMatch object to be compared to "this".
     * @return  A negative number, zero, or a positive number according
     *          to whether "this" is less than, equal to, or
     *          greater than the argument.
     */
    public final int compareTo(Object o) {
        // Only confidence is compared, and charset and language are ignored.
        CharsetMatch other = (CharsetMatch) o;
        int compareResult = 0;
        if (this.confidence > other.confidence) {
           compareResult = 1;
        } else if (this.confidence < other.confidence) {
           compareResult = -1;
        }
        return compareResult;
    }

    /**
     * Constructor; not callable from outside of this package.
     */
    CharsetMatch(CharsetDetector det, CharsetProber prober, int matchConfidence) {
        this.confidence = matchConfidence;
        if (det.inputStream == null) {
            // Raw bytes are kept only when the input is not a stream.
            this.rawBytes = det.rawInput;
            this.length   = det.rawLength;
        }
        // stream is null exactly when rawBytes and length were set.
        this.stream = det.inputStream;
        this.charsetName = prober.getName();
        this.language = prober.getLanguage();

    }

    /**
     * Constructor; not callable from outside of this package.
     */
    CharsetMatch(CharsetDetector det, int matchConfidence, String cName, String lName) {
        this.confidence = matchConfidence;
        if (det.inputStream == null) {
            // Raw bytes are kept only when the input is not a stream.
            this.rawBytes = det.rawInput;
            this.length   = det.rawLength;
        }
        this.stream = det.inputStream;
        // The caller supplies the charset and language names instead of a prober.
        this.charsetName = cName;
        this.language = lName;
    }
}
