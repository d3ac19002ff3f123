package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Memory figures from /proc/meminfo, in bytes; 0 when the file cannot be read.
 */
public final class MemoryUtils {
    public static long getTotalMemory() {
        return readMeminfo("MemTotal:");
    }

    public static long getAvailableMemory() {
        return readMeminfo("MemAvailable:");
    }

    /**
     * Used share in percent, 0 when the total is not known.
     */
    public static float getUsedPercent(long available, long total) {
        if (total <= 0) {
            return 0f;
        }
        return Math.max(0f, Math.min(100f, (total - available) * 100f / total));
    }

    private static long readMeminfo(String field) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(field)) {
                    String[] parts = line.substring(field.length()).trim().split("\\s+");
                    return Long.parseLong(parts[0]) * 1024L;
                }
            }
        } catch (IOException | RuntimeException e) {
            // no figure
        }
        return 0L;
    }
}
