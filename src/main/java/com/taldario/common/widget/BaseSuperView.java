/*
 * Gives subclasses a FrameLayout that, whichever constructor runs, inflates an optional layout
 * into itself and then calls the onInit hook. Subclasses supply the layout id and onInit, and may
 * override the empty onShown and setViewVisibleHint hooks.
 */
package com.taldario.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public abstract class BaseSuperView extends FrameLayout {

    protected Context context;

    public View contentView;

    public BaseSuperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseSuperView(Context context) {
        super(context);
        init(context);
    }

    public BaseSuperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * This runs from the superclass constructor, so subclass field initializers have not run yet
     * when getLayoutResID and onInit are called. A layout id of 0 skips inflation and leaves
     * contentView null.
     */
    private void init(Context context){
        this.context = context;
        if(getLayoutResID() != 0){
            contentView = LayoutInflater.from(context).inflate(getLayoutResID(), this);
        }
        onInit();
    }

    /***
     * init
     */
    protected abstract void onInit();


    /***
     * 初始化布局
     * just add layout when layout res id is not 0
     */
    protected abstract int getLayoutResID();


    public void onShown(){}

    /**
     * 设置View可见时调用
     * @param rightTab
     * true 设置为当前显示的界面
     * false 当前界面不可见
     */
    public void setViewVisibleHint(boolean rightTab){}

}
