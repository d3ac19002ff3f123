/*
 * Static helpers for ShuffleManager: applyIcons stores each bean's icon address read from
 * LockerParamProp, sortByPriority orders beans by a comma-separated name list from the same
 * source, and createIconAnimator builds the slide-and-fade sets that move an icon in or out.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ShuffleItemHelper {
    /**
     * 读取每个bean对应的图标地址
     */
    public static void applyIcons(Context context, List<ModuleInfo> shuffleBeans) {
        if (shuffleBeans == null) {
            return;
        }
        for (ModuleInfo bean : shuffleBeans) {
            String icon = null;
            // Only types 0, 1 and 2 read a value; any other type gets code set to null. The read
            // falls back to an empty string, and code is what ImageRequest.load receives.
            if (bean.type == 0) {
                icon = LockerParamProp.getInstance(context).readString("shuffle.item.rocket.icon", "0HbS8MK", "");
                Log.d("ParamProp", "=======getShuffleRocketIcon===========" + icon);
            } else if (bean.type == 1) {
                icon = LockerParamProp.getInstance(context).readString("shuffle.item.shuffle1.icon", "sGLvsKt", "");
                Log.d("ParamProp", "========getShuffle1Icon==========" + icon);
            } else if (bean.type == 2) {
                icon = LockerParamProp.getInstance(context).readString("shuffle.item.shuffle2.icon", "yPlvSHI", "");
                Log.d("ParamProp", "========getShuffle2Icon==========" + icon);
            }
            bean.code = icon;
        }
    }

    /**
     * 排序
     */
    public static List<ModuleInfo> sortByPriority(Context context, List<ModuleInfo> shuffleList) {
        List<ModuleInfo> sortBeans = new ArrayList<>();
        // A null input gives an empty list, which init treats as keeping the unsorted list.
        if (shuffleList == null) {
            return sortBeans;
        }
        String priority = LockerParamProp.getInstance(context).readString("shuffle.item.priority", "AafAUsL", "rocket,shuffle1,shuffle2");
        Log.d("ParamProp", "======getShufflePriority============" + priority);
        // An empty priority string also returns an empty list and leaves the input untouched.
        if (!TextUtils.isEmpty(priority)) {
            String[] temps = priority.split(",");
            if (temps.length > 0) {
                //按照priority的优先级添加现在新的集合
                for (String temp : temps) {
                    // Matching is on bean.text, and matched beans are removed from the input, so
                    // the input list is changed and a name repeated in the string matches nothing
                    // the second time. With the default string, texts [shuffle2, rocket, x] give
                    // [rocket, shuffle2, x].
                    for (Iterator<ModuleInfo> iterator = shuffleList.iterator(); iterator.hasNext(); ) {
                        ModuleInfo shuffleBean = iterator.next();
                        if (TextUtils.equals(temp, shuffleBean.text)) {
                            sortBeans.add(shuffleBean);
                            iterator.remove();
                        }
                    }
                }
                //按照priority添加完成后，如果当前集合不为空，将其余元素添加到新集合后面
                if (!shuffleList.isEmpty()) {
                    // Beans not named in the string keep their relative order at the end; the
                    // input list is left holding just these.
                    sortBeans.addAll(shuffleList);
                }
            }
        }
        return sortBeans;
    }

    /**
     * 创建icon的过场动画
     *
     * @param view      执行动画的View
     * @param moveFirst true=从左下方移入并渐显 false=向右上方移出并渐隐
     */
    public static AnimatorSet createIconAnimator(Context context, View view, boolean moveFirst) {
        AnimatorSet animatorSet = new AnimatorSet();
        if (view == null) {
            return animatorSet;
        }
        // Entering: starts 50 dp left and 50 dp down (positive translationY is down) at alpha 0
        // and moves to the resting position while fading in.
        if (moveFirst) {
            view.setAlpha(0f);
            ObjectAnimator translateAnimatorX = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -DimensionUtils.dpToPx(context, 50f), 0f);
            ObjectAnimator translateAnimatorY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, DimensionUtils.dpToPx(context, 50f), 0f);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
            animatorSet.playTogether(translateAnimatorX, translateAnimatorY, alphaAnimator);
        } else {
            ObjectAnimator translateAnimatorX = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, DimensionUtils.dpToPx(context, 60f));
            ObjectAnimator translateAnimatorY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, -DimensionUtils.dpToPx(context, 60f));
            // Leaving: moves 60 dp right and 60 dp up while fading from 0.9 to 0. This 300 ms is
            // replaced when a caller sets a duration on the whole set, as ShuffleManager does with
            // 400.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 0.9f, 0f);
            alphaAnimator.setDuration(300);
            animatorSet.playTogether(translateAnimatorX, translateAnimatorY, alphaAnimator);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animator) {
                    //记得每次移动结束之后重置位置
                    if (view != null) {
                        view.setTranslationX(0);
                        view.setTranslationY(0);
                    }
                }
            });
        }
        return animatorSet;
    }
}
