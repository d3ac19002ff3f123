/*
 * Mutable holder for a single long timestamp, which is 0 until set.
 */
package unnamed;

/**
 * Description : 通用时间戳容器
 */
public final class TimestampHolder {

    public long timestamp = 0L;
}
