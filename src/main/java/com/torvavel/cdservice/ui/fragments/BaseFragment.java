/*
 * Base for fragments that supply a layout id, a view setup step and a data step. onCreateView
 * inflates the layout into rootView and calls initView. onActivityCreated then creates the loading
 * dialog and calls initData, so initData can already use showLoading; before that call
 * loadingDialog is null.
 */
package com.torvavel.cdservice.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvavel.cdservice.ui.views.LoadingDialog;

/**
 * Description: Fragment基类, 加载LoadingDialog
 */
public abstract class BaseFragment extends Fragment {

    protected abstract void initView(View view);

    protected abstract int getLayoutId();

    protected abstract void initData();

    public View rootView;
    /**
     * Simple class name of the concrete subclass, used as the log tag.
     */
    protected String tag = getClass().getSimpleName();
    private LoadingDialog loadingDialog;

    public void showLoading() {
        loadingDialog.showDialog();
    }

    public void hideLoading() {
        loadingDialog.hideDialog();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadingDialog = new LoadingDialog(getActivity());
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        SparseArray<String> sparseArray = new SparseArray<String>();
        initView(rootView);
        return rootView;
    }

}
