package com.facebook;

/**
 * Stand-in for the Facebook SDK's callback manager. No Facebook activity runs, so there are no
 * results to route.
 */
public interface CallbackManager {

    /** No Facebook activity ran, so no result belongs to it. */
    default boolean onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        return false;
    }

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
