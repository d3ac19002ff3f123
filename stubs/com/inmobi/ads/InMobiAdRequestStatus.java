// Stand-in for the InMobi SDK (7.x): loads nothing, reports no fill.
package com.inmobi.ads;

public final class InMobiAdRequestStatus {
    public enum StatusCode {
        NO_FILL, INTERNAL_ERROR, NETWORK_UNREACHABLE, SERVER_ERROR, REQUEST_INVALID, GDPR_COMPLIANCE_ENFORCED
    }

    private final StatusCode statusCode;

    public InMobiAdRequestStatus(StatusCode statusCode) {
        this.statusCode = statusCode;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }
}
