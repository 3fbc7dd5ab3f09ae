/*
 * Shows a dialog at the bottom of the screen with a grid of text entries and a hidden input row.
 * Tapping any cell except the last reports that entry to the listener and closes the dialog.
 * Tapping the last cell reveals the input row. The add button turns the trimmed input into a new
 * entry with a unit suffix chosen by inputType. The entry list, input type, title, adapter and
 * listener are read from fields when the view is built.
 */
package com.torvavel.cdservice.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.utils.ScreenUtils;

import java.util.List;

@SuppressLint("ValidFragment")
public class GridDialogFragment extends DialogFragment {

    /**
     * Selects the keyboard type, hint, unit label and the suffix added to new entries.
     */
    private IntputType inputType;
    /**
     * Backing list for the grid; its last entry opens the input row instead of being reported.
     */
    private List<GridEntity> gridEntities;
    private GridDialogAdapter adapter;
    private onItemSelectListener itemSelectListener;

    private ImageView closeButton;
    private TextView titleView;
    private EditText inputEdit;
    private TextView unitView;
    private Button addButton;
    private GridView gridView;

    private String title;

    public enum IntputType {
        /**
         * 质量单位公斤
         */
        WEIGHT,
        /**
         * 金钱
         */
        MONEY,

        /**
         * 物品件数
         */
        THINGS

    }

    /**
     * Uses a custom dialog style and pins the window to the bottom of the screen.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(),
                R.style.dialog_slide_in_from_bottom_style);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_gird_addable, container, false);
        closeButton = (ImageView) view.findViewById(R.id.iv_grid_dialog_cancel);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        unitView = (TextView) view.findViewById(R.id.weight_unit_kg);
        titleView = (TextView) view.findViewById(R.id.tv_grid_dialog_title);
        // An empty or null title hides the title view.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        final LinearLayout editLayout = (LinearLayout) view.findViewById(R.id.grid_dialog_edit_layout);
        inputEdit = (EditText) view.findViewById(R.id.et_grid_dialog_edit);
        // Runs after inputEdit and unitView have been found, since updateInputMode uses both.
        updateInputMode();

        addButton = (Button) view.findViewById(R.id.tv_grid_dialog_add);
        unitView = (TextView) view.findViewById(R.id.weight_unit_kg);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty or whitespace-only input is ignored and the dialog stays open. The new
                // entry's index is one more than the list size: with 4 entries and WEIGHT input "
                // 2.5 ", the listener gets name "2.5kg" with index 5. MONEY appends "元", and
                // THINGS adds no suffix.
                String str = inputEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    GridEntity gridEntity = null;
                    switch (inputType) {
                        case MONEY:
                            gridEntity = new GridEntity(str + "元", gridEntities.size() + 1);
                            break;
                        case WEIGHT:
                            gridEntity = new GridEntity(str + "kg", gridEntities.size() + 1);
                            break;
                        case THINGS:
                            gridEntity = new GridEntity(str, gridEntities.size() + 1);
                            break;
                    }
                    if (itemSelectListener != null) {
                        itemSelectListener.onItemSelected(gridEntity);
                    }
                    dismiss();
                }

            }
        });
        int width = ScreenUtils.getScreenWidth(getActivity());
        gridView = (GridView) view.findViewById(R.id.gv_grid_dialog_gridview);
        // Stretches the grid to the full screen width.
        gridView.getLayoutParams().width = width;
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, int i, long l) {
                int size = gridEntities.size();
                GridEntity gridEntity = gridEntities.get(i);
                // The last position opens the input row and shows the unit label for MONEY or
                // WEIGHT; THINGS leaves the label as updateInputMode set it.
                if (i == size - 1) {
                    // 最后一项展开输入框
                    editLayout.setVisibility(View.VISIBLE);

                    switch (inputType) {
                        case MONEY:
                            unitView.setVisibility(View.VISIBLE);
                            unitView.setText("元");
                            break;
                        case WEIGHT:
                            unitView.setVisibility(View.VISIBLE);
                            unitView.setText("kg");
                            break;
                        case THINGS:
                            break;
                    }

                } else {
                    // Any other position is reported unchanged and closes the dialog.
                    if (itemSelectListener != null) {
                        itemSelectListener.onItemSelected(gridEntity);
                    }
                    dismiss();
                }
            }

        });
        gridView.setAdapter(adapter);
        return view;
    }


    /**
     * Shows each entry's name in a plain TextView and reuses the recycled view when one is given;
     * a null list shows an empty grid.
     */
    private class GridDialogAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return gridEntities == null ? 0 : gridEntities.size();
        }

        @Override
        public Object getItem(int i) {
            return gridEntities.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            TextView cell = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
            cell.setText(gridEntities.get(i).name);
            return cell;
        }
    }

    /**
     * One grid cell: name is the text shown, and index is the number assigned to it; entries built
     * from the input row get the list size plus one.
     */
    static public class GridEntity {
        public String name;
        public Integer index;

        public GridEntity() {
        }

        public GridEntity(String name, Integer index) {
            this.name = name;
            this.index = index;
        }
    }

    /**
     * Applies inputType to the edit field. WEIGHT takes decimal numbers, sets the weight hint,
     * attaches textWatcher if there is one, and shows the unit label. THINGS takes plain text and
     * hides the label. MONEY and a null type return without changing the field or the label.
     */
    private void updateInputMode() {
        if (inputType == null) {
            return;
        }
        int uniteVisiblity = View.GONE;
        switch (inputType) {
            case WEIGHT:
                inputEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                inputEdit.setHint(R.string.please_input_things_weight);
                if (textWatcher != null) {
                    inputEdit.addTextChangedListener(textWatcher);
                }
                uniteVisiblity = View.VISIBLE;
                break;
            case THINGS:
                inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            default:
                return;
        }
        unitView.setVisibility(uniteVisiblity);


    }

    private TextWatcher textWatcher;

    /**
     * Receives the entry picked from the grid or built from the input row.
     */
    public interface onItemSelectListener {
        void onItemSelected(GridEntity gridEntity);
    }
}
