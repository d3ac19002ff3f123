/*
 * Subclass of Apache HttpClient's DefaultRequestDirector whose only member is a pass-through
 * constructor. Retries, redirects, authentication and connection reuse are all handled by the
 * inherited code, using the handlers passed in.
 */
package unnamed;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.client.AuthenticationHandler;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.UserTokenHandler;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultRequestDirector;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpRequestExecutor;

/**
 * The request director CustomHttpClient hands out; it runs requests as the default director does.
 */
@SuppressWarnings("deprecation")
public final class CustomRequestDirector extends DefaultRequestDirector {

    /**
     * Takes the same twelve collaborators as DefaultRequestDirector's constructor, in the same
     * order, so a client's createClientRequestDirector arguments pass through unchanged.
     */
    public CustomRequestDirector(HttpRequestExecutor requestExec, ClientConnectionManager conman,
                                 ConnectionReuseStrategy reustrat, ConnectionKeepAliveStrategy kastrat,
                                 HttpRoutePlanner rouplan, HttpProcessor httpProcessor,
                                 HttpRequestRetryHandler retryHandler, RedirectHandler redirectHandler,
                                 AuthenticationHandler targetAuthHandler, AuthenticationHandler proxyAuthHandler,
                                 UserTokenHandler stateHandler, HttpParams params) {
        // The arguments are forwarded in order; swapping two of the same type, such as the target
        // and proxy authentication handlers, would compile but mix up their roles.
        super(requestExec, conman, reustrat, kastrat, rouplan, httpProcessor, retryHandler, redirectHandler,
                targetAuthHandler, proxyAuthHandler, stateHandler, params);
    }
}
