package g.c;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;

/** Told when the player's lock button locks or unlocks the screen. */
public interface LockClickCallback extends LockClickListener {
}
