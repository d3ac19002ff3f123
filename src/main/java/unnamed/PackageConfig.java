package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The package list shipped as s_locker_package.dat: one package name a line, '#' starts a comment.
 * The locker reads it to know the apps it must not cover or clean.
 */
public final class PackageConfig {
    /** In debug builds a copy on external storage replaces the shipped file. */
    public static boolean debug;
    private static PackageConfig instance;
    public final Context context;
    private Set<String> packages = Collections.emptySet();

    private PackageConfig(Context context) {
        this.context = context;
    }

    public static synchronized PackageConfig getInstance(Context context) {
        if (instance == null) {
            instance = new PackageConfig(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Reads and closes the stream.
     */
    public static Set<String> parse(InputStream in) throws IOException {
        Set<String> result = new HashSet<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int hash = line.indexOf('#');
                String name = (hash >= 0 ? line.substring(0, hash) : line).trim();
                if (!name.isEmpty()) {
                    result.add(name);
                }
            }
        }
        return result;
    }

    public synchronized void loadPackages(Set<String> packages) {
        this.packages = packages;
    }

    public synchronized boolean contains(String packageName) {
        return packages.contains(packageName);
    }
}
