/*
 * Shows a list of WifiCell entries as network_item rows, one per network, with its ssid as the row
 * text. Each bind sets two icons from the cell: one from its lock state and one marking the
 * current network. The adapter holds the caller's list itself rather than a copy, so edits to that
 * list show once the owning view redraws.
 */
package com.soldanix.wifi666.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldanix.bean.WifiCell;
import com.soldanix.wifi666.R;

import java.util.List;

/**
 * wifi列表
 */
public class NetsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<WifiCell> wifiCells;

    public NetsAdapter(Context context, List<WifiCell> nets) {
        this.inflater = LayoutInflater.from(context);
        this.wifiCells = nets;
    }

    @Override
    public int getCount() {
        return wifiCells.size();
    }

    @Override
    public Object getItem(int position) {
        return wifiCells.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable when the list is reordered or changes
        // size.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Only a fresh row is inflated; a recycled one gets its four views back from the Holder
        // stored as its tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.network_item, null);
            holder.selImg = (ImageView) convertView.findViewById(R.id.netItem_selImg);
            holder.nameText = (TextView) convertView.findViewById(R.id.netItem_name);
            holder.pwdImg = (ImageView) convertView.findViewById(R.id.netItem_pwd);
            holder.wifiImg = (ImageView) convertView.findViewById(R.id.netItem_wifi);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        WifiCell scanR = wifiCells.get(position);

        holder.nameText.setText(scanR.getSsid());
        // Both branches use INVISIBLE rather than GONE, so the icon keeps its space and the name
        // text sits in the same place in every row.
        if (scanR.getIsLock()) {
            holder.pwdImg.setVisibility(View.INVISIBLE);
        } else {
            holder.pwdImg.setVisibility(View.VISIBLE);
        }
        // The else branch is required because rows are recycled: without it a row reused from the
        // current network would keep its marker for another network.
        if (scanR.isCurrentNet()) {
            holder.selImg.setVisibility(View.VISIBLE);
        } else {
            holder.selImg.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private class Holder {
        ImageView selImg;
        TextView nameText;
        ImageView pwdImg;
        ImageView wifiImg;
    }

}
