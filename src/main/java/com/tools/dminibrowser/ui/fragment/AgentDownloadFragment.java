/*
 * Lists downloaded files from the browser cache folder, loads them on a background task, and keeps
 * rows current through a broadcast receiver that either updates progress or reloads the list. A
 * long-press opens a bottom popup with delete, and the item menu opens a dropdown with delete,
 * share and rename. Each gesture first stores the row's url and position in fields, and later
 * actions read them back. Deletions that may keep the file go through a dialog screen whose result
 * extras choose whether files, records, or both are removed. Renames come back from a separate
 * screen.
 */
package com.tools.dminibrowser.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.just.library.AgentWebConfig;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.DownloadAdapter;
import com.tools.dminibrowser.base.BaseFragment;
import com.tools.dminibrowser.model.DownloadData;
import com.tools.dminibrowser.ui.activity.download.DeleteDialogActivity;
import com.tools.dminibrowser.ui.activity.download.DownloadFileActivity;
import com.tools.dminibrowser.ui.activity.download.RenameActivity;
import com.tools.dminibrowser.ui.activity.download.ShowImgActivity;

import ads.manager.AnalyticsHelper;
import ads.manager.AppPrefs;
import ads.manager.DatabaseHelper;
import ads.manager.DownloadRecordDao;
import ads.manager.FileIntents;
import ads.manager.FileTypeUtils;
import ads.manager.FileUtil;
import ads.manager.PopupHelper;
import ads.manager.ToastUtils;
import ads.manager.WebDataCleaner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AgentDownloadFragment extends BaseFragment implements View.OnClickListener, DownloadAdapter.OnItemActionListener {
    public static final String TAG = "AgentDownloadFragment";

    private RecyclerView mRv;

    private DownloadAdapter adapter;

    private String selectedUrl;

    private TextView deleteAllButton;

    private LinearLayout emptyView;

    private PopupWindow mPopupWindow;

    private TextView deleteHistoryItem;

    /**
     * Position of the row last chosen by long-press or menu. It stays -1 until one is chosen, and
     * later delete and rename calls use it as the list index.
     */
    private int mPosition = -1;
    private TextView deleteMenuItem, shareMenuItem, renameMenuItem;

    private View popupMenuView, popView;

    private PopupWindow shareMenuPopup;

    /**
     * Name of the row last opened through the item menu, passed to the rename screen. A long-press
     * does not update it.
     */
    private String mTitle = "";

    private ProgressReceive progressReceiver;
    /**
     * Holding list that showDownloads refills before handing it to the adapter; it is created in
     * setupRecyclerView.
     */
    private List<DownloadData> downloadList;


    /**
     * Order matters here: the views and adapter must exist before loadDownloads, whose result
     * lands in showDownloads. The receiver is registered here and unregistered in onDestroyView.
     */
    @Override
    public void initFragment(View view, @Nullable Bundle savedInstanceState) {
        AnalyticsHelper.getInstance(activity).logEvent("下载界面_显示","显示");
        bindViews(view);
        initHistoryMenu();
        setupRecyclerView();
        initBookmarkMenu();
        loadDownloads();
        progressReceiver = new ProgressReceive();

        // Listens for progress updates and for the update action, which this fragment also sends
        // after removing records, so its own changes trigger a reload.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tools.dminibrowser.download_progress");
        filter.addAction("com.tools.dminibrowser.update_file_action");
        activity.registerReceiver(progressReceiver, filter);

        // These calls inflate fresh popup views that replace those from the first calls; the
        // popups shown later use these second instances and their listeners.
        initHistoryMenu();
        initBookmarkMenu();

    }



    private void loadDownloads() {
        // The thread pool executor keeps this task from queuing behind other AsyncTasks on the
        // serial executor; results arrive on the main thread in onPostExecute.
        new DownloadLoadTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 条目菜单弹窗：删除、分享、重命名
     */
    private void initBookmarkMenu() {
        popupMenuView = LayoutInflater.from(activity).inflate(R.layout.add_bookmark_menu_layout, null);

        deleteMenuItem = popupMenuView.findViewById(R.id.tv_delete);
        shareMenuItem = popupMenuView.findViewById(R.id.tv_share);
        renameMenuItem = popupMenuView.findViewById(R.id.tv_rename);

        deleteMenuItem.setOnClickListener(this);
        shareMenuItem.setOnClickListener(this);
        renameMenuItem.setOnClickListener(this);
    }

    private void initHistoryMenu() {
        popView = LayoutInflater.from(activity).inflate(R.layout.add_history_menu_layout, null);
        deleteHistoryItem = popView.findViewById(R.id.tv_his_delete);
        deleteHistoryItem.setOnClickListener(this);
    }

    /**
     * 下载列表
     *
     * @param files files
     */
    private void showDownloads(List<DownloadData> files) {
        // Contents are copied into the fragment's own list, then handed to the adapter after it is
        // cleared. The empty view shows when no adapter exists or the list ends up empty.
        if (downloadList != null) {
            downloadList.clear();
        }

        downloadList.addAll(files);

        if (adapter != null) {
            adapter.clearData();
            adapter.setData(downloadList);

            if (downloadList != null && downloadList.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }

        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Finds the cache folder off the main thread and scans it for downloads; the context must be
     * the hosting activity for the result to be shown.
     */
    class DownloadLoadTask extends AsyncTask<Void, Void, List<DownloadData>> {
        private Context mContext;

        public DownloadLoadTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected List<DownloadData> doInBackground(Void... voids) {
            // A path already set by DownloadFileActivity wins; otherwise the library's external
            // cache path is used. A failure there leaves cachePath null, and an empty list is
            // returned.
            String cachePath = DownloadFileActivity.cachePath;
            if (TextUtils.isEmpty(cachePath)) {
                try {
                    cachePath = AgentWebConfig.getExternalCachePath(mContext.getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (cachePath != null) {
                File cacheRoot = new File(cachePath);
                if (!cacheRoot.exists()) {
                    cacheRoot.mkdir();
                }

                return WebDataCleaner.scanDownloads(mContext, cacheRoot);
            }

            return new ArrayList<>();

        }

        @Override
        protected void onPostExecute(List<DownloadData> fileList) {
            super.onPostExecute(fileList);

            // Results are dropped when the context is not an Activity or the activity is
            // finishing, so no view is touched while the screen is going away.
            if (mContext instanceof Activity) {
                boolean isRunning = !((Activity) mContext).isFinishing();
                if (isRunning) {
                    showDownloads(fileList);
                }
            }
        }
    }

    /**
     * Rows are matched by name against the broadcast url, and every matching row is updated. limit
     * holds the bytes received since the previous update: with 1500 stored and 2000 reported,
     * limit becomes 500 and currentLength becomes 2000. The lengths are narrowed to int.
     */
    private void updateProgress(String url, float percentage, long currentLength, long totalLength) {
        if (adapter != null && !TextUtils.isEmpty(url)) {

            if (adapter.getList() == null) {
                return;
            }

            for (int position = 0; position < adapter.getList().size(); position++) {
                DownloadData file = adapter.getList().get(position);
                if (file.getName() != null && file.getName().equals(url)) {
                    file.setPercentage(percentage);
                    file.setLimit((int) (currentLength - file.getCurrentLength()));
                    file.setCurrentLength((int) currentLength);
                    file.setTotalLength((int) totalLength);
                    adapter.notifyItemChanged(position);
                }
            }
        }
    }

    public class ProgressReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A progress update needs both the Progress and Url extras. Current defaults to 1 and
            // Total to 0 when missing, and the int percentage is widened to float.
            if (intent != null && intent.getAction() != null && intent.getAction().equals("com.tools.dminibrowser.download_progress")) {
                if (intent.hasExtra("Progress") && intent.hasExtra("Url")) {
                    String url = intent.getStringExtra("Url");
                    int progress = intent.getIntExtra("Progress", 0);
                    long currentLength = intent.getLongExtra("Current", 1);
                    long totalLength = intent.getLongExtra("Total", 0);

                    updateProgress(url, progress, currentLength, totalLength);
                }
            } else if (intent != null && intent.getAction() != null && intent.getAction().equals("com.tools.dminibrowser.update_file_action")) {
                // Any update action rescans the whole folder rather than patching individual rows.
                loadDownloads();
            }
        }
    }

    private void bindViews(View view) {
        mRv = view.findViewById(R.id.rv_download);
        deleteAllButton = view.findViewById(R.id.tv_delete_donload);
        emptyView = view.findViewById(R.id.ll_no_data);
        deleteAllButton.setOnClickListener(this);
    }


    /**
     * 初始化RecyclerView
     */
    protected void setupRecyclerView() {
        // The adapter starts with no data; rows arrive only after loadDownloads completes.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        mRv.setLayoutManager(layoutManager);
        downloadList = new ArrayList<>();
        adapter = new DownloadAdapter(activity, null);
        adapter.setOnItemActionListener(this);
        mRv.setAdapter(adapter);
    }


    /**
     * Deletes from disk the file behind each listed row that FileUtil.isValidFile rejects. Because
     * the catch sits outside the loop, any exception is printed and stops the remaining checks.
     */
    private void deleteUnlinkedFiles() {
        try {
            if (adapter != null && adapter.getList() != null) {
                for (int i = 0; i < adapter.getList().size(); i++) {
                    if (!FileUtil.isValidFile(activity, adapter.getList().get(i).getUrl())) {
                        File file = new File(adapter.getList().get(i).getUrl());
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete_donload:
                AnalyticsHelper.getInstance(activity).logEvent("下载界面_点击删除全部","点击删除全部");
                // Delete-all always asks through the dialog screen with DELETE set to all, and the
                // answer comes back in onActivityResult.
                startActivityForResult(new Intent(activity, DeleteDialogActivity.class).putExtra("DELETE", "all"), 11001);
                break;
            case R.id.tv_his_delete:
                AnalyticsHelper.getInstance(activity).logEvent("下载界面_点击item删除","点击item删除");
                // The dialog appears only when a url is selected and the kept-urls list exists
                // without it. An empty selection, a missing list, or a url already in that list
                // deletes the file and row at once.
                if (!TextUtils.isEmpty(selectedUrl) && AppPrefs.getKeepUrls(activity) != null && !AppPrefs.getKeepUrls(activity).contains(selectedUrl)) {
                    //show dialog selection
                    startActivityForResult(new Intent(activity, DeleteDialogActivity.class).putExtra("DELETE", "item"), 11001);

                } else {
                    deleteSelectedItem();
                }

                // Closes the bottom popup that the long-press opened.
                dismissMenuPopup();
                if (adapter == null || adapter.getList() == null || (adapter.getList() != null && adapter.getList().size() == 0)) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_delete:
                AnalyticsHelper.getInstance(activity).logEvent("下载界面_点击popview的删除item","点击popview的删除item");
                if (!TextUtils.isEmpty(selectedUrl) && AppPrefs.getKeepUrls(activity) != null && !AppPrefs.getKeepUrls(activity).contains(selectedUrl)) {
                    //show dialog selection
                    startActivityForResult(new Intent(activity, DeleteDialogActivity.class).putExtra("DELETE", "item"), 11001);

                } else {
                    deleteSelectedItem();
                }

                // This branch comes from the dropdown menu, so the dropdown is closed instead of
                // the bottom popup.
                dismissShareMenuPopup();
                if (adapter == null || adapter.getList() == null || (adapter.getList() != null && adapter.getList().size() == 0)) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_share:
                AnalyticsHelper.getInstance(activity).logEvent("下载界面_点击popview的分享","点击popview的分享");
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("*/*");
                // Shares the selected file through the FileProvider authority with a wildcard MIME
                // type. selectedUrl must already be set, which onItemMenu does before this menu is
                // shown.
                File file = new File(selectedUrl);
                Uri contentUri = FileProvider.getUriForFile(getActivity()
                        , "com.androidtools.minibrowser.fileprovider", file);
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                startActivity(Intent.createChooser(shareIntent, "Share"));
                dismissShareMenuPopup();
                break;
            case R.id.tv_rename:
                AnalyticsHelper.getInstance(activity).logEvent("下载界面_点击popview的重命名","点击popview的重命名");
                // mTitle comes from onItemMenu; the new name comes back under RenameCom with
                // result code 11002.
                startActivityForResult(new Intent(activity, RenameActivity.class).putExtra("DownloadTitle", mTitle), 11002);
                dismissShareMenuPopup();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branching uses resultCode, not requestCode, so the dialog and rename screens must finish
        // with 11001 or 11002 as their result code for anything to happen.
        if (resultCode == 11001) {
            if (data != null) {
                handleDeleteResult(data);
            }
        } else if (resultCode == 11002) {
            if (data != null && data.hasExtra("RenameCom")) {
                String title = data.getStringExtra("RenameCom");
                data.removeExtra("RenameCom");
                renameDownload(title);
            }
        }
    }

    /**
     * The first extra present wins, in the order checked, and it is removed before acting. All and
     * Item delete files from disk; the _No_Source variants remove database records and list rows
     * instead.
     */
    private void handleDeleteResult(Intent data) {
        if (data.hasExtra("All")) {
            data.removeExtra("All");
            deleteAllFiles();
        } else if (data.hasExtra("Item")) {
            data.removeExtra("Item");
            deleteSelectedItem();
        } else if (data.hasExtra("All_No_Source")) {
            data.removeExtra("All_No_Source");
            removeAllKeepFiles();
        } else if (data.hasExtra("Item_No_Source")) {
            data.removeExtra("Item_No_Source");
            removeItemKeepFile();
        }
    }

    private void renameDownload(String title) {
        // The renamed file goes directly into the external cache folder, whatever folder it was in
        // before. Nothing changes when the file is missing or not a plain file, when the title is
        // null or equals the current name, or when a file with the new name exists. Only after a
        // successful rename are the database record renamed and the row at mPosition given the new
        // name and a url rebuilt from its path.
        File file = new File(selectedUrl);


        if (file.exists() && file.isFile() && title != null) {
            if (file.getName() != null && !file.getName().equals(title)) {
                File newFile = new File(AgentWebConfig.getExternalCachePath(activity) + "/" + title);
                if (!newFile.exists() && file.renameTo(newFile)) {
                    DownloadRecordDao.rename(DatabaseHelper.getInstance(activity).getDatabase(), file.getName(), title);
                    if (adapter != null && adapter.getList() != null && adapter.getList().size() > mPosition && mPosition >= 0) {
                        adapter.getList().get(mPosition).setName(title);
                        adapter.getList().get(mPosition).setUrl(adapter.getList().get(mPosition).getPath() + "/" + title);
                        adapter.notifyItemChanged(mPosition);
                    }
                }
            }
        }
    }

    /**
     * remove the record of a single item from the database and the list, the file itself is kept
     */
    private void removeItemKeepFile() {
        // The file stays on disk while the row at mPosition is removed. The update broadcast at
        // the end makes every registered receiver, including this fragment's, reload the list.
        if (adapter != null && adapter.getList() != null && adapter.getList().size() > mPosition) {

            DownloadRecordDao.deleteByName(DatabaseHelper.getInstance(activity).getDatabase(), adapter.getList().get(mPosition).getName());


            adapter.getList().remove(mPosition);
            adapter.notifyDataSetChanged();
        }

        if (adapter != null && adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        getActivity().sendBroadcast(new Intent("com.tools.dminibrowser.update_file_action"));
    }


    /**
     * Records are deleted by the names in the adapter's list, which is why this happens before the
     * adapter is cleared.
     */
    private void removeAllKeepFiles() {
        if (adapter != null) {
            for (int i = 0; i < adapter.getList().size(); i++) {
                DownloadRecordDao.deleteByName(DatabaseHelper.getInstance(activity).getDatabase(), adapter.getList().get(i).getName());
            }

            adapter.clearData();
        }

        // Files behind any rows still held that fail validation are then deleted; the list is
        // rescanned only when the broadcast below arrives.
        deleteUnlinkedFiles();

        emptyView.setVisibility(View.VISIBLE);
        getActivity().sendBroadcast(new Intent("com.tools.dminibrowser.update_file_action"));
    }

    private void deleteSelectedItem() {
        // Deletes the selected file and the row at mPosition. Unlike removeItemKeepFile it sends
        // no update broadcast, so the list changes only through the adapter.
        if (!TextUtils.isEmpty(selectedUrl)) {
            //delete the selected file
            FileUtil.deleteFile(selectedUrl);
        }

        if (adapter != null && adapter.getList() != null && adapter.getList().size() > mPosition) {
            adapter.getList().remove(mPosition);
            adapter.notifyDataSetChanged();
        }

        if (adapter != null && adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wipes the cache folder through FileUtil.deleteAll and clears the adapter, without touching
     * database records or sending a broadcast.
     */
    private void deleteAllFiles() {
        File cacheRoot = new File(AgentWebConfig.getExternalCachePath(activity) + "/");

        if (cacheRoot.exists()) {
            FileUtil.deleteAll(cacheRoot);
        }

        if (adapter != null) {
            adapter.clearData();
        }

        emptyView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onItemMenu(int position, DownloadData file, View anchor) {

        // The chosen row's url, name and position are stored before the dropdown opens; its
        // delete, share and rename entries all act on them.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AnalyticsHelper.getInstance(activity).logEvent("下载界面_点击item的menu","点击item的menu");
        selectedUrl = file.getUrl();
        mTitle = file.getName();
        mPosition = position;
        shareMenuPopup = PopupHelper.showDropDownPopup(activity, anchor, popupMenuView);
    }

    @Override
    public void onItemClick(int position, DownloadData file) {
        AnalyticsHelper.getInstance(activity).logEvent("下载界面_点击item","点击item");
        // Type 0 files open with the package-archive MIME type and type 1 files open in
        // ShowImgActivity. Anything else goes to FileIntents, with a toast if starting it throws.
        if (FileTypeUtils.getFileType(file.getName()) == 0) {
            openFile(file);
        } else if (FileTypeUtils.getFileType(file.getName()) == 1) {
            openImage(file);
        } else {
            try {
                startActivity(FileIntents.openFile(file.getUrl()));
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(activity, R.string.download_type_application);
            }
        }
    }

    private void openImage(DownloadData item) {
        Intent intent = new Intent(activity, ShowImgActivity.class);
        intent.putExtra("info", item.getUrl());
        startActivity(intent);
    }

    private void openFile(DownloadData file) {
        // Nothing happens unless the url is set and passes FileUtil.isValidFile. From Android N a
        // FileProvider content uri with a read grant is required, because file uris cannot cross
        // app boundaries there; older versions use the file uri directly.
        if (file.getUrl() != null && FileUtil.isValidFile(activity, file.getUrl())) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Uri contentUri = null;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                contentUri = FileProvider.getUriForFile(getActivity()
                        , "com.androidtools.minibrowser.fileprovider", new File(file.getUrl()));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                contentUri = Uri.fromFile(new File(file.getUrl()));
            }

            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            startActivity(intent);
        }

    }

    @Override
    public void onItemLongClick(int position, DownloadData file, View anchor) {

        AnalyticsHelper.getInstance(activity).logEvent("下载界面_长按item","长按item");
        // Analytics is logged before the activity check, unlike onItemMenu. Only the url and
        // position are stored, so mTitle keeps the value from the last menu open.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        selectedUrl = file.getUrl();
        mPosition = position;
        mPopupWindow = PopupHelper.showBottomPopup(activity, anchor, popView);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the registration in initFragment; the popups are dismissed too so they do not
        // outlive the view.
        activity.unregisterReceiver(progressReceiver);
        dismissMenuPopup();
        dismissShareMenuPopup();
    }

    /**
     * Nulling the field after dismiss makes repeat calls do nothing until a new popup is shown.
     */
    private void dismissMenuPopup() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    private void dismissShareMenuPopup() {
        if (shareMenuPopup != null && shareMenuPopup.isShowing()) {
            shareMenuPopup.dismiss();
            shareMenuPopup = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_activity_download;
    }
}
