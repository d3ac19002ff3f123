/*
 * The whole stream is read into memory and turned into a string with ISO-8859-1, which maps each
 * byte to one char. findBoundary takes the first boundary parameter and the archive is split on
 * it. Each part's header block is checked, and only the first part with an HTML content type is
 * decoded and written. convert returns false when no boundary is found or no part is HTML.
 */
package unnamed;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Turns a saved web archive (MIME multipart/related, as written by the WebView) into a plain HTML
 * file: the first text/html part is decoded and written to contentBase/destName.
 */
public final class MhtConverter {

    public boolean convert(InputStream inputStream, String originUrl, String contentBase, String destName) throws IOException {
        // ISO-8859-1 maps each byte to one char and back, so part bodies written with
        // getBytes("ISO-8859-1") keep their original bytes.
        String archive = new String(readAll(inputStream), "ISO-8859-1");
        String boundary = findBoundary(archive);
        if (boundary == null) {
            return false;
        }
        // split takes a regex, so quoting the boundary keeps characters such as '+' or '.' from
        // acting as regex syntax.
        for (String part : archive.split("--" + java.util.regex.Pattern.quote(boundary))) {
            // The headers end at the first blank line; CRLF is tried first and a bare LF pair
            // second.
            int bodyStart = part.indexOf("\r\n\r\n");
            int separatorLength = 4;
            if (bodyStart < 0) {
                bodyStart = part.indexOf("\n\n");
                separatorLength = 2;
            }
            if (bodyStart < 0) {
                continue;
            }
            // The headers are lowercased only for matching; the body is cut from the text with its
            // original case.
            String headers = part.substring(0, bodyStart).toLowerCase(Locale.US);
            if (!headers.contains("content-type: text/html")) {
                continue;
            }
            String body = part.substring(bodyStart + separatorLength);
            byte[] html;
            if (headers.contains("content-transfer-encoding: base64")) {
                html = Base64.decode(body, Base64.DEFAULT);
            } else if (headers.contains("content-transfer-encoding: quoted-printable")) {
                html = decodeQuotedPrintable(body);
            } else {
                // Any other transfer encoding, such as 8bit, is written unchanged.
                html = body.getBytes("ISO-8859-1");
            }
            // An existing file of that name is overwritten, and the contentBase directory must
            // already exist.
            FileOutputStream out = new FileOutputStream(new File(contentBase, destName));
            try {
                out.write(html);
            } finally {
                out.close();
            }
            return true;
        }
        return false;
    }

    private static String findBoundary(String archive) {
        int index = archive.toLowerCase(Locale.US).indexOf("boundary=");
        if (index < 0) {
            return null;
        }
        int start = index + "boundary=".length();
        // A quoted boundary runs to the next quote, so boundary="--abc" gives --abc; an unquoted
        // one stops at whitespace or ';', so boundary=xyz; gives xyz.
        if (archive.charAt(start) == '"') {
            int end = archive.indexOf('"', start + 1);
            return end < 0 ? null : archive.substring(start + 1, end);
        }
        int end = start;
        while (end < archive.length() && !Character.isWhitespace(archive.charAt(end)) && archive.charAt(end) != ';') {
            end++;
        }
        return archive.substring(start, end);
    }

    /** "=" at a line end joins lines; "=XX" is the byte XX. */
    private static byte[] decodeQuotedPrintable(String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < body.length()) {
            char c = body.charAt(i);
            if (c == '=') {
                // A soft line break ("=" followed by a line end) joins two lines and writes
                // nothing.
                if (body.startsWith("\r\n", i + 1)) {
                    i += 3;
                    continue;
                }
                if (body.startsWith("\n", i + 1)) {
                    i += 2;
                    continue;
                }
                // Needs two characters after '=', so "=3D" writes byte 0x3D; non-hex digits throw
                // NumberFormatException, which leaves convert uncaught.
                if (i + 2 < body.length()) {
                    out.write(Integer.parseInt(body.substring(i + 1, i + 3), 16));
                    i += 3;
                    continue;
                }
            }
            // ByteArrayOutputStream.write keeps only the low 8 bits, which matches the ISO-8859-1
            // decoding of the archive.
            out.write(c);
            i++;
        }
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        // Reads to the end but does not close the stream, which stays the caller's to close.
        while ((count = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
