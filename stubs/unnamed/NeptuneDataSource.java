package unnamed;

/** Stand-in for the Neptune SDK's data-source type; the stand-in SDK asks it for nothing. */
public interface NeptuneDataSource {
}
