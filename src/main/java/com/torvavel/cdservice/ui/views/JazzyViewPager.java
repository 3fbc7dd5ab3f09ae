package com.torvavel.cdservice.ui.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * ViewPager that remembers the page object of each position, so an adapter can find the view it
 * added for a position, and that applies a page transition effect while scrolling.
 */
public class JazzyViewPager extends ViewPager {

    /**
     * 翻页效果
     */
    public enum TransitionEffect {
        /** 普通平移 */
        Standard
    }

    private final HashMap<Integer, Object> pageObjects = new HashMap<>();
    private TransitionEffect transitionEffect = TransitionEffect.Standard;

    public JazzyViewPager(Context context) {
        this(context, null);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.transitionEffect = effect;
        // Standard is the plain ViewPager slide, so no transformer is needed.
        if (effect == TransitionEffect.Standard) {
            setPageTransformer(false, null);
        }
    }

    /**
     * 记录 position 处的页面对象，由 PagerAdapter.instantiateItem 调用
     */
    public void setObjectForPosition(Object object, int position) {
        pageObjects.put(position, object);
    }

    /**
     * position 处的页面视图；页面对象本身是 View 时直接返回，否则返回与之对应的子视图
     */
    public View getPageView(int position) {
        Object object = pageObjects.get(position);
        if (object == null) {
            return null;
        }
        if (object instanceof View) {
            return (View) object;
        }
        if (getAdapter() != null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (getAdapter().isViewFromObject(child, object)) {
                    return child;
                }
            }
        }
        return null;
    }
}
