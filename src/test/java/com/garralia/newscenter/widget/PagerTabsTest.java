/*
 * Checks, under Robolectric, that a PagerSlidingTabStrip wired to a ViewPagerDisableScroll shows
 * one tab per page title and selects the first tab and page at start. It then checks that a tapped
 * tab switches the page and the selection while telling the page change listener once, and that
 * touches are ignored once scrolling is disabled. Each page is a Fragment that shows the name from
 * its arguments, so a page's text proves which fragment was shown.
 */
package com.garralia.newscenter.widget;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.widgets.ViewPagerDisableScroll;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseFragmentPagerAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bookmark screen's paging: pages from BaseFragmentPagerAdapter, tabs from their titles. */
@RunWith(RobolectricTestRunner.class)
public class PagerTabsTest {
    public static class Page extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            TextView view = new TextView(getActivity());
            view.setText(getArguments().getString("name"));
            return view;
        }
    }

    private static Page page(String name) {
        Page page = new Page();
        Bundle args = new Bundle();
        args.putString("name", name);
        page.setArguments(args);
        return page;
    }

    @Test
    public void tappingATabShowsItsPageAndTellsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Fragment> pages = List.of(page("bookmarks"), page("history"));
        ViewPagerDisableScroll pager = new ViewPagerDisableScroll(activity, null);
        // The pager needs a view id because fragments are added into a container found by its id.
        pager.setId(View.generateViewId());
        PagerSlidingTabStrip strip = new PagerSlidingTabStrip(activity, null);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // -1 is MATCH_PARENT; the fixed heights give both views room when laid out.
        root.addView(strip, new LinearLayout.LayoutParams(-1, 100));
        root.addView(pager, new LinearLayout.LayoutParams(-1, 500));
        activity.setContentView(root);
        pager.setAdapter(new BaseFragmentPagerAdapter(activity.getFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Bookmarks" : "History";
            }
        });
        strip.setViewPager(pager);
        final List<Integer> selected = new ArrayList<>();
        strip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        // Runs the work posted to the main looper, such as fragment transactions and layout,
        // before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The strip's first child holds the tabs, one per page, in page order.
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        assertEquals("History", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());
        assertTrue(pages.get(0).isAdded());

        // A tap on the second tab must move the pager to page 1 and fire onPageSelected exactly
        // once with 1.
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(List.of(1), selected);
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
        // The second page's view exists only once it has been added, and its text is its name
        // argument.
        assertEquals("history", ((TextView) pages.get(1).getView()).getText().toString());

        // In select mode the pager ignores swipes.
        pager.setDisableScroll(true);
        // Action 0 is ACTION_DOWN at (10, 10); a disabled pager must not consume it.
        assertFalse(pager.onTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 10, 10, 0)));
    }
}
