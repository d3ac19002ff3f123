/*
 * Uses the legacy Camera API's flash as a torch. A single instance, bound to the application
 * context, adds a 1x1 overlay window holding a SurfaceView. On a TaskExecutor thread it then opens
 * the camera, picks a flash mode and the narrowest preview size, attaches the surface, starts
 * preview and applies the flash mode. The volatile turningOn and flashOn flags block overlapping
 * turn-on requests and gate turn-off. The camera, preview and overlay stay in place after turn-off
 * and are reused by the next turn-on.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import java.util.List;

public final class FlashTorch implements SurfaceHolder.Callback {

    public volatile Camera camera;

    /**
     * Read once when the camera opens and then edited in place; changes take effect only through
     * camera.setParameters.
     */
    public volatile Camera.Parameters cameraParameters;

    /**
     * Chosen once by selectFlashMode. It stays null when neither torch nor on is supported, which
     * makes the turn-on fail and retries the selection next time.
     */
    volatile String flashMode; // 闪光灯模式

    public volatile boolean flashOn;

    /**
     * True while the background turn-on task runs. It is set before the task is queued, so repeat
     * calls return early and isOn already reports true.
     */
    public volatile boolean turningOn;

    private boolean autoOffScheduled;

    public SurfaceView surfaceView;

    public View torchView; // 悬浮窗内容

    public WindowManager windowManager;

    public WindowManager.LayoutParams layoutParams; // 窗口布局参数

    /**
     * Preview starts at most once per instance and turn-off leaves it running, so later turn-ons
     * skip startPreview.
     */
    public boolean previewStarted;

    /**
     * Set only after addView succeeds. The overlay is never removed here, so once added it stays.
     */
    public boolean overlayAdded;

    private Context context;

    private PendingIntent autoOffIntent;

    private static FlashTorch instance;

    public static synchronized FlashTorch getInstance(Context context) {
        if (instance == null) {
            instance = new FlashTorch(context);
        }
        return instance;
    }

    private FlashTorch(Context context) {
        // Keeping the application context means this long-lived singleton holds no caller's
        // Activity.
        this.context = context.getApplicationContext();
        this.autoOffScheduled = false;
        this.previewStarted = false;
        this.flashOn = false;
        this.turningOn = false;
        this.overlayAdded = false;
    }

    /**
     * Synchronized so two callers cannot open the camera twice. If open succeeds but getParameters
     * throws, camera is set while cameraParameters stays null, and turn-on then fails its null
     * check.
     */
    final synchronized void openCamera() {
        if (this.camera != null) {
            return;
        }
        try {
            long startTime = System.currentTimeMillis();
            this.camera = Camera.open();
            this.cameraParameters = this.camera.getParameters();
            Log.d("FlashTorch", "open camera cost: " + (System.currentTimeMillis() - startTime) + "ms");
        } catch (Exception e) {
            Log.e("FlashTorch", "open camera", e);
        }
    }

    /**
     * A pending turn-on already counts as on.
     */
    public final boolean isOn() {
        return this.flashOn || this.turningOn;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        Log.d("FlashTorch", "surface Create");
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {

    }

    public final void setTorch(final boolean turnOn, final TorchCallback torchCallback) {
        if (turnOn) {
            // A second turn-on while one is pending or the flash is lit is ignored, and its
            // callback is not called.
            if (this.turningOn || this.flashOn) {
                Log.d("FlashTorch", "bTurningOn .. ");
                return;
            }
            this.turningOn = true;
            if (!this.overlayAdded) {
                // The overlay view, its surface and the window parameters are built once and
                // reused by later turn-ons.
                if (this.torchView == null) {
                    this.torchView = LayoutInflater.from(this.context).inflate(R.layout.sl_torch_view, null);
                    this.surfaceView = (SurfaceView) this.torchView.findViewById(R.id.torch_surface);
                    this.surfaceView.getHolder().addCallback(this);
                    this.windowManager = (WindowManager) ServiceLocator.getSystemService(this.context, Context.WINDOW_SERVICE);
                    this.layoutParams = new WindowManager.LayoutParams(1, 1, 2003, 24, -3); // 窗口布局参数
                }

                // If addView throws, overlayAdded stays false so the next turn-on tries again, and
                // the task still runs this time.
                try {
                    // 将指定的View添加到窗口中。如果出现相同的View，将会抛出异常。参数 View:被加入窗口的view, LayoutParams:添加到窗口中的View的参数
                    this.windowManager.addView(this.torchView, this.layoutParams);
                    this.overlayAdded = true;
                } catch (Exception e) {
                    Log.e("FlashTorch", "err", e);
                }
            }
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public final void run() {
                    openCamera();
                    selectFlashMode(); // 选择闪光灯模式
                    // flashOn is checked again inside the task. Every failure path clears
                    // turningOn and calls the callback, while the success path does not call it.
                    if (camera == null || cameraParameters == null || flashMode == null || flashOn) {
                        Log.w("FlashTorch", "turn on failed");
                        turningOn = false;
                        if (torchCallback != null) {
                            torchCallback.onComplete();
                        }
                    } else {
                        Log.w("FlashTorch", "turn on");
                        try {// 开
                            camera.setPreviewDisplay(surfaceView.getHolder());
                        } catch (Exception e) {
                            Log.e("FlashTorch", "setPreviewDisplay", e);
                            turningOn = false;
                            if (torchCallback != null) {
                                torchCallback.onComplete();
                            }
                            return;
                        }

                        // This first setParameters applies the preview size chosen in
                        // selectFlashMode before preview starts; the flash mode is set only after
                        // preview is running.
                        try {
                            camera.setParameters(cameraParameters);
                        } catch (Exception e) {
                            Log.e("FlashTorch", "set preview size fail", e);
                            turningOn = false;
                            if (torchCallback != null) {
                                torchCallback.onComplete();
                            }
                            return;
                        }

                        startPreviewIfNeeded();
                        cameraParameters.setFlashMode(flashMode);

                        try {
                            // 最终手电筒打开
                            camera.setParameters(cameraParameters);
                        } catch (Exception e) {
                            Log.e("FlashTorch", "set flash on fail", e);
                            turningOn = false;
                            if (torchCallback != null) {
                                torchCallback.onComplete();
                            }
                            return;
                        }
                        // flashOn is set before turningOn is cleared, so isOn never reads false in
                        // between.
                        flashOn = true;

                        turningOn = false;
                    }
                }
            });
        } else if (camera == null || cameraParameters == null || flashMode == null || !flashOn) {
            Log.w("FlashTorch", "turn off failed");
        } else {
            // 关闭手电筒
            if (autoOffIntent != null) {
                ((AlarmManager) ServiceLocator.getSystemService(this.context, Context.ALARM_SERVICE)).cancel(autoOffIntent);
                autoOffIntent = null;
                autoOffScheduled = false;
            }

            Log.w("FlashTorch", "turn off");
            // Sets off on the shared parameters. flashOn is cleared even if setParameters throws,
            // and the camera stays open and previewing for reuse.
            cameraParameters.setFlashMode("off");
            try {
                camera.setParameters(cameraParameters);
            } catch (Exception e) {
                Log.e("FlashTorch", "setFlashTorchOff", e);
            }
            flashOn = false;
        }
    }

    private void selectFlashMode() {
        // Runs only while flashMode is null, so after a successful pick the preview size is not
        // worked out again either.
        if (flashMode == null) {
            openCamera();

            if (camera == null || cameraParameters == null) {
                return;
            }
            List<String> modes = cameraParameters.getSupportedFlashModes(); // 获取相机支持的闪光模式列表
            if (modes != null) {
                // torch is preferred over on.
                if (modes.contains("torch")) {// 手电筒模式
                    flashMode = "torch";
                } else if (modes.contains("on")) {// 手电能打开
                    flashMode = "on";
                }
            }

            // 选取宽度最小的预览尺寸
            List<Camera.Size> supportedPreviewSizes = cameraParameters.getSupportedPreviewSizes();
            Camera.Size selectedSize = null;
            int width = 0;
            if (supportedPreviewSizes != null) {
                for (Camera.Size size : supportedPreviewSizes) {
                    // Keeps the smallest width. width 0 means nothing is picked yet, and >= lets a
                    // later size of equal width replace an earlier one: 640x480, 320x240, 320x180
                    // gives 320x180.
                    if (width >= size.width || width == 0) {
                        width = size.width;
                        selectedSize = size;
                    }
                }
            }
            // The size only goes into cameraParameters here; the first setParameters in the
            // turn-on task applies it.
            if (selectedSize != null) {
                cameraParameters.setPreviewSize(selectedSize.width, selectedSize.height);
            }
            Log.d("FlashTorch", "set preview size: " + selectedSize.width + "x" + selectedSize.height);
            for (Camera.Size size : supportedPreviewSizes) {
                Log.d("FlashTorch", "support preview size: " + size.width + "x" + size.height);
            }
            if (modes != null) {
                for (String mode : modes) {
                    Log.d("FlashTorch", "support flash mode: " + mode);
                }
            }
            Log.d("FlashTorch", "select flash mode: " + flashMode);
        }
    }

    private void startPreviewIfNeeded() {
        try {
            // If startPreview throws, the flag stays false and the next turn-on tries again.
            if (!previewStarted && camera != null) {
                camera.startPreview();
                previewStarted = true;
            }
        } catch (Exception e) {
            Log.e("FlashTorch", "[catched]", e);
        }
    }

    /**
     * Notified when a queued turn-on stops without lighting the flash.
     */
    public interface TorchCallback {
        void onComplete();
    }
}
