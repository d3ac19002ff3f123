/*
 * Common contract for feedback responses that can report success.
 */
package com.selvivo.browser.feedback.model;

public interface IFeedbackResult {
    public boolean isSuccess();
}
