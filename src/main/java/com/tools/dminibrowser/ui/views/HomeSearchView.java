/*
 * Implements a full-screen search overlay: it takes typed input, shows suggestion tags and a
 * history or suggestion list, and reports each user choice to a SearchViewListener. showSearch or
 * showSearchAnimated hides the content panes and fades the view in. Each then posts message 1 to
 * mHandler, which reveals the tags and then either the list or the no-data panel. Typing flows
 * through onTextChanged, which filters stored suggestions and requests remote ones, and through
 * afterTextChanged, which caches searchText. Every submit path calls the listener, hides the
 * keyboard and then calls hideSearch, which fades the view out and clears the box. The chosen
 * engine is saved in AppPrefs, and the engine icon and popup checkmarks are redrawn from that
 * saved value.
 */
package com.tools.dminibrowser.ui.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dl7.tag.TagLayout;
import com.dl7.tag.TagView;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ads.AdFullControl;
import com.tools.dminibrowser.model.SearchSuggestItem;

import lib.common.HistoryAdapter;
import ads.manager.AppPrefs;
import lib.common.HistoryStore;
import lib.common.SearchTransformationMethod;
import lib.common.DensityUtil;
import app.common.Analytics;
import lib.common.SuggestItemStore;
import lib.common.SearchUrlBuilder;
import ads.manager.PopupHelper;
import lib.common.KeyboardWatcher;
import lib.common.ToastUtil;
import lib.common.HttpRequestBuilder;
import lib.common.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;

/**
 * searchText is the shared copy of the box's text, refreshed in afterTextChanged and read by the
 * submit paths, hideSearch and trimTrailingPunctuation. quickNetVisible records whether the soft
 * keyboard is up, and hideSearch reads it to decide whether to notify the listener.
 */
public class HomeSearchView extends FrameLayout implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, HistoryAdapter.OnHistoryItemClickListener {
    Unbinder unbinder;
    @BindView(R.id.fl_search)
    FrameLayout mFlSearch;
    @BindView(R.id.iv_left)
    ImageView mIvLeft;
    @BindView(R.id.iv_right)
    ImageView mIvRight;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.iv_cancel)
    ImageView mIvCancel;
    @BindView(R.id.iv_search_type2)
    ImageView mIvSearchType2;
    @BindView(R.id.iv_delete_all)
    ImageView mIvDeleteAll;
    @BindView(R.id.sv)
    EditText mSv;
    @BindView(R.id.ll_no_data)
    LinearLayout mLlNoData;
    @BindView(R.id.tl_tag_layout)
    TagLayout tagLayout;
    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.ll_quick_net)
    LinearLayout mLlQuickNet;
    @BindView(R.id.ll_top)
    LinearLayout mLlTop;
    // 键盘快捷方式
    @BindView(R.id.tv_com)
    TextView mTvCom;
    @BindView(R.id.tv_point)
    TextView mTvPoint;
    @BindView(R.id.tv_org)
    TextView mTvOrg;
    @BindView(R.id.tv_www)
    TextView mTvWww;
    @BindView(R.id.tv_sep)
    TextView mTvSep;
    private String pageUrl;
    private Context context;
    private SearchViewListener searchViewListener;
    private String eventCategory = "搜索界面"; // 事件分类
    private String searchText;
    /**
     * Holds the popup returned by PopupHelper so closeEnginePopup can dismiss it; it is null
     * whenever no engine popup is open.
     */
    private PopupWindow mPopupWindow;
    private View enginePopupView;  // 搜索引擎切换弹窗的视图
    /**
     * The four rows are the click targets of the engine popup; the matching ImageViews are the
     * checkmarks that updateEngineSelection shows or hides.
     */
    private LinearLayout googleLayout, bingLayout, amazonLayout, youtubeLayout;
    private ImageView googleSelected, bingSelected, amazonSelected, youtubeSelected;
    /**
     * Starts as a copy of the stored suggestion items, is refilled with matches on every non-empty
     * text change, and setSearchSuggestItems merges it into the list it is given.
     */
    private List<SearchSuggestItem> suggestItems;
    /**
     * Runs a two-stage reveal after the view fades in: message 1 shows the tag row, then message 2
     * shows either the history list or the no-data panel.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // When tags exist they fade in over 200 ms and stage 2 follows 100 ms later,
                    // so the two panes appear one after the other; with no tags, stage 2 runs at
                    // once.
                    if (tagLayout != null && tagLayout.getChildCount() > 0) {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(tagLayout, "alpha", 0, 1f);
                        animator.setDuration(200);
                        animator.start();
                        tagLayout.setVisibility(VISIBLE);
                        mHandler.sendEmptyMessageDelayed(2, 100);
                    } else {
                        tagLayout.setVisibility(VISIBLE);
                        mHandler.sendEmptyMessage(2);
                    }
                    break;
                case 2:
                    // A non-empty adapter fades the list and the delete-all button in together
                    // over 200 ms; an empty one shows the no-data panel instead.
                    if (historyAdapter != null && historyAdapter.getItemCount() > 0) {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(mRv, "alpha", 0, 1f);
                        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mIvDeleteAll, "alpha", 0, 1f);
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.setDuration(200);
                        animatorSet.playTogether(animator, animator2);
                        animatorSet.start();
                        mRv.setVisibility(VISIBLE);
                        mIvDeleteAll.setVisibility(VISIBLE);
                    } else {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(mLlNoData, "alpha", 0, 1f);
                        animator.setDuration(200);
                        animator.start();
                        mLlNoData.setVisibility(VISIBLE);
                    }
                    break;
            }
        }
    };
    private HistoryAdapter historyAdapter; // 历史记录
    private boolean quickNetVisible = false;  // 快捷网址是否显示

    /**
     * All three constructors funnel into the three-argument one, so init runs exactly once
     * whichever one the layout inflater or code uses.
     */
    public HomeSearchView(Context context) {
        this(context, null);
    }

    public HomeSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The layout is attached to this view, and ButterKnife then fills the @BindView fields
        // from it; the setup calls after this depend on those fields being bound.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_home_search_layout, this, true);
        unbinder = ButterKnife.bind(this, view);
        setupEditText();
        setupRecyclerView();
        bindEngineViews();
        setSearTypeBg(mIvSearchType2);
        suggestItems = new ArrayList<>();
        // Seeds the suggestion cache so setSearchSuggestItems can merge stored items even before
        // anything has been typed.
        List<SearchSuggestItem> items = SuggestItemStore.getItems();
        if (items.size() > 0) {
            suggestItems.addAll(items);
        }
    }

    private void setupEditText() {
        mSv.setTransformationMethod(new SearchTransformationMethod());
        // This view is its own text watcher and editor-action listener, so onTextChanged,
        // afterTextChanged and onEditorAction below receive the box's events.
        mSv.addTextChangedListener(this);
        mSv.setOnEditorActionListener(this);
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // With stackFromEnd the rows fill from the bottom. Whenever the list's bottom edge moves,
        // for example when the keyboard resizes the window, the list scrolls to the last row 100
        // ms after that layout pass. With 5 items it scrolls to position 4.
        layoutManager.setStackFromEnd(true);
        mRv.setLayoutManager(layoutManager);
        historyAdapter = new HistoryAdapter(context);
        historyAdapter.setOnHistoryItemClickListener(this);
        mRv.setAdapter(historyAdapter);
        mRv.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom != oldBottom) {
                    mRv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRv.scrollToPosition(historyAdapter.getItemCount() - 1);
                        }
                    }, 100);
                }
            }
        });
    }

    private void bindEngineViews() {
        // The popup content is inflated once with no parent and reused by every showEnginePopup
        // call, so the checkmarks set on these views persist between popups.
        enginePopupView = LayoutInflater.from(context).inflate(R.layout.search_engine_layout, null);
        googleLayout = enginePopupView.findViewById(R.id.ll_google);
        googleSelected = enginePopupView.findViewById(R.id.iv_google_sel);
        bingLayout = enginePopupView.findViewById(R.id.ll_bing);
        bingSelected = enginePopupView.findViewById(R.id.iv_bing_sel);
        amazonLayout = enginePopupView.findViewById(R.id.ll_amazon);
        amazonSelected = enginePopupView.findViewById(R.id.iv_amazon_sel);
        youtubeLayout = enginePopupView.findViewById(R.id.ll_youtube);
        youtubeSelected = enginePopupView.findViewById(R.id.iv_youtube_sel);
        bindListeners();
    }

    private void bindListeners() {
        googleLayout.setOnClickListener(this);
        bingLayout.setOnClickListener(this);
        amazonLayout.setOnClickListener(this);
        youtubeLayout.setOnClickListener(this);
        // When the keyboard shows, the shortcut bar appears and the 50 dp top bar is placed
        // directly above it. When the keyboard hides, the shortcut bar is gone and the top bar is
        // pinned to the parent's bottom. The null checks cover callbacks that arrive after the
        // views are unbound.
        KeyboardWatcher.watch(getRootView(), new KeyboardWatcher.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                quickNetVisible = true;
                if (mLlQuickNet != null) {
                    mLlQuickNet.setVisibility(View.VISIBLE);
                    mLlTop.setVisibility(VISIBLE);
                    // The MATCH_PARENT height passed to the constructor is overwritten on the next
                    // lines with 50 dp converted to pixels, and the width stays MATCH_PARENT.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.height = DensityUtil.dip2px(context, 50);
                    params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    params.addRule(RelativeLayout.ABOVE, R.id.ll_quick_net);
                    mLlTop.setLayoutParams(params);
                }
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                quickNetVisible = false;
                if (mLlQuickNet != null) {
                    mLlQuickNet.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.height = DensityUtil.dip2px(context, 50);
                    params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mLlTop.setLayoutParams(params);
                }
            }
        });
        // Tapping a tag searches for the tag's text directly, then closes the overlay just as a
        // keyboard submit does.
        tagLayout.setTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text, int length) {
                if (searchViewListener != null) {
                    searchViewListener.onSearch(pageUrl, text);
                }
                hideKeyboard();
                hideSearch();
            }
        });
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * 在 View 从 Window 移除时调用。
     */
    @Override
    protected void onDetachedFromWindow() {
        // Unbinding clears the bound view fields, so the pending reveal messages that use them are
        // dropped first. The null checks on bound views elsewhere guard callbacks that arrive
        // after this point.
        mHandler.removeCallbacksAndMessages(null);
        unbinder.unbind();
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_google:
                Analytics.getInstance(context).trackEvent("切换引擎弹窗", "点击google");
                AppPrefs.setSearchEngine(context, "google");
                closeEnginePopup();
                break;
            case R.id.ll_bing:
                Analytics.getInstance(context).trackEvent("切换引擎弹窗", "点击bing");
                AppPrefs.setSearchEngine(context, "bing");
                closeEnginePopup();
                break;
            case R.id.ll_amazon:
                Analytics.getInstance(context).trackEvent("切换引擎弹窗", "点击amazon");
                AppPrefs.setSearchEngine(context, "amazon");
                closeEnginePopup();
                break;
            case R.id.ll_youtube:
                Analytics.getInstance(context).trackEvent("切换引擎弹窗", "点击youtube");
                AppPrefs.setSearchEngine(context, "youtube");
                closeEnginePopup();
                break;
        }
    }

    /**
     * 完成切换搜索引擎
     */
    private void closeEnginePopup() {
        // The popup is dismissed only if it is still showing, and the reference is always dropped
        // so that a later showEnginePopup stores a fresh one. The engine icon is then redrawn and
        // the listener told.
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            mPopupWindow = null;
        }
        setSearTypeBg(mIvSearchType2);
        if (searchViewListener != null) searchViewListener.onEngineChanged();
    }

    public void setSearchViewListener(SearchViewListener searchViewListener) {
        this.searchViewListener = searchViewListener;
    }

    /**
     * Merges cases. When the caller passes a list and stored items exist, the stored items are
     * appended to the caller's list in place. With a null list and stored items, the stored list
     * itself goes to the adapter, and onTextChanged later clears and refills that same list.
     * Example: 3 passed plus 2 stored gives the adapter 5 rows.
     */
    public void setSearchSuggestItems(List<SearchSuggestItem> searchSuggestItems) {
        if (searchSuggestItems != null && suggestItems != null && suggestItems.size() > 0) {
            searchSuggestItems.addAll(suggestItems);
        } else if (suggestItems != null && suggestItems.size() > 0) {
            searchSuggestItems = suggestItems;
        }
        // The list and no-data panes are switched only while the box has text; with an empty box
        // their visibility is left to the reveal sequence in mHandler.
        if (!TextUtils.isEmpty(mSv.getText().toString())) {
            if (searchSuggestItems != null && searchSuggestItems.size() > 0) {
                mLlNoData.setVisibility(View.GONE);
                mRv.setVisibility(View.VISIBLE);
            } else {
                mLlNoData.setVisibility(View.VISIBLE);
                mRv.setVisibility(View.GONE);
            }
        }
        historyAdapter.setData(searchSuggestItems);
        historyAdapter.notifyDataSetChanged();
        mRv.clearFocus();
    }

    // 设置当前选择搜索引擎状态
    public void setSearTypeBg(ImageView iv) {
        // The icon follows the saved engine key; a key matching none of the four leaves the
        // current image unchanged.
        if (AppPrefs.getSearchEngine(context).equals("google")) {
            iv.setImageDrawable(getResources().getDrawable(R.mipmap.google_search));
        } else if (AppPrefs.getSearchEngine(context).equals("bing")) {
            iv.setImageDrawable(getResources().getDrawable(R.mipmap.bing_search));
        } else if (AppPrefs.getSearchEngine(context).equals("amazon")) {
            iv.setImageDrawable(getResources().getDrawable(R.mipmap.amazon_search));
        } else if (AppPrefs.getSearchEngine(context).equals("youtube")) {
            iv.setImageDrawable(getResources().getDrawable(R.mipmap.youtube_search));
        }
    }

    // 更新搜索引擎选择状态
    private void updateEngineSelection() {
        // Exactly one checkmark ends up visible for a known key, and the selected image is applied
        // to it; an unknown key leaves every mark as it was.
        if (AppPrefs.getSearchEngine(context).equals("google")) {
            googleSelected.setImageDrawable(getResources().getDrawable(R.mipmap.engine_selected));
            bingSelected.setVisibility(View.GONE);
            amazonSelected.setVisibility(View.GONE);
            youtubeSelected.setVisibility(View.GONE);
            googleSelected.setVisibility(VISIBLE);
        } else if (AppPrefs.getSearchEngine(context).equals("bing")) {
            bingSelected.setImageDrawable(getResources().getDrawable(R.mipmap.engine_selected));
            bingSelected.setVisibility(VISIBLE);
            amazonSelected.setVisibility(View.GONE);
            youtubeSelected.setVisibility(View.GONE);
            googleSelected.setVisibility(View.GONE);
        } else if (AppPrefs.getSearchEngine(context).equals("amazon")) {
            amazonSelected.setImageDrawable(getResources().getDrawable(R.mipmap.engine_selected));
            bingSelected.setVisibility(View.GONE);
            amazonSelected.setVisibility(VISIBLE);
            youtubeSelected.setVisibility(View.GONE);
            googleSelected.setVisibility(View.GONE);
        } else if (AppPrefs.getSearchEngine(context).equals("youtube")) {
            youtubeSelected.setImageDrawable(getResources().getDrawable(R.mipmap.engine_selected));
            bingSelected.setVisibility(View.GONE);
            amazonSelected.setVisibility(View.GONE);
            youtubeSelected.setVisibility(VISIBLE);
            googleSelected.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTextChanged(final CharSequence charSequence, int start, int before, int count) {
        // An empty query only clears the tags: no request is sent and the suggestion cache keeps
        // its previous matches.
        final String query = charSequence.toString();
        if (query.isEmpty()) {
            tagLayout.clearTags();
            return;
        }
        suggestItems.clear();
        List<SearchSuggestItem> items = SuggestItemStore.getItems();
        if (items != null) {
            for (SearchSuggestItem item : items) {
                if (!item.getTitle().contains(charSequence) && !item.getUrl().contains(charSequence)) {
                    continue;
                }
                suggestItems.add(item);
            }
        }
        // The query is percent-encoded (a space becomes %20) and formatted into the suggest URL
        // resource with Locale.US, so the formatting does not change with the device locale.
        String url = String.format(Locale.US, getResources().getString(R.string.google_suggest_url), Uri.encode(query));
        HttpRequestBuilder.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    // Failures are ignored, so the tag row keeps whatever it showed before.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        if (response != null) {
                            try {
                                // Drops stale answers. If "a" was typed and then "ab", the
                                // response for "a" arrives while the box holds "ab" and is
                                // discarded.
                                if (!mSv.getText().toString().equals(query))
                                    return;

                                // The body is parsed as a JSON array and walked by
                                // collectSuggestions. Tags are replaced only when at least one
                                // suggestion was found; parse errors are swallowed and leave the
                                // old tags in place.
                                JSONArray array = new JSONArray((String) response);
                                ArrayList<String> list = new ArrayList<>();
                                collectSuggestions(array, list, query);
                                if (list.size() > 0) {
                                    tagLayout.clearTags();
                                    tagLayout.addTags(list);
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }

                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // Reads the whole body as a string; that string is the response object
                        // passed to onResponse.
                        return response.body().string();
                    }
                });
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Every edit passes through here, so searchText always matches the box. The close icon is
        // shown only while there is text. The cancel icon shows a search image when there is text
        // and a close image when there is none, which matches how onViewClicked treats iv_cancel.
        searchText = editable.toString();
        if (!TextUtils.isEmpty(editable.toString())) mIvClose.setVisibility(View.VISIBLE);
        else mIvClose.setVisibility(View.GONE);
        if (searchViewListener != null)
            searchViewListener.onQueryChanged(editable.toString());
        if (!TextUtils.isEmpty(editable.toString()))
            mIvCancel.setImageResource(R.mipmap.imput_search);
        else mIvCancel.setImageResource(R.mipmap.imput_close);
    }

    /**
     * Walks the array depth-first, adding strings that differ from the query and are not already
     * collected, and stops at 6. For query "ab" and ["ab",["abc","ab","abd"]] the result is [abc,
     * abd]. Numbers and objects are skipped, and the cap is checked before each element at every
     * depth.
     */
    private void collectSuggestions(JSONArray array, ArrayList<String> completeLists, String query) {
        try {
            for (int i = 0; i < array.length(); i++) {
                if (completeLists.size() < 6) {
                    Object item = array.get(i);
                    if (item instanceof String) {
                        String matchWord = (String) item;
                        if (!matchWord.equals(query) && completeLists.indexOf(matchWord) == -1)
                            completeLists.add(matchWord);
                    } else if (item instanceof JSONArray) {
                        JSONArray subArray = (JSONArray) item;
                        collectSuggestions(subArray, completeLists, query);
                    }
                } else break;
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        Analytics.getInstance(context).trackEvent(eventCategory, "键盘搜索点击");
        if (!TextUtils.isEmpty(searchText)) {
            if (searchViewListener != null)
                searchViewListener.onSearch(pageUrl, searchText);
            hideKeyboard();
            hideSearch();
        } else {
            ToastUtil.show(context, getResources().getString(R.string.content_is_empty));
        }
        return false;
    }

    @OnClick({R.id.iv_cancel, R.id.iv_close, 2131296795, R.id.iv_delete_all, R.id.iv_left, R.id.iv_right, R.id.tv_com, R.id.tv_org, R.id.tv_point, R.id.tv_sep, R.id.tv_www})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                Analytics.getInstance(context).trackEvent(eventCategory, "点击向左");
                moveCursor(1);
                break;
            case R.id.iv_right:
                Analytics.getInstance(context).trackEvent(eventCategory, "点击向右");
                moveCursor(2);
                break;
            case R.id.iv_cancel:
                // With text, the cancel icon acts as a search button and also logs the keyword;
                // with an empty box it reports a cancel instead. Either way the keyboard and
                // overlay are closed.
                if (!TextUtils.isEmpty(searchText)) {
                    if (searchViewListener != null)
                        searchViewListener.onSearch(pageUrl, searchText);
                    Analytics.getInstance(context).logEvent("搜索记录", searchText);//记录用户输入的关键字
                    Analytics.getInstance(context).trackEvent(eventCategory, "点击搜索");
                } else {
                    Analytics.getInstance(context).trackEvent(eventCategory, "点击取消");
                    if (searchViewListener != null) searchViewListener.onCancel();
                }
                hideKeyboard();
                hideSearch();
                break;
            case R.id.iv_close:
                Analytics.getInstance(context).trackEvent(eventCategory, "点击删除文本框的叉号");
                // Clearing the box goes through afterTextChanged, which resets searchText, hides
                // this icon and swaps the cancel image.
                mSv.setText("");
                break;
            case R.id.iv_delete_all:
                Analytics.getInstance(context).trackEvent(eventCategory, "删除所有");
                HistoryStore.clear(context.getContentResolver(), true, false);
                break;
            case R.id.tv_com:
                Analytics.getInstance(context).trackEvent(eventCategory, "点击com");

                trimTrailingPunctuation();

                insertText(".com");
                break;
            case R.id.tv_org:
                Analytics.getInstance(context).trackEvent(eventCategory, "点击org");
                trimTrailingPunctuation();
                insertText(".org");
                break;
            case R.id.tv_point:
                Analytics.getInstance(context).trackEvent(eventCategory, "点击点");
                trimTrailingPunctuation();
                insertText(".");
                break;
            case R.id.tv_sep:
                Analytics.getInstance(context).trackEvent(eventCategory, "点击斜杠");
                trimTrailingPunctuation();
                insertText("/");
                break;
            case R.id.tv_www:
                Analytics.getInstance(context).trackEvent(eventCategory, "点击www");
                insertText("www.");
                break;
        }
    }

    /**
     * 隐藏搜索
     */
    public void hideSearch() {
        Analytics.getInstance(context).trackEvent(eventCategory, "隐藏");
        // The URL is built from the text still in the box, because clearing only happens when the
        // fade ends. The ad is shown when no URL is built or when the URL does not contain
        // "youtube".
        String searchUrl = SearchUrlBuilder.build(context, searchText, pageUrl);
        if ((searchUrl != null && !searchUrl.contains("youtube")) || searchUrl == null) {
            AdFullControl.CenterSearchExitFull.showAd();
        }
        // Fades out over 300 ms. At the end the view is hidden and the box cleared, which also
        // empties searchText and the tags through the text callbacks. The listener hears of the
        // hide only if the keyboard is not showing. The mSv check stops the end callback once the
        // views are unbound.
        ObjectAnimator animator = ObjectAnimator.ofFloat(HomeSearchView.this, "alpha", 1f, 0.f);
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (mSv == null)
                    return;
                HomeSearchView.this.setVisibility(View.GONE);
                mSv.setText("");
                if (searchViewListener != null && !quickNetVisible) searchViewListener.onSearchVisibilityChanged(true, false);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    /**
     * 显示搜索
     */
    public void showSearch(Activity activity, String query) {
        Analytics.getInstance(context).trackEvent(eventCategory, "出现");
        // The listener is told first, then the query is placed in the box and fully selected, so
        // the first keystroke or shortcut replaces it. The query must not be null, because its
        // length is read.
        if (searchViewListener != null)
            searchViewListener.onSearchVisibilityChanged(false, false);
        mSv.setText(query);
        mSv.setSelection(query.length());
        mSv.selectAll();

        // 此时所有的内容要设置为隐藏,等有内容再展示
        mRv.setVisibility(View.GONE);
        mIvDeleteAll.setVisibility(View.GONE);
        tagLayout.setVisibility(View.GONE);
        mLlNoData.setVisibility(View.GONE);
        mLlTop.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
        // Fades in over 200 ms; at the end the reveal sequence starts after 100 ms and the
        // keyboard is requested.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator);
        animatorSet.setDuration(200);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mHandler.sendEmptyMessageDelayed(1,100);
                requestFocusAndShowKeyboard(activity);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 显示搜索，带动画
     */
    public void showSearchAnimated(Activity activity, final View anchor, String query) {
        // Same flow as showSearch, but the query is not selected and the fade lasts 300 ms. When
        // the fade ends the anchor is hidden, a 1 ms scale from 0 to 1 puts the view at full size,
        // and then the same reveal and keyboard request follow.
        if (searchViewListener != null)
            searchViewListener.onSearchVisibilityChanged(false, false);
        Analytics.getInstance(context).trackEvent(eventCategory, "出现");
        mSv.setText(query);
        // 此时所有的内容要设置为隐藏,等有内容再展示
        mRv.setVisibility(View.GONE);
        mIvDeleteAll.setVisibility(View.GONE);
        tagLayout.setVisibility(View.GONE);
        mLlNoData.setVisibility(View.GONE);
        mLlTop.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
        animator.setDuration(300);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                anchor.setVisibility(View.GONE);
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(HomeSearchView.this, "scaleY", 0, 1);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(HomeSearchView.this, "scaleX", 0, 1);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(animator1, animator2);
                animatorSet.setDuration(1);
                animatorSet.start();
                mHandler.sendEmptyMessageDelayed(1,100);
                requestFocusAndShowKeyboard(activity);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void requestFocusAndShowKeyboard(Activity activity) {
        // The box is made focusable before requesting focus so that requestFocus can succeed, and
        // the soft keyboard is then asked for with no flags.
        mSv.setFocusable(true);
        mSv.setFocusableInTouchMode(true);
        mSv.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSv, 0);
    }

    /**
     * 插入文本框的符号之前先把文本框的标点符号去掉
     */
    private void trimTrailingPunctuation() {
        // Removes one trailing ".", "," or "!", or two when the last two characters are both among
        // them. "abc.," becomes "abc" and "abc." becomes "abc", but ".." only loses one dot
        // because the length must exceed 2. The text is written back and the cursor placed at the
        // end.
        try {
            if (!TextUtils.isEmpty(searchText) && (searchText.endsWith(".") || searchText.endsWith(",") || searchText.endsWith("!"))) {
                if (searchText.length() > 2 && (searchText.charAt(searchText.length() - 2) == '.' || searchText.charAt(searchText.length() - 2) == ',' || searchText.charAt(searchText.length() - 2) == '!')) {
                    searchText = searchText.substring(0, searchText.length() - 2);
                } else {
                    searchText = searchText.substring(0, searchText.length() - 1);
                }
                mSv.setText(searchText);
                mSv.setSelection(searchText.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 插入文字符号
     */
    private void insertText(String text) {
        if (mSv != null) {
            int selStart = mSv.getSelectionStart();
            int selEnd = mSv.getSelectionEnd();
            if ((selEnd - selStart) >= 1) {
                mSv.setText(""); // 清空
            }
            selStart = mSv.getSelectionStart();
            mSv.getText().insert(selStart, text);
        }
    }

    /**
     * 移动光标
     *
     * @param mode 1是向左,2是向右
     */
    private void moveCursor(int mode) {
        // Shifts the cursor one place from the selection start, staying within 0 and the text
        // length. A move past either end does nothing, as does any mode other than 1 or 2. An
        // active range collapses to a single cursor.
        if (mSv != null) {
            int selStart = mSv.getSelectionStart();
            Editable etext = mSv.getText();
            if (mode == 1) {
                if (selStart - 1 >= 0) {
                    Selection.setSelection(etext, selStart - 1);
                }
            } else if (mode == 2) {
                if (selStart + 1 <= etext.length()) {
                    Selection.setSelection(etext, selStart + 1);
                }
            }
        }
    }

    public void hideKeyboard() {
        // Clears focus from the box, list and tags, then hides the soft keyboard for the box's
        // window. Any exception is swallowed, including the one thrown when mSv is null after
        // unbinding.
        try {
            if (mSv != null) {
                mSv.clearFocus();
                mRv.clearFocus();
                tagLayout.clearFocus();
            }
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSv.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * 显示搜索引擎切换弹窗
     */
    public void showEnginePopup(Activity activity, View anchor, boolean isPro) {
        // 更新搜索引擎选择状态
        updateEngineSelection();
        // The checkmarks are refreshed first because the popup content is reused. The pro flag
        // picks which PopupHelper variant shows it, and the returned window is kept for
        // closeEnginePopup.
        if (isPro) {
            mPopupWindow = PopupHelper.showProPopup(activity, anchor, enginePopupView);
        } else {
            mPopupWindow = PopupHelper.showPopup(activity, anchor, enginePopupView);
        }
    }

    @Override
    public void onHistoryItemClick(String text) {
        Analytics.getInstance(context).trackEvent(eventCategory, "点击历史记录");
        if (searchViewListener != null)
            searchViewListener.onHistoryClicked(text);
        hideKeyboard();
        hideSearch();
    }

    public EditText getEt() {
        return mSv;
    }

    /**
     * isHidden is true when the overlay hides and false when it shows; every call in this class
     * passes false for hasAd.
     */
    public interface SearchViewListener {
        void onQueryChanged(String text);

        void onCancel();

        void onSearch(String pageUrl, String text);

        void onHistoryClicked(String text);

        void onSearchVisibilityChanged(boolean isHidden, boolean hasAd);

        void onEngineChanged();
    }
}
