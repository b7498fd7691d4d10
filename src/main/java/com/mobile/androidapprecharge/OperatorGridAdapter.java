/*
 * Binds OperatorItem objects to grid cells, showing each title as HTML and loading each image URL
 * with Picasso. Rows are recycled through a view holder kept in the view tag, and getView reads
 * from the items field, which setItems keeps in step with the base adapter's list.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.onkardigitalnew.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class OperatorGridAdapter extends ArrayAdapter<OperatorItem> {

    private Context context;
    private int layoutResId;
    private ArrayList<OperatorItem> items = new ArrayList<>();

    public OperatorGridAdapter(Context context, int layoutResId, ArrayList<OperatorItem> items) {
        super(context, layoutResId, items);
        this.layoutResId = layoutResId;
        this.context = context;
        this.items = items;
    }

    public void setItems(ArrayList<OperatorItem> items) {
        // Copying before clear() matters: the base adapter holds the list passed to the
        // constructor, so clear() empties that list, and if the caller passes that same list back
        // the copy is all that remains of its contents.
        this.items = new ArrayList<>(items);
        clear();
        addAll(this.items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        OperatorViewHolder holder;

        if (row == null) {
            // The context must be an Activity; any other Context fails this cast.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);

            holder = new OperatorViewHolder();
            holder.title = row.findViewById(R.id.grid_item_title);
            holder.image = row.findViewById(R.id.grid_item_image);

            row.setTag(holder);
        } else {
            holder = (OperatorViewHolder) row.getTag();
        }

        OperatorItem item = items.get(position);
        holder.title.setText(Html.fromHtml(item.getTitle()));
        Picasso.get().load(item.getImageUrl()).into(holder.image);

        return row;
    }

    static class OperatorViewHolder {
        TextView title;
        ImageView image;
    }
}
