/*
 * Lists the downloaded files of one type from the browser's external cache folder and lets the
 * user open, share, rename or delete them. The type arrives as an intent extra; each new type
 * starts a background scan whose results fill the adapter. Item menus record the chosen path, name
 * and position in shared fields. The rename and delete dialogs then reply through
 * onActivityResult, and the handlers act on those fields. Deletion can remove files on disk,
 * records in the download database, or both, depending on which extra the dialog returns.
 */
package com.tools.dminibrowser.ui.activity.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.just.library.AgentWebConfig;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.DownloadAdapter;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.model.DownloadData;

import ads.manager.AnalyticsHelper;
import ads.manager.DatabaseHelper;
import ads.manager.DownloadRecordDao;
import ads.manager.FileIntents;
import ads.manager.FileScanner;
import ads.manager.FileUtil;
import ads.manager.PopupHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileLookActivity extends BaseActivity implements View.OnClickListener, DownloadAdapter.OnItemActionListener {

    public static final String TAG = "FileLookActivity";
    private RecyclerView mRv;
    private DownloadAdapter downloadAdapter;
    private TextView deleteAllView;
    private List<DownloadData> downloadList;
    private View popView;
    private PopupWindow mPopupWindow;
    private TextView historyDeleteView;
    private ImageView backView, emptyImage;
    /**
     * Position of the item whose menu was opened last; -1 until a menu is opened, and read later
     * by the rename and delete handlers.
     */
    private int mPosition = -1;
    private LinearLayout emptyLayout;
    private TextView mTvTitle;
    private int mType = -1;//0:apk 1:pic 2:video 3:document 4:rar 5:music 6:other
    private View bookmarkMenuView;
    private TextView deleteItemView, shareView, renameView;
    private PopupWindow bookmarkPopup;
    /**
     * selectedPath is the full file path of the item whose menu was opened; mTitle is its name,
     * offered as the starting text in the rename screen.
     */
    private String selectedPath, mTitle = "";
    private LinearLayout mLlTop;

    @Override
    public int getLayoutId() {
        return R.layout.layout_activity_file;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        AnalyticsHelper.getInstance(this).logEvent("文件分类界面_显示", "显示");
        // Both popup views are inflated once here and reused each time a menu opens, so their
        // click listeners are set only once.
        initHistoryMenu();
        initBookmarkMenu();
        // Routes the launch intent through the same path as later intents, so the first type is
        // loaded the same way as any new one.
        onNewIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initBookmarkMenu() {
        bookmarkMenuView = LayoutInflater.from(this).inflate(R.layout.add_bookmark_menu_layout, null);
        deleteItemView = bookmarkMenuView.findViewById(R.id.tv_delete);
        shareView = bookmarkMenuView.findViewById(R.id.tv_share);
        renameView = bookmarkMenuView.findViewById(R.id.tv_rename);
        deleteItemView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        renameView.setOnClickListener(this);
    }

    private void initHistoryMenu() {
        popView = LayoutInflater.from(this).inflate(R.layout.add_history_menu_layout, null);
        historyDeleteView = popView.findViewById(R.id.tv_his_delete);
        historyDeleteView.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without a FILE_TYPE extra the intent is ignored and the current list stays as it is.
        if (null != intent && intent.hasExtra("FILE_TYPE")) {
            mType = intent.getIntExtra("FILE_TYPE", -1);
            // Removing the extra means the same intent, if delivered again, does not trigger
            // another scan.
            intent.removeExtra("FILE_TYPE");
            loadFiles();
            // Title and empty image are set right away while the scan is still running, so the
            // header is correct before results arrive.
            setEmpty();
        }
    }

    private void loadFiles() {
        FileLoadTask fileLoadTask = new FileLoadTask(this);
        // Runs on the shared thread pool rather than the serial executor, so a slow scan does not
        // wait behind other AsyncTasks.
        fileLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    private void setEmpty() {
        // A type outside 0 to 6, such as the default -1, matches no case and leaves the title and
        // image as they are.
        switch (mType) {
            case 0:
                mTvTitle.setText(getResources().getString(R.string.apk));
                emptyImage.setImageDrawable(getResources().getDrawable(R.mipmap.apk));
                break;
            case 1:
                mTvTitle.setText(getResources().getString(R.string.picture));
                emptyImage.setImageDrawable(getResources().getDrawable(R.mipmap.picture));
                break;
            case 2:
                mTvTitle.setText(getResources().getString(R.string.videos));
                emptyImage.setImageDrawable(getResources().getDrawable(R.mipmap.video));
                break;
            case 3:
                mTvTitle.setText(getResources().getString(R.string.document));
                emptyImage.setImageDrawable(getResources().getDrawable(R.mipmap.doc));
                break;
            case 4:
                mTvTitle.setText(getResources().getString(R.string.rar));
                emptyImage.setImageDrawable(getResources().getDrawable(R.mipmap.rar));
                break;
            case 5:
                mTvTitle.setText(getResources().getString(R.string.music));
                emptyImage.setImageDrawable(getResources().getDrawable(R.mipmap.music));
                break;
            case 6:
                mTvTitle.setText(getResources().getString(R.string.others));
                emptyImage.setImageDrawable(getResources().getDrawable(R.mipmap.other));
                break;
        }
    }

    private void showFiles(List<DownloadData> files) {
        // The list is refilled with this scan's results alone.
        downloadList.clear();
        downloadList.addAll(files);
        // With no adapter the empty view is shown even if the scan found files.
        if (null != downloadAdapter) {
            downloadAdapter.setData(downloadList);
            if (null != downloadList && downloadList.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }

        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        backView = findViewById(R.id.iv_back);
        emptyImage = findViewById(R.id.iv_empty);
        mRv = findViewById(R.id.rv_download);
        deleteAllView = findViewById(R.id.tv_delete_donload);
        mTvTitle = findViewById(R.id.tv_title);
        emptyLayout = findViewById(R.id.ll_no_data);
        mLlTop = findViewById(R.id.ll_top);
        deleteAllView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(layoutManager);
        downloadList = new ArrayList<>();
        // The adapter starts with no data; showFiles supplies the list once the first scan
        // finishes.
        downloadAdapter = new DownloadAdapter(this, null);
        downloadAdapter.setOnItemActionListener(this);
        mRv.setAdapter(downloadAdapter);
    }

    private void deleteFilesOnDisk() {
        try {
            if (downloadAdapter != null && downloadAdapter.getList() != null) {
                for (int i = 0; i < downloadAdapter.getList().size(); i++) {
                    // Only entries that FileUtil does not report as valid APKs are deleted here;
                    // valid APKs stay on disk.
                    if (!FileUtil.isValidApk(this, downloadAdapter.getList().get(i).getUrl())) {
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                AnalyticsHelper.getInstance(this).logEvent("文件管理界面_点击返回", "点击返回");
                finish();
                break;
            case R.id.tv_delete_donload:
                AnalyticsHelper.getInstance(this).logEvent("文件管理界面_点击删除全部", "点击删除全部");
                // The dialog's reply is read in onActivityResult, where the extra it returns
                // chooses between deleting files and only removing records.
                startActivityForResult(new Intent(this, DeleteDialogActivity.class).putExtra("DELETE", "all"),
                        11001);
                break;
            // The long-press menu and the dropdown menu both open the same item dialog; they
            // differ only in which popup is dismissed afterwards.
            case R.id.tv_his_delete://item
                AnalyticsHelper.getInstance(this).logEvent("文件管理界面_点击item删除", "点击item删除");
                startActivityForResult(new Intent(this, DeleteDialogActivity.class).putExtra("DELETE", "item"),
                        11001);
                dismissPopupMenu();
                break;
            case R.id.tv_rename:
                AnalyticsHelper.getInstance(this).logEvent("文件管理界面_点击popview的重命名", "点击popview的重命名");
                startActivityForResult(new Intent(this, RenameActivity.class).putExtra("DownloadTitle", mTitle),
                        11002);
                dismissBookmarkMenu();
                break;
            case R.id.tv_delete:
                AnalyticsHelper.getInstance(this).logEvent("文件管理界面_点击popview的删除item", "点击popview的删除item");
                startActivityForResult(new Intent(this, DeleteDialogActivity.class).putExtra("DELETE", "item"),
                        11001);
                dismissBookmarkMenu();
                break;
            case R.id.tv_share:
                AnalyticsHelper.getInstance(this).logEvent("文件管理界面_点击popview的分享", "点击popview的分享");
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("*/*");
                // The file is shared as a content URI from the app's FileProvider, using the path
                // saved when the menu opened, with a generic MIME type so any receiver can be
                // offered.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.androidtools.minibrowser.fileprovider", new File(selectedPath)));
                startActivity(Intent.createChooser(shareIntent, "Share"));
                dismissBookmarkMenu();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code; the dialogs must return the same numbers, 11001 for delete
        // and 11002 for rename, that were used as request codes.
        if (resultCode == 11001 && data != null) {
            handleDeleteResult(data);
        } else if (resultCode == 11002 && data != null) {
            if (data.hasExtra("RenameCom")) {
                String name = data.getStringExtra("RenameCom");
                // Each extra is removed after it is read, so the same Intent cannot trigger the
                // action twice.
                data.removeExtra("RenameCom");
                renameFile(name);
            }

        }
    }

    private void handleDeleteResult(Intent data) {
        // The first matching extra wins: All and Item delete files, while All_No_Source and
        // Item_No_Source remove download records.
        if (data.hasExtra("All")) {
            data.removeExtra("All");
            deleteAllFiles();
        } else if (data.hasExtra("Item")) {
            data.removeExtra("Item");
            deleteItemFile();
        }else if (data.hasExtra("All_No_Source")){
            data.removeExtra("All_No_Source");
            clearAllRecords();
        }else if(data.hasExtra("Item_No_Source")){
            data.removeExtra("Item_No_Source");
            removeItemRecord();
        }
    }

    private void renameFile(String name) {
        File file = new File(selectedPath);
        // Nothing happens unless the selected path is an existing regular file and the new name
        // differs from the current one.
        if (file.exists() && file.isFile() && null != name && null != file.getName() && !file.getName().equals(name)) {
            String filePath = AgentWebConfig.getExternalCachePath(this);
            // The target goes into the cache folder, not the file's current folder; for example,
            // renaming a.pdf to b.pdf moves it to the cache path plus /b.pdf.
            File renameFile = new File(filePath + "/" + name);
            // An existing file with the new name blocks the rename, so no file is overwritten; the
            // record and list change only if renameTo succeeds.
            if (!renameFile.exists() && file.renameTo(renameFile)) {
                // The database record is found by the old file name and given the new one.
                DownloadRecordDao.rename(DatabaseHelper.getInstance(this).getDatabase(), file.getName(), name);
                // The bounds check covers the -1 default and a list that shrank since the menu
                // opened.
                if (null != downloadAdapter && null != downloadAdapter.getList() && downloadAdapter.getList().size() >
                        mPosition && mPosition >= 0) {
                    downloadAdapter.getList().get(mPosition).setName(name);
                    // The URL is rebuilt from the entry's folder plus the new name, so opening or
                    // sharing it later uses the renamed path.
                    downloadAdapter.getList().get(mPosition).setUrl(downloadAdapter.getList().get(mPosition)
                            .getPath() + "/" + name);
                    downloadAdapter.notifyItemChanged(mPosition);
                }
            }
        }
    }

    private void removeItemRecord() {
        // Removes the download record by the item's name and drops it from the list; the file
        // itself is not deleted here.
        if (null != downloadAdapter && null != downloadAdapter.getList() && downloadAdapter.getList().size() > mPosition) {
            DownloadRecordDao.deleteByName(DatabaseHelper.getInstance(this).getDatabase(), downloadAdapter.getList().get(mPosition).getName());
            downloadAdapter.getList().remove(mPosition);
            downloadAdapter.notifyDataSetChanged();
        }
        if (null != downloadAdapter && downloadAdapter.getItemCount() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // This broadcast action announces that the file records changed.
        Intent broadIntent = new Intent("com.tools.dminibrowser.update_file_action");
        sendBroadcast(broadIntent);
    }

    private void clearAllRecords() {
        if (null != downloadAdapter) {
            // Each listed entry's download record is deleted by name before the adapter is
            // cleared.
            for (int i = 0; i < downloadAdapter.getList().size(); i++) {
                DownloadRecordDao.deleteByName(DatabaseHelper.getInstance(this).getDatabase(), downloadAdapter.getList().get(i).getName());
            }
            downloadAdapter.clearData();
        }
        deleteFilesOnDisk();
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void deleteItemFile() {
        // Deletes the file on disk first, then removes the entry at the saved position; no
        // database record is changed here.
        if (!TextUtils.isEmpty(selectedPath)) {
            FileUtil.deleteFile(selectedPath);
        }
        if (null != downloadAdapter && null != downloadAdapter.getList() && downloadAdapter.getList().size() > mPosition) {
            downloadAdapter.getList().remove(mPosition);
            downloadAdapter.notifyDataSetChanged();
        }
        if (null != downloadAdapter && downloadAdapter.getItemCount() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void deleteAllFiles() {
        // Deletes the listed files, those of the current type; other files in the folder stay.
        if (null != downloadAdapter) {
            // Each listed file is deleted by its URL, which holds the file path.
            for (DownloadData file : downloadAdapter.getList()) {
                FileUtil.deleteFile(file.getUrl());
            }
            downloadAdapter.clearData();
        }
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemMenu(int position, DownloadData downloadData, View view) {
        // Stops when the activity is finishing, so no popup is shown on a closing window.
        if (this == null || isFinishing()) {
            return;
        }
        AnalyticsHelper.getInstance(this).logEvent("文件管理界面_点击item的menu", "点击item的menu");
        // These fields feed the rename, share and delete actions chosen from the menu.
        selectedPath = downloadData.getUrl();
        mTitle = downloadData.getName();
        mPosition = position;
        bookmarkPopup = PopupHelper.showDropDownPopup(this, view, bookmarkMenuView);
    }

    @Override
    public void onItemClick(int position, DownloadData downloadData) {
        AnalyticsHelper.getInstance(this).logEvent("文件管理界面_点击item", "点击item");
        // Type 0 is treated as APK install, type 1 opens the in-app image viewer, and every other
        // type uses the intent FileIntents builds from the path.
        if (mType == 0) {
            openFile(downloadData);
        } else if (mType == 1) {
            openImage(downloadData);
        } else {
            startActivity(FileIntents.openFile(downloadData.getUrl()));
        }
    }

    private void openImage(DownloadData downloadData) {
        Intent intent = new Intent(this, ShowImgActivity.class);
        intent.putExtra("info", downloadData.getUrl());
        startActivity(intent);
    }

    private void openFile(DownloadData downloadData) {
        // Files that FileUtil does not accept as valid APKs do nothing on click.
        if (null != downloadData.getUrl() && FileUtil.isValidApk(FileLookActivity.this,
                downloadData.getUrl())) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri data;
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From Android N on, file URIs may not be passed to other apps, so a FileProvider
            // content URI with a read grant is used; older versions take a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                data = FileProvider.getUriForFile(this, "com.androidtools"
                        + ".minibrowser.fileprovider", new File(downloadData.getUrl()));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                data = Uri.fromFile(new File(downloadData.getUrl()));
            }
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(int position, DownloadData downloadData, View view) {
        AnalyticsHelper.getInstance(this).logEvent("文件管理界面_长按item", "长按item");
        if (this == null || isFinishing()) {
            return;
        }
        // The long-press popup offers delete only, so it saves the path and position but leaves
        // mTitle unchanged.
        selectedPath = downloadData.getUrl();
        mPosition = position;
        mPopupWindow = PopupHelper.showBottomPopup(this, view, popView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any popup still showing is closed, since a window left open on a destroyed activity is
        // reported as leaked.
        dismissPopupMenu();
        dismissBookmarkMenu();
    }

    private void dismissPopupMenu() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            // Cleared after dismissing so a later call does not act on the old popup.
            mPopupWindow = null;
        }
    }

    private void dismissBookmarkMenu() {
        if (bookmarkPopup != null && bookmarkPopup.isShowing()) {
            bookmarkPopup.dismiss();
            bookmarkPopup = null;
        }
    }

    /**
     * An inner class so it can read mType and call showFiles; mType is read on the worker thread
     * when the scan starts.
     */
    class FileLoadTask extends AsyncTask<Void, Void, List<DownloadData>> {
        private Context mContext;

        public FileLoadTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<DownloadData> doInBackground(Void... voids) {
            String cachePath = AgentWebConfig.getExternalCachePath(mContext.getApplicationContext());
            File dir = new File(cachePath);
            // The cache folder is created if missing so the scan gets a real directory; mkdir
            // creates only the last folder in the path.
            if (!dir.exists()) {
                dir.mkdir();
            }
            // FileScanner filters the folder's files by the current type code and builds one entry
            // per match.
            return FileScanner.scanFiles(mContext, dir, mType);
        }

        @Override
        protected void onPostExecute(List<DownloadData> files) {
            super.onPostExecute(files);
            // Results are dropped if the activity is finishing, so the views are not touched after
            // the user leaves.
            if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                showFiles(files);
            }
        }
    }
}
