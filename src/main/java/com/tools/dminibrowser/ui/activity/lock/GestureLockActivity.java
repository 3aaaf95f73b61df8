/*
 * initData reads the gate from the intent extras and stores any URL extra. It then either sends
 * the user to set a pattern (optionally through the intro) or, for a privacy gate, turns the lock
 * on at once. onActivityResult picks the flow up when those screens return. onResult receives the
 * drawn pattern from GestureLockViewGroup, and onBackPressed keeps the app lock in front.
 */
package com.tools.dminibrowser.ui.activity.lock;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.ui.activity.bookmarks.BookmarksHistoryActivity;
import com.tools.dminibrowser.ui.activity.download.DownloadFileActivity;
import com.tools.dminibrowser.ui.activity.setting.PasswordManagerActivity;
import com.tools.dminibrowser.ui.activity.setting.PasswordSetSuccessActivity;
import com.tools.dminibrowser.ui.views.gesturelock.GestureLockViewGroup;

import ads.manager.AppPrefs;
import ads.manager.EventBusHelper;
import ads.manager.GestureEventListener;
import g.c.EventMessage;

/**
 * The screen every lock of the app opens; its extra names the gate. After the right pattern,
 * BOOK_HISTORY_UNLOCK and DOWNLOAD_UNLOCK open their screen, PRIVACY_NET loads the locked site (the
 * URL extra, or the one already kept) and answers RESULT_OK, LOCK_APP and no extra just let the
 * user through; a wrong pattern opens nothing. BOOK_HISTORY_PRIVACY and DOWNLOAD_PRIVACY turn
 * their lock on. With no pattern stored, the user sets one first (the lock's intro comes before
 * that the first time it opens with no extra).
 */
public class GestureLockActivity extends BaseActivity implements GestureEventListener {
    /**
     * The request codes tell apart the screens this activity waits on. Only REQUEST_SET_PASSWORD
     * is tested by name; every other result ends this screen.
     */
    private static final int REQUEST_SET_PASSWORD = 1;
    private static final int REQUEST_SPLASH = 2;
    private static final int REQUEST_SUCCESS = 3;
    /**
     * The loop in initData does not break, so when several of these extras are present the one
     * later in this array wins. For example, BOOK_HISTORY_UNLOCK together with LOCK_APP gives
     * LOCK_APP.
     */
    private static final String[] GATES = {"BOOK_HISTORY_UNLOCK", "DOWNLOAD_UNLOCK",
            "BOOK_HISTORY_PRIVACY", "DOWNLOAD_PRIVACY", "PRIVACY_NET", "LOCK_APP"};

    /**
     * Stays "" when the intent carries none of the gates. The splash check and the matched-pattern
     * branches rely on that empty value.
     */
    private String mGate = "";
    private TextView mTvTips;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gesture_lock_layout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTvTips = findViewById(R.id.tv_tips);
        ((GestureLockViewGroup) findViewById(R.id.gesture_view)).setGestureEventListener(this);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        for (String gate : GATES) {
            if (intent.hasExtra(gate)) {
                mGate = gate;
            }
        }
        // The URL is kept before the password check, so it survives a detour through setting a new
        // pattern.
        if (intent.hasExtra("URL")) {
            AppPrefs.setLockedUrl(this, intent.getStringExtra("URL"));
        }
        if (!AppPrefs.isPasswordEnabled(this)) {
            // The intro is shown only when no gate was asked for and the preference still allows
            // it. Every other case without a pattern goes straight to setting one.
            if (mGate.isEmpty() && AppPrefs.isShowGestureLockSplash(this)) {
                startActivityForResult(new Intent(this, GestureLockSplashActivity.class), REQUEST_SPLASH);
            } else {
                startActivityForResult(new Intent(this, PasswordManagerActivity.class)
                        .putExtra("SET_PASSWORD", "set_password"), REQUEST_SET_PASSWORD);
            }
        } else if (mGate.endsWith("_PRIVACY")) {
            turnLockOn();
        }
    }

    /** A pattern exists: a privacy gate turns its lock on, and the success screen ends this one. */
    private void turnLockOn() {
        // This runs both when a pattern already exists and after a new one has been set. For a
        // gate that is not a privacy gate, it sets no flag and only opens the success screen.
        if (mGate.equals("BOOK_HISTORY_PRIVACY")) {
            AppPrefs.setBookHistoryLocked(this, true);
        } else if (mGate.equals("DOWNLOAD_PRIVACY")) {
            AppPrefs.setDownloadLocked(this, true);
        }
        startActivityForResult(new Intent(this, PasswordSetSuccessActivity.class), REQUEST_SUCCESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The stored preference is checked instead of resultCode, so any return from the password
        // screen counts once a pattern has been saved.
        if (requestCode == REQUEST_SET_PASSWORD && AppPrefs.isPasswordEnabled(this)) {
            turnLockOn();
        } else {
            // No pattern was set, the intro was closed or led on to a new lock screen, or the
            // success screen is done.
            finish();
        }
    }

    @Override
    public void onResult(boolean matched) {
        // A wrong pattern only changes the tip. The screen stays open for another try and nothing
        // is opened.
        if (!matched) {
            mTvTips.setText(R.string.no_pattern_last_once);
            return;
        }
        if (mGate.equals("BOOK_HISTORY_UNLOCK")) {
            startActivity(new Intent(this, BookmarksHistoryActivity.class));
        } else if (mGate.equals("DOWNLOAD_UNLOCK")) {
            startActivity(new Intent(this, DownloadFileActivity.class));
        } else if (mGate.equals("PRIVACY_NET")) {
            // NewMainActivity loads the kept URL on event 500; MainView waits for RESULT_OK (89).
            EventBusHelper.post(new EventMessage<>(500));
            // The result is set before finish, so the caller that started this screen for a result
            // receives RESULT_OK.
            setResult(RESULT_OK);
        }
        // Every matched path ends here, including LOCK_APP and no gate, which open nothing and
        // only reveal what lies underneath.
        finish();
    }

    @Override
    public void onBackPressed() {
        // A locked app stays covered: back leaves it instead.
        if (mGate.equals("LOCK_APP")) {
            // moveTaskToBack(true) sends the whole task to the background without finishing, so
            // the lock screen is still on top when the app returns.
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }
}
