/*
 * A two-level picker: a column of category rows built by hand inside a LinearLayout, next to a
 * RecyclerView that lists the sub-items of the selected category. setData rebuilds the column and
 * fills the right list from the category at the given index. Tapping a left row switches the
 * selection and reloads the right list. Tapping a right row marks that sub-item, clearing the one
 * marked before. Both kinds of row share one ViewHolder and layout, and bind picks the behaviour
 * by item type. Selection state lives in selectedIndex, selectedSubIndex and each SubBean's
 * selected flag.
 */
package com.torvavel.cdservice.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavel.cdservice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 双列表
 */

public class DoubleListLayout extends LinearLayout {

    RecyclerView rightList;
    LinearLayout container;

    private Context context;

    private List<Bean> leftItems = new ArrayList<>();
    private List<Bean.SubBean> rightItems;
    private View view;
    private OnItemClickListener itemClickListener;

    /**
     * Reads rightItems directly, so each replacement of that list must be followed by
     * notifyDataSetChanged. A null list shows no rows.
     */
    private RecyclerView.Adapter rightAdapter = new RecyclerView.Adapter() {
        @Override
        public int getItemCount() {
            return rightItems != null ? rightItems.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ViewHolder) holder).bind(rightItems, position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(View.inflate(context, R.layout.item_property_list, null));
        }
    };

    /**
     * Index in leftItems of the highlighted category. selectedSubIndex is the position in
     * rightItems of the marked sub-item, or -1 when none is marked.
     */
    private int selectedIndex = 0;
    private int selectedSubIndex = -1;

    public DoubleListLayout(Context context) {
        this(context, null);
    }

    public DoubleListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DoubleListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void highlightLeftSelection() {
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Child i is the row for leftItems index i, because setData adds the rows in list
            // order.
            container.getChildAt(i).setBackgroundColor(Color.parseColor(i == selectedIndex ? "#ffecd5" : "#f5f5f5"));
        }
    }

    private void initViews() {
        view = View.inflate(context, R.layout.layout_double_list, this);
        container = (LinearLayout) view.findViewById(R.id.ll_container);

        rightList = (RecyclerView) view.findViewById(R.id.rv_right);
        rightList.setLayoutManager(new LinearLayoutManager(context));
        rightList.setAdapter(rightAdapter);

    }

    public static class Bean {
        public String name;
        public int type;
        public List<SubBean> subItems;

        public static class SubBean {
            public String label;
            public int value;
            public int code;
            public boolean selected = false;
        }
    }

    public static Bean getBean() {
        return new Bean();
    }

    public static Bean.SubBean getSubBean() {
        return new Bean.SubBean();
    }

    private void setRightData(List<Bean.SubBean> subBeans) {
        // Resets only the index. Callers clear the old item's selected flag first, as setData and
        // the left-row click both do.
        selectedSubIndex = -1;
        rightItems = subBeans;
        rightAdapter.notifyDataSetChanged();
    }

    public void setData(List<Bean> list, int selectedIndex) {
        container.removeAllViews();
        leftItems.clear();
        this.selectedIndex = selectedIndex;
        // Clears the flag on the sub-item marked in the old right list, so that object does not
        // come back pre-selected if it is shown again.
        if (selectedSubIndex != -1 && rightItems != null) {
            rightItems.get(selectedSubIndex).selected = false;
        }
        selectedSubIndex = -1;
        if (list != null && list.size() != 0) {
            leftItems.addAll(list);
            ViewHolder viewHolder;
            for (int i = 0; i < leftItems.size(); i++) {
                viewHolder = new ViewHolder(View.inflate(context, R.layout.item_property_list, null));
                // The view id stores the row's index, and the click handler reads it back with
                // getId to know which category was tapped.
                viewHolder.itemView.setId(i);
                viewHolder.bind(leftItems, i);
                container.addView(viewHolder.itemView);
            }

            highlightLeftSelection();


            // selectedIndex must lie inside the new list: passing 3 for a two-item list throws
            // here.
            List<Bean.SubBean> subItems = leftItems.get(this.selectedIndex).subItems;
            if (subItems != null && subItems.size() != 0) {
                setRightData(subItems);
            } else {
                setRightData(null);
            }
        } else {
            // With null or empty data, the left column stays empty and the right list is only
            // redrawn from its current contents.
            rightAdapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(Bean bean);

        void onSubItemClick(Bean.SubBean subBean);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        public View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }

        /**
         * Takes a raw List because the same holder serves Bean rows on the left and SubBean rows
         * on the right. The item's runtime type decides the text, colours and click handler.
         */
        public void bind(final List list, final int position) {
            Object item = list.get(position);
            if (item instanceof Bean) {
                final Bean bean = (Bean) item;
                nameView.setText(bean.name);
                nameView.setTextColor(Color.parseColor("#6a6a6a"));
                itemView.setBackgroundColor(Color.parseColor("#f5f5f5"));
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedIndex = v.getId();
                        highlightLeftSelection();
                        if (selectedSubIndex != -1 && rightItems != null) {
                            rightItems.get(selectedSubIndex).selected = false;
                        }
                        List<Bean.SubBean> subItems = leftItems.get(selectedIndex).subItems;
                        setRightData(subItems);
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(bean);
                        }
                    }
                });
            }

            if (item instanceof Bean.SubBean) {
                final Bean.SubBean subBean = (Bean.SubBean) item;
                nameView.setText(subBean.label);
                nameView.setTextColor(Color.parseColor("#8d8d8d"));
                // The selected flag, not the holder, carries the selection, so a row that is
                // rebound keeps the right background.
                itemView.setBackgroundColor(subBean.selected ? Color.parseColor("#f5f5f5") : Color.WHITE);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedSubIndex != -1) {
                            rightItems.get(selectedSubIndex).selected = false;
                        }
                        // position is the adapter position captured at bind time.
                        // notifyDataSetChanged rebinds every row, so both the old and the new row
                        // update their backgrounds.
                        selectedSubIndex = position;
                        rightItems.get(selectedSubIndex).selected = true;
                        rightAdapter.notifyDataSetChanged();
                        if (itemClickListener != null) {
                            itemClickListener.onSubItemClick(subBean);
                        }
                    }
                });
            }
        }
    }
}
