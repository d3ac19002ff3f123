/*
 * Defines four CharsetProber subclasses on this abstract base. Each one fixes getName to a single
 * UTF-16 or UTF-32 byte order, either big-endian or little-endian.
 */
package unnamed;

/**
 * Unicode encodings, recognised mainly by their byte order marks.
 */
abstract class UnicodeProber extends CharsetProber {

    /**
     * A caller can hold one prober per byte order; the nested classes differ only in the name they
     * return.
     */
    static final class Utf16BeProber extends UnicodeProber {

        final String getName() {
            return "UTF-16BE";
        }
    }

    static final class Utf16LeProber extends UnicodeProber {

        final String getName() {
            return "UTF-16LE";
        }
    }

    static final class Utf32BeProber extends UnicodeProber {

        final String getName() {
            return "UTF-32BE";
        }
    }

    static final class Utf32LeProber extends UnicodeProber {

        final String getName() {
            return "UTF-32LE";
        }
    }
}
