package com.selvivo.browser.homepage.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import unnamed.ItemMoveListener;

/**
 * The site grid of the edit mode: in edit mode a long press picks a site up, and moving the finger
 * over other cells moves it there (through the adapter's ItemMoveListener).
 */
public class DynamicGridView extends GridView {
    /**
     * Whether sites may be moved at all.
     */
    public boolean editEnabled = true;
    public boolean isEditMode;
    public boolean isDragging;
    public boolean nightMode;
    private int dragPosition = INVALID_POSITION;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!editEnabled || !isEditMode) {
                    return false;
                }
                isDragging = true;
                dragPosition = position;
                view.setAlpha(0.5f);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                ListAdapter adapter = getAdapter();
                if (position != INVALID_POSITION && position != dragPosition && adapter instanceof ItemMoveListener) {
                    ((ItemMoveListener) adapter).onItemMoved(dragPosition, position);
                    dragPosition = position;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                return true;
            default:
                return true;
        }
    }

    /**
     * Drops the site that is being moved where it is.
     */
    public void stopDrag() {
        isDragging = false;
        dragPosition = INVALID_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(1f);
        }
    }
}
