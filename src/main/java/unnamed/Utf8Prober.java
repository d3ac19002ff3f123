/*
 * A CharsetProber that reports its name as UTF-8.
 */
package unnamed;

final class Utf8Prober extends CharsetProber {

    final String getName() {
        return "UTF-8";
    }
}
