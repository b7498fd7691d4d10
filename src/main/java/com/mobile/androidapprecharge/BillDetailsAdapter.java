/*
 * Adapts a list of OperatorItem entries to rows of bill_details_row in a RecyclerView.
 * onCreateViewHolder inflates a row and caches its two TextViews in BillViewHolder, so
 * onBindViewHolder only looks up the item at the position and sets two texts.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.onkardigitalnew.R;

import java.util.ArrayList;

/**
 * One row per bill detail: the item's type is the label, its help text the value.
 */
public class BillDetailsAdapter extends RecyclerView.Adapter<BillDetailsAdapter.BillViewHolder> {
    private Context context;
    /**
     * Held by reference, not copied, so changes to the caller's list show after the adapter is
     * notified, and getItemCount reads its current size.
     */
    private ArrayList<OperatorItem> items;

    public BillDetailsAdapter(Context context, ArrayList<OperatorItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public BillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row its layout params.
        View row = LayoutInflater.from(context).inflate(R.layout.bill_details_row, parent, false);
        return new BillViewHolder(row);
    }

    @Override
    public void onBindViewHolder(BillViewHolder holder, int position) {
        OperatorItem item = items.get(position);
        holder.label.setText(item.getType());
        holder.value.setText(item.getHelpText());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class BillViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        TextView value;

        BillViewHolder(View row) {
            super(row);
            label = row.findViewById(R.id.tvLabel);
            value = row.findViewById(R.id.tvValue);
        }
    }
}
