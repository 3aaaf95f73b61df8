/*
 * Shows how much download storage is used and a three-column grid of file types; tapping a type
 * opens FileLookActivity with that type's number. Files are scanned on a background AsyncTask,
 * either from the download path or from the web cache directory, and the result is handed to the
 * adapter on the UI thread. A broadcast receiver, registered in initView and unregistered in
 * onDestroyView, triggers a new scan whenever an update-file broadcast arrives. ButterKnife binds
 * the two view fields through FileFragment_ViewBinding.
 */
package com.tools.dminibrowser.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ClipDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.just.library.AgentWebConfig;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.DownloadFileAdapter;
import com.tools.dminibrowser.base.BaseFragment;
import com.tools.dminibrowser.ui.activity.download.DownloadFileActivity;
import com.tools.dminibrowser.ui.activity.download.FileLookActivity;
import com.tools.dminibrowser.ui.views.GridDividerItemDecoration;

import ads.manager.AnalyticsHelper;
import ads.manager.FileScanner;
import ads.manager.StorageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileFragment extends BaseFragment implements DownloadFileAdapter.OnFileTypeClickListener {

    /**
     * Bound fields are package-private so the binding class can assign them.
     */
    @BindView(R.id.rv_file)
    RecyclerView mRvFile;
    @BindView(R.id.tv_space_size)
    TextView mTvSpaceSize;
    /**
     * Held so onDestroyView can release the bound views.
     */
    Unbinder unbinder;

    /**
     * Latest scan result, which is also the list passed to the adapter.
     */
    private List<String> fileList;
    private DownloadFileAdapter fileAdapter;
    private LocalReceiver localReceiver;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_file_layout;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {

        // Binding must come first, because initRecyclerView and updateSpaceSize use the bound
        // views.
        unbinder = ButterKnife.bind(this, view);

        AnalyticsHelper.getInstance(mContext).logEvent("文件管理界面_显示", "显示");

        initRecyclerView();

        localReceiver = new LocalReceiver();
        IntentFilter filter = new IntentFilter("com.tools.dminibrowser.update_file_action");
        // Registered on the activity; each registration here is paired with the unregister in
        // onDestroyView.
        getActivity().registerReceiver(localReceiver, filter);

        loadFiles();

        updateSpaceSize();
    }

    private void updateSpaceSize() {

        String spaceSize = StorageHelper.getSpaceSizeText(mContext);
        mTvSpaceSize.setText(String.format(mContext.getResources().getString(R.string.download_space_size), "   " + spaceSize));

        // The text view's background must be a ClipDrawable or this cast throws; its level, from 0
        // to 10000, sets how much of the bar is drawn.
        ClipDrawable clipDrawable = (ClipDrawable) mTvSpaceSize.getBackground();
        clipDrawable.setLevel(StorageHelper.getSpaceLevel(mContext));
    }


    private void loadFiles() {
        // The thread-pool executor lets a scan run alongside other AsyncTasks instead of waiting
        // in the serial queue; each broadcast starts a new task.
        LoadFilesTask loadFilesTask = new LoadFilesTask(getActivity());
        loadFilesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setFileList(List<String> result) {

        if (fileList != null) {
            fileList.clear();
        }
        fileList = result;

        if (fileAdapter != null) {
            // The adapter drops its old rows before receiving the new list.
            fileAdapter.clearData();
            fileAdapter.setData(fileList);
        }

    }

    private void initRecyclerView() {

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        mRvFile.setLayoutManager(gridLayoutManager);
        // The grid starts with no data until the first scan finishes.
        fileAdapter = new DownloadFileAdapter(mContext, null);
        fileAdapter.setOnFileTypeClickListener(this);
        mRvFile.setAdapter(fileAdapter);

        GridDividerItemDecoration gridDividerItemDecoration = new GridDividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        mRvFile.addItemDecoration(gridDividerItemDecoration);

    }

    @Override
    public void onFileTypeClick(int fileType) {
        Intent intent = new Intent(mContext, FileLookActivity.class);
        intent.putExtra("FILE_TYPE", fileType);
        // The switch only picks the analytics event for types 0 to 6; the activity opens for any
        // value.
        switch (fileType) {
            case 0:
                AnalyticsHelper.getInstance(mContext).logEvent("文件管理界面_点击APK", "点击APK");
                break;
            case 1:
                AnalyticsHelper.getInstance(mContext).logEvent("文件管理界面_点击图片", "点击图片");
                break;
            case 2:
                AnalyticsHelper.getInstance(mContext).logEvent("文件管理界面_点击视频", "点击视频");
                break;
            case 3:
                AnalyticsHelper.getInstance(mContext).logEvent("文件管理界面_点击文档", "点击文档");
                break;
            case 4:
                AnalyticsHelper.getInstance(mContext).logEvent("文件管理界面_点击压缩文件", "点击压缩文件");
                break;
            case 5:
                AnalyticsHelper.getInstance(mContext).logEvent("文件管理界面_点击音乐", "点击音乐");
                break;
            case 6:
                AnalyticsHelper.getInstance(mContext).logEvent("文件管理界面_点击其他", "点击其他");
                break;
            default:
                break;
        }
        mContext.startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the view fields, and unregistering stops broadcasts from starting scans
        // once the view is gone.
        unbinder.unbind();
        getActivity().unregisterReceiver(localReceiver);
        super.onDestroyView();
    }

    /**
     * An inner, non-static class, so onPostExecute can call the fragment's setFileList.
     */
    class LoadFilesTask extends AsyncTask<Void, Void, List<String>> {

        private Context mContext;

        public LoadFilesTask(Context context) {
            this.mContext = context;
        }

        @Override
        protected List<String> doInBackground(Void... params) {

            // Fall back to the web cache directory when no download path is set
            String cachePath = DownloadFileActivity.cachePath;
            // If no download path is set, the web cache path is used; if that lookup throws,
            // cachePath stays null and an empty list is returned.
            if (TextUtils.isEmpty(cachePath)) {
                try {
                    cachePath = AgentWebConfig.getExternalCachePath(mContext.getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (cachePath != null) {
                File file = new File(cachePath);
                // mkdir creates only the last directory, not any missing parents.
                if (!file.exists()) {
                    file.mkdir();
                }
                return FileScanner.scanFiles(mContext, file);
            }
            return new ArrayList<>();
        }

        @Override
        protected void onPostExecute(List<String> result) {
            super.onPostExecute(result);
            // The result is dropped when the context is not an Activity or the activity is
            // finishing.
            if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
                return;
            }
            setFileList(result);
        }
    }

    public class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {


            // Guards against a missing intent or action before comparing strings.
            if (intent == null || intent.getAction() == null) {
                return;
            }

            if (intent.getAction().equals("com.tools.dminibrowser.update_file_action")) {
                loadFiles();
            }
        }
    }
}
