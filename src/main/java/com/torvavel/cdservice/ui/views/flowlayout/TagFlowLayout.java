/*
 * Turns a TagAdapter's items into a wrapping group of tappable tags with single selection.
 * setAdapter and the adapter's change callback both rebuild every child through changeAdapter and
 * reset the selection. Each child is a TagView container at the same index as its adapter
 * position, and toggle and setChecked rely on this when they look children up by position. The
 * selected positions live in one set shared by the rebuild, the tap handler and setChecked, and
 * only taps notify the OnSelectListener.
 */
package com.torvavel.cdservice.ui.views.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 可选择的标签流式布局。每个标签放在一个可勾选的容器里，标签视图复制容器的状态，
 * 所以标签背景可以用 state_checked 选择器区分选中。
 * <p>
 * At most one tag is selected: tapping another tag moves the selection, tapping the selected
 * tag clears it. Each tap reports the selected positions to the OnSelectListener.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    /**
     * Selection limit used by the rebuild, the tap handler and setChecked; with 1, selecting a tag
     * deselects the previous one.
     */
    private static final int MAX_SELECT_COUNT = 1;

    private TagAdapter tagAdapter;
    /**
     * Selected adapter positions; they double as child indexes because the rebuild adds one
     * container per position, in order.
     */
    private final Set<Integer> selectedPositions = new HashSet<>();
    private OnSelectListener onSelectListener;

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    /**
     * Registers this layout for data changes before building, so later adapter changes rebuild the
     * tags too; any old selection is dropped first.
     */
    public void setAdapter(TagAdapter adapter) {
        this.tagAdapter = adapter;
        tagAdapter.setOnDataChangedListener(this);
        selectedPositions.clear();
        changeAdapter();
    }

    @Override
    public void onChanged() {
        selectedPositions.clear();
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        // Removing all views first keeps each child index equal to its adapter position.
        removeAllViews();
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            View tagView = tagAdapter.getView(this, i, tagAdapter.getItem(i));
            TagView container = new TagView(getContext());
            // The tag keeps its own margins; the container takes them over so the spacing stays.
            if (tagView.getLayoutParams() instanceof MarginLayoutParams) {
                container.setLayoutParams(new MarginLayoutParams((MarginLayoutParams) tagView.getLayoutParams()));
            } else {
                container.setLayoutParams(generateDefaultLayoutParams());
            }
            tagView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // The tag view copies its container's pressed and checked states, so its background
            // selector reacts when the container is checked.
            tagView.setDuplicateParentStateEnabled(true);
            container.addView(tagView);
            addView(container);

            // The adapter's setSelected chooses the initial selection, capped by the limit: if it
            // returns true for positions 2 and 5, only 2 is checked.
            if (tagAdapter.setSelected(i, tagAdapter.getItem(i)) && selectedPositions.size() < MAX_SELECT_COUNT) {
                container.setChecked(true);
                selectedPositions.add(i);
            }

            final int position = i;
            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle((TagView) v, position);
                }
            });
        }
    }

    /**
     * With {2} selected, tapping 5 unchecks child 2 and leaves {5}; tapping 5 again leaves {}. The
     * listener gets a copy of the set, so it cannot change the set this layout keeps.
     */
    private void toggle(TagView view, int position) {
        if (view.isChecked()) {
            view.setChecked(false);
            selectedPositions.remove(position);
        } else {
            if (selectedPositions.size() >= MAX_SELECT_COUNT) {
                // Single choice: the previous selection gives way to the new one.
                Iterator<Integer> iterator = selectedPositions.iterator();
                Integer previous = iterator.next();
                ((TagView) getChildAt(previous)).setChecked(false);
                iterator.remove();
            }
            view.setChecked(true);
            selectedPositions.add(position);
        }
        if (onSelectListener != null) {
            onSelectListener.onSelected(new HashSet<>(selectedPositions));
        }
    }

    /**
     * 设置全部标签的选中状态（false 清除全部选中），不通知 OnSelectListener
     */
    public void setChecked(boolean checked) {
        selectedPositions.clear();
        for (int i = 0; i < getChildCount(); i++) {
            // Only the first MAX_SELECT_COUNT children can be checked, so setChecked(true) checks
            // child 0 alone.
            boolean check = checked && i < MAX_SELECT_COUNT;
            ((TagView) getChildAt(i)).setChecked(check);
            if (check) {
                selectedPositions.add(i);
            }
        }
    }

    /**
     * Checkable container of one tag.
     */
    static class TagView extends FrameLayout implements Checkable {
        /**
         * Extra drawable state merged in while the container is checked.
         */
        private static final int[] CHECK_STATE = new int[]{android.R.attr.state_checked};
        private boolean checked;

        TagView(Context context) {
            super(context);
        }

        @Override
        public int[] onCreateDrawableState(int extraSpace) {
            // One extra slot is reserved so mergeDrawableStates has room to write state_checked.
            int[] states = super.onCreateDrawableState(extraSpace + 1);
            if (isChecked()) {
                mergeDrawableStates(states, CHECK_STATE);
            }
            return states;
        }

        @Override
        public void setChecked(boolean checked) {
            // Redraws only on a real change, so repeated calls with the same value do nothing.
            if (this.checked != checked) {
                this.checked = checked;
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }
    }
}
