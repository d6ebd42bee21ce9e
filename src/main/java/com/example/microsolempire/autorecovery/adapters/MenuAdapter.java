/*
 * Shows menu rows built from two parallel arrays, one of titles and one of drawable ids, in a
 * RecyclerView. Position i takes its title and icon from index i of each array, and the count
 * comes from the title array, so the icon array must be at least as long. Row holders send taps
 * and long presses to the one listener stored on the adapter, fetched at click time; without one,
 * clicks are ignored.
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

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ItemHolder> {

    private LayoutInflater layoutInflater;
    public String[] itemsName;
    public int[] itemsIcons;
    private OnItemClickListener onItemClickListener;

    /**
     * Stores both array references as given; items supplies titles and id supplies icon resource
     * ids.
     */
    public MenuAdapter(Context context, String[] items, int[] id) {

        layoutInflater = LayoutInflater.from(context);

        this.itemsName = items;
        this.itemsIcons = id;

    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Shares its row layout with LocationAdapter; not attached to the parent here.
        View view = layoutInflater.inflate(R.layout.pattren_layout_item, parent, false);
        ItemHolder holder = new ItemHolder(view, this);
        return holder;

    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {

        // An icon array shorter than the title array makes this throw for the extra positions.
        holder.tv_title.setText(itemsName[position].toString());
        holder.iv_icon.setImageResource(itemsIcons[position]);

    }

    @Override
    public int getItemCount() {
        // Only the title array sets the count; the icon array's length is not checked.
        return itemsName.length;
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
        private MenuAdapter parent;

        public ItemHolder(View itemView, MenuAdapter parent) {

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
                // A tap passes getPosition(), a long press getAdapterPosition(), which may be -1
                // while layout is pending.
                listener.onItemClick(this, getPosition());
            }

        }

        @Override
        public boolean onLongClick(View view) {

            OnItemClickListener listener = parent.getOnItemClickListener();
            if (listener != null) {
                listener.onItemLongClick(getAdapterPosition(), view);
            }
            // True consumes the long press, so no tap fires after it.
            return true;
        }



    }
}
