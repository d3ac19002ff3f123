package com.facebook;

/**
 * Stand-in for the Facebook SDK's callback manager. No Facebook activity runs, so there are no
 * results to route.
 */
public interface CallbackManager {

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
