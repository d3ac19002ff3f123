// Stand-in for the analytics SDK's upload limits (the SDK's values are not known; these are plain ones).
package unnamed;

public enum UploadLimit {
    MAX_RECORD_COUNT_FOR_UPLOADING_AT_NORMAL_USE(50L),
    MAX_INTERVAL_MILLISECOND_FOR_UPLOADING_SUCCESS_AT_NORMAL_USE(300000L),
    MAX_INTERVAL_MILLISECOND_FOR_UPLOADING_FAILURE_AT_NORMAL_USE(60000L);

    private final long value;

    UploadLimit(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
