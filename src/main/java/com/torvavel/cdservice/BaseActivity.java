/*
 * Base class for the app's screens. onCreate reads the chosen village id from the launching
 * intent, optionally drops the title bar and goes full screen, inflates the subclass layout from
 * getContentRes, builds the title bar through initTitle, registers the activity with
 * ZJHPropertyApplication and then creates the submit progress and loading dialogs. finish
 * unregisters the activity. onDestroy dismisses any dialog still showing. onResume and onPause
 * report to MobclickAgent. The showConfirmDialog overloads build and show a SimpleDialogFragment,
 * then attach the caller's listener to it.
 */
package com.torvavel.cdservice;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.torvavel.cdservice.ui.views.LoadingDialog;
import com.torvavel.cdservice.ui.views.TitleBuilder;
import com.torvavel.cdservice.ui.views.dialog.ISimpleDialogListener;
import com.torvavel.cdservice.ui.views.dialog.SimpleDialogFragment;
import com.torvavel.cdservice.utils.LogUtils;
import com.torvavel.cdservice.utils.ProgressUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity {

    protected TitleBuilder mTitleBuilder;//标题栏建造者
    protected ProgressUtils mProgressUtils;//提交数据进度条

    private LoadingDialog mLoadingDialog;//加载进度条

    /**
     * Starts at -1, and onCreate falls back to the same -1 when the intent has no "village_id"
     * long extra.
     */
    public long mCurrentVillageID = -1;//选择的小区id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("onCreate", "activity " + this);
        mCurrentVillageID = getIntent().getLongExtra("village_id", -1);
        // Must come before setContentView, because requestWindowFeature is only allowed before
        // content is added to the window.
        setFullScreen();
        setContentView(getContentRes());
        // Runs after the layout is set, so a subclass override of initTitle can rely on the
        // content view being present.
        initTitle();
        ZJHPropertyApplication.getInstance().addActivity(this);
        // showSubmitDialog and dismissSubmitDialog use mProgressUtils without a null check, so
        // they are usable only after this line has run.
        mProgressUtils = new ProgressUtils(this);
        mLoadingDialog = new LoadingDialog(this);
    }

    private void setFullScreen() {
        if (isFullScreen()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 是否是全屏
     */
    protected boolean isFullScreen() {
        // Subclasses return true to make setFullScreen request FEATURE_NO_TITLE and set
        // FLAG_FULLSCREEN.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each dialog is checked for null and isShowing first, so a dialog that was never shown is
        // left alone.
        destroyAttachments();
    }

    /**
     * 销毁附属物
     */
    private void destroyAttachments() {
        // Releases this activity's reference to the title builder.
        mTitleBuilder = null;
        if (mProgressUtils != null && mProgressUtils.isShowing()) {
            mProgressUtils.dismiss();
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        // Only an explicit finish removes the activity from the application's list, because
        // onDestroy does not call removeActivity.
        ZJHPropertyApplication.getInstance().removeActivity(this);
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * @return 布局编号
     */
    protected abstract int getContentRes();

    /**
     * 初始化标题栏
     */
    protected void initTitle() {
        // Default title bar, which subclasses may replace by overriding this method.
        mTitleBuilder = new TitleBuilder(this);
    }

    /**
     * 显示确认对话框
     */
    public DialogFragment showConfirmDialog(String title, String msg, ISimpleDialogListener listener) {
        // Uses the R.string.cancel and R.string.confirm labels for the buttons.
        SimpleDialogFragment.SimpleDialogBuilder dialogBuilder =
                SimpleDialogFragment.newBuilder(BaseActivity.this, getSupportFragmentManager());
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(msg);
        dialogBuilder.setNegativeButtonText(R.string.cancel);
        dialogBuilder.setPositiveButtonText(R.string.confirm);
        SimpleDialogFragment dialogFragment = (SimpleDialogFragment) dialogBuilder.show();
        // The listener is attached only after show returns, on the fragment that show produced.
        dialogFragment.setListener(listener);
        return dialogFragment;
    }

    public DialogFragment showConfirmDialog(String title, boolean isMessageCenter,
                                            String msg, ISimpleDialogListener listener) {
        SimpleDialogFragment.SimpleDialogBuilder dialogBuilder =
                SimpleDialogFragment.newBuilder(BaseActivity.this, getSupportFragmentManager());
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(msg);
        // The value returned by setMessageCenter is cast to SimpleDialogBuilder to set the
        // buttons, while show is still called on dialogBuilder.
        SimpleDialogFragment.SimpleDialogBuilder buttonBuilder =
                (SimpleDialogFragment.SimpleDialogBuilder) dialogBuilder.setMessageCenter(isMessageCenter);
        buttonBuilder.setNegativeButtonText(R.string.cancel);
        buttonBuilder.setPositiveButtonText(R.string.confirm);
        SimpleDialogFragment dialogFragment = (SimpleDialogFragment) dialogBuilder.show();
        dialogFragment.setListener(listener);
        return dialogFragment;
    }

    public DialogFragment showConfirmDialog(String title, boolean isMessageCenter,
                                            String msg, String negativeText, String positiveText, ISimpleDialogListener listener) {
        SimpleDialogFragment.SimpleDialogBuilder dialogBuilder =
                SimpleDialogFragment.newBuilder(BaseActivity.this, getSupportFragmentManager());
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(msg);
        SimpleDialogFragment.SimpleDialogBuilder buttonBuilder =
                (SimpleDialogFragment.SimpleDialogBuilder) dialogBuilder.setMessageCenter(isMessageCenter);
        // Same flow as the overload above, but the button labels are caller-supplied strings
        // instead of string resources.
        buttonBuilder.setNegativeButtonText(negativeText);
        buttonBuilder.setPositiveButtonText(positiveText);
        SimpleDialogFragment dialogFragment = (SimpleDialogFragment) dialogBuilder.show();
        dialogFragment.setListener(listener);
        return dialogFragment;
    }

    public void showSubmitDialog(int tipMsg) {
        mProgressUtils.show(tipMsg);
    }

    public void dismissSubmitDialog() {
        mProgressUtils.dismiss();
    }

    public void showLoadingDialog() {
        // Skips the call while the activity is finishing, and also when the dialog is already
        // visible, so repeated calls show it once.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing() && !isFinishing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        // The null and isShowing checks make this a no-op when the dialog is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

}
