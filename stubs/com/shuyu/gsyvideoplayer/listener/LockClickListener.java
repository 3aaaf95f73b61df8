package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

/** Part of the GSYVideoPlayer replacement: told when the lock button locks or unlocks the screen. */
public interface LockClickListener {
    void onLockClick(View view, boolean lock);
}
