package unnamed;

import org.ellalor.activity.DefJSCallGameImp;

/**
 * The credit pages' game calls, answered the default way; the application installs it first and
 * then replaces it with LoginJsBridge, which also routes logins.
 */
public final class GameJsListener extends DefJSCallGameImp {
}
