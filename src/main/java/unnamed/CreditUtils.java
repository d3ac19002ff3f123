/*
 * Formats scores, money and dates for display, builds the game list, maps share packages to
 * channel names, stores share links per URL, and renders comma-separated tag labels as
 * rounded-rectangle bitmaps placed before HTML text. renderHtmlImages draws each missing tag
 * through createTagDrawable and stores it in the DrawableCache singleton under the tag text.
 * Html.fromHtml then looks images up in that cache by the same key, so the cache must be filled
 * before parsing. formatScore, formatScoreWithLabel and formatScoreWithTip branch on isZero and
 * fall back to formatMoney.
 */
package unnamed;

import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okio.Buffer;

import org.ellalor.credit.entity.GoodsModel;

/**
 * Miscellaneous utility methods for the credit module.
 */
public final class CreditUtils {

    /**
     * Keyframes for a gentle pulse: grow 3%, return, shrink 3%, return; X and Y share the same
     * values so the view scales evenly.
     */
    static final PropertyValuesHolder scaleXValues
            = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.03f, 1.0f, 0.97f, 1.0f);
    static final PropertyValuesHolder scaleYValues
            = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.03f, 1.0f, 0.97f, 1.0f);

    /**
     * Build a list of ActivityModel for games, injecting slot and h5 game entries
     * if their feature switches are enabled.
     *
     * @param context    Context for reading FeatureConfig
     * @param activities The original list (may be null)
     * @return The list with game entries injected
     */
    public static List<ActivityModel> buildGameList(Context context, List<ActivityModel> activities) {
        List<ActivityModel> list;
        // A null input becomes a fresh list; otherwise the caller's own list is changed in place
        // and returned.
        if (activities == null) {
            list = new ArrayList<ActivityModel>();
        } else {
            list = activities;
        }

        // Inject slot game if enabled
        FeatureConfig fc = FeatureConfig.getInstance(context);
        // The switch counts as on only when the value is exactly "1"; a missing key reads as "0".
        String slotEnable = fc.get("credit.game.slot.enable", "0");
        if (TextUtils.equals(slotEnable, "1")) {
            ActivityModel model = new ActivityModel();
            model.sortOrder = R.string.credit_slot;
            model.status = R.drawable.slot_launch_icon;
            model.id = 0;
            // Inserted at index 0 so the slot entry leads the list; it carries id 0.
            list.add(0, model);
        }

        // Inject h5 game if enabled
        String bnEnable = FeatureConfig.getInstance(context).get("credit.game.wdys.enable", "0");
        if (TextUtils.equals(bnEnable, "1")) {
            ActivityModel model = new ActivityModel();
            model.sortOrder = R.string.game_fcys;
            model.url = "http://activity.example/yswd-jf";
            model.status = R.drawable.game_h5_hero;
            model.id = 1;
            // Appended at the end with id 1, after any existing entries, and after the slot entry
            // when both switches are on.
            list.add(model);
        }

        return list;
    }

    /**
     * Format a score or money value for display.
     */
    public static String formatScore(int currencyUnitType, float scoreMoneyUnit, String currencySymbol, long validScore) {
        // Currency type 0 shows the raw score, e.g. 1200 gives "1200"; any other type shows the
        // money amount and ignores the score.
        if (isZero(currencyUnitType)) {
            return String.valueOf(validScore);
        } else {
            return formatMoney(currencyUnitType, currencySymbol, scoreMoneyUnit);
        }
    }

    /**
     * Format score with credit label if score-based, otherwise format money.
     */
    public static String formatScoreWithLabel(Context context, int currencyUnitType, float scoreMoneyUnit, String currencySymbol, long validScore) {
        if (isZero(currencyUnitType)) {
            // Score mode passes validScore into the credit_score string resource; the money branch
            // ignores validScore.
            return context.getString(R.string.credit_score, validScore);
        } else {
            return formatMoney(currencyUnitType, currencySymbol, scoreMoneyUnit);
        }
    }

    public static final String formatScoreWithTip(Context context, int currencyUnitType, String symbol, float amount, long score) {
        if (currencyUnitType == 0) {
            return context.getResources().getString(R.string.credit_score, score);
        } else {
            // Non-score types show both values, money first, joined by a comma and two spaces,
            // e.g. "$ 1.50,  " followed by the score label.
            return TextUtils.concat(formatMoney(currencyUnitType, symbol, amount), ",  ",
                    context.getResources().getString(R.string.credit_score, score)).toString();
        }
    }

    private static BitmapDrawable createTagDrawable(Resources res, String tag, int bgColor, float textSize) {
        // An empty tag yields null, and renderHtmlImages then caches null under that key.
        if (TextUtils.isEmpty(tag)) {
            return null;
        }

        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.CENTER);

        TextPaint textPaint = new TextPaint(mPaint);
        // Spaces are counted so that the intended width is based only on visible characters.
        int spaceCount = 0;
        for (int i = 0; i < tag.length(); i++) {
            if (tag.charAt(i) == ' ') {
                spaceCount++;
            }
        }

        float textWidth = textPaint.measureText(tag) * 1.2f;
        // The width estimate is visible characters times text size times 1.2; if it runs more than
        // 1.5 times the measured width, it is cut to the measured width times 1.2. At 20 px, "NEW"
        // gives 72; a measured 30 becomes 36, the ratio is 2, so the width becomes 43.2 and the
        // bitmap 43 px.
        float intendWidth = (tag.length() - spaceCount) * textSize * 1.2f;
        if (intendWidth / textWidth > 1.5f) {
            intendWidth = textWidth * 1.2f;
        }

        // Rounded half-up to whole pixels; the height is a fixed 13 dp converted to pixels.
        int tagWidth = (int) (intendWidth + 0.5);
        float tagHeightPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 13, res.getDisplayMetrics());
        int tagHeight = (int) (tagHeightPx + 0.5);
        Bitmap bitmap = Bitmap.createBitmap(tagWidth, tagHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        mPaint.setColor(bgColor);
        float cornerRadius = res.getDimension(R.dimen.credit_default_corners);
        // The background uses the unrounded float width and height, so it can differ from the
        // bitmap by less than a pixel.
        canvas.drawRoundRect(new RectF(0, 0, intendWidth, tagHeightPx), cornerRadius, cornerRadius, mPaint);

        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();

        float mTextX = intendWidth / 2;
        // Baseline that centres the glyph box vertically: top is negative, so subtracting bottom
        // and top puts the midpoint of ascent and descent at half the height.
        float mTextY = (tagHeightPx - fontMetrics.bottom - fontMetrics.top) / 2;
        canvas.drawText(tag, mTextX, mTextY, mPaint);
        canvas.save();

        BitmapDrawable bd = new BitmapDrawable(res, bitmap);
        // Bounds must be set before the drawable is used as an inline HTML image; here they match
        // the bitmap's own size.
        bd.setBounds(0, 0, bd.getMinimumWidth(), bd.getMinimumHeight());
        return bd;
    }

    /**
     * Look up a drawable resource of this package by its name.
     */
    public static Drawable getDrawableByName(Context context, String name) {
        // getIdentifier returns 0 for an unknown name, and getDrawable then throws
        // Resources.NotFoundException, so the name must exist.
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return context.getResources().getDrawable(resId);
    }

    /**
     * Prefix the text with an image for each comma-separated tag, rendering
     * and caching the tag drawables as needed.
     */
    public static CharSequence renderHtmlImages(Resources res, String imageTag, String htmlText) {
        if (!TextUtils.isEmpty(imageTag)) {
            // The literal text "null", in any letter case, is treated as no tags.
            if ("null".equalsIgnoreCase(imageTag)) {
                return htmlText;
            }

            try {
                String[] imageTags = imageTag.split(",");
                int baseColor = Color.parseColor("#FF8E00");
                // A positive theme value is taken as a colour resource id; if it cannot be
                // resolved, the fixed fallback colour stays.
                int colorBase = CreditConfig.Holder.instance.getThemeColor(20);
                if (colorBase > 0) {
                    try {
                        baseColor = res.getColor(colorBase);
                    } catch (Exception e) {
                        // ignore
                    }
                }
                float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                        res.getDisplayMetrics());

                StringBuilder sb = new StringBuilder();

                for (int i = 0; i < imageTags.length; i++) {
                    String extTagName = imageTags[i];
                    // Each tag text is both the cache key and the img source, so later calls reuse
                    // the drawable drawn with the colour and size of its first render.
                    Drawable tagDrawable = DrawableCache.SingletonHolder.INSTANCE.getDrawable(extTagName);
                    if (tagDrawable == null) {
                        tagDrawable = createTagDrawable(res, extTagName,
                                baseColor, textSize);
                        DrawableCache.SingletonHolder.INSTANCE.drawables.put(extTagName, (BitmapDrawable) tagDrawable);
                    }

                    sb.append("<img src='");
                    sb.append(extTagName);
                    // Every tag yields an img element plus a space before the text, e.g. "a,b"
                    // gives "<img src='a'> <img src='b'> " followed by htmlText.
                    sb.append("'> ");
                }
                sb.append(htmlText);
                // The ImageGetter only reads the cache, which is why each tag is stored in the
                // loop above first.
                CharSequence result = Html.fromHtml(sb.toString(), new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        return DrawableCache.SingletonHolder.INSTANCE.getDrawable(source);
                    }
                }, null);
                return result;
            } catch (Exception e) {
                // Any failure while splitting, drawing or parsing returns the plain htmlText
                // unchanged.
                return htmlText;
            }
        }
        return htmlText;
    }

    public static String formatMoney(int type, String symbol, float amount) {
        // A non-empty symbol wins over the type, and the amount always gets two decimals with a
        // dot, e.g. "€" and 3.456 give "€ 3.46". Without a symbol, type 2 uses its own sign and
        // every other type uses the dollar sign.
        if (!TextUtils.isEmpty(symbol)) {
            return TextUtils.concat(symbol, " ", String.format(Locale.US, "%.2f", amount)).toString();
        }
        switch (type) {
            case 1:
                return "$ " + String.format(Locale.US, "%.2f", amount);
            case 2:
                return "\uFFE5 " + String.format(Locale.US, "%.2f", amount);
            default:
                return "$ " + String.format(Locale.US, "%.2f", amount);
        }
    }

    public static String formatDateTime(long second) {
        Calendar cal = Calendar.getInstance();
        // The input is in seconds; multiplying by 1000 gives the milliseconds Calendar expects,
        // and the result is printed in the device's default time zone.
        cal.setTimeInMillis(second * 1000);
        Date date = cal.getTime();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        return formatter.format(date);
    }

    public static String bodyToString(final BytesHttpBody request) {
        if (request == null) {
            return null;
        }
        try {
            final Buffer buffer = new Buffer();
            // writeTo copies the whole body into the buffer, which is then read once as text.
            request.writeTo(buffer);
            Charset charset = Charset.forName("UTF-8");
            MediaTypeFactory contentType = request.contentType();
            if (contentType != null) {
                // The content type's charset is used when it declares one; otherwise UTF-8
                // applies.
                charset = contentType.charset(charset);
            }
            return buffer.readString(charset);
        } catch (final Exception e) {
            // Any write or decode failure yields null, the same as a null request.
            return null;
        }
    }

    public static String toShareChannel(String pkgName) {
        // Maps a fixed set of app package names, plus the literal "sms", to channel labels;
        // anything else becomes "other". A null argument throws NullPointerException from the
        // string switch.
        switch (pkgName) {
            case "com.google.android.apps.plus":
                return "google+";
            case "com.snapchat.android":
                return "snapchat";
            case "com.twitter.android":
                return "twitter";
            case "com.whatsapp":
                return "whatsapp";
            case "com.facebook.orca":
                return "messenger";
            case "com.facebook.katana":
                return "facebook";
            case "sms":
                return "sms";
            default:
                return "other";
        }
    }

    public static List<GoodsModel> toGoodsList(List<GoodsModel> data) {
        return data;
    }

    public static void saveShareLink(Context context, String url, String slink) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Each link is stored under the URL with "_slink" appended, so getShareLink must build the
        // same key.
        CreditValueStore.setStringValue(context, TextUtils.concat(url, "_slink").toString(), slink);
    }

    public static String getShareLink(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            // An empty URL reads as null without touching the store.
            return null;
        }

        return CreditValueStore.getStringValue(context, TextUtils.concat(url, "_slink").toString());
    }

    public static void addTopPadding(View view, int top) {
        if (view == null) {
            return;
        }

        try {
            // Adds to the existing top padding rather than replacing it, so repeated calls stack:
            // 24 over 8 gives 32.
            view.setPadding(view.getPaddingLeft(), top + view.getPaddingTop(),
                    view.getPaddingRight(), view.getPaddingBottom());
        } catch (Exception ignored) {
        }
    }

    public static boolean isRtlLocale() {
        // Before KitKat this is false; otherwise it depends on LocaleUtils.getDirection returning
        // 1 for the default locale.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && LocaleUtils.getDirection(Locale.getDefault()) == 1;
    }

    public static final boolean isZero(int currencyUnitType) {
        return (currencyUnitType == 0);
    }

    public static int toMonths(long seconds) {
        if (seconds <= 0) {
            return 0;
        }
        // Months are fixed 30-day blocks, truncated: 5,184,000 seconds gives 2, and 2,591,999
        // gives 0.
        return (int) (seconds / (30 * 86400));
    }

    public static String formatMoneyCompact(int type, String symbol, float amount) {
        // Same rules as formatMoney, but with no space after the symbol, e.g. "$3.46".
        if (!TextUtils.isEmpty(symbol)) {
            return TextUtils.concat(symbol, String.format(Locale.US, "%.2f", amount)).toString();
        }
        switch (type) {
            case 1:
                return "$" + String.format(Locale.US, "%.2f", amount);
            case 2:
                return "\uFFE5" + String.format(Locale.US, "%.2f", amount);
            default:
                return "$" + String.format(Locale.US, "%.2f", amount);
        }
    }
}
