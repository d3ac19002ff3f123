package unnamed;

/**
 * The product id the SDK modules report under; the value set last holds.
 */
public final class ProductIdentity {

    public static volatile String productId = "";

    public static void set(String id) {
        productId = id;
    }
}
