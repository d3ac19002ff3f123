package unnamed;

/**
 * The application context the credit module works with, set when the application sets it up:
 * the same field as AppContext.context.
 */
public final class CreditContext extends AppContext {
}
