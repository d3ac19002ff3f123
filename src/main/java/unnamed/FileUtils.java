package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers: config files (an updated copy under files/ wins over the asset), whole-file text
 * reads, copies and deletes.
 */
public final class FileUtils {

    /** The copy under files/ when there is one, else the asset of that name. */
    public static InputStream openFile(Context context, String name) throws IOException {
        File file = new File(context.getFilesDir(), name);
        return file.isFile() ? new FileInputStream(file) : context.getAssets().open(name);
    }

    public static InputStream openStream(Context context, String name) throws IOException {
        return openFile(context, name);
    }

    public static String join(String dir, String name) {
        return new File(dir, name).getPath();
    }

    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        for (int n; (n = in.read(buffer)) > 0; total += n) {
            out.write(buffer, 0, n);
        }
        return total;
    }

    /** The file's text (UTF-8), or null when it cannot be read. */
    public static String readFile(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            copy(in, out);
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            return null;
        }
    }

    public static void delete(File file) throws IOException {
        if (file.exists() && !file.delete()) {
            throw new IOException("cannot delete " + file);
        }
    }
}
