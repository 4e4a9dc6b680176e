package com.alroza.weather.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alroza.weather.R;
import com.alroza.weather.util.DensityUtil;

import java.util.ArrayList;

/**
 * Row of text tabs that scrolls horizontally when the tabs do not fit. The selected tab is
 * underlined by an indicator that slides between tabs, and the row scrolls to keep that tab in
 * view. setupWithViewPager builds the tabs from the pager's page titles and keeps both in step.
 */
public class TabLayout extends HorizontalScrollView {

    private static final int ANIMATION_DURATION = 300;

    private final TabIndicator tabStrip;
    private final ArrayList<Tab> tabs = new ArrayList<>();
    private Tab selectedTab;
    private OnTabSelectedListener onTabSelectedListener;
    // Set when a tab is selected before its bounds are known; onLayout then scrolls to it.
    private boolean scrollPending;

    ViewPager viewPager;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Tabs that fit share the whole width; more tabs than fit make the row scroll.
        setFillViewport(true);
        tabStrip = new TabIndicator(context);
        addView(tabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public Tab newTab() {
        return new Tab(this);
    }

    /**
     * The first tab added is selected.
     */
    public void addTab(Tab tab) {
        addTab(tab, tabs.isEmpty());
    }

    public void addTab(Tab tab, boolean setSelected) {
        tab.view = new TabItemView(getContext(), tab);
        tab.view.setOnClickListener(new TabClickListener(this, tab));
        tabStrip.addView(tab.view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1F));
        tabs.add(tab);
        if (setSelected) {
            selectTab(tab);
        }
    }

    /**
     * Removes every tab without notifying the listener.
     */
    public void removeAllTabs() {
        tabStrip.removeAllViews();
        tabs.clear();
        selectedTab = null;
        tabStrip.selectedPosition = -1;
        tabStrip.selectionOffset = 0F;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        onTabSelectedListener = listener;
    }

    /**
     * -1 when no tab is selected.
     */
    public int getSelectedTabPosition() {
        return tabs.indexOf(selectedTab);
    }

    public Tab getTabAt(int index) {
        return tabs.get(index);
    }

    public int getTabCount() {
        return tabs.size();
    }

    /**
     * Selecting the selected tab again only reports it as reselected. Otherwise the old tab is
     * reported unselected before the new one is reported selected, and a linked pager moves to the
     * new tab's page.
     */
    void selectTab(Tab tab) {
        if (selectedTab == tab) {
            if (onTabSelectedListener != null) {
                onTabSelectedListener.onTabReselected(tab);
            }
            return;
        }
        int position = tabs.indexOf(tab);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
        // The first selection jumps into place; later ones animate from the previous tab.
        moveToTab(position, selectedTab != null);
        if (selectedTab != null && onTabSelectedListener != null) {
            onTabSelectedListener.onTabUnselected(selectedTab);
        }
        selectedTab = tab;
        if (onTabSelectedListener != null) {
            onTabSelectedListener.onTabSelected(tab);
        }
        if (viewPager != null && viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * Replaces the tabs with one per page of the pager's adapter, titled with its page titles, and
     * rebuilds them whenever the adapter's data changes. The pager must already have its adapter.
     */
    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        TabPagerSync pagerSync = new TabPagerSync(this);
        pager.addOnPageChangeListener(pagerSync);
        pager.getAdapter().registerDataSetObserver(pagerSync);
        pagerSync.populateTabs();
    }

    private void moveToTab(int position, boolean animate) {
        if (animate && isLaidOut() && !tabStrip.isLayoutRequested()) {
            int startX = getScrollX();
            int endX = calculateScrollX(position);
            if (startX != endX) {
                Animation animation = new TabScrollAnimation(this, startX, endX);
                animation.setDuration(ANIMATION_DURATION);
                startAnimation(animation);
            }
            tabStrip.animateIndicatorToPosition(position);
        } else {
            tabStrip.clearAnimation();
            tabStrip.selectedPosition = position;
            tabStrip.selectionOffset = 0F;
            tabStrip.updateIndicatorPosition();
            // New tabs have no bounds until they are laid out, so the scroll waits for onLayout.
            scrollPending = true;
            requestLayout();
        }
    }

    /**
     * The scroll that centres the tab, kept within the scroll range.
     */
    private int calculateScrollX(int position) {
        View tab = tabStrip.getChildAt(position);
        if (tab == null) {
            return 0;
        }
        int x = tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2;
        return Math.max(0, Math.min(x, tabStrip.getWidth() - getWidth()));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (scrollPending) {
            scrollPending = false;
            scrollTo(calculateScrollX(getSelectedTabPosition()), 0);
        }
    }

    static float lerp(int start, int end, float fraction) {
        return start + fraction * (end - start);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static class Tab {
        private final TabLayout parent;
        private CharSequence text;
        private Object tag;
        private boolean dotVisible;
        TabItemView view;

        Tab(TabLayout parent) {
            this.parent = parent;
        }

        public Tab setText(CharSequence text) {
            this.text = text;
            if (view != null) {
                view.update();
            }
            return this;
        }

        public Tab setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Object getTag() {
            return tag;
        }

        /**
         * Shows or hides a small red dot beside the text. A click on the tab hides it.
         */
        public void setDotVisible(boolean visible) {
            dotVisible = visible;
            if (view != null) {
                view.update();
            }
        }

        public void select() {
            parent.selectTab(this);
        }
    }

    /**
     * Holds the tab views in a row and draws the indicator under the selected one. The indicator
     * rests on the tab at selectedPosition, moved selectionOffset of the way towards the next tab.
     */
    static class TabIndicator extends LinearLayout {
        int selectedPosition = -1;
        float selectionOffset;
        private final Paint indicatorPaint;
        private final int indicatorHeight;
        private int indicatorLeft = -1;
        private int indicatorRight = -1;

        TabIndicator(Context context) {
            super(context);
            setWillNotDraw(false);
            indicatorHeight = DensityUtil.dpToPx(context, 2);
            indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            indicatorPaint.setColor(getResources().getColor(R.color.color_2f73ff));
        }

        void setIndicatorPosition(int left, int right) {
            if (left != indicatorLeft || right != indicatorRight) {
                indicatorLeft = left;
                indicatorRight = right;
                postInvalidateOnAnimation();
            }
        }

        void updateIndicatorPosition() {
            View tab = getChildAt(selectedPosition);
            int left = -1;
            int right = -1;
            if (tab != null && tab.getWidth() > 0) {
                left = tab.getLeft();
                right = tab.getRight();
                View next = getChildAt(selectedPosition + 1);
                if (selectionOffset > 0F && next != null) {
                    left = (int) lerp(left, next.getLeft(), selectionOffset);
                    right = (int) lerp(right, next.getRight(), selectionOffset);
                }
            }
            setIndicatorPosition(left, right);
        }

        void animateIndicatorToPosition(int position) {
            View tab = getChildAt(position);
            if (tab == null) {
                return;
            }
            Animation animation = new TabIndicatorAnimation(this, indicatorLeft, tab.getLeft(), indicatorRight,
                    tab.getRight());
            animation.setDuration(ANIMATION_DURATION);
            animation.setAnimationListener(new TabAnimationEndListener(this, position));
            startAnimation(animation);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            // A running animation already moves the indicator to the new bounds.
            Animation animation = getAnimation();
            if (animation == null || animation.hasEnded()) {
                updateIndicatorPosition();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (indicatorLeft >= 0 && indicatorRight > indicatorLeft) {
                canvas.drawRect(indicatorLeft, getHeight() - indicatorHeight, indicatorRight, getHeight(),
                        indicatorPaint);
            }
        }
    }

    /**
     * One tab: its text, and a dot view that is created the first time the tab shows its dot.
     * The text takes the selected colour while the tab is selected.
     */
    static class TabItemView extends LinearLayout {
        private final Tab tab;
        private final TextView textView;
        View dotView;

        TabItemView(Context context, Tab tab) {
            super(context);
            this.tab = tab;
            setGravity(Gravity.CENTER);
            int horizontal = DensityUtil.dpToPx(context, 12);
            int vertical = DensityUtil.dpToPx(context, 8);
            setPadding(horizontal, vertical, horizontal, vertical);
            textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setSingleLine();
            textView.setTextColor(new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                    new int[]{getResources().getColor(R.color.color_2f73ff),
                            getResources().getColor(R.color.color_ccc)}));
            addView(textView);
            update();
        }

        Tab getTab() {
            return tab;
        }

        void update() {
            textView.setText(tab.text);
            if (tab.dotVisible && dotView == null) {
                GradientDrawable dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setColor(Color.RED);
                dotView = new View(getContext());
                dotView.setBackground(dot);
                int size = DensityUtil.dpToPx(getContext(), 6);
                LayoutParams params = new LayoutParams(size, size);
                params.gravity = Gravity.TOP;
                addView(dotView, params);
            }
            if (dotView != null) {
                dotView.setVisibility(tab.dotVisible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Keeps the tabs in step with a pager: a page change selects its tab, a drag moves the
     * indicator with the page, and a change of the adapter's data rebuilds the tabs.
     */
    static class TabPagerSync extends DataSetObserver implements ViewPager.OnPageChangeListener {
        final TabLayout tabLayout;
        private int scrollState;

        TabPagerSync(TabLayout layout) {
            tabLayout = layout;
        }

        void populateTabs() {
            tabLayout.removeAllTabs();
            PagerAdapter adapter = tabLayout.viewPager.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                Tab tab = tabLayout.newTab();
                tab.setText(adapter.getPageTitle(i));
                tabLayout.addTab(tab, false);
            }
            // Posted so that the new tabs are laid out before the pager's tab is selected.
            tabLayout.post(new TabSelectRunnable(this));
        }

        @Override
        public void onChanged() {
            populateTabs();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (scrollState == ViewPager.SCROLL_STATE_DRAGGING && position < tabLayout.getTabCount()) {
                tabLayout.tabStrip.selectedPosition = position;
                tabLayout.tabStrip.selectionOffset = positionOffset;
                tabLayout.tabStrip.updateIndicatorPosition();
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (position < tabLayout.getTabCount() && tabLayout.getSelectedTabPosition() != position) {
                tabLayout.selectTab(tabLayout.getTabAt(position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When the drag ends, the indicator moves from where the drag left it to the page the
            // pager settles on, which may be the page the drag started from.
            if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                tabLayout.tabStrip.animateIndicatorToPosition(tabLayout.viewPager.getCurrentItem());
            }
            scrollState = state;
        }
    }
}
