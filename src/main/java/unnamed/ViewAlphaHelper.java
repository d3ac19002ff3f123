/*
 * Static helpers that dim a view to 0.6 alpha in dark mode and restore full opacity otherwise,
 * ignoring null views; the three methods differ only in parameter type. A lazily created singleton
 * also holds the first context passed to getInstance.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class ViewAlphaHelper {
    private static ViewAlphaHelper instance;
    private Context context;

    private ViewAlphaHelper(Context context) {
        this.context = context;
    }

    /**
     * Double-checked creation: later calls reuse the first instance and ignore their context.
     */
    public static ViewAlphaHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ViewAlphaHelper.class) {
                if (instance == null) {
                    instance = new ViewAlphaHelper(context);
                }
            }
        }
        return instance;
    }

    public static void setViewAlpha(View view, boolean isDarkMode) {
        if(view == null){
            return;
        }
        if (isDarkMode) {
            view.setAlpha(0.6F);
        } else {
            view.setAlpha(1.0F);
        }
    }

    public static void setTextViewAlpha(TextView view, boolean isDarkMode) {
        if(view == null){
            return;
        }
        if (isDarkMode) {
            view.setAlpha(0.6F);
        } else {
            view.setAlpha(1.0F);
        }
    }

    public static void setDimView(View view, boolean isDarkMode){
        if(view == null){
            return;
        }
        if(isDarkMode){
            view.setAlpha(0.6F);
        }else{
            view.setAlpha(1.0F);
        }
    }
}
