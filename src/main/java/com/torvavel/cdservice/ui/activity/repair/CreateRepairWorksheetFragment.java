/*
 * Shows the details of one repair worksheet, read from a RepairWorksheetItemBean passed in the
 * fragment arguments. newInstance stores the bean under the "repair_worksheet_bean" key, and
 * initData reads it back from that key. initView binds the views before initData fills them. The
 * creator's village, address, name and phone come from the bean's userinfo, while the time,
 * description and pictures come from the bean itself. Each picture gets its own ImageView inside
 * the image container.
 */
package com.torvavel.cdservice.ui.activity.repair;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.CreatorInfoBean;
import com.torvavel.cdservice.entity.bridge.PhotoBean;
import com.torvavel.cdservice.entity.bridge.RepairWorksheetItemBean;
import com.torvavel.cdservice.ui.fragments.BaseFragment;
import com.torvavel.cdservice.utils.ImageLoaderUtils;
import com.torvavel.cdservice.utils.ScreenUtils;
import com.torvavel.cdservice.utils.TimeUtils;

import java.util.List;

public class CreateRepairWorksheetFragment extends BaseFragment {


  @BindView(R.id.tv_repair_worksheet_detail_property_name)
  TextView mPropertyName;

  @BindView(R.id.tv_repair_worksheet_detail_room_number)
  TextView mRoomNumber;

  @BindView(R.id.tv_repair_worksheet_detail_creator_name)
  TextView mCreatorName;

  @BindView(R.id.tv_repair_worksheet_detail_contact_phone)
  TextView mContactPhone;

  @BindView(R.id.tv_repair_worksheet_detail_time)
  TextView mDetailTime;

  @BindView(R.id.tv_repair_worksheet_detail_description)
  TextView mDescription;

  @BindView(R.id.ll_worksheet_detail_detail_image_container)
  LinearLayout mImageContainer;

  /**
   * Use this factory instead of the constructor, because initData reads the bean from the
   * arguments that only this method sets.
   */
  public static CreateRepairWorksheetFragment newInstance(RepairWorksheetItemBean bean) {
    Bundle bundle = new Bundle();
    bundle.putParcelable("repair_worksheet_bean", bean);
    CreateRepairWorksheetFragment fragment = new CreateRepairWorksheetFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected void initView(View view) {
    ButterKnife.bind(this, view);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_create_repair_worksheet_detail;
  }

  @Override
  protected void initData() {
    // The key must match the one used in newInstance, or the lookup returns null and the screen
    // stays empty.
    RepairWorksheetItemBean bean = getArguments().getParcelable("repair_worksheet_bean");
    if (bean == null) {
      return;
    }
    CreatorInfoBean creatorInfoBean = bean.getUserinfo();
    // If userinfo is missing, nothing is filled in, including the time, description and photos
    // that do not depend on it.
    if (creatorInfoBean == null) {
      return;
    }
    mPropertyName.setText(creatorInfoBean.getVillage_name());
    mRoomNumber.setText(creatorInfoBean.getUser_address());
    mCreatorName.setText(creatorInfoBean.getUser_name());
    mContactPhone.setText(creatorInfoBean.getUser_phone());
    // create_time is in seconds
    mDetailTime.setText(TimeUtils.formatDateTime(bean.getCreate_time() * 1000L));
    mDescription.setText(bean.getOrder_description());

    List<PhotoBean> photos = bean.getPictures();
    if (photos.isEmpty()) {
      return;
    }
    // Views are appended in list order, so the photos appear top to bottom in the order the bean
    // gives them.
    for (PhotoBean photoBean : photos) {
      ImageView imageView = createPhotoView(photoBean);
      mImageContainer.addView(imageView);
    }
  }


  /**
   * 创建一个图片展示的对象
   *
   * @param photoBean 图片元数据
   * @return 生成好的ImageView
   */
  private ImageView createPhotoView(PhotoBean photoBean) {
    // REAL_MARGIN is in dp and converted to pixels below; FIXED is used directly as a pixel bottom
    // margin between photos.
    final int REAL_MARGIN = 30;//图片左右两边边距的和
    final int FIXED = 40;

    ImageView imageView = new ImageView(getActivity());
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    // The view width is the screen width minus the horizontal margin. For example, a 1080 px
    // screen at density 3 gives 1080 - 90 = 990 px.
    float view_width = ScreenUtils.getScreenWidth(getActivity()) - ScreenUtils.dpToPx(getActivity(), REAL_MARGIN);
    float rate = photoBean.getWidth() / view_width;
    // The height keeps the photo's aspect ratio. A 1980x1000 photo gives rate 1980 / 990 = 2.0 and
    // a height of 500 px, and FIT_XY then fills exactly that box.
    int view_height = (int) (photoBean.getHeight() / rate);

    LinearLayout.LayoutParams params_image = new LinearLayout.LayoutParams((int) view_width, view_height);
    params_image.gravity = Gravity.CENTER_HORIZONTAL;
    params_image.bottomMargin = FIXED;
    imageView.setLayoutParams(params_image);
    ImageLoaderUtils.displayImage(photoBean.getUrl(), imageView, R.drawable.bg_grey);
    return imageView;
  }
}
