package unnamed;

/**
 * 通知栏设置图标.
 */
public final class NotificationIcon {

    //通知栏设置图标
    static int iconResId;
}
