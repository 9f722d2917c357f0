/*
 * Lays out one TextView per title in a horizontal LinearLayout inside a scroll view and draws the
 * selection line under it. setViewPager registers an internal page listener and reads the titles
 * once. From then on, page scrolls update current and offset and redraw the line. Page selection
 * restyles the tabs and scrolls the chosen tab toward the centre. Each event goes on to the
 * delegate after the strip handles it, and style setters apply at once through updateTabStyles.
 */
package cn.branonex.drivingexam.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.drivingexam.R;

/**
 * A row of tab titles over a ViewPager, with a line under the selected one that follows the
 * pager's scroll. A click on a tab turns the pager to it. The titles come from the adapter's
 * getPageTitle. Page events reach the listener set through setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** Implemented by adapters whose pages have a type. */
    public interface TabTitleProvider {
        int getFragmentType(int position);
    }

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegate;
    /**
     * The selected tab's index while idle. During a pager drag it is the page at the left of the
     * scroll position.
     */
    private int current;
    /**
     * The fraction of the way from current to the next tab, 0 when settled; onDraw uses it to
     * slide the line.
     */
    private float offset;
    private int textSize;
    /**
     * 0 means the selected tab uses textSize like the others.
     */
    private int activeTextSize;
    private int textColor;
    private int selectedTextColor;
    private Typeface typeface;
    private int typefaceStyle;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            current = position;
            offset = positionOffset;
            invalidate();
            if (delegate != null) {
                delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            select(position);
            if (delegate != null) {
                delegate.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegate != null) {
                delegate.onPageScrollStateChanged(state);
            }
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport lets the weighted tabs stretch across the strip when their total width is
        // less than the strip's.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textSize = getResources().getDimensionPixelSize(R.dimen.tab_text_size);
        textColor = ContextCompat.getColor(context, R.color.tab_text);
        selectedTextColor = ContextCompat.getColor(context, R.color.tab_text_selected);
        indicatorHeight = getResources().getDimensionPixelSize(R.dimen.tab_indicator_height);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Removing first keeps a repeated call from registering the listener twice.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        PagerAdapter adapter = pager.getAdapter();
        // Titles are copied now, so a later change in the adapter's pages needs another
        // setViewPager call.
        CharSequence[] titles = new CharSequence[adapter == null ? 0 : adapter.getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = adapter.getPageTitle(i);
        }
        setTabs(titles, pager.getCurrentItem());
    }

    /** Shows these titles, the one at selected marked; null shows no tabs. */
    public void setTabs(CharSequence[] titles, int selected) {
        tabsContainer.removeAllViews();
        for (int i = 0; titles != null && i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            int padding = getResources().getDimensionPixelSize(R.dimen.tab_padding);
            tab.setPadding(padding, 0, padding, 0);
            // With a pager, the click only turns the page; the pager's onPageSelected then calls
            // select, so the tab is not selected twice.
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pager != null) {
                        pager.setCurrentItem(position);
                    } else {
                        select(position);
                    }
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        // Resets the slide so the line sits under the selected tab rather than between two tabs.
        offset = 0;
        select(selected);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    public void setTextSize(int px) {
        textSize = px;
        updateTabStyles();
    }

    /** The text size of the selected tab. */
    public void setActiveTextSize(int px) {
        activeTextSize = px;
        updateTabStyles();
    }

    public void setTypeface(Typeface typeface, int style) {
        this.typeface = typeface;
        typefaceStyle = style;
        updateTabStyles();
    }

    public void setTextColors(int normal, int selected) {
        textColor = normal;
        selectedTextColor = selected;
        updateTabStyles();
    }

    private void select(int position) {
        current = position;
        updateTabStyles();
        final View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Posted so that the tab's position and width are read after the new tabs have been
            // laid out.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab. With the tab at left 400 and 100 wide in a strip 300 wide,
                    // it scrolls to 400 - (300 - 100) / 2 = 300. smoothScrollTo keeps the position
                    // within the scroll range, so tabs near the start leave it at 0.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
        invalidate();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == current;
            tab.setTextColor(selected ? selectedTextColor : textColor);
            // Sizes are in pixels, as the setters take them.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    selected && activeTextSize > 0 ? activeTextSize : textSize);
            // A null typeface gives the platform default in the given style.
            tab.setTypeface(typeface, typefaceStyle);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(current);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        // The line slides toward the next tab. With the tab at 0..100, the next at 100..250 and
        // offset 0.4, the line spans 40..160, widening or narrowing with the tab widths.
        View next = tabsContainer.getChildAt(current + 1);
        if (offset > 0 && next != null) {
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        indicatorPaint.setColor(selectedTextColor);
        // The line takes the selected text colour and fills the bottom indicatorHeight pixels of
        // the strip.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
