package unnamed;

import android.content.Context;

/**
 * 资源工具类
 */
public final class ResourceUtils {

    /**
     * 根据资源名称获取字符串
     * @param context 上下文
     * @param resourceName 资源名称
     * @return 字符串内容
     */
    public static String getStringByName(Context context, String resourceName) {
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        int resId = context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
        return context.getResources().getString(resId);
    }
}
