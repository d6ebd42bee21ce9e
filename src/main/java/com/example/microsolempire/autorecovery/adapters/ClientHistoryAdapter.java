/*
 * Binds a list of Holder records to rows showing driver name, location and order date in a
 * RecyclerView. The adapter stores the list reference it is given, so binding and the item count
 * follow whatever that list holds. Each row holder forwards taps and long presses to one listener
 * kept on the adapter; the listener is read at click time, so setting it after rows exist still
 * works, and with none set, taps are ignored.
 */
package com.example.microsolempire.autorecovery.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.microsolempire.autorecovery.R;
import com.example.microsolempire.autorecovery.classes.Holder;

import java.util.ArrayList;

public class ClientHistoryAdapter extends RecyclerView.Adapter<ClientHistoryAdapter.ItemHolder> {


    private LayoutInflater layoutInflater;
    /**
     * Each adapter keeps the list it was built with.
     */
    public ArrayList<Holder> records;
    public Context context;
    private OnItemClickListener onItemClickListener;

    public ClientHistoryAdapter(Context context, ArrayList<Holder> list) {

        layoutInflater = LayoutInflater.from(context);

        this.records = list;
        this.context = context;

    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against the parent for layout parameters but not attached, since RecyclerView
        // attaches rows itself.
        View view = layoutInflater.inflate(R.layout.layout_client_history, parent, false);
        ItemHolder holder = new ItemHolder(view, this);
        return holder;

    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {

        // Position must be a valid index into records; each field comes from the same record.
        holder.tv_order_driver.setText(records.get(position).getName());
        holder.tv_order_location.setText(records.get(position).getLocation());
        holder.tv_order_time.setText(records.get(position).getOrderDate());


    }

    @Override
    public int getItemCount() {
        // The count is read from the stored list, so that list must not be null.
        return records.size();
    }


    /**
     * Implementers receive the holder and position on a tap, and the position and row view on a
     * long press.
     */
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

        public TextView tv_order_driver;
        public TextView tv_order_location;
        public TextView tv_order_time;
        private ClientHistoryAdapter parent;

        public ItemHolder(View itemView, ClientHistoryAdapter parent) {

            super(itemView);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            this.parent = parent;

            tv_order_driver= itemView.findViewById(R.id.tv_order_driver);
            tv_order_location = itemView.findViewById(R.id.tv_order_location);
            tv_order_time = itemView.findViewById(R.id.tv_order_time);
        }

        @Override
        public void onClick(View view) {

            OnItemClickListener listener = parent.getOnItemClickListener();
            if (listener != null) {
                // A tap reports getPosition() while a long press reports getAdapterPosition(),
                // which can be -1 while the list is being laid out.
                listener.onItemClick(this, getPosition());
            }

        }

        @Override
        public boolean onLongClick(View view) {

            OnItemClickListener listener = parent.getOnItemClickListener();
            if (listener != null) {
                listener.onItemLongClick(getAdapterPosition(), view);
            }
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }



    }
}
