/*
 * Scores input as an ISO-2022 encoding by counting escape sequences. Each subclass supplies its
 * own table of accepted sequences and a name, and its probe runs scoreEscapes over the detector's
 * filtered bytes. A score of 0 yields no match, so detect skips that prober.
 */
package unnamed;

abstract class Iso2022Prober extends CharsetProber {
    /**
     * The result ranges from 0 to 100: the share of recognized minus unrecognized escapes, lowered
     * by 10 for each signal short of 5, and never below 0. For example, 3 recognized, 1
     * unrecognized and no shift bytes give (300 - 100) / 4 = 50; the 3 signals then cost 20,
     * leaving 30.
     */
    static int scoreEscapes(byte[] input, int len, byte[][] escapeSequences) {
        int detectedCount = 0;
        int nonMatchingCount = 0;
        int detectedShiftChars = 0;
        scanInput:
        for (int pos = 0; pos < len; pos++) {
            if (input[pos] == (byte) 27) {
                checkEscapes:
                for (int j = 0; j < escapeSequences.length; j++) {
                    byte[] curEscSeq = escapeSequences[j];
                    // A sequence longer than the bytes left is skipped, so an escape cut off at
                    // the end counts as unrecognized. Only bytes after the first are compared,
                    // since byte 27 already matched, and the first sequence in table order that
                    // fits wins.
                    if (len - pos >= curEscSeq.length) {
                        for (int k = 1; k < curEscSeq.length; k++) {
                            if (curEscSeq[k] != input[pos + k]) {
                                continue checkEscapes;
                            }
                        }
                        detectedCount++;
                        // Jumps past the matched sequence; the loop's increment then lands on the
                        // byte right after it.
                        pos += curEscSeq.length - 1;
                        continue scanInput;
                    }
                }
                nonMatchingCount++;
            }
            // Bytes 14 and 15 count as extra signals toward the threshold of 5.
            if (input[pos] == (byte) 14 || input[pos] == (byte) 15) {
                detectedShiftChars++;
            }
        }
        // Input with no recognized escape scores 0 whatever else it contains, which also keeps the
        // division below from dividing by zero.
        if (detectedCount == 0) {
            return 0;
        }
        int score = ((detectedCount * 100) - (nonMatchingCount * 100)) / (nonMatchingCount + detectedCount);
        int signalCount = detectedShiftChars + detectedCount;
        if (signalCount < 5) {
            score -= (5 - signalCount) * 10;
        }
        return score >= 0 ? score : 0;
    }

    static final class Iso2022JpProber extends Iso2022Prober {
        private byte[][] escapeSequences = new byte[][]{new byte[]{(byte) 27, (byte) 36, (byte) 40, (byte) 67}, new byte[]{(byte) 27, (byte) 36, (byte) 40, (byte) 68}, new byte[]{(byte) 27, (byte) 36, (byte) 64}, new byte[]{(byte) 27, (byte) 36, (byte) 65}, new byte[]{(byte) 27, (byte) 36, (byte) 66}, new byte[]{(byte) 27, (byte) 38, (byte) 64}, new byte[]{(byte) 27, (byte) 40, (byte) 66}, new byte[]{(byte) 27, (byte) 40, (byte) 72}, new byte[]{(byte) 27, (byte) 40, (byte) 73}, new byte[]{(byte) 27, (byte) 40, (byte) 74}, new byte[]{(byte) 27, (byte) 46, (byte) 65}, new byte[]{(byte) 27, (byte) 46, (byte) 70}};

        final CharsetMatch probe(CharsetDetector det) {
            int matchConfidence = Iso2022Prober.scoreEscapes(det.filteredBuffer, det.filteredLength, this.escapeSequences);
            return matchConfidence == 0 ? null : new CharsetMatch(det, this, matchConfidence);
        }

        final String getName() {
            return "ISO-2022-JP";
        }
    }

    static final class Iso2022KrProber extends Iso2022Prober {
        private byte[][] escapeSequences = new byte[][]{new byte[]{(byte) 27, (byte) 36, (byte) 41, (byte) 67}};

        final CharsetMatch probe(CharsetDetector det) {
            int matchConfidence = Iso2022Prober.scoreEscapes(det.filteredBuffer, det.filteredLength, this.escapeSequences);
            return matchConfidence == 0 ? null : new CharsetMatch(det, this, matchConfidence);
        }

        final String getName() {
            return "ISO-2022-KR";
        }
    }

    static final class Iso2022CnProber extends Iso2022Prober {
        private byte[][] escapeSequences = new byte[][]{new byte[]{(byte) 27, (byte) 36, (byte) 41, (byte) 65}, new byte[]{(byte) 27, (byte) 36, (byte) 41, (byte) 71}, new byte[]{(byte) 27, (byte) 36, (byte) 42, (byte) 72}, new byte[]{(byte) 27, (byte) 36, (byte) 41, (byte) 69}, new byte[]{(byte) 27, (byte) 36, (byte) 43, (byte) 73}, new byte[]{(byte) 27, (byte) 36, (byte) 43, (byte) 74}, new byte[]{(byte) 27, (byte) 36, (byte) 43, (byte) 75}, new byte[]{(byte) 27, (byte) 36, (byte) 43, (byte) 76}, new byte[]{(byte) 27, (byte) 36, (byte) 43, (byte) 77}, new byte[]{(byte) 27, (byte) 78}, new byte[]{(byte) 27, (byte) 79}};

        final CharsetMatch probe(CharsetDetector det) {
            int matchConfidence = Iso2022Prober.scoreEscapes(det.filteredBuffer, det.filteredLength, this.escapeSequences);
            return matchConfidence == 0 ? null : new CharsetMatch(det, this, matchConfidence);
        }

        final String getName() {
            return "ISO-2022-CN";
        }
    }
}
