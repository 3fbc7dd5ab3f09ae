/*
 * Lists course resources in groups in an expandable list and lets the user download each file or
 * open it once downloaded. Loading happens in two steps: setupAdapter shows two empty placeholder
 * groups and starts DownLoadService, then initData gets the manager and requests the resource
 * list. A successful response is merged with the local download records, replaces the list and
 * expands every group. Each item's button depends on its status. Its click starts a download whose
 * listener updates that same ResourceBean in place and refreshes the adapter. The adapter reads
 * the courseResources field on every call, so reassigning it and calling notifyDataSetChanged is
 * enough to redraw.
 */
package com.torvavel.cdservice.ui.activity.webschool;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.db.bean.FileDownLoadInfoBean;
import com.torvavel.cdservice.db.dao.FileDownloadInfoDao;
import com.torvavel.cdservice.entity.bridge.CourseResourceBean;
import com.torvavel.cdservice.entity.bridge.ResourceBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.module.downloader.DownLoadListener;
import com.torvavel.cdservice.module.downloader.DownLoadManager;
import com.torvavel.cdservice.module.downloader.DownLoadService;
import com.torvavel.cdservice.ui.fragments.LazyLoadFragment;
import com.torvavel.cdservice.ui.views.LoadingLayout;
import com.torvavel.cdservice.ui.views.dialog.ISimpleDialogListener;
import com.torvavel.cdservice.ui.views.dialog.SimpleDialogFragment;
import com.torvavel.cdservice.utils.IntentUtils;
import com.torvavel.cdservice.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class ResourcesDownloadFragment extends LazyLoadFragment {

    private ExpandableListView listView;
    private LayoutInflater inflater;
    private ResourceAdapter adapter;
    /**
     * The adapter's data source. It is replaced as a whole when a request succeeds, and it is
     * never null after setupAdapter.
     */
    private List<CourseResourceBean> courseResources;
    private LoadingLayout loadingLayout;
    /**
     * Taken from DownLoadService in initData. showDownloadDialog needs it, so it must be set
     * before any button is clicked.
     */
    private DownLoadManager downloadManager;

    /**
     * 赋值资源下载的状态
     */
    private List<CourseResourceBean> fillDownloadStatus(List<CourseResourceBean> courseResources) {
        // For each item, looks up the local download record by resource id and copies its state
        // onto the bean. Null groups, null lists and null items are skipped. The beans are changed
        // in place, and the same list is returned.
        for (CourseResourceBean courseResource : courseResources) {
            if (courseResource == null || courseResource.getLists() == null) {
                continue;
            }
            for (ResourceBean resourceBean : courseResource.getLists()) {
                if (resourceBean == null) {
                    continue;
                }
                FileDownLoadInfoBean bean = FileDownloadInfoDao.getInstance().queryByTaskId(resourceBean.getResource_id());
                if (bean == null) {
                    // Status 0 means there is no local record, and the adapter's default case
                    // turns it into a download button.
                    resourceBean.setStatus(0);
                    continue;
                }
                // Copying the sizes as well lets a partly downloaded file show its percentage
                // right after loading.
                resourceBean.setStatus(bean.getDownloadStatus());
                resourceBean.setDownload_size(bean.getDownloadSize());
                resourceBean.setTotal_size(bean.getFileSize());
            }
        }
        return courseResources;
    }

    /**
     * 打开文件
     */
    private void bindOpenButton(final TextView button, final ResourceBean resourceBean) {
        button.setText(R.string.open);
        button.setTextColor(getResources().getColor(R.color.main_orange));
        button.setBackgroundResource(R.drawable.selector_round_orange_rect_white_bg);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The record is read again on each click to get the stored file path. If there is
                // no record, the click does nothing.
                FileDownLoadInfoBean bean = FileDownloadInfoDao.getInstance().queryByTaskId(resourceBean.getResource_id());
                if (bean == null) {
                    return;
                }
                LogUtils.log("success", bean.getFilePath());
                startActivity(IntentUtils.getOpenFileIntent(bean.getFilePath()));
            }
        });
    }

    /**
     * 展示下载对话框
     */
    private void showDownloadDialog(final ResourceBean resourceBean) {
        // The message fills the file name and size from the bean into the download_file_detail
        // format string.
        SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.newBuilder(getActivity(), getActivity().getSupportFragmentManager());
        builder.setTitle(R.string.tips);
        builder.setMessage(String.format(getResources().getString(R.string.download_file_detail),
                resourceBean.getFile_name(), resourceBean.getFile_size()));
        builder.setNegativeButtonText(R.string.cancel);
        builder.setPositiveButtonText(R.string.confirm);
        SimpleDialogFragment dialog = (SimpleDialogFragment) builder.show();
        dialog.setListener(new ISimpleDialogListener() {
            @Override
            public void onPositiveClick(int requestCode) {
                //下载文件
                String downloadUrl = resourceBean.getResource_path();
                // The resource id as a string is the task id. fillDownloadStatus and
                // bindOpenButton look records up by this same id, and the listener filters its
                // events by it.
                String uuid = String.valueOf(resourceBean.getResource_id());
                downloadManager.startDownload(uuid, downloadUrl, resourceBean.getFile_name());
                downloadManager.setListenerForTask(uuid, new ResourceDownloadListener(uuid, resourceBean));
            }

            @Override
            public void onNegativeClick(int requestCode) {
            }
        });
    }

    /**
     * 资源下载中的按钮
     */
    private void bindDownloadingButton(TextView button, ResourceBean resourceBean) {
        // The percentage uses integer maths after multiplying by 100. For example, 512 of 2048
        // gives 51200 / 2048 = 25 percent. A total of zero or less skips the division and shows 0.
        if (resourceBean.getTotal_size() > 0) {
            button.setText(String.format(getString(R.string.downloading_percent),
                    (int) (resourceBean.getDownload_size() * 100 / resourceBean.getTotal_size())));
        } else {
            button.setText(String.format(getString(R.string.downloading_percent), 0));
        }
        button.setTextColor(getResources().getColor(R.color.main_green));
        button.setBackgroundResource(R.drawable.selector_round_green_rect_white_bg);
        // Setting an empty click listener here replaces whatever listener a recycled row view had
        // kept from a download or open button.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * 下载资源
     */
    private void bindDownloadButton(TextView button, final ResourceBean resourceBean) {
        button.setText(R.string.download);
        button.setTextColor(getResources().getColor(R.color.main_green));
        button.setBackgroundResource(R.drawable.selector_round_green_rect_white_bg);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDownloadDialog(resourceBean);
            }
        });
    }

    private void initDownloadManager() {
        // The manager comes from DownLoadService, which setupAdapter has already started. It is
        // then put into a suspended state.
        downloadManager = DownLoadService.getManager();
        downloadManager.setSuspended(true);
    }

    /**
     * Shows the loading state, then either fills the list or shows an error view whose click calls
     * this method again.
     */
    private void loadResources() {
        loadingLayout.showLoading();
        RequestAction.getInstance().getCourseResources(new IBusinessHandle<List<CourseResourceBean>>() {
            @Override
            public void onSuccess(List<CourseResourceBean> courseResourceBeen) {
                // The callback can arrive after the fragment has left its activity. In that case
                // the views are not touched.
                if (getActivity() == null) {
                    return;
                }
                loadingLayout.showContent();
                // A null body still shows the content, but it leaves the placeholder groups in
                // place.
                if (courseResourceBeen == null) {
                    return;
                }
                fillDownloadStatus(courseResourceBeen);
                // The field is replaced before the groups are counted, so getGroupCount already
                // reflects the new list when each group is expanded.
                courseResources = courseResourceBeen;
                int groupCount = adapter.getGroupCount();
                for (int i = 0; i < groupCount; i++) {
                    listView.expandGroup(i);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Request request, ResponseException e) {
                if (getActivity() == null) {
                    return;
                }
                loadingLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadResources();
                    }
                });
            }
        });
    }

    public static ResourcesDownloadFragment newInstance() {
        Bundle args = new Bundle();
        ResourcesDownloadFragment fragment = new ResourcesDownloadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View root) {
        listView = (ExpandableListView) root.findViewById(R.id.expand_course_resources_download_list);
        loadingLayout = (LoadingLayout) root.findViewById(R.id.ll_course_resource_loading_layout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cource_resources_download_page;
    }

    @Override
    protected void setupAdapter() {
        courseResources = new ArrayList<>();
        courseResources.add(new CourseResourceBean());
        courseResources.add(new CourseResourceBean());
        inflater = LayoutInflater.from(getActivity());
        adapter = new ResourceAdapter();
        listView.setAdapter(adapter);
        getActivity().startService(new Intent(getActivity(), DownLoadService.class));
    }

    @Override
    protected void initData() {
        initDownloadManager();
        loadResources();
    }

    public static class ResourceGroupHolder {
        TextView nameView;
    }

    public static class ResourceItemHolder {
        TextView titleView;
        TextView statusView;
    }

    /**
     * Tied to one task id and one bean. Events for other tasks leave the bean alone, so rows from
     * other downloads are not changed.
     */
    private class ResourceDownloadListener implements DownLoadListener {
        private String taskId;
        private ResourceBean resourceBean;

        public ResourceDownloadListener(String taskId, ResourceBean resourceBean) {
            this.taskId = taskId;
            this.resourceBean = resourceBean;
        }

        @Override
        public void onStart(FileDownLoadInfoBean fileInfo) {
            if (taskId.equals(fileInfo.getTaskID())) {
                // Status 3 becomes visible on the next refresh, which comes from the first
                // progress event.
                resourceBean.setStatus(3);
            }
        }

        @Override
        public void onSuccess(FileDownLoadInfoBean fileInfo) {
            if (taskId.equals(fileInfo.getTaskID())) {
                // Status 5 makes the adapter show the open button on the refresh that follows.
                resourceBean.setStatus(5);
                adapter.notifyDataSetChanged();
            }
            // This request uses the finished file's resource id with a null handler, so its
            // response is not used here. It runs for every success event, whether or not the task
            // id matches.
            RequestAction.getInstance().getCourseResource(fileInfo.getResourceID(), null);
        }

        @Override
        public void onProgress(FileDownLoadInfoBean fileInfo, boolean result) {
            if (taskId.equals(fileInfo.getTaskID())) {
                resourceBean.setDownload_size(fileInfo.getDownloadSize());
                resourceBean.setTotal_size(fileInfo.getFileSize());
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onStop(FileDownLoadInfoBean fileInfo, boolean result) {
            if (taskId.equals(fileInfo.getTaskID())) {
                // Status 2 falls into the adapter's default case, so a stopped download shows the
                // download button again. The sizes are kept so a later fillDownloadStatus shows
                // the same values.
                resourceBean.setStatus(2);
                resourceBean.setDownload_size(fileInfo.getDownloadSize());
                resourceBean.setTotal_size(fileInfo.getFileSize());
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onError(FileDownLoadInfoBean fileInfo) {
        }
    }

    /**
     * Groups are the CourseResourceBean entries and children are the items in each group's
     * getLists(). Both are read straight from the fragment's field.
     */
    public class ResourceAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return courseResources.get(groupPosition).getLists().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, and hasStableIds reports them as stable.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ResourceItemHolder holder;
            if (convertView == null) {
                holder = new ResourceItemHolder();
                convertView = inflater.inflate(
                        R.layout.view_cource_resource_item, parent,
                        false);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_course_resource_file_name);
                holder.statusView = (TextView) convertView.findViewById(R.id.tv_course_resource_status);
                convertView.setTag(holder);
            } else {
                holder = (ResourceItemHolder) convertView.getTag();
            }
            // The status decides which of the three binders sets the button's text, colours and
            // click action.
            ResourceBean resource = courseResources.get(groupPosition).getLists().get(childPosition);
            holder.titleView.setText(resource.getFile_name());
            // 3: 下载中, 5: 可打开, 其余: 可下载
            switch (resource.getStatus()) {
                case 3:
                    bindDownloadingButton(holder.statusView, resource);
                    break;
                case 5:
                    bindOpenButton(holder.statusView, resource);
                    break;
                default:
                    bindDownloadButton(holder.statusView, resource);
                    break;
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Expects getLists() to be non-null for every group that is shown.
            return courseResources.get(groupPosition).getLists().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return courseResources.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return courseResources.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ResourceGroupHolder holder;
            if (convertView == null) {
                holder = new ResourceGroupHolder();
                convertView = inflater.inflate(
                        R.layout.view_cource_resource_group, parent,
                        false);
                // A clickable group row takes the tap itself, so the list does not toggle the
                // group, and the groups stay as loadResources expanded them.
                convertView.setClickable(true);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_course_resource_group_name);
                convertView.setTag(holder);
            } else {
                holder = (ResourceGroupHolder) convertView.getTag();
            }

            CourseResourceBean courseResourceBean = courseResources.get(groupPosition);
            // A null group bean leaves the row as it was inflated or recycled.
            if (courseResourceBean == null) {
                return convertView;
            }
            holder.nameView.setText(courseResourceBean.getName());
            // Icons alternate by position: even groups (0, 2, ...) get the first icon and odd
            // groups (1, 3, ...) get the second.
            if (groupPosition % 2 == 0) {
                holder.nameView.
                        setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_kechengjiaocai_nor,
                                0, 0, 0);
            } else {
                holder.nameView.
                        setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_xuexiziyuan_nor,
                                0, 0, 0);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
