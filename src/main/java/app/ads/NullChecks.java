package app.ads;

public final class NullChecks {
    // Fails fast on a missing value.
    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
