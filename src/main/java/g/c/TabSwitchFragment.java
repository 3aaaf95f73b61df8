/*
 * setTab must come before the view is built, since initView reads the tab's snapshot and id. The
 * root view gets the same transition name as the tab's card in MultiTabFragment, so the two can be
 * paired in a shared-element transition.
 */
package g.c;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseFragment;

/**
 * The first step into the tab switcher: the current tab's snapshot shrinks towards a card, then
 * the FinishListener hands over to MultiTabFragment (this view is the shared element).
 */
public class TabSwitchFragment extends BaseFragment {

    public interface FinishListener {
        void onFinish();
    }

    private BrowserTab tab;
    private FinishListener finishListener;

    public void setTab(BrowserTab tab) {
        this.tab = tab;
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tab_switch;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        ImageView snapshot = view.findViewById(R.id.iv_snapshot);
        snapshot.setImageBitmap(tab.getSnapshot());
        ViewCompat.setTransitionName(view, "tab_switch_shared_" + tab.getTabId());
        // Shrinks to 80% over 200 ms. The finish listener runs only while the fragment is still
        // added, so a switcher closed mid-animation is not opened.
        view.animate().scaleX(0.8f).scaleY(0.8f).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (finishListener != null && isAdded()) {
                    finishListener.onFinish();
                }
            }
        });
    }
}
