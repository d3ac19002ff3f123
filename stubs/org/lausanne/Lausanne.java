package org.lausanne;

/**
 * Stand-in for the maker's request-signature SDK. It holds no signing key, so the hash it gives
 * is empty.
 */
public final class Lausanne {
    private static final Lausanne INSTANCE = new Lausanne();

    private Lausanne() {
    }

    public static Lausanne b() {
        return INSTANCE;
    }

    /** Signature hash sent with requests. */
    public byte[] c() {
        return new byte[0];
    }
}
