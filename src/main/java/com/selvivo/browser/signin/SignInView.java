/*
 * Draws a horizontal sign-in track: dots joined by a thin bar, an icon under each dot, and a text
 * label for items whose kind is 1. setSignInList stores the items, picks a bitmap for each one and
 * computes positions, and onSizeChanged recomputes those positions from the new width. onDraw then
 * reads the parallel per-item lists by index. setCurrent sets how many items are done, and
 * progressIndex decides which dots, icons and labels use the done style. The listeners on
 * progressAnimator grow a segment along the connector that ends at currentIndex, and copy
 * currentIndex into progressIndex when it finishes.
 */
package com.selvivo.browser.signin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import unnamed.RewardItem;

public class SignInView extends View {

    /**
     * One point per item, spread across the width at a fixed y. The connector paths and the end of
     * the progress bar are taken from these points.
     */
    List<Point> dotPositions = new ArrayList<>();

    private List<Point> iconPositions = new ArrayList<>();

    private List<Bitmap> iconBitmaps = new ArrayList<>();

    private List<Rect> iconRects = new ArrayList<>();

    private List<Path> connectorPaths = new ArrayList<>();

    /**
     * Set by reference in setSignInList, so loadIcons, layoutItems and every draw loop iterate the
     * caller's list.
     */
    List<RewardItem> signInItems = new ArrayList<>();

    private PathMeasure pathMeasure = new PathMeasure();

    private Context context;

    private Paint borderPaint;

    private Paint fillPaint;

    private Paint activeDotPaint;

    private Paint activeRingPaint;

    private Paint iconPaint;

    private Paint progressPaint;

    private TextPaint labelPaint;
    private TextPaint doneLabelPaint;
    private int labelTextSize;
    private List<Point> labelAnchors = new ArrayList<>();

    private Bitmap checkedIcon;

    private Bitmap uncheckedIcon;

    private Path segmentPath = new Path();
    /**
     * One square per item, centred on the dot's x. badgeBitmap is drawn here over the icon of each
     * done item.
     */
    private List<Rect> badgeRects = new ArrayList<>();

    private RectF progressRect;
    private RectF highlightRect;
    private int viewWidth;
    private int viewHeight;

    /**
     * Zero-based index of the last done item as given by setCurrent, or -1 when none is done. The
     * animated segment is drawn only when this is above 0.
     */
    int currentIndex = -1;
    ValueAnimator progressAnimator;
    /**
     * Written by the animator's update listener. It scales how much of the current connector is
     * drawn.
     */
    private float animationFraction;//0-1f

    private int dotRadius;
    private int smallDotRadius;
    private int iconCenterY;
    private int markerSize;
    private int markerHalfSize;
    private int activeIconSize;
    private int activeIconHeight;

    private int checkedIconWidth;
    private int checkedIconHeight;

    private int uncheckedIconWidth;
    private int uncheckedIconHeight;
    private int labelSpacing;
    private int labelGap;
    private int badgeSize;

    /**
     * Items at an index up to and including this value are drawn as done, and -1 means none are.
     * setCurrent sets it to the same value as currentIndex.
     */
    private int progressIndex = -1;

    private Bitmap badgeBitmap;

    public SignInView(Context context) {
        this(context, null);
    }

    public SignInView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // 初始化尺寸（dp转px）
        dotRadius = dpToPx(6);
        smallDotRadius = dpToPx(4);
        iconCenterY = dpToPx(53);
        labelTextSize = dpToPx(14);
        markerSize = dpToPx(23);
        markerHalfSize = dpToPx(22);
        activeIconSize = dpToPx(33);
        activeIconHeight = dpToPx(31);
        checkedIconWidth = dpToPx(30);
        checkedIconHeight = dpToPx(26);
        labelSpacing = dpToPx(34);
        labelGap = dpToPx(34);
        uncheckedIconWidth = dpToPx(41);
        uncheckedIconHeight = dpToPx(43);
        badgeSize = dpToPx(26);

        // Runs after the sizes above because scaleBitmap uses them. At this point signInItems is
        // empty, so only the two shared icons are decoded and iconBitmaps stays empty.
        loadIcons();//加载icon

        // 标记图标在构造函数中只加载一次
        int badgeSizePx = badgeSize;
        // The badge is decoded once and scaled to a badgeSize square.
        badgeBitmap = scaleBitmap(BitmapFactory.decodeResource(getResources(), 2130838575), badgeSizePx, badgeSizePx);

        borderPaint = createPaint(Color.parseColor("#CCCCCC"), Paint.Style.FILL_AND_STROKE, dpToPx(1F));

        fillPaint = createPaint(Color.parseColor("#FFFDF5"), Paint.Style.FILL, 0);

        activeDotPaint = createPaint(Color.parseColor("#FFB400"), Paint.Style.FILL, 0);

        activeRingPaint = createPaint(Color.parseColor("#FFFFFF"), Paint.Style.STROKE, dpToPx(1F));

        labelPaint = createTextPaint(Color.parseColor("#FF8400"), labelTextSize);
        doneLabelPaint = createTextPaint(Color.parseColor("#88FF8400"), labelTextSize);

        iconPaint = createPaint(Color.parseColor("#FFFFFF"), Paint.Style.FILL, 0);

        progressPaint = createPaint(Color.parseColor("#FFB400"), Paint.Style.FILL_AND_STROKE, dpToPx(1.5F));

        // Runs 0 to 1 linearly over 500 ms and feeds animationFraction.
        progressAnimator = ValueAnimator.ofFloat(0f, 1f);

        progressAnimator.setDuration(500);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animationFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // For the first item, the dot is marked done as the animation starts. For any
                // other index, progressIndex keeps its old value until onAnimationEnd.
                if (currentIndex == 0) {
                    progressIndex = 0;
                }
                invalidate();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Once the segment has been drawn in full, the done styling catches up to
                // currentIndex.
                progressIndex = currentIndex;
                invalidate();
            }
        });
    }

    /**
     * itemCount must be updated before layoutItems, which uses it for spacing. A null list throws
     * at size().
     */
    public void setSignInList(List<RewardItem> signInItems) {
        this.signInItems = signInItems;
        itemCount = this.signInItems.size();
        loadIcons();
        layoutItems();
        invalidate();
    }

    /**
     * Takes a one-based count of done items. A negative count is ignored, a count above the size
     * is clamped to the size, and one is then subtracted. For example, 3 of 7 gives index 2, so
     * items 0 to 2 are done; 0 gives -1, so nothing is done; 10 of 7 gives 6. It sets both indices
     * directly and does not start the animator.
     */
    public void setCurrent(int progressIndex) {
        if (progressIndex < 0) {
            return;
        }
        if (progressIndex > signInItems.size()) {
            progressIndex = signInItems.size();
        }
        progressIndex = progressIndex - 1;
        this.progressIndex = progressIndex;
        currentIndex = progressIndex;
        invalidate();
    }

    /**
     * The two icons are decoded and scaled only once. After that, iconBitmaps is rebuilt on every
     * call with references to those two bitmaps, so it stays the same length as signInItems.
     */
    private void loadIcons() {
        if (checkedIcon == null) {
            checkedIcon = scaleBitmap(BitmapFactory.decodeResource(getResources(), 2130838573), checkedIconWidth, checkedIconHeight);
        }

        if (uncheckedIcon == null) {
            uncheckedIcon = scaleBitmap(BitmapFactory.decodeResource(getResources(), 2130838574), uncheckedIconWidth, uncheckedIconHeight);
        }
        iconBitmaps.clear();

        for (int i = 0; i < signInItems.size(); i++) {

            if (signInItems.get(i).getKind() == 1) {
                iconBitmaps.add(checkedIcon);
            } else {
                iconBitmaps.add(uncheckedIcon);
            }
        }

    }

    /**
     * Positions depend on viewWidth, so they are recomputed on every size change.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        this.layoutItems();
    }

    /**
     * Starts at 7 and is changed only by setSignInList. It sets the spacing, while the layout loop
     * itself runs over signInItems.size().
     */
    private int itemCount = 7;


    private void layoutItems() {
        // With no items there is nothing to lay out. The lists from the previous layout are left
        // as they were.
        if (itemCount < 1) {
            // 无需布局
            return;
        }

        // The first dot sits 3 radii from the left and the last 3 radii from the right. Example:
        // width 1080 and dotRadius 18 give padding 108; with 7 items, spacing is (1080 - 108) / 6
        // = 162, so the dots fall at x = 54, 216, and so on up to 1026.
        int paddingHorizontal = dotRadius * 6;
        // With a single item, spacing is 0 and the only dot sits at 3 radii from the left.
        int spacing = itemCount > 1 ? (viewWidth - paddingHorizontal) / (itemCount - 1) : 0;
        connectorPaths.clear();
        badgeRects.clear();
        // 清空
        iconPositions.clear();
        labelAnchors.clear();
        dotPositions.clear();
        iconRects.clear();

        Point dot;
        Point iconPos;
        Rect iconRect;
        Rect box ;
        // 预计算常用值
        int dotSizeTwo = dotRadius ;
        int dottwo = dotRadius * 3;
        int dotdt = dpToPx(6.5F);
        // 设置每个小圆点的位置
        for (int i = 0; i < signInItems.size(); i++) {
            dot = new Point();
            dot.x = dottwo + spacing * i;
            dot.y = dotdt;
            dotPositions.add(dot);

            // 计算每个图标的位置
            iconPos = new Point();
            iconRect = new Rect();
            box = new Rect();
            iconPos.x = dot.x;
            // Kind-1 items use the smaller checked icon centred at iconCenterY and get a label
            // anchor 35dp down. The others use the larger unchecked icon centred at 46.5dp and get
            // no label.
            if (signInItems.get(i).getKind() == 1) {
                iconPos.y = iconCenterY;
                iconRect.left = dot.x - checkedIconWidth / 2;
                iconRect.top = iconPos.y - checkedIconHeight / 2;
                iconRect.bottom = iconPos.y + checkedIconHeight / 2;
                iconRect.right = dot.x + checkedIconWidth / 2;

                // 创建 label anchor
                Point labelAnchor = new Point();
                labelAnchor.x = dot.x;
                labelAnchor.y = dpToPx(35);

                this.labelAnchors.add(labelAnchor);

            } else {
                iconPos.y = dpToPx(46.5F);
                iconRect.left = dot.x - uncheckedIconWidth / 2;
                iconRect.top = iconPos.y - uncheckedIconHeight / 2;
                iconRect.bottom = iconPos.y + uncheckedIconHeight / 2;
                iconRect.right = dot.x + uncheckedIconWidth / 2;


                // The null placeholder keeps labelAnchors index-aligned with the items. drawLabels
                // skips it, and drawDots uses this list's size as its loop bound.
                this.labelAnchors.add(null);
            }

            // Every item gets a badge square centred at 54dp, whatever its kind.
            int labeldt = dpToPx(54);
            box.left = dot.x - badgeSize / 2;
            box.top = labeldt - badgeSize / 2;
            box.bottom = labeldt + badgeSize / 2;
            box.right = dot.x + badgeSize / 2;
            badgeRects.add(box);
            iconRects.add(iconRect);
            iconPositions.add(iconPos);
        }
        Point startPoint;
        Point endPoint;
        Path path;


        // 计算连接点的路径
        for (int i = 0; i < dotPositions.size() - 1; i++) {
            // 获取当前点和下一个点的位置
            startPoint = dotPositions.get(i);
            endPoint = dotPositions.get(i + 1);
            path = new Path();
            path.moveTo(startPoint.x + dotSizeTwo, startPoint.y);

            // 计算路径的终点
            path.lineTo(endPoint.x - dotSizeTwo, endPoint.y);
            // 将路径添加到 connectorPaths 列表
            connectorPaths.add(path);
        }
    }

    private void drawDots(Canvas canvas) {
        // 已签到的圆点高亮，其余为灰色小圆点
        for (int i = 0; i < labelAnchors.size(); i++) {
            // A done dot is drawn full-radius in orange with a white ring 1dp inside its edge. Any
            // other dot is drawn small and grey with a pale fill.
            if (progressIndex != -1 && i <= progressIndex) {
                Point dot = dotPositions.get(i);
                canvas.drawCircle(dot.x, dot.y, dotRadius, activeDotPaint);
                canvas.drawCircle(dot.x, dot.y, dotRadius - dpToPx(1F), activeRingPaint);
            } else {
                Point dot = dotPositions.get(i);
                canvas.drawCircle(dot.x, dot.y, smallDotRadius, borderPaint);
                canvas.drawCircle(dot.x, dot.y, smallDotRadius - dpToPx(1F), this.fillPaint);
            }


        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int myHeightSpec = heightMeasureSpec;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // A wrap_content or unspecified height is forced to exactly 74dp. An exact height from the
        // parent and the width spec pass through unchanged.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 74, getResources().getDisplayMetrics());
            myHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, myHeightSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // 计算进度条的分界点
        float endProgressX;
        float endHighlightX;
        // The split point between the orange and grey bars. At -1, both end at the left start, so
        // the orange bar has zero width. At the last item, the split is at the right end, which
        // equals that dot's x. Otherwise it is the done dot's x.
        if (progressIndex == -1) {
            endProgressX = dotRadius * 3;
            endHighlightX = dotRadius * 3;


        } else if (progressIndex == dotPositions.size() - 1) {
            endProgressX = viewWidth - dotRadius * 3;
            endHighlightX = viewWidth - dotRadius * 3;
        } else {
            endProgressX = dotPositions.get(progressIndex).x;
            endHighlightX = dotPositions.get(progressIndex).x;
        }
        //绘制进度条
        progressRect = new RectF(endProgressX, dotRadius, viewWidth - dotRadius * 3, dotRadius + dpToPx(1F));
        highlightRect = new RectF(dotRadius * 3, dotRadius, endHighlightX, dotRadius + dpToPx(1F));
        canvas.drawRect(progressRect, borderPaint);
        canvas.drawRect(highlightRect, progressPaint);
        // 绘制小圆点
        drawDots(canvas);
        // 绘制图标
        drawIcons(canvas);

        // 绘制标签
        drawLabels(canvas);

        /*
        绘制当前段的进度动画
         */
        if (currentIndex != -1 && currentIndex < iconRects.size() && currentIndex > 0) {

            pathMeasure.setPath(connectorPaths.get(currentIndex - 1), false);//针对每一段获取
            float distance = pathMeasure.getLength();
            pathMeasure.getSegment(0, distance * animationFraction, segmentPath, true);
            canvas.drawPath(segmentPath, progressPaint);
        }


    }

    private void drawLabels(Canvas canvas) {
        for (int i = 0; i < signInItems.size(); i++) {
            String label = signInItems.get(i).label;
            Point anchor = labelAnchors.get(i);
            // Only kind-1 items have an anchor. Each label is centred by its measured width, with
            // anchor.y as the baseline. Done labels use the same orange at partial alpha.
            if (null != anchor) {
                if (progressIndex != -1 && i <= progressIndex) {
                    float labelWidth = doneLabelPaint.measureText(label);
                    canvas.drawText(label, anchor.x - labelWidth / 2, anchor.y, doneLabelPaint);
                } else {
                    float labelWidth = labelPaint.measureText(label);
                    canvas.drawText(label, anchor.x - labelWidth / 2, anchor.y, labelPaint);
                }
            }
        }
    }

    /**
     * 动态调整Bitmap大小
     */
    private static Bitmap scaleBitmap(Bitmap original, int newWidth, int newHeight) {
        // Each axis is scaled on its own, so the aspect ratio is not kept. For example, a 90x78
        // source scaled to 30x26 uses a factor of 1/3 on both axes, with filtering on.
        int width = original.getWidth();
        int height = original.getHeight();

        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        // 创建一个变换矩阵
        Matrix matrix = new Matrix();

        // 通过调用postScale可以分别设置宽度和高度的缩放比例
        matrix.postScale(scaleWidth, scaleHeight);

        // 创建经过变换后的新Bitmap
        Bitmap newBitmap = Bitmap.createBitmap(original, 0, 0, width, height, matrix, true);

        // 返回新的调整大小后的图片
        return newBitmap;
    }

    private void drawIcons(Canvas canvas) {
        for (int i = 0; i < signInItems.size(); i++) {
            Bitmap icon = iconBitmaps.get(i);
            Rect iconRect = iconRects.get(i);
            if (null != icon && null != iconRect) {
                Rect srcRect = new Rect(0, 0, icon.getWidth(), icon.getHeight());
                /*
                 * 已签到的桩点：图标半透明显示，并在其上绘制标记图标
                 */
                if (progressIndex != -1 && i <= progressIndex) {
                    iconPaint.setAlpha(128);// 这个值应该在0（完全透明）到255（完全不透明）之间
                    canvas.drawBitmap(icon, srcRect, iconRect, iconPaint);
                    iconPaint.setAlpha(255);
                    Rect bg_srcRect = new Rect(0, 0, badgeBitmap.getWidth(), badgeBitmap.getHeight());
                    canvas.drawBitmap(badgeBitmap, bg_srcRect, badgeRects.get(i), iconPaint);
                } else {
                    iconPaint.setAlpha(255);
                    canvas.drawBitmap(icon, srcRect, iconRect, iconPaint);
                }
            }
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    private static Paint createPaint(int color, Paint.Style style, int strokeWidth) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        // The stroke width matters only for the STROKE and FILL_AND_STROKE styles. FILL paints
        // pass 0.
        paint.setStrokeWidth(strokeWidth);
        paint.setDither(true);
        paint.setTextSize(0);
        paint.setStyle(style);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    /**
     * 创建文本画笔
     */
    private static TextPaint createTextPaint(int color, int textSize) {
        TextPaint paint = new TextPaint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    /**
     * 将dp转换为像素
     */
    private int dpToPx(float dp) {
        // Adds 0.5 and truncates, which rounds to the nearest pixel. For example, 6.5dp at density
        // 3 gives 19.5 + 0.5 = 20px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
