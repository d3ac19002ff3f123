package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser of the credit protocol's replies: {"error_code":0,"error_msg":"","data":...}. The body's
 * object is kept in response (also named json) for parse/parseData; a body that is not a JSON
 * object leaves it null. A non-zero error_code fails the request with that code; a missing one
 * (-4112) counts as success.
 */
public abstract class BaseParser<T> implements NetDataParser<T> {
    protected final Context baseContext;
    protected final Context context;
    protected JSONObject response;
    protected JSONObject json;
    /**
     * True while parsing a cached body: parsers then skip side effects such as saving.
     */
    protected boolean silent;
    protected int errorCode;
    protected String errorMessage;

    public BaseParser(Context context) {
        this.baseContext = context;
        this.context = context;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T parse(boolean fromCache, String body) throws CreditParseException {
        reset();
        silent = fromCache;
        try {
            response = json = new JSONObject(body);
            errorCode = json.optInt("error_code", -4112);
            errorMessage = json.optString("error_msg", null);
        } catch (JSONException | NullPointerException e) {
            errorCode = -4113;
            errorMessage = "bad body";
        }
        if (errorCode != 0 && errorCode != -4112 && errorCode != -4113) {
            throw new CreditParseException(errorCode, errorMessage);
        }
        return (T) parseData(body);
    }

    /**
     * The result from the body, read through response; by default parse(body).
     */
    protected Object parseData(String body) throws CreditParseException {
        return parse(body);
    }

    protected Object parse(String body) throws CreditParseException {
        return null;
    }

    @Override
    public void reset() {
        response = json = null;
        silent = false;
        errorCode = 0;
        errorMessage = null;
    }
}
