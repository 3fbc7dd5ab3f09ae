/*
 * Shows a five-page first-run guide in a swipeable pager with a circle indicator that follows page
 * changes. Each page is inflated once and filled with the image, title and description at the same
 * index of three parallel arrays. The pages are kept in a list that the adapter adds to and
 * removes from the pager. Only the last page shows a start button. It opens the main screen when
 * stored login info exists and the chat SDK reports a logged-in session, opens the login screen
 * otherwise, and then closes the guide. A link opens WebBrowserActivity with the service and
 * privacy URL.
 */
package com.torvavel.cdservice.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.ui.activity.webview.WebBrowserActivity;
import com.torvavel.cdservice.ui.views.CircleIndicator;
import com.torvavel.cdservice.ui.views.JazzyViewPager;
import com.torvavel.cdservice.ui.views.OutlineContainer;
import com.torvavel.cdservice.utils.Constants;

import java.util.ArrayList;

public class FirstBootGuideActivity extends BaseActivity {
    private JazzyViewPager guideViewPager;
    private ArrayList<View> pageViews;
    private CircleIndicator pageIndicator;
    private TextView privacyLink;
    /**
     * Parallel arrays: index i of images, titles and descriptions makes page i, so all three must
     * keep the same length, and getCount uses the image array's length.
     */
    private int[] guideImages;
    private String[] guideTitles;
    private String[] guideDescriptions;

    @Override
    protected int getContentRes() {
        return R.layout.activity_boot_guide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guideImages = new int[]{R.drawable.wel_pic_one, R.drawable.wel_pic_two, R.drawable.wel_pic_three, R.drawable.wel_pic_four, R.drawable.wel_pic_five};
        guideTitles = new String[]{"APP全新升级", "齐鲁APP服务卡", "物业自动化催缴", "停车场智能审计", "物业运营数据分析"};
        guideDescriptions = new String[]{"全新界面 不止是颜值高", "资深物业专家为你赋能", "提高物业管理效率", "提供物业高效运营方案", "提供数据报表，并给予解决方案"};
        guideViewPager = (JazzyViewPager) findViewById(R.id.guide_gallery);
        pageIndicator = (CircleIndicator) findViewById(R.id.gallery_page_index);
        privacyLink = (TextView) findViewById(R.id.tv_service_and_privacy);

        guideViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
        // instantiateItem reads pageViews by position, so the list filled a few lines below must
        // hold every page by the time the pager asks for one.
        guideViewPager.setAdapter(new GuideAdapter());

        pageIndicator.setViewPager(guideViewPager);
        // The indicator is also registered as a page-change listener so its highlighted dot moves
        // with each swipe.
        guideViewPager.addOnPageChangeListener(pageIndicator);

        pageViews = new ArrayList<>();
        populatePages();

        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FirstBootGuideActivity.this, WebBrowserActivity.class);
                intent.putExtra("extra_url", Constants.URL.SERVICE_AND_PRIVACY);
                startActivity(intent);
            }
        });
    }

    private void populatePages() {
        for (int i = 0; i < guideImages.length; i++) {
            // Inflated with a null parent so the view is not attached yet; the adapter adds it to
            // the pager when its position is needed.
            View pageView = LayoutInflater.from(this).inflate(R.layout.fragment_guide_page, null);
            ImageView pageImage = (ImageView) pageView.findViewById(R.id.image_guide);
            TextView itemTitle = (TextView) pageView.findViewById(R.id.tv_title);
            TextView itemDescription = (TextView) pageView.findViewById(R.id.tv_des);
            TextView itemStart = (TextView) pageView.findViewById(R.id.tv_start);
            pageImage.setImageResource(guideImages[i]);
            itemTitle.setText(guideTitles[i]);
            itemDescription.setText(guideDescriptions[i]);
            // With five images only index 4 shows the start button; the click listener below is
            // set on every page, but only the visible button can be tapped.
            itemStart.setVisibility(i == guideImages.length - 1 ? View.VISIBLE : View.GONE);
            itemStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterApp();
                }
            });
            pageViews.add(pageView);
        }
    }

    private void enterApp() {
        Intent intent;
        // Both checks must pass: stored login info without a chat SDK session still sends the user
        // to the login screen.
        if ((ZJHPropertyApplication.getInstance().getLoginInfo() != null) && EMChat.getInstance().isLoggedIn()) {
            intent = new Intent(FirstBootGuideActivity.this, MainActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        startActivity(intent);
        // Finishing removes the guide from the back stack, so Back on the next screen does not
        // return here.
        finish();
    }

    private class GuideAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem recorded for this position through
            // setObjectForPosition.
            container.removeView(guideViewPager.getPageView(position));
        }

        @Override
        public int getCount() {
            return guideImages.length;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages come from the prebuilt list rather than being inflated here, so the same view
            // object is added again whenever its position comes back into range.
            container.addView(pageViews.get(position), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            guideViewPager.setObjectForPosition(pageViews.get(position), position);
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The pager may wrap a page in an OutlineContainer; the page is then its first child,
            // so that child is compared with the object instantiateItem returned.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == object;
            } else {
                return view == object;
            }
        }
    }
}
