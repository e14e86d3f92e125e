package fileutils;

import java.io.File;

/**
 * Formats a file's length in decimal units. The 999950 cut-off keeps "%.1f" from printing 1000.0
 * in the smaller unit: 999,949 bytes gives "999.9 kB" and 999,950 gives "1.0 MB".
 */
public class FileSizeFormatter {
    public static String format(File file) {
        long length = file.length();
        String sign = length < 0L ? "-" : "";
        // Math.abs(Long.MIN_VALUE) stays negative, so MIN_VALUE is mapped to MAX_VALUE instead.
        long bytes = length == Long.MIN_VALUE ? Long.MAX_VALUE : Math.abs(length);
        if (bytes < 1000L) {
            return sign + bytes + " B";
        }
        for (String unit : new String[]{"kB", "MB", "GB", "TB", "PB"}) {
            if (bytes < 999950L) {
                return String.format("%s%.1f %s", sign, bytes / 1000.0, unit);
            }
            bytes /= 1000L;
        }
        return String.format("%s%.1f EB", sign, bytes / 1000.0);
    }
}
