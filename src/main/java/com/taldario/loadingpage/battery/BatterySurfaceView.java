/*
 * Draws a stack of layered animations on a transparent SurfaceView from its own HandlerThread and
 * moves them through an idle, started, finishing, finished and detached lifecycle. Layers are
 * added with addLayer, bound to a session with setViewContext, and sized in surfaceChanged, which
 * also queues the draw message that starts rendering. The render handler keeps drawing frames
 * while any layer's draw returns true, and when the layers go quiet the state advances and layers
 * and listener are notified. Progress (10002) and finish (10003) messages are only accepted in the
 * finishing state. Release on detach or surface destruction quits the thread and sets the
 * handler's stopped flag so a running draw loop exits.
 */
package com.taldario.loadingpage.battery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import bolts.Task;

import com.selvivo.browser.R;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.BoostContext;
import unnamed.FlagUtils;
import unnamed.RenderStateException;
import unnamed.TimestampHolder;
import unnamed.TransitionCallback;

/**
 * <ul>
 * 此为主Layer绘图层,用于动画处理
 * </ul>
 * <ul>
 * 定义主体View主要功能：
 * 依次绘制各Layer
 * 进行百分比处理
 * </ul>
 */
@SuppressLint("LongLogTag")
class BatterySurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    // Layer 集合
    private ArrayList<TransitionCallback> layers = new ArrayList<>();

    /**
     * The thread and its handler are created together and cleared together in release;
     * surfaceCreated treats a null handler as the sign to rebuild both.
     */
    HandlerThread renderThread;//绘制线程
    RenderHandler renderHandler;

    /**
     * IDLE becomes STARTED after the first posted frame, STARTED becomes FINISHING when no layer
     * asks for another frame, FINISHING becomes FINISHED only through the finish message, and
     * FINISHED becomes DETACHED when layers again stop asking for frames.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_STARTED = 1;
    public static final int STATE_FINISHING = 2;
    public static final int STATE_FINISHED = 3;
    public static final int STATE_DETACHED = 4;


    /**
     * Zero means no background fill, since drawFrames paints it only when nonzero; it may be set
     * by setViewContext, is set to sl_blue on entering FINISHING if still zero, and is cleared in
     * finish.
     */
    int backgroundColor;// Background color
    /**
     * Current state of display work.
     */
    int state;


    /**
     * Completed with true the first time the state becomes FINISHING; trySetResult keeps later
     * FINISHING transitions from throwing on an already completed task.
     */
    final Task<Boolean>.TaskCompletionSource completion = Task.create();

    /**
     * Passed to every layer callback and read for its icon on each frame, so it should be set
     * through setViewContext before the first draw message is handled.
     */
    BoostContext session;

    private TextPaint textPaint;// 为画笔添加样式

    public BatterySurfaceView(Context context, AttributeSet set) {
        super(context, set);
        init();
    }

    public BatterySurfaceView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        init();
    }

    /**
     * Only the FINISHING transition has a side effect beyond storing the value: completing the
     * completion task.
     */
    void setState(int nextState) {
        Log.i("BatterySurfaceView", "setState() called with NEW = [" + nextState + "], OLD = " + state);

        state = nextState;
        if (nextState == STATE_FINISHING) {
            completion.trySetResult(true);
        }
    }

    /**
     * Returns this for chaining; layers are drawn in insertion order, each between a canvas save
     * and restore.
     */
    final BatterySurfaceView addLayer(TransitionCallback layer) {
        layers.add(layer);
        return this;
    }

    private void init() {
        //初始化SurfaceView
        //1.第一步
        SurfaceHolder holder = getHolder();

        //2.第二步
        setZOrderOnTop(true);// 置于窗口顶部
        // Together with setZOrderOnTop, the transparent format lets areas cleared each frame show
        // what lies beneath the view.
        holder.setFormat(PixelFormat.TRANSPARENT);// 设置SurfaceView画布的透明

        // 回调函数
        holder.addCallback(this);

        //3.第三步
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);// 抗锯齿
        textPaint.setTextSize(36);// 设置画笔的文字大小
        textPaint.setColor(0xFFFFFFFF);

        // Each view owns its own render thread. It is started here, started again in surfaceCreated
        // after a release, and ended in release or after DETACHED.
        renderThread = new HandlerThread("battery.renderer");
        renderThread.start();
        // The handler is bound to the new thread's looper, so message handling and every frame run
        // off the UI thread.
        renderHandler = new RenderHandler(renderThread.getLooper(), holder);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops rendering as soon as the view leaves the window, whether or not surfaceDestroyed
        // has run.
        release();
    }

    /**
     * Safe to call repeatedly because every step null-checks. The stopped flag is needed because
     * quit does not interrupt the message being handled; a drawFrames loop already running checks
     * stopped on each pass and returns.
     */
    private void release() {

        if (session != null) {
            session.icon = null;
        }

        Log.i("BatterySurfaceView", "destroy()");

        //退出渲染线程
        if (renderThread != null) {
            renderThread.quit();
            renderThread = null;
        }
        if (renderHandler != null) {
            // Pending draw, progress and finish messages are dropped before the handler is
            // discarded.
            renderHandler.removeCallbacksAndMessages(null);
            renderHandler.stopped = true;
            renderHandler = null;
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("BatterySurfaceView", "surfaceCreated() called with: holder = [" + holder + "]");
        // After a release both fields are null; rebuilding here gives the following surfaceChanged
        // a handler to post its draw message to.
        if (renderHandler == null) {
            renderThread = new HandlerThread("battery.renderer");
            renderThread.start();
            renderHandler = new RenderHandler(renderThread.getLooper(), holder);
        }
    }

    /**
     * <ul>
     *     <li>当view第一次被创建時，依次调用surfaceCreated()和surfaceChanged()</li>
     * </ul>
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, final int height) {
        Log.d("BatterySurfaceView", "surfaceChanged() called with: " +
                "holder = [" + holder + "], " +
                "format = [" + format + "], " +
                "width = [" + width + "], " +
                "height = [" + height + "], " + getPaddingTop());

        // 遍历所有Layer做尺寸设置
        for (int i = 0, size = layers.size(); i < size; i++) {
            // Layers receive the session as it is now, which is null if setViewContext has not run
            // yet.
            layers.get(i).onSizeChanged(session, width, height);
        }

        if (renderHandler != null) {
            // Removing first collapses repeated size changes into one pending draw request; a draw
            // loop already running is not interrupted.
            renderHandler.removeMessages(10001);
            renderHandler.sendEmptyMessage(10001);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("BatterySurfaceView", "surfaceDestroyed() called with: holder = [" + holder + "]");
        // After release the layers are reset and the list emptied, so layers must be added again
        // with addLayer before a new surface draws anything.
        release();

        for (int i = 0, size = layers.size(); i < size; i++) {
            layers.get(i).reset();
        }
        layers.clear();
    }

    /**
     * Binds the session to this view and its layers.
     *
     * @param session data binder for View(s)
     */
    public final void setViewContext(BoostContext session) {

        Context context = getContext();
        // Returns without storing the session, leaving the layers unattached.
        if (context == null) {
            Log.i("BatterySurfaceView", "setViewContext: getContext() return NULL!");
            return;
        }

        this.session = session;

        // When FlagUtils.hasFlag reports flag value 8 in the session counter, the background
        // starts as sl_blue; otherwise it keeps its current value.
        int policy = session.counter.getValue().intValue();
        if (FlagUtils.hasFlag(policy, 8)) {
            backgroundColor = getResources().getColor(R.color.sl_blue);
        }

        for (int i = 0, size = layers.size(); i < size; i++) {
            layers.get(i).attach(context, session);
        }
    }

    /**
     * Main logic handler for draw/dispatch messages.
     */
    final class RenderHandler extends Handler {

        /**
         * The holder captured at creation; surfaceCreated passes its own holder when rebuilding
         * the handler.
         */
        private final SurfaceHolder holder;

        /**
         * Read and cleared by getAndSet(false) after each frame; if it is true while a layer wants
         * another frame, the loop returns instead of continuing.
         */
        AtomicBoolean requestDraw = new AtomicBoolean(false);

        /**
         * Volatile because release sets it from the thread that calls it while the render loop
         * reads it.
         */
        volatile boolean stopped;

        RenderHandler(Looper looper, SurfaceHolder holder) {
            super(looper);
            this.holder = holder;
        }

        @Override
        public final void handleMessage(Message msg) {
            Log.i("BatterySurfaceView", "handleMessage: " + msg.what + ", " + stopped);
            int what = msg.what;
            // Once stopped, every message is ignored.
            if (stopped) {
                return;
            }

            switch (what) {
                case 10001:
                    drawFrames();
                    break;
                case 10002:// 进度
                    // arg1 arrives as itemType, used as an item index, and arg2 as itemCount.
                    updateProgress(msg.arg1, msg.arg2);
                    break;
                case 10003:// 显示结束
                    finish();
                    break;
            }
        }

        /**
         * Starts the exit: clears the background so exit frames draw on transparency, notifies
         * listener and layers, then runs the draw loop, which moves to DETACHED once the layers
         * stop asking for frames.
         */
        private void finish() {
            Log.i("BatterySurfaceView", "finish() called with mCurrentState = " + state);

            // The exception is not caught here and leaves handleMessage on the render thread.
            if (state != STATE_FINISHING) {
                throw new RenderStateException("Buggy!");
            }

            setState(STATE_FINISHED);
            backgroundColor = 0; // 退场时的背景设置
            if (listener != null) {
                listener.onFinish();
            }
            for (int i = 0, size = layers.size(); i < size; i++) {
                layers.get(i).onExitTransitionStart(session);
            }

            drawFrames();
        }

        private void updateProgress(int itemType, int itemCount) {
            Log.d("BatterySurfaceView", "updateProgress() called with indexInApps = [" + itemType + "]");


            if (state != STATE_FINISHING) {
                throw new RenderStateException("Buggy!");
            }


            // session.type becomes itemType plus itemCount capped at the item count; for example
            // itemType 2, itemCount 3 and 4 items give type 4.
            int processed = itemType + itemCount;
            BoostContext session = BatterySurfaceView.this.session;
            if (session != null) {
                session.type = processed;
                int size = session.items.size();
                session.type = Math.min(session.type, size);
                // The payload is read only when the index is inside the list, and its timestamp is
                // added to session.duration, so each progress message accumulates more time.
                if (itemType < size) {
                    TimestampHolder timestampHolder = (TimestampHolder) session.items.get(itemType).payload;
                    if (null != timestampHolder) {
                        Log.d("BatterySurfaceView", "item:" + timestampHolder.hashCode());
                        Log.i("BatterySurfaceView", "jyb--> updateProgress: animStandByTime=" + timestampHolder.timestamp);
                        session.duration += timestampHolder.timestamp;
                    }
                }
            }

            // Layers are notified even when the session is null.
            for (int i = 0, size = layers.size(); i < size; i++) {// 遍历控制层的总个数
                layers.get(i).onProgressUpdate(session);
            }

            drawFrames();
        }

        @SuppressLint("LongLogTag")
        private void drawFrames() {
            // Each pass draws and posts one frame; the loop ends only when stopped or when no
            // further frame is wanted.
            while (true) {
                if (stopped) {
                    return;
                }
                long start = System.currentTimeMillis();// 计算当前绘制时间
                Canvas canvas = holder.lockCanvas();
                // lockCanvas gives null while the surface is unavailable; the loop retries at once
                // without waiting, leaving only through stopped.
                if (canvas == null) {
                    Log.i("BatterySurfaceView", "draw(): canvas is NULL");
                    continue;
                }

                //绘制前对画布进行清理(坐标和SaveCount不会被清理)
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);

                if (backgroundColor != 0) {//背景颜色不为空
                    canvas.drawColor(backgroundColor);// 绘制背景颜色
                }

                // A failure while drawing is logged, the canvas is posted if still locked so the
                // surface is not left locked, and another frame is attempted.
                try {
                    if (session.icon != null) {
                        session.icon.draw(canvas);
                    }
                    // 是否有Layer需要继续绘制
                    boolean drawNextFrame = false;

                    for (int i = 0, size = layers.size(); i < size; i++) {// 遍历控制层的总个数

                        long layerStartTime = System.currentTimeMillis();
                        TransitionCallback layer = layers.get(i);
                        canvas.save();// save是save当前的matrix和clip信息
                        // OR-ing means a single layer that wants more frames keeps the loop
                        // running.
                        drawNextFrame |= layer.draw(canvas);//绘制动画
                        canvas.restore();// restore是重置。将之前所改变的matrix和clip至回去
                    }

                    // If stopped during layer drawing, the frame is still posted to release the
                    // canvas lock, then the loop exits before any state change.
                    if (stopped) {
                        holder.unlockCanvasAndPost(canvas);
                        return;
                    }

                    // canvas对象的修改仅仅作用于mCanvas，并不会直接显示到surfaceview上
                    holder.unlockCanvasAndPost(canvas);// 最后通过Surface.unlockCanvasAndPost(mCanvas)来提交我们的绘制。
                    // Cleared so the catch block does not post the same canvas a second time if a
                    // later step throws.
                    canvas = null;


                    switch (state) {
                        // The first frame is on screen: enter transitions start and another frame
                        // is forced so they animate.
                        case STATE_IDLE:
                            setState(STATE_STARTED);

                            if (listener != null) {
                                listener.onStart();
                            }

                            for (int i = 0; i < layers.size(); i++) {
                                layers.get(i).onEnterTransitionStart(session);
                            }
                            drawNextFrame = true;// 绘制下一个动画步骤
                            break;
                        case STATE_STARTED:
                            // Enter animations are done: the state moves to FINISHING, a fallback
                            // background is set, listener and layers are told, and one more frame
                            // is drawn to show the new background.
                            if (!drawNextFrame) {
                                setState(STATE_FINISHING);

                                if (backgroundColor == 0) {
                                    backgroundColor = getResources().getColor(R.color.sl_blue);
                                }

                                if (listener != null) {
                                    listener.onPlay();
                                }

                                for (int i = 0; i < layers.size(); i++) {
                                    layers.get(i).onEnterTransitionFinish(session);
                                }
                                drawNextFrame = true;// 绘制下一个动画步骤
                            }
                            break;
                        case STATE_FINISHED:
                            // Exit animations are done: layers and listener are told, queued
                            // messages are removed and the render looper is quit; the loop then
                            // returns because drawNextFrame is false.
                            if (!drawNextFrame) {
                                setState(STATE_DETACHED);
                                for (int i = 0; i < layers.size(); i++) {
                                    layers.get(i).onExitTransitionFinish(session);
                                }

                                for (int i = 0; i < layers.size(); i++) {
                                    layers.get(i);
                                }
                                // 执行回调Listener
                                if (listener != null) {
                                    listener.onStop();
                                }

                                removeCallbacksAndMessages(null);
                                final HandlerThread thread = renderThread;
                                if (null != thread) {
                                    try {
                                        thread.quit();
                                    } catch (Exception ex) {
                                        Log.e("BatterySurfaceView", "ERROR", ex);
                                    }

                                    getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            //线程结束
                                        }
                                    });
                                }


                                drawNextFrame = false;
                            }
                            break;
                        default:
                            break;
                    }

                    // With drawNextFrame true and requestDraw false, getAndSet returns false and
                    // the loop continues; with either condition otherwise, the loop returns.
                    if (drawNextFrame && !requestDraw.getAndSet(false)) {
                        // continue draw.
                        continue;
                    }
                    Log.d("BatterySurfaceView",
                            "draw() STOPPED with requestDraw = FALSE, mBackgroundColor = 0x"
                            + Integer.toHexString(backgroundColor));
                    return;
                } catch (Exception e) {// 绘制出现异常
                    Log.d("BatterySurfaceView", "draw: ", e);
                    // The canvas is still non-null only if the exception came before
                    // unlockCanvasAndPost.
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
                //一直循环
            }
        }
    }

    /**
     * onStart runs after the first frame, onPlay on entering FINISHING, onFinish when the finish
     * message is handled and onStop on reaching DETACHED, all on the render thread.
     */
    interface PlaybackListener {
        // 开始动画执行时
        void onStart();

        // 中间动画执行时
        void onPlay();

        // 开始动画结束时
        void onStop();

        // 结束动画开始时
        void onFinish();
    }

    /**
     * May be null; each call site checks before invoking it.
     */
    PlaybackListener listener;
}
