/*
 * Lets the user pick a fee subcategory from one of two tabs and returns that choice to the calling
 * screen. feeType (1 or 2) tracks the checked tab. Each tab's groups are fetched from the server
 * once and cached in leftCategories or rightCategories by renderCategories, which also rebuilds
 * the container with one FeeTypeViewHolder per group. A keyword entered with Enter or Delete
 * filters the current tab's cached children locally, and goes to a server search only while that
 * cache is empty. Picking a subcategory puts it and its parent group into an Intent, sets
 * RESULT_OK and finishes.
 */
package com.torvavel.cdservice.ui.activity.feecollected;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.ChargeCateBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.views.FeeTypeViewHolder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class SelectFeeTypeActivity extends BaseActivity {

    @BindView(R.id.et_keyword)
    EditText mEtKeyword;

    @BindView(R.id.iv_delete)
    ImageView mIvDelete;

    @BindView(R.id.rg_type)
    RadioGroup mRgType;

    @BindView(R.id.rb_left)
    RadioButton mRbLeft;

    @BindView(R.id.rb_right)
    RadioButton mRbRight;

    @BindView(R.id.ll_container)
    LinearLayout mLlContainer;

    /**
     * Per-tab caches where an empty list means not loaded yet; renderCategories replaces them only
     * with a non-empty, non-search list.
     */
    private List<ChargeCateBean> leftCategories = new ArrayList<>();
    private List<ChargeCateBean> rightCategories = new ArrayList<>();
    /**
     * Selected tab, 1 for the left button and 2 for the right; starting at 1 makes the first load
     * the left list, and the value is returned as the "fee_type" extra.
     */
    private int feeType = 1;

    @Override
    protected int getContentRes() {
        return R.layout.activity_select_fee_type;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.buildWithText(getResources().getString(R.string.select_fee_type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initListener and initData, which both use them.
        ButterKnife.bind(this);
        initListener();
        initData();
    }

    /**
     * 点击文本框删除图标 - 恢复原来显示成类别
     */
    private void restoreCategories() {
        // The field is emptied so that it matches the unfiltered list drawn below.
        mEtKeyword.setText("");
        List<ChargeCateBean> categories;
        int categoryType = 0;
        // This branch follows feeType when the current tab's cache is filled. An empty cache
        // triggers a reload.
        if (leftCategories.size() > 0 && feeType == 1) {
            categoryType = feeType;
            categories = leftCategories;
        } else if (rightCategories.size() > 0 && feeType == 2) {
            categoryType = feeType;
            categories = rightCategories;
        } else {
            // 本地暂无类别 - 需要重新请求
            initData();
            // initData fetches the current tab again and renders it itself, so nothing more is
            // done here.
            return;
        }
        // 重新加载
        renderCategories(categories, categoryType, false);
    }

    /**
     * 在本地缓存中搜索类别，本地无缓存则走远程接口请求
     */
    private void searchByKeyword() {
        String keyword = mEtKeyword.getText().toString();
        // An empty keyword, for example after Delete removes the last character, brings back the
        // full cached list instead of filtering.
        if (TextUtils.isEmpty(keyword)) {
            // 恢复原来的
            restoreCategories();
            return;
        }
        List<ChargeCateBean> categories;
        // Any feeType other than 1 searches the tab 2 cache.
        if (feeType == 1) {
            categories = leftCategories;
        } else {
            categories = rightCategories;
        }
        // Neither cache is ever null, since both start empty and only take non-empty lists, so the
        // remote branch runs exactly while this tab's cache is still empty.
        if (categories != null && categories.size() > 0) {
            List<ChargeCateBean> searchResult = new ArrayList<>();
            for (int j = 0; j < categories.size(); j++) {
                ChargeCateBean chargeCateBean = categories.get(j);
                List<ChargeCateBean.ChildListBean> children = chargeCateBean.getChild_list();
                for (int i = 0; i < children.size(); i++) {
                    ChargeCateBean.ChildListBean childListBean = children.get(i);
                    // Only child names are matched, with a case-sensitive substring test. Matches
                    // are regrouped under copies of their parents, e.g. groups A(class_id 7:
                    // "water fee", "water meter") and B(class_id 9: "water heater") with keyword
                    // "water" give two result groups, A holding two children and B one.
                    if (childListBean.getName().contains(keyword)) {
                        if (searchResult.size() != 0) {
                            ChargeCateBean lastBean = searchResult.get(searchResult.size() - 1);
                            // Checking only the last result group is enough because all matches
                            // from one parent are found one after another.
                            if (lastBean.getClass_id() == chargeCateBean.getClass_id()) {
                                lastBean.getChild_list().add(childListBean);
                                continue;
                            }
                        }
                        // The new group gets its own child list, so appending later matches does
                        // not change the cached group's list.
                        ChargeCateBean matchGroup = new ChargeCateBean();
                        matchGroup.setName(chargeCateBean.getName());
                        matchGroup.setClass_id(chargeCateBean.getClass_id());
                        matchGroup.setChild_list(new ArrayList<>());
                        matchGroup.getChild_list().add(childListBean);
                        searchResult.add(matchGroup);
                    }
                }
            }
            // 在本地缓存中搜索
            renderCategories(searchResult, feeType, true);
        } else {
            // 本地没有 - 走远程
            searchRemote(keyword);
        }
    }

    /**
     * 走远程接口请求
     * @param keyword 被搜索的关键字
     */
    private void searchRemote(String keyword) {
        showLoadingDialog();
        // Both outcomes render with isSearch true, so a server result is never cached and a
        // failure just leaves the container empty.
        RequestAction.getInstance().getChargeCates(keyword, new IBusinessHandle<List<ChargeCateBean>>() {
            @Override
            public void onSuccess(List<ChargeCateBean> chargeCateBeans) {
                renderCategories(chargeCateBeans, feeType, true);
            }

            @Override
            public void onError(Request request, ResponseException exception) {
                renderCategories(null, feeType, true);
            }
        });
    }

    private void initData() {
        // feeType 1 loads the left list; any other value is forced to 2 and loads the right list.
        switch (feeType) {
            case 1:
                loadLeftCategories();
                break;
            default:
                feeType = 2;
                loadRightCategories();
                break;
        }
    }

    /**
     * 加载左边类别
     */
    private void loadLeftCategories() {
        // The old groups are removed at once so the previous list is not shown while the request
        // runs.
        mLlContainer.removeAllViews();
        showLoadingDialog();
        RequestAction.getInstance().getChargeCatesAll(new IBusinessHandle<List<ChargeCateBean>>() {
            @Override
            public void onSuccess(List<ChargeCateBean> chargeCateBeans) {
                // The reply is drawn only if the left tab is still selected, so a late answer does
                // not replace the list of a tab chosen meanwhile.
                if (feeType == 1) {
                    renderCategories(chargeCateBeans, feeType, false);
                }
            }

            @Override
            public void onError(Request request, ResponseException exception) {
                // Rendering null still closes the loading dialog and leaves the container empty.
                if (feeType == 1) {
                    renderCategories(null, feeType, false);
                }
            }
        });
    }

    /**
     * 加载右边类别
     */
    private void loadRightCategories() {
        mLlContainer.removeAllViews();
        showLoadingDialog();
        RequestAction.getInstance().getChargeCatesList(new IBusinessHandle<List<ChargeCateBean>>() {
            @Override
            public void onSuccess(List<ChargeCateBean> chargeCateBeans) {
                // feeType is read when the reply arrives, and that value decides which cache
                // receives the list.
                renderCategories(chargeCateBeans, feeType, false);
            }

            @Override
            public void onError(Request request, ResponseException exception) {
                renderCategories(null, feeType, false);
            }
        });
    }

    private void initListener() {
        // 搜索文本框 - 删除按钮
        mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreCategories();
            }
        });
        // 类型切换
        mRgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onTypeChecked(checkedId);
            }
        });
        // 文本框搜索
        mEtKeyword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter searches and consumes the event. Delete also searches but returns false,
                // so the EditText still removes the character. The listener runs on both key down
                // and key up; on the down event of Delete the text still holds the character about
                // to be removed.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    searchByKeyword();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                    searchByKeyword();
                }
                return false;
            }
        });
    }

    /**
     * 点击 - 费用类别改变
     * 左键 - 加载 - 物业费
     * 右键 - 加载 - 收费标准
     * @param checkedId 被选中项的 id
     */
    private void onTypeChecked(int checkedId) {
        // Switching tabs drops any keyword, so the new tab always starts unfiltered.
        mEtKeyword.setText("");
        List<ChargeCateBean> categories = null;
        // Each tab sets feeType and uses its cache if filled, otherwise loads from the server; an
        // unknown id changes nothing.
        switch (checkedId) {
            case R.id.rb_left:
                feeType = 1;
                // 判断本地是否有缓存
                if (leftCategories.size() > 0) {
                    categories = leftCategories;
                } else {
                    // 本地没有 - 走远程 - 加载全部类别做缓存
                    loadLeftCategories();
                    return;
                }
                break;
            case R.id.rb_right:
                feeType = 2;
                if (rightCategories.size() > 0) {
                    categories = rightCategories;
                } else {
                    loadRightCategories();
                    return;
                }
                break;
            default:
                return;
        }
        // 重新加载
        renderCategories(categories, feeType, false);
    }

    /**
     * 渲染显示
     * @param beans 要被处理的类别集合
     * @param type 区分是物业费还是收费标准
     * @param isSearch 是否是被搜索的
     */
    private void renderCategories(List<ChargeCateBean> beans, int type, boolean isSearch) {
        // The loading dialog is closed first, even for null or empty input, because every request
        // path ends in this method.
        dismissLoadingDialog();
        if (mLlContainer.getChildCount() != 0) {
            mLlContainer.removeAllViews();
        }
        // Null or empty input leaves the container blank and never touches the caches.
        if (beans == null || beans.size() == 0) {
            return;
        }
        // Only the first full, non-search list of each tab is kept, so search results never
        // replace a cache.
        if (!isSearch) {
            // 非搜索条件加载 - 物业费类别
            if (type == 1 && leftCategories.size() == 0) {
                leftCategories = beans;
            }
            // 非搜索条件加载 - 收费标准类别
            if (type == 2 && rightCategories.size() == 0) {
                rightCategories = beans;
            }
        }
        for (int i = 0; i < beans.size(); i++) {
            ChargeCateBean bean = beans.get(i);
            String minaTypeName = bean.getName();
            List<ChargeCateBean.ChildListBean> childList = bean.getChild_list();
            // One holder per top-level group: the group name as title and its children as the
            // selectable subtypes.
            final FeeTypeViewHolder holder = new FeeTypeViewHolder(this);
            holder.setMinaTypeName(minaTypeName, true);
            holder.setSbuType(childList, true);
            // 保存大类别，选择时取其名称和 class_id
            holder.setTag(bean);
            holder.setOnChooseSbuType(new FeeTypeViewHolder.OnChooseSbuType() {
                @Override
                public void onChooseSbuType(ChargeCateBean.ChildListBean subTypeBean) {
                    // Ids and feeType are sent as strings; feeType is read at tap time, so it
                    // names the tab shown then. Parent name and class_id come from the bean stored
                    // as the holder's tag.
                    Intent intent = new Intent();
                    intent.putExtra("cate_name", subTypeBean.getName());//小类别名称
                    intent.putExtra("cate_id", subTypeBean.getId() + "");//小类别cate_id
                    intent.putExtra("fee_type", feeType + "");
                    intent.putExtra("royalty_type", subTypeBean.getRoyalty_type());//分成
                    intent.putExtra("share", subTypeBean.getShare());//点数
                    Object object = holder.getTag();
                    if (object instanceof ChargeCateBean) {
                        ChargeCateBean superBean = (ChargeCateBean) object;
                        intent.putExtra("super_fee_type_name", superBean.getName());// 物业费 - 收费标准
                        intent.putExtra("cate_class_id", superBean.getClass_id() + "");
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            // The first group, or every group after a search, is expanded once the holder has been
            // laid out. The listener then removes itself so later layouts do not expand again;
            // below API 16 that removal call does not exist, so it stays registered.
            if (i == 0 || isSearch) {
                // 展开第一组 - 搜索动作每组都展开
                holder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        holder.setSbuTypeViewState(true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            holder.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            }
            mLlContainer.addView(holder);
        }
    }
}
