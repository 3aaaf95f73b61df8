/*
 * Lists the files in the web download cache folder, keeps their progress current from broadcasts,
 * and lets the user open, share, rename or delete them. A receiver registered in initData passes
 * each progress broadcast to updateProgress, which patches the matching rows in the adapter.
 * Tapping an item's menu button or long-pressing it stores that item's path, name and position in
 * selectedUrl, mTitle and mPosition, and the popup actions then read those fields. Deleting a
 * finished download goes through DeleteDialogActivity, whose result code and extra pick one of
 * four delete paths in handleDeleteResult.
 */
package com.tools.dminibrowser.ui.activity.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bestgo.adsplugin.ads.activity.ShowAdFilter;
import com.just.library.AgentWebConfig;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.DownloadAdapter;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.model.DownloadData;
import com.tools.dminibrowser.ui.activity.lock.GestureLockActivity;

import ads.manager.DownloadRecordDao;
import ads.manager.AppPrefs;
import ads.manager.DatabaseHelper;
import ads.manager.WebDataCleaner;
import ads.manager.FileUtil;
import ads.manager.FileIntents;
import ads.manager.AnalyticsHelper;
import ads.manager.FileTypeUtil;
import ads.manager.PopupHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载界面
 */

public class AgentDownloadActivity extends BaseActivity implements View.OnClickListener, ShowAdFilter,DownloadAdapter.OnItemActionListener {

    public static final String TAG = "AgentDownloadActivity";
    private RecyclerView mRv;
    private ImageView backView;
    private TextView historyDeleteView, bookmarkDeleteView, bookmarkShareView, bookmarkRenameView, deleteAllView, protectView, noThanksView;
    private PopupWindow bookmarkPopupWindow, mPopupWindow;
    private View popView, bookmarkMenuView;
    private DownloadAdapter downloadAdapter;
    /**
     * Registered in initData and unregistered in onDestroy, so it only receives broadcasts while
     * this screen exists.
     */
    private ProgressReceive progressReceiver;
    /**
     * Path of the item last picked through its menu button or a long press; delete, rename and
     * share act on this file.
     */
    private String selectedUrl;
    private List<DownloadData> downloadList;
    /**
     * Time and url of the last progress broadcast, written by ProgressReceive.
     */
    private long time = 0;
    private LinearLayout emptyView, passwordLayout;
    private String mUrl = "";
    /**
     * Adapter position of the picked item, -1 until an item is picked; the delete and rename paths
     * index the adapter list with it.
     */
    private int mPosition = -1;
    private String mTitle = "";
    private FrameLayout lockPopLayout;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Loads the list, starts listening for progress, and builds both popup menus up front, so
        // the menus exist before any item can open them.
        AnalyticsHelper.getInstance(this).logEvent("下载界面_显示", "显示");
        loadDownloadList();
        progressReceiver = new ProgressReceive();
        IntentFilter intentFilter = new IntentFilter("com.tools.dminibrowser.download_progress");
        registerReceiver(progressReceiver, intentFilter);
        initHistoryMenu();
        initBookmarkMenu();
        // The protection prompt shows only the first time this screen opens; the flag is cleared
        // right after, so later visits start with it hidden.
        if(AppPrefs.isFirstOpenDownload(this)) {
            passwordLayout.setVisibility(View.VISIBLE);
        }else{
            passwordLayout.setVisibility(View.GONE);
        }
        AppPrefs.setFirstOpenDownload(this,false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lock banner shows only while no download lock is set, and it is checked on every
        // resume, so it hides again after the user sets a lock in GestureLockActivity and returns.
        if(AppPrefs.hasDownloadLock(this)){
            lockPopLayout.setVisibility(View.GONE);
        }else{
            lockPopLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflated once and reused by every item menu; its delete, share and rename rows route to
     * onClick through their ids.
     */
    private void initBookmarkMenu() {
        bookmarkMenuView = LayoutInflater.from(this).inflate(R.layout.add_bookmark_menu_layout, null);
        bookmarkDeleteView = bookmarkMenuView.findViewById(R.id.tv_delete);
        bookmarkShareView = bookmarkMenuView.findViewById(R.id.tv_share);
        bookmarkRenameView = bookmarkMenuView.findViewById(R.id.tv_rename);
        bookmarkDeleteView.setOnClickListener(this);
        bookmarkShareView.setOnClickListener(this);
        bookmarkRenameView.setOnClickListener(this);
    }

    /**
     * The long-press menu holds only a delete row, which onClick handles as tv_his_delete.
     */
    private void initHistoryMenu() {
        popView = LayoutInflater.from(this).inflate(R.layout.add_history_menu_layout, null);
        historyDeleteView = popView.findViewById(R.id.tv_his_delete);
        historyDeleteView.setOnClickListener(this);
    }

    /**
     * Relies on downloadList, which initRecyclerView creates; entries are appended, not replaced,
     * so each call adds the folder's current files to the list.
     */
    private void loadDownloadList() {
        File downFiles = new File(AgentWebConfig.getExternalCachePath(this));
        // Creates the cache folder if it is missing, so the scan below runs on a folder that
        // exists.
        if (!downFiles.exists())
            downFiles.mkdir();
        downloadList.addAll(WebDataCleaner.getDownloadList(this, downFiles));
        // The empty view shows whenever there is no adapter or the scanned list is empty.
        if (downloadAdapter != null) {
            downloadAdapter.setData(downloadList);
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
     * Rows are matched by comparing their name with the broadcast's url; every match is updated,
     * not just the first.
     */
    private void updateProgress(String url, float percentage,
                                long progress, long size) {
        if (downloadAdapter != null && !TextUtils.isEmpty(url) && downloadAdapter.getList() != null) {
            for (int i = 0; i < downloadAdapter.getList().size(); i++) {
                DownloadData downloadInfo = downloadAdapter.getList().get(i);
                if (downloadInfo.getName() != null && downloadInfo.getName().equals(url)) {
                    downloadInfo.setPercentage(percentage);
                    // Limit holds the bytes gained since the last update, e.g. a stored length of
                    // 1000 and a new progress of 1500 give 500, and the stored length then moves
                    // to 1500.
                    downloadInfo.setLimit((int) (progress - downloadInfo.getCurrentLength()));
                    downloadInfo.setCurrentLength((int) progress);
                    downloadInfo.setTotalLength((int) size);
                    downloadAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        backView = findViewById(R.id.iv_back);
        mRv = findViewById(R.id.rv_download);
        deleteAllView = findViewById(R.id.tv_delete_donload);
        emptyView = findViewById(R.id.ll_no_data);
        passwordLayout = findViewById(R.id.ll_password);
        noThanksView = findViewById(R.id.tv_no_thanks);
        protectView = findViewById(R.id.tv_protect);
        lockPopLayout = findViewById(R.id.fl_lock_pop);
        deleteAllView.setOnClickListener(this);
        backView.setOnClickListener(this);
        noThanksView.setOnClickListener(this);
        protectView.setOnClickListener(this);
        lockPopLayout.setOnClickListener(this);
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(AgentDownloadActivity.this, LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(layoutManager);
        downloadList = new ArrayList<>();
        // Starts with no data; loadDownloadList fills it later through setData.
        downloadAdapter = new DownloadAdapter(this, null);
        downloadAdapter.setOnItemActionListener(this);
        mRv.setAdapter(downloadAdapter);
    }

    /**
     * Removes from disk only the listed files whose download FileUtil reports as not complete, and
     * skips the rest.
     */
    private void deleteDownloadFiles() {
        try {
            if (downloadAdapter != null && downloadAdapter.getList() != null) {
                for (int i = 0; i < downloadAdapter.getList().size(); i++) {
                    if (!FileUtil.isDownloadComplete(this, downloadAdapter.getList().get(i).getUrl())) {
                        File file = new File(downloadAdapter.getList().get(i).getUrl());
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
            case R.id.iv_back:
                AnalyticsHelper.getInstance(this).logEvent("下载界面_点击返回", "点击返回");
                finish();
                break;
            // Deleting everything always goes through the confirm dialog, which returns its choice
            // with result code 11001.
            case R.id.tv_delete_donload:
                AnalyticsHelper.getInstance(this).logEvent("下载界面_点击删除全部", "点击删除全部");
                startActivityForResult(new Intent(AgentDownloadActivity.this, DeleteDialogActivity.class).putExtra(
                        "DELETE", "all"), 11001);
                break;
            case R.id.tv_his_delete:
                AnalyticsHelper.getInstance(this).logEvent("下载界面_点击item删除", "点击item删除");
                // A finished download needs the confirm dialog, which also asks whether to remove
                // the file; an unfinished one is deleted right away.
                if (FileUtil.isDownloadComplete(this, selectedUrl)) {
                    startActivityForResult(new Intent(AgentDownloadActivity.this, DeleteDialogActivity.class).putExtra(
                            "DELETE", "item"), 11001);
                } else {
                    deleteItem();
                }
                dismissPopupWindow();
                // Shows the empty view once no rows remain; the dialog path is still open at this
                // point, so the list may empty only later, in handleDeleteResult.
                if (downloadAdapter == null || downloadAdapter.getList() == null || downloadAdapter.getList() != null && downloadAdapter.getList().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_delete:
                AnalyticsHelper.getInstance(this).logEvent("下载界面_点击popview的删除item", "点击popview的删除item");
                if (FileUtil.isDownloadComplete(this, selectedUrl)) {
                    startActivityForResult(new Intent(AgentDownloadActivity.this, DeleteDialogActivity.class).putExtra(
                            "DELETE", "item"), 11001);
                } else {
                    deleteItem();
                }
                dismissBookmarkMenu();
                if (downloadAdapter == null || downloadAdapter.getList() == null || downloadAdapter.getList() != null && downloadAdapter.getList().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_rename:
                AnalyticsHelper.getInstance(this).logEvent("下载界面_点击popview的重命名", "点击popview的重命名");
                // The current name is passed so the rename screen can show it; the new name comes
                // back in onActivityResult with result code 11002.
                startActivityForResult(new Intent(AgentDownloadActivity.this, RenameActivity.class).putExtra(
                        "DownloadTitle", mTitle), 11002);
                dismissBookmarkMenu();
                break;
            case R.id.tv_share:
                AnalyticsHelper.getInstance(this).logEvent("下载界面_点击popview的分享", "点击popview的分享");
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("*/*");
                // The file is shared through a content URI from the FileProvider with this
                // authority, so the authority must match the provider declared for the app.
                sharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.androidtools.minibrowser.fileprovider", new File(selectedUrl)));
                startActivity(Intent.createChooser(sharingIntent, "Share"));
                dismissBookmarkMenu();
                break;
            case R.id.tv_no_thanks:
                AnalyticsHelper.getInstance(this).logEvent("下载界面_点击no_thanks", "点击no_thanks");
                passwordLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_protect:
                AnalyticsHelper.getInstance(this).logEvent("下载界面_点击protect", "点击protect");
                passwordLayout.setVisibility(View.GONE);
                startActivity(new Intent(this, GestureLockActivity.class).putExtra("DOWNLOAD_PRIVACY", "download_privacy"));
                break;
            // Tapping the lock banner shows the protection prompt again.
            case R.id.fl_lock_pop:
                AnalyticsHelper.getInstance(this).logEvent("书签历史页面_点击lock", "点击lock");
                passwordLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code, not the request code; DeleteDialogActivity reports its
        // choice with 11001, and the rename result is expected as 11002 with a RenameCom extra.
        if (resultCode == 11001 && data != null) {
            handleDeleteResult(data);
        } else if (resultCode == 11002) {
            if (data != null && data.hasExtra("RenameCom")) {
                String title = data.getStringExtra("RenameCom");
                data.removeExtra("RenameCom");
                renameDownload(title);
            }
        }
    }

    /**
     * Exactly one extra picks the action: All and Item also remove files from disk, while
     * All_No_Source and Item_No_Source drop only the database records and rows.
     */
    private void handleDeleteResult(Intent data) {
        if (data.hasExtra("All")) {
            data.removeExtra("All");
            deleteAll();
        } else if (data.hasExtra("Item")) {
            data.removeExtra("Item");
            deleteItem();
        } else if (data.hasExtra("All_No_Source")) {
            data.removeExtra("All_No_Source");
            deleteAllWithoutSource();
        } else if (data.hasExtra("Item_No_Source")) {
            data.removeExtra("Item_No_Source");
            deleteItemWithoutSource();
        }
    }

    /**
     * Only renames a plain file that exists, when the new name differs and no file already has it
     * in the cache folder; the row is patched only if the rename succeeds.
     */
    private void renameDownload(String title) {
        File file = new File(selectedUrl);
        if (file.exists() && file.isFile()) {
            if (title != null && file.getName() != null && !file.getName().equals(title)) {
                File newFile = new File(AgentWebConfig.getExternalCachePath(this) + "/" + title);
                if (!newFile.exists() && file.renameTo(newFile)) {
                    if (downloadAdapter != null && downloadAdapter.getList() != null && downloadAdapter.getList().size() > mPosition && mPosition >= 0) {
                        downloadAdapter.getList().get(mPosition).setName(title);
                        // The row's url is rebuilt from its folder and the new name, e.g. path
                        // /cache/dl and title a.pdf give /cache/dl/a.pdf.
                        downloadAdapter.getList().get(mPosition).setUrl(downloadAdapter.getList().get(mPosition).getPath() + "/" + title);
                        downloadAdapter.notifyItemChanged(mPosition);
                    }
                }
            }
        }
    }

    /**
     * Drops the picked item's database record by name and its row, but leaves its file on disk.
     */
    private void deleteItemWithoutSource() {
        if (downloadAdapter != null && downloadAdapter.getList() != null && downloadAdapter.getList().size() > mPosition) {
            DownloadRecordDao.deleteByName(DatabaseHelper.getInstance(this).getDatabase(),downloadAdapter.getList().get(mPosition).getName());
            downloadAdapter.getList().remove(mPosition);
            downloadAdapter.notifyDataSetChanged();
        }
        if (downloadAdapter != null && downloadAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes every listed record from the database before the adapter is cleared, because the
     * loop reads names from the list.
     */
    private void deleteAllWithoutSource() {
        if (downloadAdapter != null) {
            for (int i = 0; i < downloadAdapter.getList().size(); i++) {
                DownloadRecordDao.deleteByName(DatabaseHelper.getInstance(this).getDatabase(),downloadAdapter.getList().get(i).getName());
            }
            downloadAdapter.clearData();
        }
        deleteDownloadFiles();
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Deletes the picked file from disk when a path is set, then removes its row at mPosition.
     */
    private void deleteItem() {
        if (!TextUtils.isEmpty(selectedUrl))
            FileUtil.deleteFile(selectedUrl);
        if (downloadAdapter != null && downloadAdapter.getList() != null && downloadAdapter.getList().size() > mPosition) {
            downloadAdapter.getList().remove(mPosition);
            downloadAdapter.notifyDataSetChanged();
        }

        if (downloadAdapter != null && downloadAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Deletes everything under the cache folder through FileUtil.deleteAll, then empties the list
     * and shows the empty view.
     */
    private void deleteAll() {
        File file = new File(AgentWebConfig.getExternalCachePath(this) + "/");
        if (file.exists())
            FileUtil.deleteAll(file);
        if (downloadAdapter != null) {
            downloadAdapter.clearData();
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemMenu(int position, DownloadData item, View anchor) {
        // Stores the picked item for the rename, share and delete rows before showing the shared
        // menu next to the tapped view.
        if (this != null && !isFinishing()) {
            AnalyticsHelper.getInstance(this).logEvent("下载界面_点击item的menu", "点击item的menu");
            selectedUrl = item.getUrl();
            mTitle = item.getName();
            mPosition = position;
            bookmarkPopupWindow = PopupHelper.showBookmarkMenu(this, anchor, bookmarkMenuView);
        }
    }

    @Override
    public void onItemClick(int position, DownloadData item) {

        AnalyticsHelper.getInstance(this).logEvent("下载界面_点击item", "点击item");
        // Images open in ShowImgActivity with their path; other files go to an outside app.
        if (FileTypeUtil.isImage(item.getUrl())) {
            Intent intent = new Intent(this, ShowImgActivity.class);
            intent.putExtra("info", item.getUrl());
            startActivity(intent);
        } else {
            openDownloadedFile(item);
        }
    }

    private void openDownloadedFile(DownloadData item) {
        // Nothing happens for a file without a path or whose download FileUtil reports as not
        // complete.
        if (item.getUrl() != null && FileUtil.isDownloadComplete(this, item.getUrl())) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri data;
            // From Android N on, a plain file URI can't be handed to another app, so a content URI
            // with a read grant is used; older versions take the file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                data = FileProvider.getUriForFile(this, "com.androidtools.minibrowser.fileprovider", new File(item.getUrl()));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                data = Uri.fromFile(new File(item.getUrl()));
            }
            // The file's own type, told by its extension, picks the app that opens it.
            intent.setDataAndType(data, FileIntents.openFile(item.getUrl()).getType());
            startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(int position, DownloadData item, View anchor) {

        AnalyticsHelper.getInstance(this).logEvent("下载界面_长按item", "长按item");
        // A long press stores only the path and position, not the title, then shows the
        // delete-only menu.
        if (this != null && !isFinishing()) {
            selectedUrl = item.getUrl();
            mPosition = position;
            mPopupWindow = PopupHelper.showHistoryMenu(this, anchor, popView);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_activity_download;
    }

    /**
     * Unregisters the receiver and closes any popup that is still open when the screen goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(progressReceiver);
        dismissPopupWindow();
        dismissBookmarkMenu();
    }

    /**
     * Clears the field after dismissing, so a later call does nothing until a new popup is shown.
     */
    private void dismissPopupWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    private void dismissBookmarkMenu() {
        if (bookmarkPopupWindow != null && bookmarkPopupWindow.isShowing()) {
            bookmarkPopupWindow.dismiss();
            bookmarkPopupWindow = null;
        }
    }

    public class ProgressReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on the progress action, and only when both Progress and Url are present;
            // Current falls back to 1 and Total to 0 when missing.
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals("com.tools.dminibrowser.download_progress")) {
                    if (intent.hasExtra("Progress") && intent.hasExtra("Url")) {
                        updateProgress(intent.getStringExtra("Url"),
                                intent.getIntExtra("Progress", 0), intent.getLongExtra("Current", 1), intent.getLongExtra("Total", 0));
                        time = System.currentTimeMillis();
                        mUrl = intent.getStringExtra("Url");
                    }
                }
            }
        }
    }

    @Override
    public boolean allowShowAd() {
        return false;
    }

}
