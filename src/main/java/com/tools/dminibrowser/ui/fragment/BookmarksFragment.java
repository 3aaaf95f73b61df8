/*
 * Shows the saved bookmarks in a vertical list that a loader fills with a cursor, and switches to
 * an empty-state layout when there are none. Tapping a row hands its URL to the browser through
 * prefs and a broadcast, then closes the screen. Tapping a row's more button records that row's
 * url and title in fields and opens a shared popup menu. The menu's actions (new tab, delete,
 * share, add to home page, rename) all read those fields. Rename goes through RenameActivity, and
 * the returned title is saved in onActivityResult.
 */
package com.tools.dminibrowser.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.BookmarksAdapter;
import com.tools.dminibrowser.base.BaseFragment;
import com.tools.dminibrowser.ui.activity.download.RenameActivity;

import ads.manager.AnalyticsHelper;
import ads.manager.AppPrefs;
import ads.manager.DataLoaderHelper;
import ads.manager.PopupHelper;
import ads.manager.ToastHelper;

public class BookmarksFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, View.OnClickListener, BookmarksAdapter.OnBookmarkItemClickListener {

    private RecyclerView bookmarkList;
    private LinearLayout noDataLayout;
    /**
     * Popup currently on screen, or null; it is reset to null once dismissed.
     */
    private PopupWindow mPopupWindow;
    /**
     * Menu content is inflated once in initPopupView and reused by every popup that
     * onBookmarkMoreClick shows.
     */
    private View popView;

    /**
     * Bookmark chosen by the last more-button tap; each popup action and the rename result use
     * these values, so they must be set before the menu is used.
     */
    private String url;
    private String title;

    private TextView openNewTabView;
    private TextView deleteView;
    private TextView shareView;
    private TextView addHomeView;
    private TextView renameView;

    private BookmarksAdapter bookmarksAdapter;

    /**
     * Title returned by the rename screen.
     */
    private String bookTitle;

    private FrameLayout mFlAd;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bookmarks_layout;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {

        AnalyticsHelper.getInstance(mContext).logEvent("书签Fragment_显示", "显示");

        // initViews creates the adapter and list views that the loader callbacks touch, so it must
        // run before loadBookmarks.
        initViews(view);

        loadBookmarks();

        initPopupView();

        mFlAd = view.findViewById(R.id.fl_native_ad);

    }

    private void initPopupView() {

        // Inflated without a parent because the view becomes a popup's content rather than part of
        // this layout.
        popView = LayoutInflater.from(getActivity()).inflate(R.layout.add_bookmark__new_menu_layout, null);
        openNewTabView = popView.findViewById(R.id.tv_open_new_tab);
        deleteView = popView.findViewById(R.id.tv_delete);
        shareView = popView.findViewById(R.id.tv_share);
        addHomeView = popView.findViewById(R.id.tv_add_home);
        renameView = popView.findViewById(R.id.tv_rename);

        addHomeView.setOnClickListener(this);
        renameView.setOnClickListener(this);
        openNewTabView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        shareView.setOnClickListener(this);
    }

    private void loadBookmarks() {
        // restartLoader discards any earlier loader under id 1001 and queries again, so each view
        // creation reloads the list; it uses the activity's loader manager, not the fragment's.
        getActivity().getSupportLoaderManager().restartLoader(1001, null, this);
    }

    private void initViews(View view) {
        noDataLayout = view.findViewById(R.id.ll_no_data);
        bookmarkList = view.findViewById(R.id.rv_bookmark);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        bookmarkList.setLayoutManager(linearLayoutManager);
        // The adapter starts with no cursor; rows arrive later through swapCursorData.
        bookmarksAdapter = new BookmarksAdapter(mContext, null, 1);
        bookmarksAdapter.setOnBookmarkItemClickListener(this);
        bookmarkList.setAdapter(bookmarksAdapter);
    }

    private void showBookmarkList() {
        noDataLayout.setVisibility(View.GONE);
        bookmarkList.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        noDataLayout.setVisibility(View.VISIBLE);
        bookmarkList.setVisibility(View.GONE);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return DataLoaderHelper.createBookmarksLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The class implements the raw LoaderCallbacks type, so the result arrives as Object and
        // is cast back to Cursor.
        swapCursorData(loader, (Cursor) data);
    }

    /**
     * Visibility is decided from the adapter's count after the swap. The empty view shows only
     * when the adapter holds no rows and the new cursor is null or has zero rows.
     */
    public void swapCursorData(Loader<Cursor> loader, Cursor data) {

        // With no adapter the list view is shown whatever the data holds.
        if (bookmarksAdapter != null) {
            bookmarksAdapter.swapCursor(data);
            if (bookmarksAdapter.getItemCount() == 0) {
                if (data == null || (data != null && data.getCount() == 0)) {
                    showEmptyView();
                } else {
                    showBookmarkList();
                }
            } else {
                showBookmarkList();
            }
        } else {
            showBookmarkList();
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the cursor so the adapter stops reading one the loader is about to release.
        bookmarksAdapter.swapCursor(null);
    }


    @Override
    public void onBookmarkItemClick(String url) {

        AnalyticsHelper.getInstance(mContext).logEvent("书签界面_点击item", "点击item");

        // The URL travels through prefs, not the intent, so it must be saved before the broadcast
        // goes out.
        AppPrefs.saveOpenUrl(mContext, url);
        mContext.sendBroadcast(new Intent("com.tools.dminibrowser.bookmark_item_click"));

        getActivity().finish();
    }

    @Override
    public void onBookmarkMoreClick(String url, String title, View view) {

        AnalyticsHelper.getInstance(mContext).logEvent("书签界面_点击书签右侧选项", "点击书签右侧选项");

        // Overwritten on each more tap, so the menu always acts on the row whose button was tapped
        // last.
        this.url = url;
        this.title = title;

        // Avoids attaching a popup window to an activity that is going away; the fields are still
        // updated.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        mPopupWindow = PopupHelper.showDropDownPopup(mContext, view, popView);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_open_new_tab:

                AnalyticsHelper.getInstance(mContext).logEvent("书签界面_点击打开新标签页", "点击打开新标签页");

                // Same prefs hand-off as a row tap, but sent with a different broadcast action.
                AppPrefs.saveOpenUrl(mContext, url);
                dismissPopupWindow();
                mContext.sendBroadcast(new Intent("com.tools.dminibrowser.bookmark_new_tab"));
                getActivity().finish();
                break;
            case R.id.tv_delete:

                AnalyticsHelper.getInstance(mContext).logEvent("书签界面_点击删除", "点击删除");

                // Deletes by the stored URL; nothing in this method reloads the list.
                DataLoaderHelper.deleteBookmark(mContext.getContentResolver(), url);
                dismissPopupWindow();
                break;
            case R.id.tv_share:

                AnalyticsHelper.getInstance(mContext).logEvent("书签界面_点击分享", "点击分享");

                // Shares the URL as plain text through the system chooser.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, url);
                startActivity(Intent.createChooser(intent, "Choose type"));
                dismissPopupWindow();
                break;
            case R.id.tv_add_home:

                AnalyticsHelper.getInstance(mContext).logEvent("书签界面_点击添加到首页", "点击添加到首页");

                addToHome();

                dismissPopupWindow();
                break;
            case R.id.tv_rename:

                AnalyticsHelper.getInstance(mContext).logEvent("书签界面_点击重命名", "点击重命名");

                // The current title goes to the rename screen under the extra "BookMarks", with
                // request code 33.
                startActivityForResult(new Intent(getActivity(), RenameActivity.class).putExtra("BookMarks", title), 33);
                dismissPopupWindow();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The rename result is recognised by resultCode 33, not by the request code.
        if (resultCode == 33) {

            if (data != null && data.hasExtra("bookTitle")) {
                bookTitle = data.getStringExtra("bookTitle");
                data.removeExtra("mBookTitle");
                if (bookTitle != null) {
                    // Saves the returned title together with the URL recorded when the menu was
                    // opened.
                    DataLoaderHelper.saveBookmark(getActivity().getContentResolver(), -1, 0, bookTitle, url, true);
                }

            }
        }
    }

    private void addToHome() {
        // Built-in home sites that are already on the home page are not added twice
        if (url != null && ((url.contains("https://m.facebook.com") && AppPrefs.getHomeSiteNames(getActivity()).contains("Facebook"))
                || (url.contains("https://m.youtube.com") && AppPrefs.getHomeSiteNames(getActivity()).contains("Youtube")) || (url.contains("https://www.amazon.com") && AppPrefs.getHomeSiteNames(getActivity()).contains("Amazon"))
                || ((url.contains("https://mail.google.com") && AppPrefs.getHomeSiteNames(getActivity()).contains("Gmail"))))) {
            ToastHelper.show(getActivity(), R.string.do_not_add_again);
        } else {
            // A null or empty url gets the same toast as a duplicate.
            if (!TextUtils.isEmpty(url)) {
                // Other URLs are checked against the stored home sites; a new one is added with
                // the bookmark title and an empty category.
                boolean existence = DataLoaderHelper.isHomeSiteAdded(getActivity().getContentResolver(), url);
                if (!existence)
                    DataLoaderHelper.addHomeSite(getActivity().getContentResolver(), title, url, "");
                else
                    ToastHelper.show(getActivity(), R.string.do_not_add_again);
            } else {
                ToastHelper.show(getActivity(), R.string.do_not_add_again);
            }
        }
    }

    private void dismissPopupWindow() {
        // The null and isShowing checks make repeated calls harmless; every menu action calls this
        // after its work.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }
}
