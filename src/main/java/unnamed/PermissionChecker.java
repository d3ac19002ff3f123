/*
 * Checks one app-ops operation for the calling uid and this package by calling
 * AppOpsManager.checkOp through reflection.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Locker权限检测工具类
 */
public final class PermissionChecker {

    /**
     * Returns true when checkOp yields 0, or yields 3 on API levels above 22. It returns false
     * when the method is not found, the package name is empty, the call throws, or any other
     * result comes back.
     */
    public static boolean hasAppOpsPermission(Context context) {
        Method checkOpMethod = ReflectUtils.findMethod(AppOpsManager.class, "checkOp", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
        if (checkOpMethod != null) {
            try {
                if (!TextUtils.isEmpty(context.getPackageName())) {
                    AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                    int checkOp = (int) ReflectUtils.invokeMethod(appOpsManager, checkOpMethod, Integer.valueOf(24), Integer.valueOf(Binder.getCallingUid()), context.getPackageName());
                    if (checkOp == 0) {
                        return true;
                    }

                    if (checkOp == 3) {
                        //6.0以上默认开启
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                return false;
            }
        }

        return false;
    }
}
