/*
 * Shows browsing history from a cursor loader in a list with sticky headers, and switches to an
 * empty view when there are no rows. initView sets up the list, the delete-all button, the loader
 * and the long-press popup, in that order. The loader's cursor arrives in onLoadFinished, which
 * passes it to onCursorLoaded to swap into the adapter. A tap saves the URL and closes the host
 * activity, while a long press remembers the URL and opens a popup whose button deletes only that
 * entry. Deletes go straight to the content resolver, and the list changes only when the loader
 * delivers a new cursor.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.HistoryAdapter;
import com.tools.dminibrowser.base.BaseFragment;
import com.tools.dminibrowser.ui.views.recyclerview_sticky.StickyRecyclerHeadersDecoration;

import ads.manager.AnalyticsHelper;
import ads.manager.AppPrefs;
import ads.manager.DataLoaderHelper;
import ads.manager.PopupHelper;

public class HistoryFragment extends BaseFragment implements LoaderManager.LoaderCallbacks,
        View.OnClickListener, HistoryAdapter.OnHistoryItemClickListener {


    private RecyclerView historyRecyclerView;
    private HistoryAdapter historyAdapter;
    private LinearLayout noDataLayout;
    private TextView deleteAllView;

    /**
     * Kept so the delete handler can dismiss the popup that the long press opened.
     */
    private PopupWindow mPopupWindow;// 底部弹出菜单
    private View popView;
    private TextView historyDeleteView;
    /**
     * URL of the last long-pressed entry, which the popup's delete button removes, so a long press
     * must come before that click.
     */
    private String url;


    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw LoaderCallbacks interface delivers data as Object, and the history loader yields
        // a Cursor, hence the cast.
        onCursorLoaded(loader, (Cursor) data);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_history_layout;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        AnalyticsHelper.getInstance(mContext).logEvent("历史Fragment_显示", "显示");
        initRecyclerView(view);
        initDeleteAllView(view);
        initLoader();
        initPopupView();
    }


    private void initDeleteAllView(View view) {
        deleteAllView = view.findViewById(R.id.tv_delete_all);
        deleteAllView.setOnClickListener(this);
    }

    private void initPopupView() {
        // Inflated once with no parent and reused for every long-press popup, so its click
        // listener is set only here.
        popView = LayoutInflater.from(getActivity()).inflate(R.layout.add_history_menu_layout, null);
        historyDeleteView = popView.findViewById(R.id.tv_his_delete);
        historyDeleteView.setOnClickListener(this);
    }


    private void initLoader() {

        // restartLoader drops any loader already registered under id 1002 on the activity's
        // manager and starts a new one, so each new view runs a fresh query instead of reusing a
        // cached cursor.
        getActivity().getSupportLoaderManager().restartLoader(
                1002, null, this);

    }


    private void initRecyclerView(View view) {
        noDataLayout = view.findViewById(R.id.ll_no_data);
        historyRecyclerView = view.findViewById(R.id.rv_history);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        // Starts with no cursor, so rows appear only after onCursorLoaded swaps one in.
        historyAdapter = new HistoryAdapter(mContext, null, 1);
        historyAdapter.setOnHistoryItemClickListener(this);
        historyRecyclerView.setAdapter(historyAdapter);
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(historyAdapter);
        historyRecyclerView.addItemDecoration(headersDecor);
        historyRecyclerView.setLayoutManager(layoutManager);
    }

    private void showContent() {
        noDataLayout.setVisibility(View.GONE);
        historyRecyclerView.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        noDataLayout.setVisibility(View.VISIBLE);
        historyRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return DataLoaderHelper.createHistoryLoader(getActivity());
    }

    public void onCursorLoaded(Loader<Cursor> cursorLoader, Cursor data) {
        // This runs after swapCursor, so getItemCount reflects the new cursor.
        if (historyAdapter != null) {
            historyAdapter.swapCursor(data);
        }
        // The empty view shows only when the adapter has zero items and the cursor is null or has
        // no rows; a null adapter, or any row, falls through to the list.
        if (historyAdapter != null && historyAdapter.getItemCount() == 0 &&
                (data == null ||
                        (data != null && data.getCount() == 0))) {
            showEmptyView();
        } else {
            showContent();
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // The loader's cursor is going away, so the adapter must drop its reference before that
        // cursor is closed.
        historyAdapter.swapCursor(null);
    }


    @Override
    public void onHistoryItemClick(String userUrl) {
        AnalyticsHelper.getInstance(mContext).logEvent("历史Fragment_", "点击item");
        // The URL travels through preferences, and the broadcast carries only the action, so a
        // receiver has to read the saved URL.
        AppPrefs.saveClickedUrl(mContext, userUrl);
        mContext.sendBroadcast(new Intent("com.tools.dminibrowser.bookmark_item_click"));
        getActivity().finish();
    }

    @Override
    public void onHistoryItemLongClick(String userUrl, View view) {
        AnalyticsHelper.getInstance(mContext).logEvent("历史Fragment_长按", "长按");
        url = userUrl;
        // No popup when the activity is gone or finishing, since there would be no window to
        // anchor it to.
        if (getActivity() != null && !getActivity().isFinishing()) {
            mPopupWindow = PopupHelper.showBottomPopup(mContext, view, popView);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_delete_all:
                AnalyticsHelper.getInstance(mContext).logEvent("历史Fragment_全部删除", "全部删除");
                // Clears history through the content resolver; nothing here refreshes the list,
                // which updates only when a new cursor arrives.
                DataLoaderHelper.clearHistory(mContext.getContentResolver(), true, false);
                break;

            case R.id.tv_his_delete:
                AnalyticsHelper.getInstance(mContext).logEvent("历史Fragment_删除item", "删除item");
                DataLoaderHelper.deleteHistory(mContext.getContentResolver(), url);
                dismissPopupWindow();
                break;
        }
    }

    private void dismissPopupWindow() {
        // Clearing the field after dismissing means a later call does nothing until a new popup is
        // shown.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

}
