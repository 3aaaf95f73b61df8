/*
 * Feeds a RecyclerView a list of VPN nodes, with a synthetic "fastest server" entry always placed
 * first. The constructor copies the caller's nodes and inserts a node marked random at index 0.
 * onBindViewHolder draws that entry with the fastest-server icon and text. Every other node gets a
 * flag picked by its country code, its region name, and either a signal or a success icon
 * depending on whether it is selected. Tapping a row hands its node to the listener and then
 * redraws every row.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.VPNNode;

import java.util.ArrayList;
import java.util.List;

public class VPNListAdapter extends RecyclerView.Adapter<VPNListAdapter.VPNNodeViewHolder> {

    private Context context;
    private List<VPNNode> nodes;
    private OnNodeSelectListener selectListener;

    public VPNListAdapter(Context context, List<VPNNode> nodes, OnNodeSelectListener selectListener) {
        this.context = context;
        // Copying into a new list keeps the caller's list free of the extra entry. The row count
        // is always one more than the nodes passed in; for example, three servers give four rows.
        this.nodes = new ArrayList<>();
        this.nodes.addAll(nodes);
        // First entry stands for "select fastest server"
        VPNNode vpnNode = new VPNNode();
        vpnNode.setRandom(true);
        this.nodes.add(0, vpnNode);
        this.selectListener = selectListener;
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }

    @Override
    public VPNNodeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View view = mLayoutInflater.inflate(R.layout.vpn_node_item, viewGroup, false);
        return new VPNNodeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VPNNodeViewHolder vpnNodeViewHolder, int position) {
        VPNNode node = nodes.get(position);
        if (node.isRandom()) {
            vpnNodeViewHolder.ivCountryCode.setImageResource(R.mipmap.icon_vpn_select_fastest);
            vpnNodeViewHolder.tvRegionName.setText(R.string.select_fastest_server);
            // Rows are recycled, so the signal image must be cleared here; otherwise a row that
            // last showed a server would keep that server's icon.
            vpnNodeViewHolder.ivSignal.setImageDrawable(null);
        } else {
            String countryCode = node.getCountryCode();
            // A switch on a String throws NullPointerException when the country code is null. Any
            // code not listed falls back to the US flag.
            switch (countryCode) {
                case "US":
                    vpnNodeViewHolder.ivCountryCode.setImageResource(R.mipmap.icon_vpn_us);
                    break;
                case "SG":
                    vpnNodeViewHolder.ivCountryCode.setImageResource(R.mipmap.icon_vpn_singapore);
                    break;
                case "JP":
                    vpnNodeViewHolder.ivCountryCode.setImageResource(R.mipmap.icon_vpn_japan);
                    break;
                case "NL":
                    vpnNodeViewHolder.ivCountryCode.setImageResource(R.mipmap.icon_vpn_netherland);
                    break;
                case "UK":
                    vpnNodeViewHolder.ivCountryCode.setImageResource(R.mipmap.icon_vpn_uk);
                    break;
                case "CA":
                    vpnNodeViewHolder.ivCountryCode.setImageResource(R.mipmap.icon_vpn_canda);
                    break;
                default:
                    vpnNodeViewHolder.ivCountryCode.setImageResource(R.mipmap.icon_vpn_us);
                    break;
            }
            vpnNodeViewHolder.tvRegionName.setText(node.getRegionName());
            // The plain signal icon is always set first and then replaced when the node is
            // selected, so a recycled row never keeps an old success mark.
            vpnNodeViewHolder.ivSignal.setImageResource(R.mipmap.icon_vpn_signal);
            if (node.isSelected()) {
                vpnNodeViewHolder.ivSignal.setImageResource(R.mipmap.vpn_success);
            }
        }
        // A new listener is attached on every bind, and it captures the node for this position.
        vpnNodeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onNodeSelected(node);
                    // All rows are redrawn, so any change the listener made to selected flags
                    // shows up at once. This happens only when a listener was given.
                    notifyDataSetChanged();
                }
            }
        });
    }

    public static class VPNNodeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_country_code)
        ImageView ivCountryCode;
        @BindView(R.id.tv_region_name)
        TextView tvRegionName;
        @BindView(R.id.iv_signal)
        ImageView ivSignal;

        public VPNNodeViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * The clicked node may be the synthetic first entry, whose isRandom() is true, so
     * implementations must handle that case as well as real servers.
     */
    public interface OnNodeSelectListener{
        void onNodeSelected(VPNNode node);
    }
}
