package unnamed;

import org.greenrobot.eventbus.ThreadMode;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public one-argument method as a subscriber on the app's bus (EventDispatcher):
 * a is the thread it runs on, b whether it also gets the last sticky event on registering.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface det {
    ThreadMode a() default ThreadMode.POSTING;

    boolean b() default false;
}
