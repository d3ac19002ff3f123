package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the accepted version codes in a synchronized list and a public key built from DER bytes.
 */
public final class SignatureConfig {

    public static final List<Integer> versionCodes = Collections.synchronizedList(new ArrayList<Integer>());

    private static final byte[] publicKeyData = { /* DER-encoded public key */ };

    public static final PublicKeyInfo publicKey = new PublicKeyInfo((byte) 1, publicKeyData);

    static {
        // The list is filled once, when the class loads.
        versionCodes.add(67301749);
        versionCodes.add(50477685);
        versionCodes.add(50477941);
        versionCodes.add(50477173);
        versionCodes.add(50497653);
        versionCodes.add(67252341);
        versionCodes.add(67255413);
    }
}
