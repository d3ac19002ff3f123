package unnamed;

/** Ad network SDKs whose presence is recorded. */
public enum SdkType {
    FACEBOOK
}
