/*
 * Singleton that rotates one icon view through a list of configurable items. init builds the list
 * from an added rocket entry plus the given items, filters them by enable flags, sorts them, gives
 * them icon addresses and caches the first icon. With the screen on and at least two items,
 * ShuffleHandler messages advance the index and each loaded icon reaches showNextIcon, which picks
 * an animation by item type. stopShuffle and the end listeners call resetShuffleView to return to
 * the first item.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public final class ShuffleManager {
    private static ShuffleManager instance;
    /**
     * 当前显示的icon
     */
    public ImageView iconView;
    /**
     * 点击非rocket项时的回调
     */
    DataCallback clickListener;

    List<ModuleInfo> beanList = new ArrayList<>();
    public Drawable currentDrawable;
    public ModuleInfo currentBean;
    /**
     * Position of currentBean in beanList; ShuffleHandler advances it, and init and
     * resetShuffleView set it to 0.
     */
    int currentIndex = 0;
    /**
     * ApplicationContext
     */
    public Context context;
    /**
     * 记录每次显示的的type,当前只有rocket类型比较特殊
     */
    public int currentShowType = -1;
    /**
     * True only when init ended with two or more beans; onScreenStateChanged starts rotation only
     * then.
     */
    private boolean shuffleEnabled;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates this
     * singleton, so handleMessage runs on that thread, which must have a Looper.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new ShuffleHandler(this);

    private ShuffleManager(Context context) {
        // Only the application context is kept, and contexts passed to later getInstance calls are
        // ignored.
        this.context = context.getApplicationContext();
    }

    public static ShuffleManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShuffleManager(context);
        }

        return instance;
    }

    /**
     * 初始化，强制添加一个rocket类型bean，再按开关过滤、按优先级排序并读取icon
     */
    public final void init(List<ModuleInfo> moduleInfos, DataCallback listener) {
        this.clickListener = listener;
        beanList.clear();
        //每次都强制添加rocket按钮
        ModuleInfo rocketBean = new ModuleInfo();
        rocketBean.priority = R.drawable.ic_shortcut_rocket;
        rocketBean.title = "rocket";
        rocketBean.text = "rocket";
        rocketBean.type = 0;
        beanList.add(rocketBean);
        if (moduleInfos != null) {
            // The given items go after index 0, so the rocket comes first before sorting.
            beanList.addAll(1, moduleInfos);
        }
        //检查每个item的开关
        Context context = this.context;
        List<ModuleInfo> enabledList = new ArrayList<>();
        if (beanList != null) {
            for (ModuleInfo bean : beanList) {
                boolean enabled;
                if (bean.type == 0) {
                    int value = LockerParamProp.getInstance(context).readInt("shuffle.item.rocket.enable", "2Gqr4c0");
                    Log.d("ParamProp", "========isShuffleRocketEnable==========" + value);
                    enabled = value == 1;
                } else if (bean.type == 1) {
                    int value = LockerParamProp.getInstance(context).readInt("shuffle.item.shuffle1.enable", "DPZvKZS");
                    Log.d("ParamProp", "========isShuffle1Enable==========" + value);
                    enabled = value == 1;
                } else if (bean.type != 2) {
                    enabled = false;
                } else {
                    int value = LockerParamProp.getInstance(context).readInt("shuffle.item.shuffle2.enable", "rawEt6p");
                    Log.d("ParamProp", "======isShuffle2Enable============" + value);
                    enabled = value == 1;
                }
                if (enabled) {
                    enabledList.add(bean);
                }
            }
        }
        beanList.clear();
        beanList = enabledList;
        Log.d("Charging.Shuffle", "========每个item的开关==========" + beanList.size());
        //处理排序，以及添加icon
        List<ModuleInfo> shuffleBeanSortList = ShuffleItemHelper.sortByPriority(this.context, beanList);
        if (!shuffleBeanSortList.isEmpty()) {
            beanList.clear();
            beanList = shuffleBeanSortList;
        }
        Log.d("Charging.Shuffle", "========每个item的排序优先级==========" + beanList.size());
        ShuffleItemHelper.applyIcons(this.context, beanList);
        Log.d("Charging.Shuffle", "========每个item的icon==========" + beanList.size());
        // A single bean has nothing to rotate to: with only the rocket enabled, the size is 1 and
        // shuffling stays off.
        shuffleEnabled = beanList.size() >= 2;
        currentIndex = 0;
        if (!beanList.isEmpty()) {
            currentBean = beanList.get(currentIndex);
        } else {
            currentBean = null;
        }
        // No view is passed, so this load only fills currentDrawable for resetShuffleView.
        loadIcon(null);
    }

    public final void loadIcon(ImageView imageView) {
        if (currentBean == null) {
            return;
        }
        IconLoadCallback callback = new IconLoadCallback(this, imageView);
        ImageRequest.with(context).load(currentBean.code).asBitmap().placeholder(currentBean.priority).into(callback);
    }

    public final void onScreenStateChanged(boolean screenOn) {
        Log.d("Charging.Shuffle", "=========screenOnOrOff=========" + screenOn);
        if (screenOn) {
            if (shuffleEnabled) {
                // Clearing pending messages first keeps a single chain of steps when the screen
                // turns on repeatedly; the first step comes after 3000 ms and later ones 4000 ms
                // apart.
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(0, 3000);
            }
        } else {
            stopShuffle();
        }
    }

    /**
     * 停止消息处理，并且还原icon
     */
    public final void stopShuffle() {
        Log.d("Charging.Shuffle", "===removeMsg=====");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        resetShuffleView();
    }

    /**
     * 还原view为第一个bean的状态
     */
    final void resetShuffleView() {
        Log.d("Charging.Shuffle", "=======restShuffleView===========");
        if (beanList.isEmpty() || iconView == null) {
            return;
        }
        // Restores index 0 and the first bean; currentDrawable holds the icon cached by loadIcon
        // and is loaded again only while still null.
        currentIndex = 0;
        currentBean = beanList.get(currentIndex);
        if (currentDrawable != null) {
            iconView.setImageDrawable(currentDrawable);
        } else {
            loadIcon(iconView);
        }
        // Alpha 0.8 is the resting look the end listeners also set, and currentShowType records
        // the shown type for the next showNextIcon choice.
        iconView.setAlpha(0.8f);
        currentShowType = currentBean.type;
    }

    final void animateIcon(ImageView iconImageView, Drawable drawable, boolean isPlusAnim) {
        if (iconImageView == null) {
            return;
        }
        iconImageView.setVisibility(View.VISIBLE);
        //华为机型使用渐变alpha，其他机型使用旋转
        if (DeviceQuirks.isHuawei()) {
            Log.d("Charging.Shuffle", "==动画  华为==");
            if (isPlusAnim) {
                AnimatorSet animatorSet = ShuffleItemHelper.createIconAnimator(context, iconImageView, false);
                animatorSet.setDuration(400);
                animatorSet.addListener(new HuaweiSetEndListener(this, iconImageView, drawable));
                animatorSet.start();
                return;
            }
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(iconImageView, View.ALPHA, 1f, 0f);
            alphaAnimator.setDuration(300);
            alphaAnimator.addListener(new HuaweiAlphaEndListener(this, iconImageView, drawable));
            alphaAnimator.start();
        } else {
            Log.d("Charging.Shuffle", "==动画  普通==");
            if (isPlusAnim) {
                AnimatorSet animatorSet = ShuffleItemHelper.createIconAnimator(context, iconImageView, false);
                animatorSet.setDuration(400);
                animatorSet.addListener(new SetEndListener(this, iconImageView, drawable));
                animatorSet.start();
                return;
            }
            ObjectAnimator anim = ObjectAnimator.ofFloat(iconImageView, View.ROTATION_Y, 0f, 90f);
            anim.setDuration(300);
            anim.addListener(new RotationEndListener(this, iconImageView, drawable));
            anim.start();
        }
    }

    /**
     * 按当前bean的类型播放切换动画，并安排下一次切换
     */
    void showNextIcon(Drawable drawable) {
        Log.d("Charging.Shuffle", currentShowType + "=currentShowType=====handler========will====" + currentBean.type);
        // Moving to the rocket fades from the current alpha to 0, then ShuffleSetListener slides
        // the rocket in; moving away from the rocket, known by currentShowType 0, uses the
        // slide-out; any other change uses the fade or the flip.
        if (currentBean.type == 0) {
            if (iconView != null) {
                iconView.setVisibility(View.VISIBLE);
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(iconView, View.ALPHA, iconView.getAlpha(), 0f);
                alphaAnimator.setDuration(300);
                alphaAnimator.addListener(new ShuffleSetListener(iconView, drawable, context));
                alphaAnimator.start();
            }
        } else if (currentShowType == 0) {
            animateIcon(iconView, drawable, true);
        } else {
            animateIcon(iconView, drawable, false);
        }
        currentShowType = currentBean.type;
        // This runs after whichever branch ran, so the cycle continues until the pending messages
        // are removed.
        handler.sendEmptyMessageDelayed(0, 4000);
    }
}
