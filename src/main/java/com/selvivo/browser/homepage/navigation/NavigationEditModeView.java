/*
 * Full-screen panel for editing homepage shortcuts: it shows a five-column drag grid fed by a
 * ShortcutGridAdapter, and the done button ends the session. exitEditMode hands the adapter's item
 * list, removed items and change flags to the controller given by setController. It then empties
 * the grid, hides the panel and clears those flags, so the next session starts from a clean
 * adapter.
 */
package com.selvivo.browser.homepage.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.ShortcutGridAdapter;
import unnamed.BrowserUiListener;

public class NavigationEditModeView extends LinearLayout implements View.OnClickListener {
    private BrowserUiListener controller;

    public DynamicGridView gridView;
    public ShortcutGridAdapter adapter;
    public View headerView;
    public View footerView;
    public View doneButton;
    public int editMode = 0;

    public NavigationEditModeView(Context context) {
        super(context);
        initView(context);
    }

    public NavigationEditModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(2130968766, this, true);
        gridView = (DynamicGridView) findViewById(2131296898);
        gridView.setNumColumns(5);
        adapter = new ShortcutGridAdapter(context);
        gridView.setAdapter(adapter);
        headerView = findViewById(2131296520);
        footerView = findViewById(2131296514);
        doneButton = findViewById(2131296962);
        doneButton.setOnClickListener(this);
        // Making the panel itself clickable lets it take taps so they don't fall through to views
        // behind it. onClick ignores those taps, because it acts only on the done button's id.
        setOnClickListener(this);
    }

    public final void exitEditMode() {
        if (controller != null) {
            // The controller must read the lists and flags here, before they are cleared below;
            // with no controller set, the edits are simply dropped.
            controller.onEditFinished(adapter.items, adapter.removedItems,
                    adapter.modified, adapter.hasRemovals);
        }

        // Clean up state
        adapter.setItems(null);
        adapter.notifyDataSetChanged();
        this.setVisibility(GONE);

        adapter.modified = false;
        adapter.hasRemovals = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter != null) {
            adapter.computeScreenSize();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        if (id == 2131296962) {
            exitEditMode();
        }
    }

    public void setController(BrowserUiListener controller) {
        this.controller = controller;
    }
}
