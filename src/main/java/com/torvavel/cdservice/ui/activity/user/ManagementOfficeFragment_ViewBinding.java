/*
 * Binds ManagementOfficeFragment's annotated fields and handlers to views in a root view, and
 * clears them again on unbind. The constructor looks up each required view by id, casts it to the
 * field's type and assigns it. It attaches click listeners that forward to target.onClick, and for
 * the title image a long-click listener that forwards to onLongClick. Views with listeners are
 * kept so unbind can detach them. After unbind, the target fields are null and a second unbind
 * throws.
 */
package com.torvavel.cdservice.ui.activity.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.views.GridViewForScrollView;

public class ManagementOfficeFragment_ViewBinding<T extends ManagementOfficeFragment>
        implements Unbinder {
    /**
     * The fragment being bound; unbind sets it to null, which is how a repeated unbind is
     * detected.
     */
    protected T target;

    /**
     * These views are kept only so that unbind can remove their listeners.
     */
    private View titleImageRightView;
    private View scanQrCodeView;
    private View startWorkingView;
    private View messageCenterView;

    public ManagementOfficeFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from source; the message names the field
        // and the methods that need that view.
        view = Utils.findRequiredView(source, R.id.title_iv_image_right,
                "field 'mTitleImageRight', method 'onClick', and method 'onLongClick'");
        target.mTitleImageRight = Utils.castView(view, R.id.title_iv_image_right,
                "field 'mTitleImageRight'", ImageView.class);
        titleImageRightView = view;
        // DebouncingOnClickListener drops a second click that arrives before it re-enables, so a
        // quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns the fragment's result, which is true, so the long press is consumed.
                return target.onLongClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_scan_qr_code,
                "field 'mScanQrCode' and method 'onClick'");
        target.mScanQrCode = Utils.castView(view, R.id.tv_scan_qr_code,
                "field 'mScanQrCode'", LinearLayout.class);
        scanQrCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_start_working,
                "field 'mStartWorking' and method 'onClick'");
        target.mStartWorking = Utils.castView(view, R.id.tv_start_working,
                "field 'mStartWorking'", LinearLayout.class);
        startWorkingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_message_center,
                "field 'mMessageCenter' and method 'onClick'");
        target.mMessageCenter = Utils.castView(view, R.id.tv_message_center,
                "field 'mMessageCenter'", LinearLayout.class);
        messageCenterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // Views without handlers are found and cast in one step; no extra reference to them is
        // kept here.
        target.mMenuGrid = Utils.findRequiredViewAsType(source, R.id.gv_main_menu,
                "field 'mMenuGrid'", GridViewForScrollView.class);

        target.mTitleLeftText = Utils.findRequiredViewAsType(source, R.id.title_left_text,
                "field 'mTitleLeftText'", TextView.class);
        target.mStartWorkDate = Utils.findRequiredViewAsType(source, R.id.tv_start_work_date,
                "field 'mStartWorkDate'", TextView.class);
        target.mMessageIcon = Utils.findRequiredViewAsType(source, R.id.iv_main_page_message_center,
                "field 'mMessageIcon'", ImageView.class);
        target.banner_normal = Utils.findRequiredViewAsType(source, R.id.banner_no,
                "field 'banner_normal'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails at once instead of dereferencing views that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleImageRight = null;
        target.mScanQrCode = null;
        target.mStartWorking = null;
        target.mMessageCenter = null;
        target.mMenuGrid = null;
        target.mTitleLeftText = null;
        target.mStartWorkDate = null;
        target.mMessageIcon = null;
        target.banner_normal = null;

        // Removing the listeners drops their captured reference to the fragment, so a view that
        // outlives the fragment no longer keeps it reachable.
        titleImageRightView.setOnClickListener(null);
        titleImageRightView.setOnLongClickListener(null);
        titleImageRightView = null;

        scanQrCodeView.setOnClickListener(null);
        scanQrCodeView = null;

        startWorkingView.setOnClickListener(null);
        startWorkingView = null;

        messageCenterView.setOnClickListener(null);
        messageCenterView = null;

        this.target = null;
    }
}
