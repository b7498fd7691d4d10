/*
 * Binds TransactionRecord objects to recycled rows: a multi-line HTML summary, a cost and balance
 * in rupees, a status colored by its value, the date, and a share button that sends the record as
 * plain text with ACTION_SEND. getView reads the items field, which setItems keeps in step with
 * the base adapter's list.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.onkardigitalnew.R;

import java.util.ArrayList;

public class TransactionAdapter extends ArrayAdapter<TransactionRecord> {

    private Context context;
    private int layoutResId;
    private ArrayList<TransactionRecord> items = new ArrayList<>();

    public TransactionAdapter(Context context, int layoutResId, ArrayList<TransactionRecord> items) {
        super(context, layoutResId, items);
        this.layoutResId = layoutResId;
        this.context = context;
        this.items = items;
    }

    public void setItems(ArrayList<TransactionRecord> items) {
        // The copy is taken before clear(), because clear() empties the list the base adapter was
        // constructed with, which may be the very list passed in here.
        this.items = new ArrayList<>(items);
        clear();
        addAll(this.items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        TransactionViewHolder holder;

        if (row == null) {
            // Requires the context to be an Activity, or this cast fails.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);

            holder = new TransactionViewHolder();
            holder.title = row.findViewById(R.id.grid_item_title);
            holder.status = row.findViewById(R.id.tvStatus);
            holder.cost = row.findViewById(R.id.tvCost);
            holder.balance = row.findViewById(R.id.tvBalance);
            holder.date = row.findViewById(R.id.tvDate);
            holder.shareButton = row.findViewById(R.id.imgShare);

            row.setTag(holder);
        } else {
            holder = (TransactionViewHolder) row.getTag();
        }

        TransactionRecord item = items.get(position);

        // Record values are inserted into the markup as they are, so any HTML in them is rendered
        // rather than shown literally.
        holder.title.setText(Html.fromHtml("Type: " + item.getType() + "<br/>" + item.getAccountName() + " - " + item.getAccountNo() + "<br/>" + item.getBankName() + "<br/>TransId: " + item.getOperatorId() + "<br/>Surcharge: " + item.getSurcharge() + "<br/>Amount: " + item.getAmount()));
        holder.cost.setText(Html.fromHtml("<font color='#007239'>₹ " + item.getCost() + "</font>"));
        // Case-sensitive: "Success" shows green, "Failure" red, and any other value blue, e.g.
        // "Pending" becomes a blue PENDING.
        if (item.getStatus().equals("Success")) {
            holder.status.setText(Html.fromHtml("<font color='#007239'>" + item.getStatus().toUpperCase() + "</font>"));
        }else if(item.getStatus().equals("Failure")){
            holder.status.setText(Html.fromHtml("<font color='#ff0000'>" + item.getStatus().toUpperCase() + "</font>"));
        }
        else{
            holder.status.setText(Html.fromHtml("<font color='#0077CC'>" + item.getStatus().toUpperCase() + "</font>"));
        }
        holder.balance.setText(Html.fromHtml("<font color='#00abea'>₹ " + item.getBalance() + "</font>"));
        holder.date.setText(Html.fromHtml(item.getDate()));
        // Set on every bind, so a recycled row's button shares the item now shown in it, not the
        // one it was created for.
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);

                sharingIntent.setType("text/plain");
                // Unlike the on-screen text, the shared body leaves out surcharge and cost and
                // adds the balance.
                String shareBodytext = "Type: "+item.getType()+"\n"+"Accountname: "+item.getAccountName()+"\n"+"Accountno: "+item.getAccountNo()+"\n"+"Bankname: "+item.getBankName()+"\nOperatorId: "+item.getOperatorId()+"\nAmount: "+item.getAmount()+"\nBalance: "+item.getBalance();

                // The subject names the transaction id, while the body carries the operator id.
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT,"Transaction details for a TransactionId: "+item.getTransactionId());

                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodytext);

                context.startActivity(sharingIntent);

            }
        });
        return row;
    }

    static class TransactionViewHolder {
        TextView title;
        TextView status;
        TextView cost;
        TextView balance;
        TextView date;
        ImageView shareButton;
    }
}
