/*
 * Builds a title bar for an activity: it inflates one layout, fills its back button, centre title
 * and right button from resource ids, then adds the bar to the activity's ViewGroup with id
 * title_container. Every build method ends in buildLayout, which must run before any setter or
 * getter, because those reach the bar through getTitleView and throw until it exists. Back and
 * right ids use sentinels: -1 means none, and -2 for both back arguments means the default back
 * icon. Later setters change the built bar in place, while a new build inflates and adds another
 * bar.
 */
package com.torvavel.cdservice.ui.views;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;

import java.lang.ref.WeakReference;

/**
 * 描述：标题构造器
 */

public class TitleBuilder {
    /**
     * Held weakly so the builder does not keep the activity from being collected; once it has been
     * collected, buildLayout does nothing.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Set by buildLayout and null until the first build, which is what getTitleView checks.
     */
    private View titleView;

    public TitleBuilder(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Adds the inflated bar as a child of title_container and throws when that id is missing or is
     * not a ViewGroup, so every layout used with this builder must provide one.
     */
    private void attachToActivity(Activity activity){
        View parent = activity.findViewById(R.id.title_container);
        if(null != parent && parent instanceof ViewGroup){
            ViewGroup vg = (ViewGroup) parent;
            // 保留布局自己的高度（48dp），包裹内容时居中、贴底的子视图会把标题撑满整屏
            vg.addView(titleView);
        }else {
            throw new RuntimeException("layout must have a ViewGroup View with id title_container");
        }

    }

    /**
     * Back button rules: drawableRes -1 with textRes -1 hides it; drawableRes -1 with a text id
     * shows that text only; -2 for both shows the default back icon with 4 px padding and leaves
     * the text unchanged; any other drawableRes shows that icon and clears the text.
     */
    private void setupBackButton(final Activity activity, int drawableRes, int textRes, View.OnClickListener clickListener){
        TextView backText = (TextView) titleView.findViewById(R.id.title_tv_back);
        if(-1 != drawableRes){
            if(-2 == drawableRes && -2 == textRes){
                backText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_back,0,0,0);
                backText.setCompoundDrawablePadding(4);
            }else {
                backText.setCompoundDrawablesWithIntrinsicBounds(drawableRes,0,0,0);
                backText.setText(R.string.nullString);
                backText.setCompoundDrawablePadding(0);
            }

        }else {
            if(-1 == textRes){
                backText.setVisibility(View.GONE);
            }else {
                backText.setText(textRes);
                backText.setCompoundDrawablePadding(0);
            }
        }
        // Without a listener the button finishes the activity passed in, so a plain build gives
        // the usual back behaviour.
        if(null == clickListener){
            backText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.finish();
                }
            });
        }else {
            backText.setOnClickListener(clickListener);
        }
    }


    /**
     * Text sits to the left of an icon drawn on the right side, and the 4 px padding is used only
     * when both are given; a null listener adds no click handling.
     */
    private void setupRightButton(int textRes, int drawableRes, View.OnClickListener rightDoListener){
        TextView rightText = (TextView) titleView.findViewById(R.id.title_tv_right);
        if(-1 == textRes && -1 == drawableRes){
            rightText.setVisibility(View.GONE);
        }else {
            rightText.setVisibility(View.VISIBLE);
            if(-1 != textRes){
                rightText.setText(textRes);
            }
            if(-1 != drawableRes){
                rightText.setCompoundDrawablesWithIntrinsicBounds(0,0,drawableRes,0);
            }
            if(-1 != textRes && -1 != drawableRes){
                rightText.setCompoundDrawablePadding(4);
            }else {
                rightText.setCompoundDrawablePadding(0);
            }

            if(null != rightDoListener){
                rightText.setOnClickListener(rightDoListener);
            }
        }
    }


    /**
     * Throws IllegalArgumentException until a build has set titleView; every setter and getter
     * below goes through here except setRightTextWithIcon.
     */
    public View getTitleView() {
        if(null == titleView){
            throw new IllegalArgumentException("please build title first!!!!!!!!!!");
        }
        return titleView;
    }


    /**
     * Inflates with title_container as parent only to get its layout params (attachToRoot false),
     * fills the three parts, then attaches. titleView must be assigned before setCenterTextOnly,
     * which reads it through getTitleView. If the activity has been collected, titleView keeps its
     * earlier value and nothing is built.
     */
    public TitleBuilder buildLayout(int backDrawable, int backText, String titleText, int rightDrawable, int rightText,
                                      View.OnClickListener rightDoListener) {
        Activity activity = activityRef.get();
        if(null != activity){
            titleView = LayoutInflater.from(activity).inflate(R.layout.view_title_left_back, (ViewGroup) activity.findViewById(R.id.title_container), false);
            setupBackButton(activity, backDrawable, backText, rightDoListener);
            setCenterTextOnly(titleText);
            setupRightButton(rightText, rightDrawable, rightDoListener);
            attachToActivity(activity);
        }
        return this;
    }


    /**
     * Default back icon, the given title and a hidden right button, so back finishes the activity.
     */
    public TitleBuilder buildWithText(String title){
        return buildLayout(-2, -2, title, -1, -1, null);
    }

    /**
     * Same result as buildWithText, but the title comes from a string resource.
     */
    public TitleBuilder setTitleRes(int titleRes) {
        return buildWithClick(titleRes, null);
    }

    /**
     * Default back icon and a text-only right button; a null listener leaves the right button
     * without a click handler.
     */
    public TitleBuilder buildWithRightAction(int titleText, int rightText, View.OnClickListener rightDoListener){
        return buildWithString(-2, -2, titleText, -1, rightText, rightDoListener);
    }

    public TitleBuilder buildWithClick(int titleText, View.OnClickListener rightDoListener){
        return buildWithString(-2, -2, titleText, -1, -1, rightDoListener);
    }

    /**
     * Resolves titleText through the application instance rather than the activity, then
     * delegates; an unknown id makes getString throw before anything is inflated.
     */
    public TitleBuilder buildWithString(int backDrawable, int backText, int titleText, int rightDrawable, int rightText,
                                         View.OnClickListener rightDoListener) {
        String str = ZJHPropertyApplication.getInstance().getString(titleText);
        buildLayout(backDrawable, backText, str, rightDrawable, rightText, rightDoListener);
        return this;
    }

    public void setBackgroundRes(int backRes){
        getTitleView().setBackgroundResource(backRes);
    }

    public void setBackTextVisibility(int visibility){
        getBackTextView().setVisibility(visibility);
    }

    /**
     * The layout must contain a view with id view_main_title_bottom_border, otherwise findViewById
     * returns null and setVisibility throws.
     */
    public void setBottomBorderVisibility(int visibility){
        View borderView = getTitleView().findViewById(R.id.view_main_title_bottom_border);
        borderView.setVisibility(visibility);
    }

    public TextView getBackTextView() {
        return (TextView) getTitleView().findViewById(R.id.title_tv_back);
    }

    public void setCenterTextOnly(String text){
        setCenterTextClick(text, null);
    }

    public void setCenterTextRes(int textRes){
        String title = ZJHPropertyApplication.getInstance().getString(textRes);
        setCenterTextOnly(title);
    }

    /**
     * A resId of 0 or below keeps the current drawables, and isRightDrawable picks the right or
     * left side; a null listener keeps any listener already on the title.
     */
    public void setCenterText(String title, int resId, boolean isRightDrawable, View.OnClickListener onClickListener){
        TextView titleTextView = (TextView) getTitleView().findViewById(R.id.title_center_text);
        if(null == titleTextView){
            throw new IllegalArgumentException("can not find titleTextView! ID must be title_center_text");
        }
        titleTextView.setText(title);
        if(resId > 0){
            if(isRightDrawable){
                titleTextView.setCompoundDrawablesWithIntrinsicBounds(0,0, resId,0);
            }else {
                titleTextView.setCompoundDrawablesWithIntrinsicBounds(resId,0,0,0);
            }
        }
        if(null != onClickListener){
            titleTextView.setOnClickListener(onClickListener);
        }
    }

    /**
     * An empty or null title returns before touching the view, leaving the subtitle as it was. The
     * icon is added only when resId is positive and resolves, placed on the left with 4 px
     * padding.
     */
    public void setCenterSubTitle(String title, int resId){
        if(TextUtils.isEmpty(title)){
            return;
        }
        TextView titleTextView = (TextView) getTitleView().findViewById(R.id.title_center_sub_title);
        if(null == titleTextView){
            throw new IllegalArgumentException("can not find titleTextView! ID must be title_center_text");
        }
        titleTextView.setVisibility(View.VISIBLE);

        titleTextView.setText(title);

        Drawable drawable = resId > 0 ? ContextCompat.getDrawable(ZJHPropertyApplication.getInstance(), resId) : null;
        if(null != drawable){
            titleTextView.setCompoundDrawablePadding(4);
            titleTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    /**
     * buildLayout uses this for the title text; calling it again replaces the text, but a null
     * listener does not remove an earlier one.
     */
    public void setCenterTextClick(String title, View.OnClickListener onClickListener){
        TextView titleTextView = (TextView) getTitleView().findViewById(R.id.title_center_text);
        if(null == titleTextView){
            throw new IllegalArgumentException("can not find titleTextView! ID must be title_center_text");
        }
        titleTextView.setText(title);
        if(null != onClickListener){
            titleTextView.setOnClickListener(onClickListener);
        }
    }


    /**
     * The size is taken in scale-independent pixels, so the user's font scale applies.
     */
    public void setCenterTextSize(int sp){
        getCenterTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public TextView getCenterTextView(){
        return (TextView) getTitleView().findViewById(R.id.title_center_text);
    }

    /**
     * The back button shows text only (drawable -1) and the right button is hidden.
     */
    public TitleBuilder buildWithLeftText(int lTextRes, int centTextRes, View.OnClickListener rightDoListener){
        return buildWithString(-1, lTextRes, centTextRes, -1, -1, rightDoListener);
    }

    /**
     * The back button shows lIconRes with its text cleared, and resId becomes the right button's
     * icon with no text.
     */
    public TitleBuilder buildWithLeftIcon(int lIconRes, int centTextRes, int resId, View.OnClickListener rightDoListener){
        return buildWithString(lIconRes, -1, centTextRes, resId, -1, rightDoListener);
    }

    /**
     * Default back icon with an icon-only right button.
     */
    public TitleBuilder buildWithRightIcon(int centTextRes, int resId, View.OnClickListener rightDoListener){
        return buildWithString(-2, -2, centTextRes, resId, -1, rightDoListener);
    }

    /**
     * Changes the text only; visibility and icon stay as the build left them, so on a bar built
     * without a right button the text stays hidden.
     */
    public void setRightTextOnly(String text){
        TextView rightTextView = getRightTextView();
        rightTextView.setText(text);
    }

    public void setRightTextRes(int res){
        String str = ZJHPropertyApplication.getInstance().getString(res);
        setRightTextOnly(str);
    }

    public void setRightTextVisibility(int visibility){
        getRightTextView().setVisibility(visibility);
    }

    /**
     * Unlike the other setters, this returns quietly when no bar has been built. Otherwise it
     * applies the same show, hide and padding rules as the build step, with an empty or null text
     * standing where the build uses -1.
     */
    public void setRightTextWithIcon(String text, int resId, View.OnClickListener onClickListener){
        if(null == titleView){
            return;
        }
        TextView rightText = (TextView) titleView.findViewById(R.id.title_tv_right);
        if(TextUtils.isEmpty(text) && -1 == resId){
            rightText.setVisibility(View.GONE);
        }else {
            rightText.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(text)){
                rightText.setText(text);
            }
            if(-1 != resId){
                rightText.setCompoundDrawablesWithIntrinsicBounds(0,0,resId,0);
            }
            if(!TextUtils.isEmpty(text) && -1 != resId){
                rightText.setCompoundDrawablePadding(4);
            }else {
                rightText.setCompoundDrawablePadding(0);
            }

            if(null != onClickListener){
                rightText.setOnClickListener(onClickListener);
            }
        }
    }

    public TextView getRightTextView(){
        return (TextView) getTitleView().findViewById(R.id.title_tv_right);
    }

}
