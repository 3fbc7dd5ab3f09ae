/*
 * Lists lesson sessions, merges each one with its locally stored download state, and lets the user
 * start, pause, resume, play, bulk-download or delete them. initData fetches the list from the
 * server, overlays records from LessonSessionDao that match by section id, and drops entries whose
 * local file is gone. The shared sessions list then backs the adapter and every click handler,
 * while SessionDownloadPart does the downloading and cache deletion and calls back to refresh
 * rows. Edit mode swaps each row's progress area for a check box and the bottom button for
 * select-all and delete. onPause marks running downloads as paused and saves every session.
 */
package com.torvavel.cdservice.ui.activity.webschool;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.db.bean.SessionBean;
import com.torvavel.cdservice.db.dao.LessonSessionDao;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 缓存列表
 */
public class DownloadListActivity extends BaseActivity {

    /**
     * Null until the first successful server response; handlers return early on null, and getCount
     * reports 0 so no row is bound before data exists.
     */
    private List<SessionBean> sessions;
    private TextView selectAllView;
    private TextView deleteView;
    private TextView downloadAllView;
    private LinearLayout pickContainer;
    private ListView listView;
    private LessonSessionDao sessionDao;


    /**
     * Toggled by the title's right action and reset after a deletion; getView reads it on every
     * bind to choose which row area is shown.
     */
    private boolean editMode;
    /**
     * Follows the select-all button. Row clicks change it only when every row or no row ends up
     * checked.
     */
    private boolean allSelected;
    private DownloadListAdapter adapter;
    /**
     * Assigned at the end of onCreate, after initData has been started; the click handlers and
     * delete callbacks use it.
     */
    private SessionDownloadPart downloadPart;

    /**
     * 处理session点击
     */
    private void handleSessionAction(SessionBean session) {
        // The switch maps each status to the action its row label offers: a running download is
        // flagged as paused, a finished one is played, and a paused or never-started one is handed
        // to downloadPart. The list is then refreshed so the label changes.
        switch (session.getDownloadStatus()) {
            case SessionBean.STATUS_DOWNLOADING://正在下载
                session.setDownloadStatus(SessionBean.STATUS_PAUSE);
                // The isPause flag is set along with the status, since downloadPart is handed the
                // same session object.
                session.setIsPause(true);
                break;
            case SessionBean.STATUS_ALREADY_HEAR://已完成
                String uri = "file://"
                        + session.getLocalFileDir();
                Intent intent = new Intent(this, CacheVideoActivity.class);
                intent.putExtra("VEDIO_FILE_URL", uri);
                startActivity(intent);
                break;
            case SessionBean.STATUS_PAUSE://继续下载
                downloadPart.startDownload(session);
                break;
            case SessionBean.STATUS_NOT_DOWNLOAD://下载
                downloadPart.startDownload(session);
                break;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    public class ViewHolder {
        private TextView titleView;
        private ProgressBar progressBar;
        private TextView percentView;
        private LinearLayout progressLayout;

        private ImageView statusIcon;
        private TextView statusText;

        private LinearLayout pickLayout;
        private ImageView checkBox;
    }

    /**
     * 给Holder添加控件引用
     *
     * @param holder
     * @param convertView
     */
    private void bindHolderViews(ViewHolder holder, View convertView) {
        holder.titleView = (TextView) convertView.findViewById(R.id.tv_title_downloadlist_item);
        holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar_downloadlist_item);
        holder.percentView = (TextView) convertView.findViewById(R.id.tv_downloadlist_item);
        holder.progressLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_download_list_download_progress);
        holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_downloadlist_item_pick_status_icon);
        holder.statusText = (TextView) convertView.findViewById(R.id.tv_downloadlist_item_pick_status);
        holder.pickLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_download_list_download_pick);
        holder.checkBox = (ImageView) convertView.findViewById(R.id.cb_download_list_item);
    }

    class DownloadListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list yields an empty ListView, so getView is never asked for a row before
            // data arrives.
            return sessions == null ? 0 : sessions.size();
        }

        @Override
        public Object getItem(int position) {
            return sessions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are recycled: a new view is inflated and tagged with its holder only when none
            // is handed in; otherwise the tagged holder is reused.
            if (convertView == null) {
                convertView = View.inflate(DownloadListActivity.this, R.layout.item_download_list, null);
                viewHolder = new ViewHolder();
                bindHolderViews(viewHolder, convertView);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            SessionBean session = sessions.get(position);

            viewHolder.titleView.setText(session.getSection_name());
            int totalLength = session.getTotalLengh();
            // The cached size is the sum of the three stored parts, and the bar's max is the total
            // length, so the bar fills as the parts grow.
            int cacheLenght = session.getPartOne() + session.getPartTwo() + session.getPartThree();
            viewHolder.progressBar.setMax(totalLength);
            viewHolder.progressBar.setProgress(cacheLenght);

            // Example: total 1000 with parts 300, 200 and 125 gives 625/1000 = 0.625, so 62.5
            // rounds to 63 and the row shows "63%". With total 0 and nothing cached, 0.0/0.0 is
            // NaN and Math.round gives 0.
            Double progress = Double.valueOf(cacheLenght) / Double.valueOf(totalLength);


            long percent = Math.round(progress * 100);//四舍五入

            viewHolder.percentView.setText(percent + "%");

            // The icon and text name what a tap on the progress area will do, so a downloading row
            // offers pause and a paused row offers resume.
            switch (session.getDownloadStatus()) {
                case SessionBean.STATUS_DOWNLOADING ://暂停
                    viewHolder.statusIcon.setImageResource(R.drawable.ic_zhanting_nor);
                    viewHolder.statusText.setText("暂停");
                    break;
                case SessionBean.STATUS_PAUSE ://继续下载
                    viewHolder.statusIcon.setImageResource(R.drawable.ic_download_nor);
                    viewHolder.statusText.setText("继续下载");
                    break;
                case SessionBean.STATUS_ALREADY_HEAR ://已完成
                    viewHolder.statusIcon.setImageResource(R.drawable.ic_yiwancheng_nor);
                    viewHolder.statusText.setText("已完成");
                    break;
                case SessionBean.STATUS_NOT_DOWNLOAD :
                    viewHolder.statusIcon.setImageResource(R.drawable.ic_download_nor);
                    viewHolder.statusText.setText("下载");
                    break;
            }

            // INVISIBLE rather than GONE keeps both areas' space, so the row height does not
            // change when edit mode is switched.
            viewHolder.progressLayout.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
            viewHolder.pickLayout.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);

            // A new listener is set on each bind, replacing the one from the row's previous
            // position, so the captured position always matches the row now shown.
            viewHolder.pickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the check on this row, then counts the checked and unchecked rows
                    // across the whole list.
                    boolean oldCheck = sessions.get(position).isCheck();
                    sessions.get(position).setIsCheck(!oldCheck);
                    List<Integer> selectedList = new ArrayList<>();
                    List<Integer> unCheckList = new ArrayList<>();

                    for (int i = 0; i < sessions.size(); i++) {
                        if (sessions.get(i).isCheck()) {
                            selectedList.add(i);
                        }
                        if (!sessions.get(i).isCheck()) {
                            unCheckList.add(i);
                        }
                    }

                    // Only the all-checked and none-checked cases update allSelected and the
                    // button text. Example: with three rows all checked, unchecking one gives 2
                    // checked and 1 unchecked, so allSelected stays true and the next select-all
                    // press clears every row.
                    if (selectedList.size() == sessions.size()) {
                        allSelected = true;
                        selectAllView.setText("全取消");
                    } else if (unCheckList.size() == sessions.size()) {
                        allSelected = false;
                        selectAllView.setText("全选");
                    }
                    notifyDataSetChanged();
                }
            });
            // Taps on the progress area go to handleSessionAction, which picks pause, play or
            // download from the session's status.
            viewHolder.progressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleSessionAction(sessions.get(position));
                }
            });

            Boolean check = sessions.get(position).isCheck();
            viewHolder.checkBox.setImageResource(check ? R.drawable.ic_gouxuan_selected : R.drawable.ic_gouxuan_unselected);
            return convertView;
        }
    }

    /**
     * 初始化listView
     */
    private void initView() {
        selectAllView = (TextView) findViewById(R.id.tv_all_pick_download_list);
        deleteView = (TextView) findViewById(R.id.tv_delete_download_list);
        downloadAllView = (TextView) findViewById(R.id.tv_all_start_download_list);
        pickContainer = (LinearLayout) findViewById(R.id.ll_pick_container_download_list);
        listView = (ListView) findViewById(R.id.lv_main_download_list);
        adapter = new DownloadListAdapter();
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(false);
    }

    /**
     * 初始化界面数据
     */
    private void initData() {
        showLoadingDialog();
        RequestAction.getInstance().getSessions(new IBusinessHandle<List<SessionBean>>() {
            @Override
            public void onSuccess(final List<SessionBean> list) {
                // A null list leaves sessions as it was and skips the refresh.
                if (list == null) {
                    dismissLoadingDialog();
                    return;
                }

                // The server's list replaces the previous one outright, so state held only in
                // memory is lost unless it was copied back from the DAO below.
                sessions = list;
                List<SessionBean> dbSessions = sessionDao.getSessions();
                // When the DAO returns null, the merge, pruning, download-all check and cache
                // clearing are all skipped, and the fetched list is shown as is.
                if(dbSessions != null){
                    // Every stored record whose section id matches a server session copies its
                    // progress parts, total length, check state, status, database id, local path
                    // and owner onto that server object. Stored records with no match are ignored.
                    for (int i = 0; i < dbSessions.size(); i++) {
                        SessionBean dbSession = dbSessions.get(i);
                        for (int j = 0; j < sessions.size(); j++) {
                            SessionBean session = sessions.get(j);
                            if (dbSession.getSection_id() == session.getSection_id()) {
                                session.setPartOne(dbSession.getPartOne());
                                session.setPartTwo(dbSession.getPartTwo());
                                session.setPartThree(dbSession.getPartThree());
                                session.setTotalLengh(dbSession.getTotalLengh());
                                session.setIsCheck(dbSession.isCheck());
                                session.setDownloadStatus(dbSession.getDownloadStatus());
                                session.setId(dbSession.getId());
                                session.setLocalFileDir(dbSession.getLocalFileDir());
                                session.setOwnerId(dbSession.getOwnerId());
                            }
                        }
                    }

                    List<Integer> positions = new ArrayList<>();
                    List<SessionBean> sessionsToClear = new ArrayList<>();
                    for(int i = 0; i < sessions.size(); i++){
                        SessionBean session = sessions.get(i);

                        // 状态为未下载但已有下载进度的session，需要清除其缓存
                        if(session.getDownloadStatus() == SessionBean.STATUS_NOT_DOWNLOAD && session.getDownload_progress() != 0){
                            sessionsToClear.add(session);
                        }

                        if(!TextUtils.isEmpty(session.getLocalFileDir())){
                            File file = new File(session.getLocalFileDir());
                            if(!file.exists()){
                                // The session leaves the list before its cache is deleted, and i
                                // is stepped back so the next element, now at this index, is not
                                // skipped. The database row is removed only if the cache deletion
                                // reports success.
                                sessions.remove(i);
                                i--;
                                // 本地文件已删除，先删除session下载进度信息
                                final SessionBean finalSession = session;
                                downloadPart.deleteCache(session, new SessionDownloadPart.OnDeleteCacheListener() {
                                    @Override
                                    public void onDeleteSuccess(String filePath, String sectionId, String lessonId) {
                                        sessionDao.deleteSession(finalSession);
                                    }
                                    @Override
                                    public void onDeleteFailed(String filePath, String sectionId, String lessonId) {

                                    }
                                });
                                // Skips the completed-count check, so removed sessions cannot
                                // count toward disabling download-all.
                                continue;
                            }
                        }
                        if (session.getDownloadStatus() == SessionBean.STATUS_ALREADY_HEAR) {
                            positions.add(i);
                        }
                    }
                    // Counts only the sessions still in the list. If every one of them is
                    // complete, download-all is disabled; an empty list also matches, since 0
                    // equals 0.
                    if (positions.size() == sessions.size()) {
                        downloadAllView.setEnabled(false);
                    }
                    dismissLoadingDialog();
                    // Stale records are deleted from the database first, then their caches.
                    // Success reloads the whole screen through initData and failure closes it with
                    // a toast. The return skips the refresh below because the reload or finish
                    // replaces it.
                    if(sessionsToClear.size() != 0){
                        for(int i = 0; i < sessionsToClear.size(); i++){
                            sessionDao.deleteSession(sessionsToClear.get(i));
                        }
                        showLoadingDialog();
                        downloadPart.deleteCaches(sessionsToClear, new SessionDownloadPart.OnDeleteCacheListener() {
                            @Override
                            public void onDeleteSuccess(String filePath, String sectionId, String lessonId) {
                                dismissLoadingDialog();
                                initData();
                            }
                            @Override
                            public void onDeleteFailed(String filePath, String sectionId, String lessonId) {
                                dismissLoadingDialog();
                                finish();
                                ToastUtils.showToast("服务器出问题");
                            }
                        });
                        return;
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Request request, ResponseException e) {
                dismissLoadingDialog();
            }
        });
    }



    /**
     * 设置监听
     */
    private void setupClickListeners() {
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing on an empty list; otherwise it flips allSelected and writes the new
                // value to every row, ignoring any partial selection.
                if (sessions == null || sessions.size() == 0) return;
                allSelected = !allSelected;
                for (int i = 0; i < sessions.size(); i++) {
                    sessions.get(i).setIsCheck(allSelected);
                }
                selectAllView.setText(allSelected ?  "全取消" : "全选");
                adapter.notifyDataSetChanged();
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // noneChecked stays true only when no session is checked.
                if (sessions == null) return;
                boolean noneChecked = true;
                for(int i = 0 ; i < sessions.size() ; i++){
                    if(sessions.get(i).isCheck()){
                        noneChecked = false;
                    }
                }
                // With no row checked the user gets a toast and no dialog; otherwise the deletion
                // waits for the dialog's positive button.
                if(noneChecked){
                    ToastUtils.showToast("没有选中任何视频");
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(DownloadListActivity.this);
                    builder.setTitle("删除");
                    builder.setMessage("你确定删除指定文件吗?");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only checked sessions that are not in the not-downloaded state are
                            // removed. Checked sessions that were never downloaded stay in the
                            // list, still checked.
                            for(int i = 0 ; i < sessions.size() ; i++){
                                int finalIndex = i;
                                final SessionBean session = sessions.get(finalIndex);
                                if(session.isCheck()){
                                    if(session.getDownloadStatus() != SessionBean.STATUS_NOT_DOWNLOAD){
                                        // The session is flagged as paused before its file is
                                        // deleted, because downloadPart is handed this same
                                        // object.
                                        session.setIsPause(true);
                                        File file = new File(session.getLocalFileDir());
                                        if(file.exists()){
                                            file.delete();
                                        }

                                        // Asks the media scanner to rescan the deleted path so the
                                        // system's media index drops the file.
                                        Intent intent = new Intent(
                                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                Uri.fromFile(file));
                                        sendBroadcast(intent);

                                        // Removing by index and stepping i back keeps the loop on
                                        // the element that moved into this slot.
                                        sessions.remove(finalIndex);
                                        i--;
                                        // 本地文件已删除，先删除session下载进度信息
                                        downloadPart.deleteCache(session, new SessionDownloadPart.OnDeleteCacheListener() {
                                            @Override
                                            public void onDeleteSuccess(String filePath, String sectionId, String lessonId) {
                                                // 删除数据库信息
                                                sessionDao.deleteSession(session);
                                                initData();
                                            }

                                            @Override
                                            public void onDeleteFailed(String filePath, String sectionId, String lessonId) {

                                            }
                                        });
                                    }
                                }
                            }
                            // Runs right after the loop, before any delete callback: it leaves
                            // edit mode, re-enables download-all, resets select-all, and refreshes
                            // the bar, title and rows.
                            editMode = false;
                            downloadAllView.setEnabled(true);
                            selectAllView.setText("全选");
                            allSelected = false;
                            updateEditState();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        });
        downloadAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //一件下载 下载所有
                if (sessions == null) return;
                // Every session that is not complete is marked downloading and started, including
                // paused ones. The button is then disabled until a deletion or a reload re-enables
                // it.
                for (int i = 0; i < sessions.size(); i++) {
                    final SessionBean session = sessions.get(i);
                    if(session.getDownloadStatus() != SessionBean.STATUS_ALREADY_HEAR){
                        session.setDownloadStatus(SessionBean.STATUS_DOWNLOADING);
                        downloadPart.startDownload(session);
                    }
                }
                downloadAllView.setEnabled(false);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DAO is obtained before initData starts, because the fetch callback reads it.
        sessionDao = LessonSessionDao.getInstance();
        initData();
        initView();
        setupClickListeners();
        // Each progress update from downloadPart redraws the whole list, which rereads the part
        // sizes and status of every visible row.
        downloadPart = new SessionDownloadPart(this, new SessionDownloadPart.OnUpdateUIListener() {
            @Override
            public void onUpdate(SessionBean session) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected int getContentRes() {
        // The layout resource for this screen, returned to BaseActivity.
        return R.layout.activity_download_list;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // One listener serves both title buttons: back closes the screen, and the right action
        // toggles edit mode and updates the views.
        mTitleBuilder.buildWithRightAction(R.string.video_cache, R.string.edit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.title_tv_back:
                        finish();
                        break;
                    case R.id.title_tv_right:
                        editMode = !editMode;
                        updateEditState();
                        break;
                }
            }
        });
    }

    /**
     * 随着 title 状态变更 屏幕底部状态也变化
     */
    private void updateEditState() {
        // Edit mode shows the select-all and delete bar and hides download-all; leaving edit mode
        // does the reverse.
        pickContainer.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
        downloadAllView.setVisibility(editMode? View.INVISIBLE : View.VISIBLE);

        // The title's right text offers the way out of the current mode, cancel while editing and
        // edit otherwise. The refresh then lets each row swap its progress and pick areas.
        mTitleBuilder.setRightTextRes(editMode ? R.string.cancel : R.string.edit);
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (sessions == null) {
            return;
        }
        // A running download is saved as paused, with both the flag and the status set, and every
        // session is saved, including never-started ones. The next initData then restores progress
        // and status from these records by section id.
        for (int i = 0; i < sessions.size(); i++) {
            SessionBean session = sessions.get(i);
            if(session.getDownloadStatus() == SessionBean.STATUS_DOWNLOADING){
                session.setIsPause(true);
                session.setDownloadStatus(SessionBean.STATUS_PAUSE);
            }
            sessionDao.saveSession(session);
        }
    }
}
