/*
 * Pair of hooks marking when a piece of work begins and when it ends.
 */
package unnamed;

public interface LifecycleCallback {

    /**
     * 开始做事情
     */
    void onBegin();

    /**
     * 完成工作，处理完成的调用
     */
    void onEnd();

}
