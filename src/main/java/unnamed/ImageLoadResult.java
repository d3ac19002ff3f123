package unnamed;

/** Where a loaded image came from. */
public enum ImageLoadResult {
    MEMORY_CACHE,
    SOURCE
}
