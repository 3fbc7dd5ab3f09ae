/*
 * Shows the read-only details of one inspection record, fetched from the server by the int "id"
 * extra. getInspectDetails hands its list to InspectDetailAdapter. Each row lists equipment names,
 * a status icon, the remark and the images. A single image is drawn full width with its aspect
 * ratio kept, while two or more go into a three-column grid that reuses the row holder's url list.
 * Tapping an image opens ImagePagerActivity at that image's index. ButterKnife.bind must run
 * before mRecyclerView is used.
 */
package com.torvavel.cdservice.ui.activity.inspection;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.InspectDetailBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.activity.user.ImagePagerActivity;
import com.torvavel.cdservice.ui.views.GridSpacingItemDecoration;
import com.torvavel.cdservice.utils.ImageLoaderUtils;
import com.torvavel.cdservice.utils.ScreenUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class InspectDetailActivity2 extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate; it is null before then.
     */
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private InspectDetailAdapter adapter;
    /**
     * -1 marks a missing "id" extra, and onCreate closes the screen in that case.
     */
    private int recordId;

    @Override
    protected int getContentRes() {
        return R.layout.activity_inspect_detail_2;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleRes(R.string.inspect_details);
    }

    private void openImagePager(int index, List<String> loadUrls) {
        Intent intent = new Intent();
        intent.setClass(this, ImagePagerActivity.class);
        intent.putExtra("image_index", index);
        // The URL list is copied into an array for the "image_urls" extra; "image_index" picks the
        // first page shown.
        String[] urlsArray = new String[loadUrls.size()];
        urlsArray = loadUrls.toArray(urlsArray);
        intent.putExtra("image_urls", urlsArray);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding comes first because mRecyclerView is used a few lines below.
        ButterKnife.bind(this);
        recordId = getIntent().getIntExtra("id", -1);
        if (recordId == -1) {
            ToastUtils.showToast("未能获取本次巡检记录的详情!");
            finish();
            return;
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 15, true));
        adapter = new InspectDetailAdapter();
        mRecyclerView.setAdapter(adapter);
        initData();
    }

    private void initData() {
        // The loading dialog is dismissed in both callbacks. An empty or null result only shows a
        // toast, so the adapter keeps showing no rows.
        showLoadingDialog();
        RequestAction.getInstance().getInspectDetails(recordId, new IBusinessHandle<List<InspectDetailBean>>() {
            @Override
            public void onSuccess(List<InspectDetailBean> list) {
                dismissLoadingDialog();
                if(list == null || list.size() == 0){
                    ToastUtils.showToast("未找到详情!");
                    return;
                }
                adapter.setBeans(list);
            }
            @Override
            public void onError(Request request, ResponseException e) {
                dismissLoadingDialog();
            }
        });
    }

    class InspectDetailAdapter extends RecyclerView.Adapter{

        private List<InspectDetailBean> beans;


        /**
         * The whole list is replaced and every row is redrawn.
         */
        public void setBeans(List<InspectDetailBean> beans){
            this.beans = beans;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return beans == null ? 0 : beans.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((InspectDetailViewHolder) holder).bindItem(beans,position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(InspectDetailActivity2.this,R.layout.item_inspect_detail,null);
            return new InspectDetailViewHolder(view);
        }
    }

    class InspectDetailViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private ImageView stateIcon;
        private TextView remarkView;
        private RecyclerView imageRecycler;
        private LinearLayout imageContainer;

        /**
         * Per-holder URL list; the nested grid adapter reads this same list object, so clearing
         * and refilling it on rebind changes what the grid shows.
         */
        private List<String> imageUrls = new ArrayList<>();

        public InspectDetailViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_container);
            stateIcon = (ImageView) itemView.findViewById(R.id.iv_state);
            remarkView = (TextView) itemView.findViewById(R.id.tv_remark);
            imageRecycler = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            imageContainer = (LinearLayout) itemView.findViewById(R.id.ll_image_container);
        }

        public void bindItem(List<InspectDetailBean> beans,int position){
            InspectDetailBean bean = beans.get(position);
            // Holders are recycled, so the previous record's equipment names are removed before
            // one TextView is added per equipment.
            container.removeAllViews();
            List<InspectDetailBean.EquipmentsBean> equipmentsBeans = bean.getEquipments();
            if(equipmentsBeans != null){
                for (int i = 0; i < equipmentsBeans.size(); i++) {
                    InspectDetailBean.EquipmentsBean equipment = equipmentsBeans.get(i);
                    TextView equipmentNameView = new TextView(InspectDetailActivity2.this);
                    equipmentNameView.setTextColor(Color.parseColor("#6d6d6d"));
                    equipmentNameView.setText(equipment.getEquipment_name());
                    container.addView(equipmentNameView);
                }
            }

            // The icon is cleared first; each status value from 1 to 4 gets its own drawable, and
            // any other value leaves the icon empty.
            stateIcon.setImageDrawable(null);
            if(bean.getEquipment_status() == 1){
                stateIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_normal_nor));
            }
            if(bean.getEquipment_status() == 2){
                stateIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_breakdown_nor));
            }
            if(bean.getEquipment_status() == 3){
                stateIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_jianxiu_nor));
            }
            if(bean.getEquipment_status() == 4){
                stateIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tinyun_nor));
            }

            // Every "null" substring is removed, so "nullpump" shows "pump". The remark view is
            // hidden when nothing is left.
            remarkView.setText(TextUtils.isEmpty(bean.getCheck_remark()) ? "" :bean.getCheck_remark().replace("null",""));
            remarkView.setVisibility(TextUtils.isEmpty(remarkView.getText()) ? View.GONE : View.VISIBLE);

            // 复用的ViewHolder需清除上一条记录的图片
            imageUrls.clear();
            imageContainer.removeAllViews();
            List<InspectDetailBean.ImagesBean> imagesBeans = bean.getImages();
            for (int i = 0; i < imagesBeans.size(); i++) {
                imageUrls.add(imagesBeans.get(i).getUrl());
            }

            // A record with no images hides both the grid and the single-image container, then
            // stops.
            if(imageUrls == null || imageUrls.size() == 0){
                imageRecycler.setVisibility(View.GONE);
                imageContainer.setVisibility(View.GONE);
                return;
            }

            if(imageUrls.size() == 1){
                ImageView imageView = new ImageView(InspectDetailActivity2.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Width is the screen width less 60dp, and height is scaled to keep the image's
                // aspect ratio. For example, a 1080px screen with dpToPx giving 180 yields 900; a
                // 1800×1200 image gives ratio 2 and height 600.
                float defaultWidth = ScreenUtils.getScreenWidth(InspectDetailActivity2.this) - ScreenUtils.dpToPx(InspectDetailActivity2.this,60);
                final InspectDetailBean.ImagesBean image = bean.getImages().get(0);
                float ratio = image.getWidth() / defaultWidth;
                int width = (int) defaultWidth;
                int height = (int) (image.getHeight() / ratio);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                // bottomMargin is in pixels, not dp.
                params.bottomMargin = 40;
                imageView.setLayoutParams(params);
                ImageLoaderUtils.displayImage(image.getUrl(), imageView, R.drawable.bg_grey);
                imageContainer.addView(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> imageList = new ArrayList<>();
                        imageList.add(image.getUrl());
                        // The pager gets a one-item list, so the index is 0.
                        openImagePager(0, imageList);
                    }
                });

                imageRecycler.setVisibility(View.GONE);
                imageContainer.setVisibility(View.VISIBLE);
                return;
            }

            imageRecycler.setVisibility(View.VISIBLE);
            imageContainer.setVisibility(View.GONE);

            // Three columns; vertical scrolling is turned off so the grid does not scroll on its
            // own inside the outer list.
            imageRecycler.setLayoutManager(new GridLayoutManager(InspectDetailActivity2.this,3){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            // Decorations pile up on a reused RecyclerView, so spacing is added only on the
            // holder's first grid bind.
            if (imageRecycler.getItemDecorationCount() == 0) {
                imageRecycler.addItemDecoration(new GridSpacingItemDecoration(3, 15, true));
            }
            imageRecycler.setHasFixedSize(true);
            // A fresh adapter is set on each bind; it reads imageUrls by reference.
            imageRecycler.setAdapter(new RecyclerView.Adapter() {
                @Override
                public int getItemCount() {
                    return imageUrls != null ? imageUrls.size() : 0;
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    ((ImageViewHolder) holder).bindImage(imageUrls,position);
                }

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    ImageView imageView = new ImageView(InspectDetailActivity2.this);
                    return new ImageViewHolder(imageView);
                }
            });
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder{

        private ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
        }

        /**
         * position and urls are final because the click listener below captures them.
         */
        public void bindImage(final List<String> urls,final int position){
            ImageLoaderUtils.displayImage(urls.get(position), imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // In this grid the list always has at least two urls, because single images and empty
            // lists return earlier.
            if(urls.size() >= 2){
                imageView.setAdjustViewBounds(true);
            }
            // Layout params are null until the view has been attached to a parent, so the height
            // is set only once they exist.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            if(params != null){
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImagePager(position, urls);
                }
            });
        }
    }
}
