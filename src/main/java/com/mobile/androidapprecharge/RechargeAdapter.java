/*
 * An ArrayAdapter that turns RechargeRecord entries into rows of a caller-chosen layout for a
 * GridView. The constructor gives the same list to ArrayAdapter and to its own items field, so the
 * count ArrayAdapter reports and the records getView reads agree. getView reuses a recycled row
 * when one is given and finds its TextViews once through a tagged RechargeViewHolder. setItems
 * refills the contents in place.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mobile.onkardigitalnew.R;

import java.util.ArrayList;

public class RechargeAdapter extends ArrayAdapter<RechargeRecord> {

    private Activity activity;
    private int layoutResId;
    private ArrayList<RechargeRecord> items = new ArrayList<>();

    /**
     * The activity's LayoutInflater inflates each new row, so layoutResId must contain all four
     * ids that getView looks up.
     */
    public RechargeAdapter(Context context, int layoutResId, ArrayList<RechargeRecord> items, Activity activity) {
        super(context, layoutResId, items);
        this.layoutResId = layoutResId;
        this.activity = activity;
        this.items = items;
    }

    public void setItems(ArrayList<RechargeRecord> items) {
        // The list is copied before clear(). If the caller passes the list the adapter already
        // holds, clearing it first would leave nothing to add back. clear and addAll act on the
        // list first given to the constructor.
        this.items = new ArrayList<>(items);
        clear();
        addAll(this.items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RechargeViewHolder holder;

        // A new row is inflated only when there is nothing to recycle; a recycled row brings its
        // holder in its tag.
        if (row == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);

            holder = new RechargeViewHolder();
            holder.title = row.findViewById(R.id.grid_item_title);
            holder.amount = row.findViewById(R.id.tvAmount);
            holder.approved = row.findViewById(R.id.tvStatus);
            holder.date = row.findViewById(R.id.tvDate);

            row.setTag(holder);
        } else {
            holder = (RechargeViewHolder) row.getTag();
        }

        RechargeRecord item = items.get(position);

        // Html.fromHtml turns each <br/> into a line break, so id 102 gives a first line "Id: 102"
        // followed by four more lines. Field values go into the markup as they are.
        holder.title.setText(Html.fromHtml("Id: " + item.getId() + "<br/>Balance: " + item.getBalanceType() + "<br/>Bank: " + item.getBank() + "<br/>Mode: " + item.getPaymentMode() + "<br/>Remarks: " + item.getRemarks()));
        // The amount text is shown as stored after the rupee sign and a space, with no number
        // formatting.
        holder.amount.setText("₹ " + item.getAmount());
        holder.approved.setText(item.getApproved());
        holder.date.setText(item.getDate());
        return row;
    }

    static class RechargeViewHolder {
        TextView title;
        TextView amount;
        TextView approved;
        TextView date;
    }
}
