/*
 * Reads the current tab's mode once, when the view is built, and lists that mode's tabs from
 * TabManager in a two-column grid. Closing goes through TabManager and then reloads the list,
 * because the list held here is a copy. Choosing a card, opening a new tab and going back are
 * handed to the Listener, which changes screens.
 */
package g.c;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseFragment;

import java.util.List;

/**
 * The tab switcher: the open tabs of the current tab's mode as cards. A card opens its tab, its
 * cross closes it; "new" opens a new home tab; back returns to the browser.
 */
public class MultiTabFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Supplied by the host; with none set, taps on cards, new and back do nothing.
     */
    public interface Listener {
        void onTabSelected(BrowserTab tab);

        void restoreBrowser();
    }

    private Listener listener;
    private boolean isPrivate;
    /**
     * A filtered copy from TabManager, so it must be fetched again after any change to the tabs.
     */
    private List<BrowserTab> tabs;
    private RecyclerView.Adapter<CardHolder> adapter;
    private TextView count;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_multi_tab;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Needs a current tab; the switcher shows only tabs of that tab's mode.
        isPrivate = TabManager.getInstance().getCurrentTab().isPrivate();
        tabs = TabManager.getInstance().getTabs(isPrivate);
        count = view.findViewById(R.id.tv_tab_count);
        count.setText(String.valueOf(tabs.size()));
        view.findViewById(R.id.iv_new_tab).setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        RecyclerView list = view.findViewById(R.id.rv_tabs);
        list.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new RecyclerView.Adapter<CardHolder>() {
            @Override
            public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multi_tab, parent, false));
            }

            @Override
            public void onBindViewHolder(CardHolder holder, int position) {
                final BrowserTab tab = tabs.get(position);
                holder.title.setText(tab.getTitle());
                // A card shows the tab's icon until a snapshot exists.
                if (tab.getSnapshot() != null) {
                    holder.snapshot.setImageBitmap(tab.getSnapshot());
                } else {
                    holder.snapshot.setImageResource(tab.getIcon());
                }
                // Same transition name as TabSwitchFragment's view for this tab, so the shrinking
                // snapshot can be paired with its card.
                ViewCompat.setTransitionName(holder.itemView, "tab_switch_shared_" + tab.getTabId());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tab captured at bind time is passed on; binding again after a close
                        // replaces these listeners.
                        if (listener != null) listener.onTabSelected(tab);
                    }
                });
                holder.close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeTab(tab);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return tabs.size();
            }
        };
        list.setAdapter(adapter);
    }

    /** Closing the mode's last tab leaves a new home tab in its place. */
    private void closeTab(BrowserTab tab) {
        TabManager.getInstance().closeTab(tab);
        // Reloaded because the old copy still holds the closed tab; the count and every card are
        // then redrawn from the new list.
        tabs = TabManager.getInstance().getTabs(isPrivate);
        count.setText(String.valueOf(tabs.size()));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.iv_new_tab) {
            // Appends a tab of the switcher's mode at the end; createTab already makes it current
            // before the listener gets it.
            listener.onTabSelected(TabManager.getInstance().createTab(isPrivate, false, -1, true));
        } else {
            // Every other view with this listener is the back button.
            listener.restoreBrowser();
        }
    }

    /**
     * Holds the card's snapshot, title and close views, each looked up once per card.
     */
    static class CardHolder extends RecyclerView.ViewHolder {
        final ImageView snapshot;
        final TextView title;
        final ImageView close;

        CardHolder(View itemView) {
            super(itemView);
            snapshot = itemView.findViewById(R.id.iv_snapshot);
            title = itemView.findViewById(R.id.tv_title);
            close = itemView.findViewById(R.id.iv_close);
        }
    }
}
