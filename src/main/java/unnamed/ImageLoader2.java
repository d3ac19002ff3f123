package unnamed;

/** The credit and account screens' name for ImageLoader. */
public class ImageLoader2 extends ImageLoader {
}
