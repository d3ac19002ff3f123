/*
 * Reports a sign-in outcome: a typed result, or a failure reason.
 */
package unnamed;

public interface SignInCallback<T> {
    void onSuccess(T result);

    void onFailure(String reason);
}
