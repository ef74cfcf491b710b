// Stand-in for the lunboviewpager library's Proxy: only the members this app calls.
package com.xdandroid.lunboviewpager;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** Binds an Adapter to a ViewPager and moves to the next page every interval. */
public class Proxy<T> {
    // The proxy currently driving each pager; an older one stops when a new one binds.
    private static final Map<ViewPager, Proxy<?>> ACTIVE = new WeakHashMap<>();

    private final long interval;
    private final Adapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewPager viewPager;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            int count = adapter.getImageCount();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            schedule();
        }
    };

    // A page change (by hand or by the timer) restarts the wait for the next page.
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            schedule();
        }
    };

    // The timer runs only while the pager is on screen.
    private final View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            schedule();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            handler.removeCallbacks(next);
        }
    };

    public Proxy(List<T> list, long interval, Adapter adapter) {
        this.interval = interval;
        this.adapter = adapter;
    }

    public void onBindView(ViewPager viewPager, CirclePageIndicator indicator) {
        this.viewPager = viewPager;
        Proxy<?> old = ACTIVE.put(viewPager, this);
        if (old != null) {
            old.handler.removeCallbacksAndMessages(null);
            viewPager.removeOnPageChangeListener(old.pageListener);
            viewPager.removeOnAttachStateChangeListener(old.attachListener);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return adapter.getImageCount();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                final View page = LayoutInflater.from(container.getContext())
                        .inflate(adapter.getViewPagerItemLayoutResId(), container, false);
                adapter.showImage(page, position);
                page.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.onImageClick(page, position);
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(pageListener);
        viewPager.addOnAttachStateChangeListener(attachListener);
        if (indicator != null) {
            indicator.setViewPager(viewPager);
        }
        schedule();
    }

    private void schedule() {
        handler.removeCallbacks(next);
        handler.postDelayed(next, interval);
    }
}
