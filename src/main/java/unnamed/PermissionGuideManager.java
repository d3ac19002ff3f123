/*
 * Process-wide singleton holding the application context and a main-thread Handler. A message with
 * what 1 sent to that handler starts DropPermissionGuideActivity in a new task; every other
 * message is ignored.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taldario.guide.DropPermissionGuideActivity;

/**
 * Smart加锁引导界面的显示控制类
 */
public class PermissionGuideManager {

    public Context appContext;

    private static PermissionGuideManager instance;

    /**
     * Double-checked lazy creation keeps the application context of the first caller's context, so
     * the singleton does not hold on to an activity.
     */
    public static PermissionGuideManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PermissionGuideManager.class) {
                if (instance == null) {
                    instance = new PermissionGuideManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private PermissionGuideManager(Context context) {
        appContext = context;
    }

    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        Intent intent = new Intent(appContext, DropPermissionGuideActivity.class);
                        // The activity is started from the application context, so NEW_TASK is
                        // needed; if the start fails, the exception is only printed.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        appContext.startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    break;

                default:
                    break;
            }
        }
    };
}
