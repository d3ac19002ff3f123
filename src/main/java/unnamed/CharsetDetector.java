/*
 * Guesses the character set of a byte buffer by letting a fixed list of probers each score the
 * same prepared input, then returning the highest-scoring match. The caller fills rawInput and
 * rawLength and calls detect. detect first runs prepareInput to build filteredBuffer,
 * filteredLength, byteFrequency and hasC1Bytes. Each prober's probe then receives the detector
 * itself, so it can read those prepared fields. The fields are overwritten on every call, so a
 * detector holds the state of only one detect at a time.
 */
package unnamed;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public final class CharsetDetector {
    InputStream inputStream;
    public byte[] rawInput;
    public int rawLength;
    /**
     * Capped at 8000 bytes, so at most that much input is ever examined, and only the first
     * filteredLength entries are meaningful.
     */
    byte[] filteredBuffer = new byte[8000];
    int filteredLength;
    /**
     * Holds a count per byte value over the filtered bytes; with at most 8000 bytes, a count never
     * exceeds the 32767 a short holds.
     */
    short[] byteFrequency = new short[256];
    boolean hasC1Bytes = false;
    boolean stripTags = false;
    private static ArrayList<CharsetProber> probers;
    private static String[] proberNames;

    static {
        ArrayList<CharsetProber> charsetProbers = new ArrayList<>();
        charsetProbers.add(new Utf8Prober());
        charsetProbers.add(new UnicodeProber.Utf16BeProber());
        charsetProbers.add(new UnicodeProber.Utf16LeProber());
        charsetProbers.add(new UnicodeProber.Utf32BeProber());
        charsetProbers.add(new UnicodeProber.Utf32LeProber());
        charsetProbers.add(new MultiByteProber.ShiftJisProber());
        charsetProbers.add(new Iso2022Prober.Iso2022JpProber());
        charsetProbers.add(new Iso2022Prober.Iso2022CnProber());
        charsetProbers.add(new Iso2022Prober.Iso2022KrProber());
        charsetProbers.add(new MultiByteProber.Gb18030Prober());
        charsetProbers.add(new MultiByteProber.EucProber.EucJpProber());
        charsetProbers.add(new MultiByteProber.EucProber.EucKrProber());
        charsetProbers.add(new MultiByteProber.Big5Prober());
        charsetProbers.add(new SingleByteProber.Iso8859_1Prober());
        charsetProbers.add(new SingleByteProber.Iso8859_2Prober());
        charsetProbers.add(new SingleByteProber.Iso8859_5RuProber());
        charsetProbers.add(new SingleByteProber.Iso8859_6ArProber());
        charsetProbers.add(new SingleByteProber.Iso8859_7ElProber());
        charsetProbers.add(new SingleByteProber.Iso8859_8IHeProber());
        charsetProbers.add(new SingleByteProber.Iso8859_8HeProber());
        charsetProbers.add(new SingleByteProber.Windows1251Prober());
        charsetProbers.add(new SingleByteProber.Windows1256Prober());
        charsetProbers.add(new SingleByteProber.Koi8RProber());
        charsetProbers.add(new SingleByteProber.Iso8859_9TrProber());
        charsetProbers.add(new SingleByteProber.Ibm424HeRtlProber());
        charsetProbers.add(new SingleByteProber.Ibm424HeLtrProber());
        charsetProbers.add(new SingleByteProber.Ibm420ArRtlProber());
        charsetProbers.add(new SingleByteProber.Ibm420ArLtrProber());

        // Collects prober names in list order, skipping a name only when it equals the one just
        // kept, so duplicates collapse only when they are adjacent.
        String[] proberNamesTemp = new String[charsetProbers.size()];
        int proberCount = 0;
        int i = 0;
        while (i < charsetProbers.size()) {
            String name = charsetProbers.get(i).getName();
            if (proberCount == 0 || !name.equals(proberNamesTemp[proberCount - 1])) {
                proberNamesTemp[proberCount++] = name;
            }
            i++;
        }
        proberNames = new String[proberCount];
        System.arraycopy(proberNamesTemp, 0, proberNames, 0, proberCount);
        probers = charsetProbers;
    }

    public final CharsetMatch detect() {
        ArrayList<CharsetMatch> matches = new ArrayList<>();
        prepareInput();
        for (CharsetProber charsetProber : probers) {
            CharsetMatch match = charsetProber.probe(this);
            if (match != null) {
                matches.add(match);
            }
        }
        // Sorting ascending by confidence and then reversing puts the best match first. Because
        // the sort is stable, among equal confidences the later-listed prober wins: scores 40, 80
        // (A), 80 (B) sort to 40, A, B and reverse to B, A, 40, so B is returned; null means no
        // prober matched.
        Collections.sort(matches);
        Collections.reverse(matches);
        CharsetMatch[] matchArray = matches.toArray(new CharsetMatch[matches.size()]);
        return (matchArray != null && matchArray.length != 0) ? matchArray[0] : null;
    }

    private void prepareInput() {
        int openTags = 0;
        int badTags = 0;
        if (this.stripTags) {
            int outputPos = 0;
            int inputPos = 0;
            boolean inTag = false;
            // Copies only bytes outside '<'...'>' spans. The '<' is dropped because inTag is set
            // before the copy test, and the '>' is dropped because inTag is cleared only after it.
            while (inputPos < this.rawLength && outputPos < this.filteredBuffer.length) {
                byte rawChar = this.rawInput[inputPos];
                if (rawChar == 60) {
                    if (inTag) {
                        badTags++;
                    }
                    inTag = true;
                    openTags++;
                }
                if (!inTag) {
                    this.filteredBuffer[outputPos++] = rawChar;
                }
                if (rawChar == 62) {
                    inTag = false;
                }
                inputPos++;
            }
            this.filteredLength = outputPos;
        }
        // Falls back to the unfiltered bytes when markup looks absent or malformed: fewer than 5
        // tags, more bad tags than a fifth of all tags (20 tags with 5 nested gives 20/5 = 4 < 5),
        // or under 100 bytes left from input over 600. With stripTags false, openTags stays 0, so
        // this branch always runs.
        if (openTags < 5 || openTags / 5 < badTags || this.filteredLength < 100 && this.rawLength > 600) {
            int copyLimit = this.rawLength;
            if (copyLimit > this.filteredBuffer.length) {
                copyLimit = this.filteredBuffer.length;
            }
            int copied = 0;
            while (copied < copyLimit) {
                this.filteredBuffer[copied] = this.rawInput[copied];
                copied++;
            }
            this.filteredLength = copied;
        }
        Arrays.fill(this.byteFrequency, (short) 0);
        int freqIndex = 0;
        while (freqIndex < this.filteredLength) {
            int byteValue = this.filteredBuffer[freqIndex] & 0xff;
            this.byteFrequency[byteValue] = (short) (this.byteFrequency[byteValue] + 1);
            freqIndex++;
        }
        this.hasC1Bytes = false;
        // Sets hasC1Bytes when any byte from 128 to 159 occurs; the first hit ends the method.
        int c1Index = 128;
        while (c1Index <= 159) {
            if (this.byteFrequency[c1Index] != 0) {
                this.hasC1Bytes = true;
                return;
            }
            c1Index++;
        }
    }
}
