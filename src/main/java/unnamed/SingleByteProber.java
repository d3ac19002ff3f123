/*
 * Names the single-byte charsets a detector can report. Each nested subclass overrides only
 * getName, returning a fixed label, and adds no state or other behaviour here. The labels are
 * returned exactly as written, including their mixed case such as "windows-1251" and "KOI8-R".
 */
package unnamed;

/**
 * Single-byte charsets, recognised by the frequency of common letter groups of their languages.
 */
abstract class SingleByteProber extends CharsetProber {

    static final class Iso8859_1Prober extends SingleByteProber {

        final String getName() {
            return "ISO-8859-1";
        }
    }

    static final class Iso8859_2Prober extends SingleByteProber {

        final String getName() {
            return "ISO-8859-2";
        }
    }

    static final class Iso8859_5RuProber extends SingleByteProber {

        final String getName() {
            return "ISO-8859-5";
        }
    }

    static final class Iso8859_6ArProber extends SingleByteProber {

        final String getName() {
            return "ISO-8859-6";
        }
    }

    static final class Iso8859_7ElProber extends SingleByteProber {

        final String getName() {
            return "ISO-8859-7";
        }
    }

    /**
     * The "-I" label marks Hebrew text stored in logical order, while the plain ISO-8859-8 label
     * below marks visual order, so the two probers report different names for the same byte table.
     */
    static final class Iso8859_8IHeProber extends SingleByteProber {

        final String getName() {
            return "ISO-8859-8-I";
        }
    }

    static final class Iso8859_8HeProber extends SingleByteProber {

        final String getName() {
            return "ISO-8859-8";
        }
    }

    static final class Windows1251Prober extends SingleByteProber {

        final String getName() {
            return "windows-1251";
        }
    }

    static final class Windows1256Prober extends SingleByteProber {

        final String getName() {
            return "windows-1256";
        }
    }

    static final class Koi8RProber extends SingleByteProber {

        final String getName() {
            return "KOI8-R";
        }
    }

    static final class Iso8859_9TrProber extends SingleByteProber {

        final String getName() {
            return "ISO-8859-9";
        }
    }

    /**
     * The same Hebrew code page appears twice, once per text direction; only the "_rtl" or "_ltr"
     * suffix of the reported name tells them apart.
     */
    static final class Ibm424HeRtlProber extends SingleByteProber {

        final String getName() {
            return "IBM424_rtl";
        }
    }

    static final class Ibm424HeLtrProber extends SingleByteProber {

        final String getName() {
            return "IBM424_ltr";
        }
    }

    /**
     * Arabic code page 420 is split by direction in the same way as 424 above.
     */
    static final class Ibm420ArRtlProber extends SingleByteProber {

        final String getName() {
            return "IBM420_rtl";
        }
    }

    static final class Ibm420ArLtrProber extends SingleByteProber {

        final String getName() {
            return "IBM420_ltr";
        }
    }
}
