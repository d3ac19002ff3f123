package unnamed;

/** The credit lists' name for ImageLoader. */
public class CreditImageLoader extends ImageLoader {
}
