/*
 * Draws the battery-saving overlay: a title, a remaining-time row of hour and minute digits with
 * unit strings, a status line with an app count followed by " / total", and a round close button.
 * attach must run first; it builds the paints, measures strings, fills the time digits from
 * endTime and creates two AnimationTimers. onProgressUpdate stores the new count and time and
 * starts digitFlipTimer, which draw uses to slide changed digits from old to new. The transition
 * callbacks start and reset textFlipTimer, which drives the row's horizontal slide, and draw
 * promotes the new digits once the flip finishes.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;

/**
 * Delegate class for rendering remaining time and app counts on the floating window.
 */
public final class TimeTextDelegate implements TransitionCallback {

    /**
     * Duration of the digit flip animation in milliseconds when at most 10 apps are running.
     */
    private final long flipDurationLong = 500;

    /**
     * Duration of the digit flip animation in milliseconds when more than 10 apps are running.
     */
    private final long shortFlipDuration = 150;

    /**
     * Duration of the enter/exit transition animations in milliseconds.
     */
    private final long stateFlipDuration = flipDurationLong;

    /** Whether the window is currently in an exiting state. */
    private boolean exiting;

    /** Paint for the message text and the time unit text. */
    private Paint textPaint;
    /** Paint for rendering the time digits. */
    private Paint digitPaint;
    /** Paint for the app count numbers ("0", "19"). */
    private Paint appNumPaint;
    /** Paint for the close button background circle. */
    private Paint closeBgPaint;

    /** Total width of the overlay view. */
    public int viewWidth;
    /** Total height of the overlay view. */
    public int viewHeight;

    /**
     * Drives the vertical flip of changed time and count digits; its progress is read once per
     * draw into digitProgress.
     */
    private AnimationTimer digitFlipTimer;
    /**
     * Drives the horizontal enter and exit slide of the time row and title; its progress is read
     * into textProgress.
     */
    private AnimationTimer textFlipTimer;

    /** Time digits: [old hour, old minute, new hour, new minute]. */
    private String[] timeDigits = new String[4];
    /** The app count before and after the current change: [old, new]. */
    private String[] appCountDigits = new String[]{"0", "0"};
    /**
     * Plural unit strings fetched with quantity 2 in attach and drawn after the hour and minute
     * digits.
     */
    private String hourUnit;
    private String minuteUnit;
    /** " / N" string, e.g. " / 19". */
    private String appCountText;

    /** Width of the hour unit string, in pixels. */
    private float hourUnitWidth;
    /**
     * Measured in attach: minuteUnitWidth with textPaint, and digitWidth as the width of "0" in
     * appNumPaint, which drawAppCount uses as the advance for every count digit.
     */
    private float minuteUnitWidth;
    private float digitWidth;
    /**
     * These are the text sizes of textPaint and digitPaint; timeHeight is also the distance a time
     * digit travels during a flip.
     */
    private float textHeight;
    private float timeHeight;
    /** Current left-offset x-coordinate for the main message row. */
    private float translationX;
    /** Horizontal start position of the "Battery Saving" status text. */
    private float statusX;
    /**
     * X coordinate for the current time value, used to compute left-offset during drawing.
     */
    private float textOffsetX;
    /**
     * Y baseline for the current time row, used to compute clipping and offsets during drawing.
     */
    private float textOffsetY;
    /** Ascent of the textPaint font metrics, in pixels. */
    private float textAscent;
    /** Top spacing of the digitPaint font metrics. */
    private float digitTop;
    /**
     * Extra spacing between the time row and the main message row, in pixels.
     */
    private float textSpacing;
    /**
     * Snapshots of the two timers' progress taken at the start of each draw, so the time row and
     * drawAppCount use the same value within a frame.
     */
    private float digitProgress;
    private float textProgress;
    /**
     * Target left-offset x-coordinate for the slide-in/slide-out animation.
     */
    private float remainTimeOffsetX;
    /** The localized string "Remaining battery time". */
    private String titleText;
    /** The localized string for "Battery Saving". */
    private String runningText;
    /** Width of titleText, in pixels. */
    private float titleWidth;
    /** Current left-offset X coordinate for titleText. */
    private float titleX;
    /**
     * Target left-offset x-coordinate for the slide-in/slide-out animation applied to titleText.
     */
    private float titleOffsetX;
    /** Drawable for the close (X) button. */
    private Drawable closeIcon;
    /** Radius of the close button background circle. */
    public float closeButtonRadius;
    /** Bottom margin of the close button (px). */
    public float closeButtonMarginBottom;
    /** Bottom margin of the "Battery Saving" status row (px). */
    private int textMarginBottom;
    /** Start x coordinate for the process count text. */
    private float appCountX;
    /** Main content left and right margin (px). */
    private float mainMargin;
    /** Height of the app count digits, in pixels. */
    private float appNumTextHeight;
    /**
     * Vertical offset of the title row inside the view.
     */
    private float appbarPaddingTop;

    @Override
    public final boolean onEnterTransitionStart(BoostContext context) {
        // Starting textFlipTimer moves textProgress from 0 toward 1, sliding the row from its
        // start offset toward its centered position.
        Log.i("TimeTextDelegate", "jyb--> onEnterTransitionAnimationStart: ");
        this.textFlipTimer.start();
        return false;
    }

    @Override
    public final boolean onEnterTransitionFinish(BoostContext context) {
        Log.i("TimeTextDelegate", "jyb--> onEnterTransitionAnimationFinish: ");
        // reset leaves the timer reading as finished, so textProgress stays 1 and the row holds
        // its final position.
        this.textFlipTimer.reset();
        return false;
    }

    @Override
    public final boolean onExitTransitionStart(BoostContext context) {
        Log.i("TimeTextDelegate", "jyb--> onExitTransitionAnimationStart: ");
        // Set before the timer starts so the first exit frame already uses the slide-out formula
        // in draw.
        this.exiting = true;
        this.textFlipTimer.start();
        return true;
    }

    @Override
    public final boolean onExitTransitionFinish(BoostContext context) {
        Log.i("TimeTextDelegate", "jyb--> onExitTransitionAnimationFinish: ");
        this.textFlipTimer.reset();
        return false;
    }

    @Override
    public final boolean onSizeChanged(BoostContext context, int width, int height) {
        Log.d("TimeTextDelegate", "jyb--> onSizeChanged() called with: width = [" + width + "], height = [" + height + "]");
        // The paints are created in attach, so size changes that arrive before it are ignored.
        if (this.textPaint == null) {
            return false;
        }
        if (this.appNumPaint == null) {
            return false;
        }
        this.viewWidth = width;
        this.viewHeight = height;
        // Centers the status text; for example, a width of 1080 and text 300 px wide give statusX
        // 390.
        this.statusX = (this.viewWidth - this.textPaint.measureText(this.runningText)) / 2.0F;
        // Centers the count digits and the " / N" suffix together, counting each digit as
        // digitWidth.
        this.appCountX = (this.viewWidth - this.digitWidth * this.appCountDigits[1].length() - this.appNumPaint.measureText(appCountText)) / 2.0F;
        return false;
    }

    @Override
    public final boolean onProgressUpdate(BoostContext context) {
        // The value of context.type becomes the new count string.
        this.appCountDigits[1] = String.valueOf(context.type);
        Log.i("TimeTextDelegate", "onProgressUpdate: currentIndexInRunningApps=" + context.type);
        // When the count gains a digit the old string is left-padded, for example "9" to " 9"
        // against "10". drawAppCount can then compare characters position by position, and both
        // positions flip.
        if (this.appCountDigits[1].length() > this.appCountDigits[0].length()) {
            this.appCountDigits[0] = " " + this.appCountDigits[0];
        }
        this.appCountX = (this.viewWidth - this.digitWidth * this.appCountDigits[1].length() - this.appNumPaint.measureText(this.appCountText)) / 2.0F;
        Log.i("TimeTextDelegate", "jyb--> onProgressUpdate: standByExtendedTime=" + context.endTime + ",standByTime=" + context.startTime + ",currentIndexInRunningApps=" + context.type + ",mAppCount=" + this.appCountText);
        // The new remaining time is endTime plus duration and fills the new digit slots; the old
        // slots keep what is currently displayed.
        convertMsToTimes(context.endTime + context.duration);
        Log.i("TimeTextDelegate", "jyb--> startFlipAnimate: ");
        // Restarting the flip timer makes draw slide every changed digit from old to new.
        this.digitFlipTimer.start();
        return true;
    }

    private void convertMsToTimes(long milliseconds) {
        int[] times = new int[2];
        // Integer division truncates: 5,400,000 ms gives 5400 s and 90 min, so hours is 1 and
        // remainingMinutes is 30, shown as "01" and "30".
        long seconds = milliseconds / 1000;   // 将毫秒转换为秒
        long minutes = seconds / 60;      // 将秒转换为分钟
        int hours = (int) (minutes / 60); // 计算小时
        int remainingMinutes = (int) (minutes % 60);  // 计算剩余的分钟

        times[0] = hours;              // 小时部分存储在数组的第一个元素中
        times[1] = remainingMinutes;   // 剩余的分钟部分存储在数组的第二个元素中

        // A negative input gives a negative remainder, which is clamped to 0 minutes.
        if (times[1] < 0) times[1] = 0;
        Log.i("TimeTextDelegate", "jyb--> convertMsToTimes: times=" + Arrays.toString(times) + ", standByTime=" + milliseconds);
        // On the first call, which attach makes, the old slots are filled too; they then equal the
        // new slots, so nothing flips at first.
        if (this.timeDigits[0] == null) {
            this.timeDigits[0] = times[0] < 10 ? "0" + times[0] : String.valueOf(times[0]);
            this.timeDigits[1] = times[1] < 10 ? "0" + times[1] : String.valueOf(times[1]);
        }
        this.timeDigits[2] = (times[0] < 10 ? "0" : "") + String.valueOf(times[0]);
        this.timeDigits[3] = (times[1] < 10 ? "0" : "") + String.valueOf(times[1]);
        // Old and new strings are padded to equal length with a leading space, for example "99"
        // against "100" becomes " 99", because draw indexes the old string at each position of the
        // new one.
        if (this.timeDigits[0].length() > this.timeDigits[2].length()) {
            this.timeDigits[2] = " " + this.timeDigits[2];
        } else if (this.timeDigits[0].length() < this.timeDigits[2].length()) {
            this.timeDigits[0] = " " + this.timeDigits[0];
        }
        if (this.timeDigits[1].length() > this.timeDigits[3].length()) {
            this.timeDigits[3] = " " + this.timeDigits[3];
        } else if (this.timeDigits[1].length() < this.timeDigits[3].length()) {
            this.timeDigits[1] = " " + this.timeDigits[1];
        }
        Log.i("TimeTextDelegate", "convertMsToTimes: " + Arrays.toString(this.timeDigits) + "-------------------");
    }

    @Override
    public final void attach(Context context, BoostContext boostContext) {
        Resources resources = context.getResources();

        this.closeIcon = resources.getDrawable(R.drawable.ic_remove_launcher);
        int width = this.closeIcon.getIntrinsicWidth();
        int height = this.closeIcon.getIntrinsicHeight();
        try {
            if (this.closeIcon != null)
                this.closeIcon.setBounds(-width / 2, -height / 2, width - width / 2, height - height / 2);
        } catch (Exception exception) {
            Log.d("TimeTextDelegate", "onInit: ", exception);
        }
        Bundle bundle = boostContext.extras;
        // Start offsets for the enter slide of the time row and of the title, read from the extras
        // bundle.
        this.remainTimeOffsetX = bundle.getFloat("key_remain_time_translation_x");
        this.titleOffsetX = bundle.getFloat("key_remain_time_title_translation_x");
        this.closeButtonRadius = resources.getDimension(R.dimen.battery_boost_close_button_radius);
        this.closeButtonMarginBottom = resources.getDimension(R.dimen.battery_boost_close_button_margin_bottom);
        Log.i("TimeTextDelegate", "jyb--> onInit: mOffsetLeft=" + this.remainTimeOffsetX + ",mTitleOffsetLeft=" + this.titleOffsetX);
        int textColor = resources.getColor(android.R.color.white);
        TypefaceHolder typefaceHolder = TypefaceHolder.getInstance();
        // The font is loaded from assets once and then shared through TypefaceHolder by later
        // attaches.
        if (typefaceHolder.typeface == null) {
            typefaceHolder.typeface = Typeface.createFromAsset(SmartLockerSdk.appContext.getAssets(), TypefaceHolder.fontFileName);
        }
        Typeface typeface = typefaceHolder.typeface;
        this.digitPaint = new Paint(1);
        this.timeHeight = resources.getDimension(R.dimen.battery_boost_time_height);
        this.digitPaint.setColor(textColor);
        this.digitPaint.setStyle(Paint.Style.FILL);
        this.digitPaint.setTextSize(this.timeHeight);
        this.digitPaint.setTypeface(typeface);
        this.textHeight = resources.getDimension(R.dimen.battery_boost_text_height);
        this.textPaint = new Paint(1);
        this.textPaint.setColor(textColor);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setTextSize(this.textHeight);
        this.closeBgPaint = new Paint(1);
        this.closeBgPaint.setColor(resources.getColor(R.color.battery_boost_float_window_close_button_bg));
        this.closeBgPaint.setStyle(Paint.Style.FILL);
        this.appNumTextHeight = resources.getDimension(R.dimen.battery_boost_app_num_text_height);
        this.appNumPaint = new Paint(1);
        this.appNumPaint.setColor(textColor);
        this.appNumPaint.setStyle(Paint.Style.FILL);
        this.appNumPaint.setTextSize(this.appNumTextHeight);
        this.appbarPaddingTop = resources.getDimension(R.dimen.battery_boost_appbar_layout_padding_top);
        this.textSpacing = resources.getDimension(R.dimen.battery_boost_text_spacing);
        this.textMarginBottom = resources.getDimensionPixelOffset(R.dimen.battery_boost_text_margin_bottom);

        // Font metrics ascent and top are negative, so they are negated into positive distances
        // from the baseline.
        this.textAscent = -this.textPaint.getFontMetrics().ascent;
        this.digitTop = -this.digitPaint.getFontMetrics().top;

        this.mainMargin = resources.getDimension(R.dimen.battery_boost_main_margin);

        this.hourUnit = resources.getQuantityString(R.plurals.time_unit_hour, 2);
        this.minuteUnit = resources.getQuantityString(R.plurals.time_unit_minute, 2);

        this.titleText = resources.getString(R.string.battery_remaining_time_title);
        this.runningText = resources.getString(R.string.battery_save_power_running);
        // The total shown after the count is the size of boostContext.items, fixed at attach time.
        this.appCountText = " / " + boostContext.items.size();
        convertMsToTimes(boostContext.endTime);

        this.hourUnitWidth = this.textPaint.measureText(this.hourUnit);
        this.minuteUnitWidth = this.textPaint.measureText(this.minuteUnit);
        this.titleWidth = this.textPaint.measureText(this.titleText);
        this.digitWidth = this.appNumPaint.measureText("0");
        this.digitFlipTimer = new AnimationTimer();
        AnimationTimer timer = this.digitFlipTimer;
        timer.duration = boostContext.items.size() <= 10 ? flipDurationLong : shortFlipDuration;
        this.textFlipTimer = new AnimationTimer();
        this.textFlipTimer.duration = stateFlipDuration;
    }

    @Override
    public final boolean draw(Canvas canvas) {
        // Both timers return 0 before start, and 1 after reset or once their duration has passed.
        this.digitProgress = this.digitFlipTimer.getProgress();
        this.textProgress = this.textFlipTimer.getProgress();
        canvas.save();
        String oldHour = timeDigits[0];
        String oldMinute = timeDigits[1];
        String newHour = timeDigits[2];
        String newMinute = timeDigits[3];
        // A changed digit's old copy moves from 0 up to -timeHeight while the new copy rises from
        // timeHeight to 0. For example, with timeHeight 40 at progress 0.5 they sit at -20 and 20.
        float oldY = -timeHeight * digitProgress;
        float newY = timeHeight * (1 - digitProgress);
        Log.i("TimeTextDelegate", "jyb1--> drawRemainTime: hour.length()=" + newHour.length() + ",oldHour.length()=" + oldHour.length());
        // The row width uses the new digit strings, so the centering follows the time being
        // flipped to.
        float textWidth = digitPaint.measureText(newHour) + digitPaint.measureText(newMinute) + minuteUnitWidth + hourUnitWidth;
        float centerX = (viewWidth - textWidth) / 2;
        if (exiting) {
            // At progress 0 the row sits at its centered place. At 1, translationX is -viewWidth -
            // mainMargin, so the later translate by mainMargin + translationX puts the row exactly
            // one view width to the left.
            translationX = (int) (centerX - mainMargin - (centerX + viewWidth) * textProgress);
        } else {
            Log.i("TimeTextDelegate", "jyb--> drawRemainTime: centerX - mPadding=" + (centerX - mainMargin) + ",mOffsetLeft=" + remainTimeOffsetX);
            // When the start offset already equals the centered place, there is no interpolation
            // and the title is centered over the time row at once.
            if (centerX - mainMargin == remainTimeOffsetX) {
                translationX = centerX - mainMargin;
                titleX = (textWidth - titleWidth) / 2;
            } else {
                // Linear blend from remainTimeOffsetX at progress 0 to centerX - mainMargin at 1;
                // the title moves the same way from titleOffsetX to its centered spot.
                translationX = remainTimeOffsetX + (centerX - mainMargin - remainTimeOffsetX) * textProgress;
                titleX = (textWidth - titleWidth) / 2 - titleOffsetX;
                titleX = titleOffsetX + titleX * textProgress;
            }
            Log.i("TimeTextDelegate", "jyb--> drawRemainTime: centerX=" + centerX + ",mTranslationX=" + translationX + ",mOffsetLeft=" + remainTimeOffsetX);
        }
        // All later drawing in this save block is relative to the row's current slide position, so
        // the title and digits move together.
        canvas.translate(mainMargin + translationX, appbarPaddingTop);
        //标题文字
        canvas.drawText(this.titleText, textOffsetX + titleX, textOffsetY + textAscent, textPaint);
        // 开始移动至 新top
        canvas.translate(0, textHeight + digitTop + textSpacing);
        Log.i("TimeTextDelegate", "jyb--> drawRemainTime: mDigitalPaint.getFontMetrics().bottom=" + digitPaint.getFontMetrics().bottom);
        // The clip bounds the digit row, so old digits leaving upward and new ones entering from
        // below are cut off outside it.
        canvas.clipRect(0, -digitTop, viewWidth, textPaint.getFontMetrics().bottom);
        int index;
        // Changed digits slide between old and new positions; unchanged digits are drawn in place.
        for (index = 0; index < newHour.length(); index++) {
            if (newHour.charAt(index) != oldHour.charAt(index)) {
                canvas.drawText(newHour, index, index + 1, textOffsetX, textOffsetY + newY, digitPaint);
                canvas.drawText(oldHour, index, index + 1, textOffsetX, textOffsetY + oldY, digitPaint);
                // The canvas advances by each character's own width, so textOffsetX stays fixed
                // and the next character lands after the previous one.
                canvas.translate(digitPaint.measureText(newHour, index, index + 1), 0);
            } else {
                canvas.drawText(oldHour, index, index + 1, textOffsetX, textOffsetY, digitPaint);
                canvas.translate(digitPaint.measureText(oldHour, index, index + 1), 0);
            }
        }
        // The unit is drawn with textPaint at the current position, then the canvas advances by
        // its measured width before the minutes.
        canvas.drawText(hourUnit, textOffsetX, textOffsetY, textPaint);
        canvas.translate(hourUnitWidth, 0);

        for (index = 0; index < newMinute.length(); index++) {
            if (newMinute.charAt(index) != oldMinute.charAt(index)) {
                canvas.drawText(newMinute, index, index + 1, textOffsetX, textOffsetY + newY, digitPaint);
                canvas.drawText(oldMinute, index, index + 1, textOffsetX, textOffsetY + oldY, digitPaint);
                canvas.translate(digitPaint.measureText(newMinute, index, index + 1), 0);
            } else {
                canvas.drawText(oldMinute, index, index + 1, textOffsetX, textOffsetY, digitPaint);
                canvas.translate(digitPaint.measureText(oldMinute, index, index + 1), 0);
            }
        }

        canvas.drawText(minuteUnit, textOffsetX, textOffsetY, textPaint);
        // restore drops the translations and clip before the status row and close button are drawn
        // in view coordinates.
        canvas.restore();

        drawAppCount(canvas);
        canvas.save();
        // The close button center is horizontally centered, closeButtonRadius plus
        // closeButtonMarginBottom above the bottom edge.
        canvas.translate(viewWidth / 2, viewHeight - closeButtonMarginBottom - closeButtonRadius);
        canvas.drawCircle(0, 0, closeButtonRadius, closeBgPaint);
        if (closeIcon != null) {
            closeIcon.draw(canvas);
        }
        canvas.restore();
        // After the flip the new strings become the old ones, so following frames draw them in
        // place without movement.
        if (digitFlipTimer.isFinished()) {
            timeDigits[0] = timeDigits[2];
            timeDigits[1] = timeDigits[3];
            appCountDigits[0] = appCountDigits[1];

        }
        // True while either animation is still running; false once both are finished or not
        // started.
        return digitFlipTimer.isInProgress() || textFlipTimer.isInProgress();
    }

    private void drawAppCount(Canvas canvas) {
        canvas.save();
        // The origin moves to the status baseline, textMarginBottom above the bottom edge.
        canvas.translate(0, viewHeight - textMarginBottom);

        canvas.drawText(runningText, statusX, 0, textPaint);
        // The count row starts at appCountX, one appNumTextHeight above the status baseline.
        canvas.translate(appCountX, -appNumTextHeight);
        canvas.clipRect(0, -appNumTextHeight, viewWidth, appNumPaint.getFontMetrics().bottom);
        float oldY = -appNumTextHeight * digitProgress;
        float newY = appNumTextHeight * (1 - digitProgress);
        for (int i = 0; i < appCountDigits[1].length(); i++) {
            if (appCountDigits[1].charAt(i) != appCountDigits[0].charAt(i)) {
                canvas.drawText(this.appCountDigits[1], i, i + 1, this.textOffsetX, this.textOffsetY + newY, this.appNumPaint);
                canvas.drawText(this.appCountDigits[0], i, i + 1, this.textOffsetX, this.textOffsetY + oldY, this.appNumPaint);
            } else {
                canvas.drawText(this.appCountDigits[0], i, i + 1, this.textOffsetX, this.textOffsetY, this.appNumPaint);
            }
            // Each count digit advances by the width of "0", the same width used to compute
            // appCountX.
            canvas.translate(this.digitWidth, 0);
        }
        // Drawn at the position reached after the digits, so " / N" follows the count directly.
        canvas.drawText(this.appCountText, 0, 0, this.appNumPaint);
        canvas.restore();
    }

    @Override
    public final void reset() {
        Log.i("TimeTextDelegate", "jyb--> destroy: ");
        digitFlipTimer.reset();
        textFlipTimer.reset();
        // The icon is detached and dropped; draw then skips it until attach creates a new one.
        closeIcon.setCallback(null);
        closeIcon = null;
    }
}
