/*
 * Builds a plate-number keyboard in code and shows it as a dialog anchored to the bottom, choosing
 * the key rows from the input target stored in the arguments. onCreateDialog reads the target,
 * builds the views through createKeyboardView and fillKeys, and sets window flags that keep the
 * activity behind usable. switchKeyboardType later swaps the rows in place. Key, delete and hide
 * presses reach the host activity only when it implements IKeyboardListener; hiding also dismisses
 * the dialog and then calls OnCancelClick.
 */
package com.torvavel.cdservice.ui.views.dialog.keyboard;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavel.cdservice.R;

/**
 * 车牌号输入键盘，以对话框形式贴在屏幕底部。
 * <p>
 * Input target 1 is the province area and shows the province abbreviations; target 2 is the plate
 * number area and shows digits and letters (without I and O, which plates do not use). Keys are
 * sent to the activity through IKeyboardListener. The window neither takes focus nor blocks
 * touches outside it, so the input fields of the activity stay focused and tappable.
 */
public class KeyBoardDialogFragment extends DialogFragment {

    /**
     * Argument key for the target. switchKeyboardType writes it back, so a recreated dialog shows
     * the last chosen target.
     */
    private static final String ARG_INPUT_TARGET = "input_target";

    /** 输入车牌识别码（省份简称） */
    public static final int TARGET_PROVINCE = 1;
    /** 输入车牌号码 */
    public static final int TARGET_PLATE_NUMBER = 2;

    /**
     * The widest row has 8 keys and the last row has 7, so fillKeys gives the delete key a weight
     * of max(2, 8 - 7) = 2.
     */
    private static final String[][] PROVINCE_KEYS = {
            {"京", "津", "沪", "渝", "冀", "豫", "云", "辽"},
            {"黑", "湘", "皖", "鲁", "新", "苏", "浙", "赣"},
            {"鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽"},
            {"贵", "粤", "青", "藏", "川", "宁", "琼"},
    };

    /**
     * The widest row has 10 keys and the last row has 7, so the delete key gets a weight of 10 - 7
     * = 3 and the last row spans the full 10 units.
     */
    private static final String[][] PLATE_KEYS = {
            {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"},
            {"Q", "W", "E", "R", "T", "Y", "U", "P"},
            {"A", "S", "D", "F", "G", "H", "J", "K", "L"},
            {"Z", "X", "C", "V", "B", "N", "M"},
    };

    /**
     * 点击收起键后回调
     */
    public interface OnCancelClick {
        void onCancel();
    }

    private LinearLayout keyboardView;
    private LinearLayout keysContainer;
    /**
     * Used when there are no arguments; any value other than TARGET_PLATE_NUMBER shows the
     * province rows.
     */
    private int inputTarget = TARGET_PROVINCE;
    /**
     * Called by hideKeyboard after the listener is told and the dialog is dismissed.
     */
    private OnCancelClick onCancelClick;

    public static KeyBoardDialogFragment newInstance(int inputTarget) {
        KeyBoardDialogFragment fragment = new KeyBoardDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_INPUT_TARGET, inputTarget);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // A missing key falls back to the province keyboard.
            inputTarget = getArguments().getInt(ARG_INPUT_TARGET, TARGET_PROVINCE);
        }
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(createKeyboardView());
        // Outside taps do not close the keyboard; the hide key in the top bar does.
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Without dimming, the activity behind stays fully visible.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // FLAG_NOT_FOCUSABLE leaves input focus with the activity's fields, and
            // FLAG_NOT_TOUCH_MODAL lets touches outside the keyboard reach the windows behind it.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
        return dialog;
    }

    private View createKeyboardView() {
        // Kept in a field so getKeyboardView can return it after creation.
        keyboardView = new LinearLayout(getActivity());
        keyboardView.setOrientation(LinearLayout.VERTICAL);
        keyboardView.setBackgroundColor(Color.parseColor("#D2D5DB"));
        keyboardView.setPadding(dp2px(3), 0, dp2px(3), dp2px(6));

        // Top bar with the hide key on the right.
        LinearLayout topBar = new LinearLayout(getActivity());
        topBar.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        TextView hideKey = new TextView(getActivity());
        hideKey.setText(R.string.view_keyboard_done);
        hideKey.setTextColor(Color.parseColor("#268AED"));
        hideKey.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        hideKey.setPadding(dp2px(15), dp2px(10), dp2px(15), dp2px(10));
        hideKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });
        topBar.addView(hideKey);
        keyboardView.addView(topBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        keysContainer = new LinearLayout(getActivity());
        keysContainer.setOrientation(LinearLayout.VERTICAL);
        keyboardView.addView(keysContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Must come after keysContainer is assigned, since fillKeys adds its rows there.
        fillKeys();
        return keyboardView;
    }

    /**
     * Rebuilds the key rows for the current input target. Every row is as wide as the longest one
     * in key units, so keys keep the same width; the delete key ends the last row.
     */
    private void fillKeys() {
        // Clearing first lets repeated calls replace the rows instead of appending to them.
        keysContainer.removeAllViews();
        // Any target other than TARGET_PLATE_NUMBER uses the province rows.
        String[][] rows = inputTarget == TARGET_PLATE_NUMBER ? PLATE_KEYS : PROVINCE_KEYS;
        int columns = 0;
        for (String[] row : rows) {
            columns = Math.max(columns, row.length);
        }
        for (int r = 0; r < rows.length; r++) {
            boolean lastRow = r == rows.length - 1;
            LinearLayout rowLayout = new LinearLayout(getActivity());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            // Each key has weight 1, so it gets 1/columns of the row width. A shorter row is
            // centred; for example, the 8-key plate row in 10 columns leaves 2 units of empty
            // space split across both sides.
            rowLayout.setWeightSum(columns);
            for (final String key : rows[r]) {
                TextView keyView = createKey(key);
                keyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is looked up on every press, so it follows the current
                        // activity and is null after detachment.
                        IKeyboardListener listener = getKeyboardListener();
                        if (listener != null) {
                            listener.onInputKey(key);
                        }
                    }
                });
                rowLayout.addView(keyView, keyParams(1));
            }
            if (lastRow) {
                TextView deleteKey = createKey(getString(R.string.view_keyboard_delete));
                deleteKey.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                deleteKey.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IKeyboardListener listener = getKeyboardListener();
                        if (listener != null) {
                            listener.onDeleteKey();
                        }
                    }
                });
                // The delete key takes the rest of the row, at least two key widths.
                int remaining = Math.max(2, columns - rows[r].length);
                // The weight sum is widened to include the delete key so the row fills. For
                // provinces this is 7 + 2 = 9, so those keys are slightly narrower than the 1/8
                // used in the other rows; for plates it is 7 + 3 = 10, the same as the other rows.
                rowLayout.setWeightSum(rows[r].length + remaining);
                rowLayout.addView(deleteKey, keyParams(remaining));
            }
            keysContainer.addView(rowLayout, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private TextView createKey(String text) {
        TextView keyView = new TextView(getActivity());
        keyView.setText(text);
        keyView.setGravity(Gravity.CENTER);
        keyView.setTextColor(Color.parseColor("#313131"));
        keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp2px(4));
        keyView.setBackgroundDrawable(background);
        return keyView;
    }

    private LinearLayout.LayoutParams keyParams(float weight) {
        // Zero width with a weight makes LinearLayout share the row width by weight; the height is
        // fixed at 44 dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp2px(44), weight);
        params.setMargins(dp2px(3), dp2px(4), dp2px(3), dp2px(4));
        return params;
    }

    private IKeyboardListener getKeyboardListener() {
        Activity activity = getActivity();
        // Null when the activity does not implement IKeyboardListener or when the fragment is
        // detached.
        return activity instanceof IKeyboardListener ? (IKeyboardListener) activity : null;
    }

    private void hideKeyboard() {
        // Order: the listener is told first, then the dialog is dismissed only if it is showing,
        // then OnCancelClick runs even if the dialog was already gone.
        IKeyboardListener listener = getKeyboardListener();
        if (listener != null) {
            listener.onHideKeyboard();
        }
        if (getDialog() != null && getDialog().isShowing()) {
            getDialog().dismiss();
        }
        if (onCancelClick != null) {
            onCancelClick.onCancel();
        }
    }

    /**
     * 切换键盘：1 = 省份简称，2 = 数字和字母
     */
    public void switchKeyboardType(int type) {
        // Skips only when the type is unchanged and the rows are already built. Before the view
        // exists, the call still records the type.
        if (type == inputTarget && keysContainer != null && keysContainer.getChildCount() > 0) {
            return;
        }
        inputTarget = type;
        if (getArguments() != null) {
            // Updating the arguments makes a later or recreated onCreateDialog build the new type.
            getArguments().putInt(ARG_INPUT_TARGET, type);
        }
        // Before onCreateDialog has run there is no container, so the type is only stored.
        if (keysContainer != null) {
            fillKeys();
        }
    }

    /**
     * 键盘根视图，用于计算键盘在屏幕上的位置和高度
     */
    public View getKeyboardView() {
        // Null until onCreateDialog has built the view.
        return keyboardView;
    }

    public void setOnCancelClick(OnCancelClick onCancelClick) {
        this.onCancelClick = onCancelClick;
    }

    private int dp2px(float dp) {
        // Rounds to the nearest pixel; for example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px. It
        // needs an attached activity.
        return (int) (dp * getActivity().getResources().getDisplayMetrics().density + 0.5f);
    }
}
