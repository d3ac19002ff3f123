/*
 * Extends Apache's DefaultHttpClient so that the request director it builds is a
 * CustomRequestDirector, which is also kept in a field. configureTimeouts writes the user agent,
 * the timeouts and the connection checks into the client's shared HttpParams. Call it before
 * executing requests, since the base client hands these params to each director it creates.
 * shutdown closes the connection manager that every request of this client goes through.
 */
package unnamed;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.client.AuthenticationHandler;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.RequestDirector;
import org.apache.http.client.UserTokenHandler;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpRequestExecutor;

public final class CustomHttpClient extends DefaultHttpClient {

    /**
     * Holds the last director built by createClientRequestDirector, and stays null until the first
     * one is built; each new build replaces it.
     */
    private CustomRequestDirector director = null;

    /**
     * Writes into the object returned by getParams rather than a copy, so all later requests on
     * this client use these values; both timeouts are in milliseconds.
     */
    public final void configureTimeouts(int connectTimeout, int readTimeout) {
        String agent = UserAgentProvider.getUserAgent();
        HttpParams httpParameters = getParams();
        HttpProtocolParams.setUserAgent(httpParameters, agent);
        // With expect-continue off, a request body is sent at once instead of after a 100 Continue
        // reply.
        HttpProtocolParams.setUseExpectContinue(httpParameters, false);
        // Waits at most 1000 ms for a free connection from the connection manager.
        ConnManagerParams.setTimeout(httpParameters, 1000L);
        HttpConnectionParams.setConnectionTimeout(httpParameters, connectTimeout);
        HttpConnectionParams.setSoTimeout(httpParameters, readTimeout);
        // Tests a pooled connection before reusing it, so a socket the server already closed is
        // not used for a new request.
        HttpConnectionParams.setStaleCheckingEnabled(httpParameters, true);
    }

    public final void shutdown() {
        getConnectionManager().shutdown();
    }

    /**
     * The base client calls this factory when it executes a request; overriding it puts
     * CustomRequestDirector in place of the default director, with every argument passed through
     * unchanged.
     */
    protected final RequestDirector createClientRequestDirector(HttpRequestExecutor requestExec,
                                                                ClientConnectionManager conman,
                                                                ConnectionReuseStrategy reustrat,
                                                                ConnectionKeepAliveStrategy kastrat,
                                                                HttpRoutePlanner rouplan,
                                                                HttpProcessor httpProcessor,
                                                                HttpRequestRetryHandler retryHandler,
                                                                RedirectHandler redirectHandler,
                                                                AuthenticationHandler targetAuthHandler,
                                                                AuthenticationHandler proxyAuthHandler,
                                                                UserTokenHandler stateHandler,
                                                                HttpParams httpParams) {
        this.director = new CustomRequestDirector(requestExec, conman, reustrat, kastrat, rouplan,
                httpProcessor, retryHandler, redirectHandler, targetAuthHandler,
                proxyAuthHandler, stateHandler, httpParams);
        return this.director;
    }
}
