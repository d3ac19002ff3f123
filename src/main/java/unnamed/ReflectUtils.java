/*
 * Wraps reflective lookup and invocation so that any failure comes back as null instead of an
 * exception; findMethod sees only methods declared by the given class itself, not inherited ones.
 */
package unnamed;

import java.lang.reflect.Method;

public final class ReflectUtils {
    public static Method findMethod(Class<?> classType, String methodName, Class<?>[] types) {
        try {
            return classType.getDeclaredMethod(methodName, types);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object invokeMethod(Object target, Method method, Object... args) {
        try {
            // A null result can mean a void method, a method that returned null, or a caught
            // exception.
            boolean wasAccessible = method.isAccessible();
            if (!wasAccessible) {
                method.setAccessible(true);
            }
            Object result = method.invoke(target, args);
            if (!wasAccessible) {
                method.setAccessible(false);
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

}
