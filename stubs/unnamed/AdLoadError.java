// Stand-in for AppLovin's request error (an outside ad service that is not rebuilt): 10 invalid request,
// 12 invalid parameter, 14 no fill.
package unnamed;

public class AdLoadError {
    public final int errorCode;

    public AdLoadError(int errorCode) {
        this.errorCode = errorCode;
    }
}
