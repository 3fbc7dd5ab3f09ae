/*
 * Renders the cells of an emoticon grid. Each item is the name of a public SmileUtils field, whose
 * value is looked up by reflection and drawn as an emoji, while the delete item shows a text label
 * instead.
 */
package com.easemob.chatui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.easemob.chatui.utils.SmileUtils;
import com.torvavel.cdservice.R;

import java.util.List;

/**
 * 表情网格的适配器。条目是 SmileUtils 中表情字段的名字（如 "ee_1"），
 * 最后一格通常是删除键 "delete_expression"。
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

    private static final String DELETE_KEY = "delete_expression";

    public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.chat_row_expression, null);
        }
        TextView expressionView = (TextView) convertView.findViewById(R.id.tv_expression);
        String filename = getItem(position);
        // The delete cell is matched by name before any reflection, since SmileUtils has no field
        // by that name.
        if (DELETE_KEY.equals(filename)) {
            expressionView.setText(R.string.chat_expression_delete);
        } else {
            expressionView.setText(SmileUtils.getSmiledText(getContext(), getSmileKey(filename)));
        }
        return convertView;
    }

    /**
     * 条目名对应的表情键，即 SmileUtils 中同名静态字段的值；没有该字段时返回空串。
     */
    private static String getSmileKey(String filename) {
        try {
            // getField finds only public fields and get(null) reads a static one, so item ee_1
            // yields the value of SmileUtils.ee_1; any failure is logged and gives empty text.
            return (String) SmileUtils.class.getField(filename).get(null);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
