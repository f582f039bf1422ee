/*
 * Every call to setPlayDelay, setAdapter or attach clears any pending turn before scheduling
 * again. A turn is scheduled only with an adapter of two or more pages, and detaching cancels it.
 */
package com.jude.rollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jude.rollviewpager.hintview.ColorPointHintView;

/**
 * Stand-in for the RollViewPager library's RollPagerView: a ViewPager that turns to the next page
 * every play delay (back to the first after the last) while attached to a window, with the hint
 * view's dots at the bottom following the current page.
 */
public class RollPagerView extends RelativeLayout {
    private final ViewPager viewPager;
    private ColorPointHintView hintView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int playDelay = 3000;

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
            handler.postDelayed(this, playDelay);
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hintView != null) {
                    hintView.setCurrent(position);
                }
            }
        });
    }

    public void setPlayDelay(int playDelay) {
        this.playDelay = playDelay;
        startPlay();
    }

    // Page turns use ViewPager's own scroll duration
    public void setAnimationDurtion(int animationDuration) {
    }

    public void setHintView(ColorPointHintView hintView) {
        if (this.hintView != null) {
            removeView(this.hintView);
        }
        this.hintView = hintView;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(hintView, params);
        if (viewPager.getAdapter() != null) {
            hintView.initView(viewPager.getAdapter().getCount(), viewPager.getCurrentItem());
        }
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        if (hintView != null) {
            hintView.initView(adapter.getCount(), viewPager.getCurrentItem());
        }
        startPlay();
    }

    /**
     * 轮播：有两页以上且在窗口上时每 playDelay 毫秒翻一页
     */
    private void startPlay() {
        handler.removeCallbacks(playTask);
        if (isAttachedToWindow() && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
            handler.postDelayed(playTask, playDelay);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }
}
