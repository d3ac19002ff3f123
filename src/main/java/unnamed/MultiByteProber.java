/*
 * Groups the multi-byte charset probers as nested subclasses. Each concrete prober shown here only
 * fixes the charset name that its getName reports. The two EUC variants share an extra abstract
 * level below MultiByteProber.
 */
package unnamed;

/**
 * Multi-byte East Asian charsets, recognised by valid characters and common ones.
 */
abstract class MultiByteProber extends CharsetProber {

    static final class ShiftJisProber extends MultiByteProber {

        final String getName() {
            return "Shift_JIS";
        }
    }

    static final class Gb18030Prober extends MultiByteProber {

        final String getName() {
            return "GB18030";
        }
    }

    static final class Big5Prober extends MultiByteProber {

        final String getName() {
            return "Big5";
        }
    }

    /**
     * EUC-JP and EUC-KR extend this shared base rather than MultiByteProber directly, so anything
     * added here applies to both of them and to no other prober.
     */
    abstract static class EucProber extends MultiByteProber {

        static final class EucJpProber extends EucProber {

            final String getName() {
                return "EUC-JP";
            }
        }

        static final class EucKrProber extends EucProber {

            final String getName() {
                return "EUC-KR";
            }
        }
    }
}
