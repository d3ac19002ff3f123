/*
 * Relative layout that draws a solid background colour and holds drawing resources set up when it
 * is built. Every constructor chains to the three-argument one. That constructor reads the
 * background colour and a second colour from InviteFriendBgStyle attributes, falling back to
 * colour resources, and loads the gold bitmap and its size. It also makes a fill paint in the
 * second colour; onSizeChanged records the view's size.
 */
package org.ellalor.credit.invite.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.selvivo.browser.R;

public class InviteFriendBg extends RelativeLayout{

    private Path path;
    private Paint paint;
    private Matrix matrix;
    private int bitmapWidth;
    private int bitmapHeight;
    private Bitmap goldBitmap;

    private int viewWidth;
    private int viewHeight;

    public InviteFriendBg(Context context) {
        this(context, null);
    }

    public InviteFriendBg(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InviteFriendBg(Context context, AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //启用该View的onDraw()
        setWillNotDraw(false);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.InviteFriendBgStyle);
        // The resource default is set before the try, so the paint still gets a colour if reading
        // the attributes throws.
        int rectColor = getResources().getColor(R.color.invite_rect_color);
        try {
            int bgColor=ta.getColor(R.styleable.InviteFriendBgStyle_invite_bg_color, getResources().getColor(R.color.invite_bg_color));
            rectColor=ta.getColor(R.styleable.InviteFriendBgStyle_invite_bg_second_color, getResources().getColor(R.color.invite_rect_color));
            setBackgroundColor(bgColor);
        }catch (Exception e){

        }finally {
            // Recycles the TypedArray on every path, including after an exception.
            ta.recycle();
        }

        // The cast needs ic_invite_gold to resolve to a BitmapDrawable; any other drawable type
        // throws ClassCastException here.
        BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_invite_gold);
        goldBitmap = drawable.getBitmap();
         bitmapWidth = goldBitmap.getWidth();
         bitmapHeight = goldBitmap.getHeight();
        matrix = new Matrix();
        paint = new Paint();
        paint.setColor(rectColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(6);
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the latest width and height, updated on every size change.
        viewWidth = w;
        viewHeight = h;
    }
}
