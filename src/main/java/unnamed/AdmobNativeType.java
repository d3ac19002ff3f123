package unnamed;

/** Which AdMob native format a request asks for. */
public enum AdmobNativeType {
    UNIFIED
}
