package unnamed;

/** What ImageRequest keeps besides decoded images in memory: SOURCE also keeps downloaded files. */
public enum CacheStrategy {
    SOURCE
}
