package unnamed;

/**
 * A public key as its algorithm tag and DER-encoded bytes.
 */
public final class PublicKeyInfo {
    public final byte type;
    public final byte[] encoded;

    public PublicKeyInfo(byte type, byte[] encoded) {
        this.type = type;
        this.encoded = encoded;
    }
}
