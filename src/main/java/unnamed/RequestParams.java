package unnamed;

/**
 * As Builder, the form body under the name the login and credit code use.
 */
public final class RequestParams {
    /** Name of the request (for LockerRequestBase requests), part of the module id. */
    public String requestName;
    private byte[] requestData;

    /** The body a LockerRequestBase request sends, before its cipher. */
    public void setRequestData(byte[] requestData) {
        this.requestData = requestData;
    }

    public byte[] getRequestData() {
        return requestData;
    }

    /** The request name and scene, e.g. "locker_promotion:0". */
    public String getModuleId(int sceneId) {
        return requestName + ":" + sceneId;
    }

    public static final class Builder extends FormHttpBody.Builder<Builder> {
        public Builder put(String name, String value) {
            return add(name, value);
        }
    }
}
