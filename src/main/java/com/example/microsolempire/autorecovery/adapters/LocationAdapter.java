/*
 * Binds a list of Holder places to rows showing a title and an image fetched with Glide for a
 * RecyclerView. The adapter stores the list reference it is given, so binding and the count follow
 * that list's contents. Row holders pass taps and long presses to a single listener held by the
 * adapter and read at click time; when none is set, clicks do nothing.
 */
package com.example.microsolempire.autorecovery.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.microsolempire.autorecovery.R;
import com.example.microsolempire.autorecovery.classes.Holder;

import java.util.ArrayList;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.ItemHolder> {

    private LayoutInflater layoutInflater;
    /**
     * Each adapter keeps the list it was built with.
     */
    public ArrayList<Holder> places;
    public Context context;
    /**
     * Looked up by each row holder on every click, so replacing it affects existing rows.
     */
    private OnItemClickListener onItemClickListener;

    public LocationAdapter(Context context, ArrayList<Holder> list) {


        layoutInflater = LayoutInflater.from(context);

        this.places = list;
        this.context = context;

    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated without attaching, leaving RecyclerView to attach the row.
        View view = layoutInflater.inflate(R.layout.pattren_layout_item, parent, false);
        ItemHolder holder = new ItemHolder(view, this);
        return holder;

    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {

        holder.tv_title.setText(places.get(position).getPlaceTitle());
        // The size is in scaled pixels and overrides whatever the layout sets.
        holder.tv_title.setTextSize(14);
        // Glide loads the image asynchronously into the row's ImageView, showing the launcher icon
        // until it arrives, cropping to fill the view and fading in when loaded.
        Glide.with(context)
                .load(places.get(position).getPlaceImage())
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher)
                .crossFade()
                .into(holder.iv_icon);


    }

    @Override
    public int getItemCount() {
        // The row count comes straight from the stored list.
        return places.size();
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
        private LocationAdapter parent;

        public ItemHolder(View itemView, LocationAdapter parent) {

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
                // during a pending layout.
                listener.onItemClick(this, getPosition());
            }

        }

        @Override
        public boolean onLongClick(View view) {

            OnItemClickListener listener = parent.getOnItemClickListener();
            if (listener != null) {
                listener.onItemLongClick(getAdapterPosition(), view);
            }
            // Returning true consumes the long press so no tap is delivered after it.
            return true;
        }



    }
}
