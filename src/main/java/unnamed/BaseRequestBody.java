package unnamed;

/**
 * An upload body that knows where it goes: configRequest points the request at getServerUrl and
 * POSTs this body; subclasses add their own headers after it. getModuleName names the upload.
 */
public abstract class BaseRequestBody extends HttpBody {
    public abstract String getServerUrl();

    public abstract String getModuleName();

    public void configRequest(HttpRequest.Builder builder) {
        builder.url(getServerUrl()).method("POST", this);
    }
}
