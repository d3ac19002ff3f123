package org.neptune.bean;

/** Stand-in for the Neptune SDK's activation result. */
public class ActivationBean {
    /** Why the install was activated, e.g. "referrer". */
    public String reason;
}
