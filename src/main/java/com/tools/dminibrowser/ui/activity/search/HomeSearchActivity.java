/*
 * Runs the search-entry screen of the browser: a text field, a history list that narrows as the
 * user types, an engine picker popup, a row of URL shortcut keys, and a privacy-mode toggle. Each
 * text change updates the shared query field and restarts two cursor loaders keyed 1002 and 1007,
 * and only loader 1002's cursor reaches the history adapter. The chosen engine is stored in
 * AppPrefs, which both the popup's check icons and the search-type icon read back. The screen
 * closes through the go button, the keyboard action or a history tap, and the first two only
 * attach a result (code 87, with Query and Category extras) when text is present.
 */
package com.tools.dminibrowser.ui.activity.search;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bestgo.adsplugin.ads.activity.ShowAdFilter;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.SearchCursorAdapter;
import com.tools.dminibrowser.adapter.SearchNetCursorAdapter;
import com.tools.dminibrowser.ads.AdNativeControl;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.ui.fragment.AgentWebFragment;

import ads.manager.KeyboardHelper;
import ads.manager.StatusBarUtil;
import ads.manager.AppPrefs;
import ads.manager.NoTransformation;
import ads.manager.DataLoaderHelper;
import ads.manager.AnalyticsHelper;
import ads.manager.PopupHelper;

import me.grantland.widget.AutofitTextView;

/**
 * Loader callbacks are implemented with raw types, so onLoadFinished receives an Object and casts
 * it to Cursor before passing it to the typed handler.
 */
public class HomeSearchActivity extends BaseActivity implements LoaderManager.LoaderCallbacks,
        TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, ShowAdFilter,
        SearchCursorAdapter.OnHistoryItemClickListener, SearchNetCursorAdapter.OnItemClickListener {
    /**
     * Holds the Top_Url extra last read in onNewIntent; it is only used to prefill the search
     * field.
     */
    private String mUrl;
    public static final String TAG = "HomeSearchActivity";
    private ImageView searchTypeIcon;
    private EditText searchEdit;
    private AutofitTextView cancelButton;
    private FrameLayout mFlAd;
    private RecyclerView mRv;
    private TextView deleteAllView;
    private SearchCursorAdapter historyAdapter;
    private LinearLayout quickNetLayout;
    private LinearLayout mLlTop;
    private TextView wwwView;
    private TextView pointView;
    private TextView comView;
    private TextView sepView;
    private TextView orgView;
    private ImageView leftArrow;
    private ImageView rightArrow;
    /**
     * Mirrors the field's text after every edit, so the click handlers and trimTrailingPunctuation
     * read the current input without querying the EditText.
     */
    private String query;
    /**
     * Non-null only between opening the engine popup and cancelPop, which dismisses it and clears
     * the reference.
     */
    private PopupWindow mPopupWindow;
    /**
     * Set to "top" once a Top_Url extra has arrived; while it holds that value, submitted results
     * carry an extra TOP entry so the caller can tell where the search began.
     */
    private String fromTag = "";
    private RelativeLayout privateBar;
    private ImageView closePrivateIcon;

    private RadioGroup searchCategoryGroup;
    private RadioButton allRadio;
    private RadioButton imageRadio;
    private RadioButton videoRadio;
    private RadioButton newsRadio;
    /**
     * Query-string fragment for the selected category tab, returned as the Category extra; the
     * first tab uses an empty string so nothing is added.
     */
    private String categoryParam = "";

    private TextView addressView;
    /**
     * Inflated once with no parent and handed to PopupHelper each time the engine icon is tapped,
     * so its views and listeners are reused across popups.
     */
    private View popView;
    private LinearLayout googleLayout;
    private LinearLayout bingLayout;
    private LinearLayout amazonLayout;
    private LinearLayout youtubeLayout;
    private ImageView googleSelIcon;
    private ImageView bingSelIcon;
    private ImageView amazonSelIcon;
    private ImageView youtubeSelIcon;

    private ImageView closeIcon;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_search_layout;
    }

    @Override
    public void afterCreate(@Nullable Bundle savedInstanceState) {
        AnalyticsHelper.getInstance(this).logEvent("搜索界面_显示", "显示");

        // While the soft keyboard is up, the delete-all link gives way to the shortcut row (www,
        // dot, com, slash, org, arrows), and the two swap back when it hides.
        KeyboardHelper.setKeyboardListener(this, new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                deleteAllView.setVisibility(View.GONE);
                quickNetLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                deleteAllView.setVisibility(View.VISIBLE);
                quickNetLayout.setVisibility(View.GONE);
            }
        });

        // Both loaders start with null args, which onCreateLoader treats as no filter, so the full
        // history and recommended lists load before anything is typed.
        restartHistoryLoader();
        restartSuggestionLoader();
        initPopupView();
        updateSearchTypeIcon();
        // Calling onNewIntent with the launch intent lets the first launch and later re-deliveries
        // share the Top_Url handling.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        // The extra is removed once read, so a later pass over the same intent object does not
        // prefill the field again or reset the text the user typed.
        if (intent.hasExtra("Top_Url")) {
            mUrl = intent.getStringExtra("Top_Url");
            fromTag = "top";
            intent.removeExtra("Top_Url");
            if (!TextUtils.isEmpty(mUrl)) {
                // setText fires afterTextChanged, which fills query, shows the clear icon, turns
                // the button into go and filters the loaders by the URL.
                searchEdit.setText(mUrl);
                searchEdit.setSelection(mUrl.length());
                searchEdit.setSelected(true);
                searchEdit.setSelectAllOnFocus(true);
            }
        }
    }

    private void initPopupView() {
        popView = LayoutInflater.from(this).inflate(R.layout.search_engine_layout, null);
        googleLayout = popView.findViewById(R.id.ll_google);
        googleSelIcon = popView.findViewById(R.id.iv_google_sel);
        bingLayout = popView.findViewById(R.id.ll_bing);
        bingSelIcon = popView.findViewById(R.id.iv_bing_sel);
        amazonLayout = popView.findViewById(R.id.ll_amazon);
        amazonSelIcon = popView.findViewById(R.id.iv_amazon_sel);
        youtubeLayout = popView.findViewById(R.id.ll_youtube);
        youtubeSelIcon = popView.findViewById(R.id.iv_youtube_sel);

        googleLayout.setOnClickListener(this);
        bingLayout.setOnClickListener(this);
        amazonLayout.setOnClickListener(this);
        youtubeLayout.setOnClickListener(this);
    }

    private void updateEngineIcons() {
        // Each branch marks one engine row as selected and the other three as unselected; a stored
        // value matching none of the four keys leaves the icons as they were.
        if (AppPrefs.getSearchEngine(this).equals("google")) {
            AnalyticsHelper.getInstance(this).logEvent("搜索界面_选中google", "选中google");
            googleSelIcon.setImageDrawable(getResources().getDrawable(R.mipmap.selected));
            bingSelIcon.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
            amazonSelIcon.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
            youtubeSelIcon.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
        } else if (AppPrefs.getSearchEngine(this).equals("bing")) {
            AnalyticsHelper.getInstance(this).logEvent("搜索界面_选中bing", "选中bing");
            googleSelIcon.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
            bingSelIcon.setImageDrawable(getResources().getDrawable(R.mipmap.selected));
            amazonSelIcon.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
            youtubeSelIcon.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
        } else if (AppPrefs.getSearchEngine(this).equals("amazon")) {
            AnalyticsHelper.getInstance(this).logEvent("搜索界面_选中amazon", "选中amazon");
            googleSelIcon.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
            bingSelIcon.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
            amazonSelIcon.setImageDrawable(getResources().getDrawable(R.mipmap.selected));
            youtubeSelIcon.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
        } else if (AppPrefs.getSearchEngine(this).equals("youtube")) {
            AnalyticsHelper.getInstance(this).logEvent("搜索界面_选中youtube", "选中youtube");
            googleSelIcon.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
            bingSelIcon.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
            amazonSelIcon.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
            youtubeSelIcon.setImageDrawable(getResources().getDrawable(R.mipmap.selected));
        }
    }

    /**
     * Uses restartLoader rather than initLoader, so any earlier loader under id 1002 is dropped
     * and rebuilt with null args.
     */
    private void restartHistoryLoader() {
        getSupportLoaderManager().restartLoader(1002, null, this);
    }

    private void restartSuggestionLoader() {
        getSupportLoaderManager().restartLoader(1007, null, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen shows the native ad in mFlAd again.
        AdNativeControl.HomeSearchActivityNative.showAd(mFlAd, null);
        // The top bar and status bar colours are taken from the stored privacy flag each time,
        // which brings them back in line if the mode was changed elsewhere.
        if (AppPrefs.isPrivacyMode(this)) {
            mLlTop.setBackgroundColor(getResources().getColor(R.color.privacy_color));
            StatusBarUtil.setColor(this, getResources().getColor(R.color.privacy_color));
        } else {
            mLlTop.setBackgroundColor(getResources().getColor(R.color.toolbarcolor));
            StatusBarUtil.setColor(this, getResources().getColor(R.color.toolbarcolor));
        }
    }

    private void updateSearchTypeIcon() {
        // Only the first engine key shows the category tabs; the other three hide them, and an
        // unknown key changes neither the icon nor the tab visibility.
        if (AppPrefs.getSearchEngine(this).equals("google")) {
            searchTypeIcon.setImageDrawable(getResources().getDrawable(R.mipmap.google_search));
            searchCategoryGroup.setVisibility(View.VISIBLE);
        } else if (AppPrefs.getSearchEngine(this).equals("bing")) {
            searchTypeIcon.setImageDrawable(getResources().getDrawable(R.mipmap.bing_search));
            searchCategoryGroup.setVisibility(View.GONE);
        } else if (AppPrefs.getSearchEngine(this).equals("amazon")) {
            searchTypeIcon.setImageDrawable(getResources().getDrawable(R.mipmap.amazon_search));
            searchCategoryGroup.setVisibility(View.GONE);
        } else if (AppPrefs.getSearchEngine(this).equals("youtube")) {
            searchTypeIcon.setImageDrawable(getResources().getDrawable(R.mipmap.youtube_search));
            searchCategoryGroup.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        searchTypeIcon = findViewById(R.id.iv_search_type);
        searchEdit = findViewById(R.id.sv);
        cancelButton = findViewById(R.id.tv_cancel);
        mFlAd = findViewById(R.id.fl_ad);
        mRv = findViewById(R.id.rv);
        deleteAllView = findViewById(R.id.tv_delete_all);
        quickNetLayout = findViewById(R.id.ll_quick_net);
        mLlTop = findViewById(R.id.ll_top);
        wwwView = findViewById(R.id.tv_www);
        pointView = findViewById(R.id.tv_point);
        comView = findViewById(R.id.tv_com);
        sepView = findViewById(R.id.tv_sep);
        orgView = findViewById(R.id.tv_org);
        leftArrow = findViewById(R.id.iv_left);
        rightArrow = findViewById(R.id.iv_right);
        closeIcon = findViewById(R.id.iv_close);
        privateBar = findViewById(R.id.rl_private);
        closePrivateIcon = findViewById(R.id.iv_close_private);

        searchCategoryGroup = findViewById(R.id.rg);
        allRadio = findViewById(R.id.rb_all);
        imageRadio = findViewById(R.id.rb_image);
        videoRadio = findViewById(R.id.rb_video);
        newsRadio = findViewById(R.id.rb_news);

        addressView = findViewById(R.id.tv_address);
        searchEdit.setTransformationMethod(new NoTransformation());
    }


    @Override
    protected void initListener() {
        super.initListener();
        searchTypeIcon.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteAllView.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);
        wwwView.setOnClickListener(this);
        pointView.setOnClickListener(this);
        comView.setOnClickListener(this);
        sepView.setOnClickListener(this);
        orgView.setOnClickListener(this);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        privateBar.setOnClickListener(this);
        closePrivateIcon.setOnClickListener(this);

        // Each case stores the tab's query fragment, gives the checked tab the emphasize colour
        // and sets the other three to white, so exactly one tab looks selected at a time.
        searchCategoryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
                switch (id) {
                    case R.id.rb_all:
                        categoryParam = "";
                        allRadio.setTextColor(getResources().getColor(R.color.emphasize));
                        imageRadio.setTextColor(getResources().getColor(R.color.white));
                        videoRadio.setTextColor(getResources().getColor(R.color.white));
                        newsRadio.setTextColor(getResources().getColor(R.color.white));
                        AnalyticsHelper.getInstance(HomeSearchActivity.this).logEvent("搜索页面_点击all", "");
                        break;
                    case R.id.rb_image:
                        // For example, choosing this tab and submitting "cats" returns Query
                        // "cats" with Category "&tbm=isch" for the caller to use.
                        categoryParam = "&tbm=isch";
                        allRadio.setTextColor(getResources().getColor(R.color.white));
                        imageRadio.setTextColor(getResources().getColor(R.color.emphasize));
                        videoRadio.setTextColor(getResources().getColor(R.color.white));
                        newsRadio.setTextColor(getResources().getColor(R.color.white));
                        AnalyticsHelper.getInstance(HomeSearchActivity.this).logEvent("搜索页面_点击image", "");
                        break;
                    case R.id.rb_video:
                        categoryParam = "&tbm=vid";
                        allRadio.setTextColor(getResources().getColor(R.color.white));
                        imageRadio.setTextColor(getResources().getColor(R.color.white));
                        videoRadio.setTextColor(getResources().getColor(R.color.emphasize));
                        newsRadio.setTextColor(getResources().getColor(R.color.white));
                        AnalyticsHelper.getInstance(HomeSearchActivity.this).logEvent("搜索页面_点击video", "");
                        break;
                    case R.id.rb_news:
                        categoryParam = "&tbm=nws";
                        allRadio.setTextColor(getResources().getColor(R.color.white));
                        imageRadio.setTextColor(getResources().getColor(R.color.white));
                        videoRadio.setTextColor(getResources().getColor(R.color.white));
                        newsRadio.setTextColor(getResources().getColor(R.color.emphasize));
                        AnalyticsHelper.getInstance(HomeSearchActivity.this).logEvent("搜索页面_点击news", "");
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(layoutManager);
        // Created with a null cursor; the list stays empty until onCursorLoaded swaps in the first
        // history cursor.
        historyAdapter = new SearchCursorAdapter(this, null, 0);
        historyAdapter.setOnHistoryItemClickListener(this);
        mRv.setAdapter(historyAdapter);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Copies the raw text into the address label on every keystroke, before afterTextChanged
        // runs.
        addressView.setText(s.toString());
    }


    @Override
    public void afterTextChanged(Editable s) {
        query = s.toString();
        if (!TextUtils.isEmpty(s.toString())) {
            closeIcon.setVisibility(View.VISIBLE);
        } else {
            closeIcon.setVisibility(View.GONE);
        }
        // Restarting both loaders on each edit recreates them with the new condition; for example
        // typing "ne" builds a filtered history loader for "ne", and deleting back to empty falls
        // back to the full lists.
        restartLoaders(s.toString());

        if (!TextUtils.isEmpty(s.toString())) {
            // The same button acts as go when there is text and cancel when empty; the submit
            // checks compare its label with the go string to decide whether to return a result.
            cancelButton.setText(R.string.go);
            cancelButton.setTextColor(getResources().getColor(R.color.emphasize));
        } else {
            cancelButton.setText(R.string.cancel_home);
            cancelButton.setTextColor(getResources().getColor(R.color.emphasize));
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        AnalyticsHelper.getInstance(this).logEvent("搜索页面_键盘搜索点击", "");
        Intent intent = new Intent();
        // A result is only set when there is a query and the button reads go; otherwise the screen
        // finishes with no result set, which acts as a cancel.
        if (!TextUtils.isEmpty(query) && cancelButton.getText().toString().equals(getResources().getString(R.string.go))) {
            intent.putExtra("Query", query);
            intent.putExtra("Category", categoryParam);
            if (!TextUtils.isEmpty(fromTag) && fromTag.equals("top")) {
                intent.putExtra("TOP", fromTag);
            }
            // 87 is the result code both submit paths and onHistoryItemClick pass to setResult;
            // the caller is expected to look for that code.
            setResult(87, intent);
            // Written to a static field of the fragment class before finishing, so the web
            // fragment sees the change as soon as it reads the field.
            AgentWebFragment.isHomePage = false;
        }
        hideKeyboard();
        finish();
        // Returning false does not consume the editor action; the activity is already finishing at
        // this point.
        return false;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                Intent intent = new Intent();
                // Same submit rule as onEditorAction, with an extra analytics event that records
                // the query text.
                if (!TextUtils.isEmpty(query) && cancelButton.getText().toString().equals(getResources().getString(R.string.go))) {
                    intent.putExtra("Query", query);
                    intent.putExtra("Category", categoryParam);
                    if (!TextUtils.isEmpty(fromTag) && fromTag.equals("top")) {
                        intent.putExtra("TOP", fromTag);
                    }
                    setResult(87, intent);
                    AgentWebFragment.isHomePage = false;
                    AnalyticsHelper.getInstance(this).logEvent("搜索记录", query);
                }
                hideKeyboard();
                finish();
                break;
            case R.id.iv_close_private:
                privateBar.setVisibility(View.GONE);
                // Hides the private-mode tip bar and stores the choice so it stays hidden later.
                AppPrefs.setPrivateTipEnabled(this, false);
                break;
            case R.id.tv_delete_all:
                AnalyticsHelper.getInstance(this).logEvent("搜索界面_删除所有", "删除所有");
                // Deletes stored entries through the content resolver with the two flags shown.
                DataLoaderHelper.deleteAll(getContentResolver(), true, false);
                break;
            case R.id.tv_www:
                AnalyticsHelper.getInstance(this).logEvent("搜索界面_点击www", "点击www");
                insertText("www.");
                break;
            case R.id.tv_point:
                AnalyticsHelper.getInstance(this).logEvent("搜索界面_点击点", "点击点");
                // A dot, .com, slash or .org key first strips up to two trailing punctuation marks
                // so the inserted text does not double them; the www key skips this step.
                trimTrailingPunctuation();
                insertText(".");
                break;
            case R.id.tv_com:
                AnalyticsHelper.getInstance(this).logEvent("搜索界面_点击com", "点击com");
                trimTrailingPunctuation();
                insertText(".com");
                break;
            case R.id.tv_sep:
                AnalyticsHelper.getInstance(this).logEvent("搜索界面_点击斜杠", "点击斜杠");
                trimTrailingPunctuation();
                insertText("/");
                break;
            case R.id.tv_org:
                AnalyticsHelper.getInstance(this).logEvent("搜索界面_点击org", "点击org");
                trimTrailingPunctuation();
                insertText(".org");
                break;
            case R.id.iv_left:
                AnalyticsHelper.getInstance(this).logEvent("搜索界面_点击向左", "点击向左");
                // Direction 1 moves the cursor one place left and 2 moves it one place right;
                // moveCursor ignores any other value.
                moveCursor(1);
                break;
            case R.id.iv_right:
                AnalyticsHelper.getInstance(this).logEvent("搜索界面_点击向右", "点击向右");
                moveCursor(2);
                break;
            case R.id.iv_close:
                AnalyticsHelper.getInstance(this).logEvent("搜索界面_点击删除文本框的叉号", "点击删除文本框的叉号");
                searchEdit.setText("");
                break;
            case R.id.rl_private:
                AnalyticsHelper.getInstance(this).logEvent("HomeSearchActivty界面_点击隐私", "点击隐私");
                privateBar.setVisibility(View.GONE);
                //隐私模式
                // The colour is chosen from the mode before it is toggled: entering privacy mode
                // shows the privacy colour, leaving it restores the toolbar colour.
                int topColor = getResources().getColor(AppPrefs.isPrivacyMode(this) ? R.color.toolbarcolor : R.color.privacy_color);
                mLlTop.setBackgroundColor(topColor);
                // The flag is flipped after the colour was picked from its old value, and the
                // broadcast afterward lets other screens react to the new mode.
                AppPrefs.setPrivacyMode(this, !AppPrefs.isPrivacyMode(this));
                sendBroadcast(new Intent("com.tools.dminibrowser.privacy_refresh_close"));
                StatusBarUtil.setColor(this, topColor);
                break;
            case R.id.iv_search_type:
                AnalyticsHelper.getInstance(this).logEvent("搜索界面_点击引擎", "点击引擎");
                updateEngineIcons();
                // Guards against showing a popup anchored to an activity that is already
                // finishing.
                if (!isFinishing()) {
                    mPopupWindow = PopupHelper.showDropDownPopup(this, searchTypeIcon, popView);
                    hideKeyboard();
                }
                break;
            case R.id.ll_google:
                // Writes the engine choice at once; cancelPop then calls updateSearchTypeIcon,
                // which reads this same value back to set the icon and the category tabs.
                AppPrefs.setSearchEngine(this, "google");
                searchCategoryGroup.setVisibility(View.VISIBLE);
                cancelPop();
                break;
            case R.id.ll_bing:
                AppPrefs.setSearchEngine(this, "bing");
                searchCategoryGroup.setVisibility(View.GONE);
                cancelPop();
                break;
            case R.id.ll_amazon:
                AppPrefs.setSearchEngine(this, "amazon");
                searchCategoryGroup.setVisibility(View.GONE);
                cancelPop();
                break;
            case R.id.ll_youtube:
                AppPrefs.setSearchEngine(this, "youtube");
                searchCategoryGroup.setVisibility(View.GONE);
                cancelPop();
                break;
            default:
                break;
        }
    }

    private void trimTrailingPunctuation() {
        try {
            // Only a trailing dot, comma or exclamation mark triggers trimming; other endings and
            // an empty query leave the text alone.
            if (!TextUtils.isEmpty(query) && (query.endsWith(".") || query.endsWith(",") || query.endsWith("!"))) {
                // If the last two characters are both punctuation both go, else only the last; for
                // example "abc.," becomes "abc" and "abc." becomes "abc". Three marks in a row
                // still leave one.
                if (query.length() >= 2 && (query.charAt(query.length() - 2) == '.' || query.charAt(query.length() - 2) == ',' || query.charAt(query.length() - 2) == '!')) {
                    query = query.substring(0, query.length() - 2);
                } else
                    query = query.substring(0, query.length() - 1);

                // setText fires afterTextChanged, which sets query again and restarts the loaders;
                // the selection is then put at the end so insertText appends there.
                searchEdit.setText(query);
                searchEdit.setSelection(query.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void insertText(String text) {
        if (searchEdit != null) {
            // Text goes in at the selection start, so a key pressed with the cursor mid-word
            // inserts at that point, and the insert triggers the normal text-change path.
            int startPos = searchEdit.getSelectionStart();
            Editable editable = searchEdit.getText();
            editable.insert(startPos, text);
        }
    }

    private void moveCursor(int direction) {
        if (searchEdit != null) {
            // Bounds checks keep the new position between 0 and the text length; for example at
            // position 0 a left press does nothing, and at the end a right press does nothing.
            int currentPosition = searchEdit.getSelectionStart();
            Editable editable = searchEdit.getText();

            // 向左移动
            if (direction == 1 && currentPosition - 1 >= 0) {
                Selection.setSelection(editable, currentPosition - 1);
            }
            // 向右移动
            else if (direction == 2 && currentPosition + 1 <= editable.length()) {
                Selection.setSelection(editable, currentPosition + 1);
            }
        }
    }

    @Override
    public void onHistoryItemClick(String query) {
        Intent intent = new Intent();
        intent.putExtra("Query", query);
        setResult(87, intent);
        AgentWebFragment.isHomePage = false;
        hideKeyboard();
        finish();
    }

    private boolean hideKeyboard() {
        // Hides the soft keyboard for the window that currently has focus; callers ignore the
        // returned flag.
        return ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * The same bundle goes to both loaders, so history and recommended entries are always filtered
     * by the same text.
     */
    private void restartLoaders(String query) {
        Bundle bundle = new Bundle();
        bundle.putString("condition", query);
        getSupportLoaderManager().restartLoader(1002, bundle, this);
        getSupportLoaderManager().restartLoader(1007, bundle, this);
    }

    @Override
    public boolean allowShowAd() {
        // Always answers false to the ShowAdFilter check for this activity.
        return false;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Id 1002 builds a history loader and 1007 a recommended-type loader; each is filtered
        // when the bundle holds a non-empty condition and unfiltered for null args or empty text.
        if (id == 1002) {
            if (args != null && !TextUtils.isEmpty((String) args.get("condition"))) {
                return DataLoaderHelper.queryHistoryLoader(this, (String) args.get("condition"));
            }
            return DataLoaderHelper.allHistoryLoader(this);
        } else if (id == 1007) {
            if (args != null && !TextUtils.isEmpty((String) args.get("condition"))) {
                return DataLoaderHelper.queryByTypeLoader(this, DataLoaderHelper.TYPE_RECOMMEND, (String) args.get("condition"));
            }
            return DataLoaderHelper.byTypeLoader(this, DataLoaderHelper.TYPE_RECOMMEND);
        }
        // Any other id falls back to the unfiltered history loader.
        return DataLoaderHelper.allHistoryLoader(this);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
        // Only history cursors go to the adapter; a cursor for 1007 reaches the empty branch and
        // is not displayed. The null check covers a cursor arriving before initData has created
        // the adapter.
        if (loader.getId() == 1002) {
            if (historyAdapter != null)
                historyAdapter.swapCursor(data);
        } else if (loader.getId() == 1007) {
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Swapping in null lets go of the old history cursor when its loader is reset, so the
        // adapter no longer reads from it.
        if (loader.getId() == 1002) {
            if (historyAdapter != null)
                historyAdapter.swapCursor(null);
        } else if (loader.getId() == 1007) {
        }
    }

    /**
     * Closes the engine popup if it is open, clears the reference, and refreshes the search icon
     * and category tabs from the newly stored engine, so each engine row click leaves the screen
     * matching AppPrefs.
     */
    private void cancelPop() {
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            mPopupWindow = null;
        }
        updateSearchTypeIcon();
    }
}
