/*
 * Shows place rows built from parallel arrays of drawable ids and titles in a RecyclerView, giving
 * row i the icon and title at index i. The count comes from the icon array, so the title array
 * must be at least as long. Each row holder forwards taps and long presses to a single listener on
 * the adapter, looked up at click time, and does nothing when none is set.
 */
package com.example.microsolempire.autorecovery.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.microsolempire.autorecovery.R;

public class PlaceAdapter extends RecyclerView.Adapter<PlaceAdapter.ItemHolder> {

    private LayoutInflater layoutInflater;
    public int[] place_icons;
    public String[] place_strings;
    public Context context;
    private OnItemClickListener onItemClickListener;

    /**
     * Keeps both array references as given: id holds drawable resource ids and title holds labels.
     */
    public PlaceAdapter(Context context, int[] id, String[] title) {

        layoutInflater = LayoutInflater.from(context);

        this.place_icons = id;
        this.place_strings = title;
        this.context = context;

    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates the place row layout without attaching it; RecyclerView attaches it.
        View view = layoutInflater.inflate(R.layout.place_item, parent, false);
        ItemHolder holder = new ItemHolder(view, this);
        return holder;

    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {

        holder.tv_title.setText(place_strings[position].toString());
        // The size is in scaled pixels and replaces any size set in the layout.
        holder.tv_title.setTextSize(14);
        holder.iv_icon.setImageResource(place_icons[position]);

    }

    @Override
    public int getItemCount() {
        // Only the icon array sets the count, so a shorter title array throws when binding the
        // extra rows.
        return place_icons.length;
    }


    public interface OnItemClickListener {
        void onItemClick(ItemHolder item, int position);

        void onItemLongClick(int position, View v);
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemClickListener getOnItemClickListener() {

        return onItemClickListener;
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {

        public TextView tv_title;
        public ImageView iv_icon;
        private PlaceAdapter parent;

        public ItemHolder(View itemView, PlaceAdapter parent) {

            super(itemView);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            this.parent = parent;

            tv_title= itemView.findViewById(R.id.tv_title);
            iv_icon = itemView.findViewById(R.id.iv_icon);
        }

        @Override
        public void onClick(View view) {

            OnItemClickListener listener = parent.getOnItemClickListener();
            if (listener != null) {
                // A tap reports getPosition(), a long press getAdapterPosition(), which can be -1
                // before a pending layout completes.
                listener.onItemClick(this, getPosition());
            }

        }

        @Override
        public boolean onLongClick(View view) {

            OnItemClickListener listener = parent.getOnItemClickListener();
            if (listener != null) {
                listener.onItemLongClick(getAdapterPosition(), view);
            }
            // Returning true consumes the long press, so no tap is sent after it.
            return true;
        }



    }
}
