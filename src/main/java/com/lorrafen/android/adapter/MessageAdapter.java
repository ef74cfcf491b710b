/*
 * Shows chat messages, each row giving the sender's name and the message text from cell_message.
 * addList swaps the list and addListener sets the tap listener, at any time. A tap reports the
 * row's current adapter position to that listener, or does nothing while none is set.
 */
package com.lorrafen.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrafen.android.R;
import com.lorrafen.android.modal.chat.Message;
import com.lorrafen.android.util.OnClick;

import java.util.List;

/**
 * The live chat: a row per message with its sender's name; a tap is handed to the listener.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {
    private Context mContext;
    private List<Message> list;
    private OnClick onClick;

    public MessageAdapter(Context mContext, List<Message> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * Replaces the list reference only; the rows change once the adapter is notified of the
     * change.
     */
    public void addList(List<Message> list) {
        this.list = list;
    }

    public void addListener(OnClick onClick) {
        this.onClick = onClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.cell_message, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Message message = list.get(position);
        holder.txt_name.setText(message.getName());
        holder.txt_message.setText(message.getMessage());
        // A fresh listener is set at each bind; it checks onClick at tap time, so a listener added
        // after binding still receives taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    // getAdapterPosition is read at tap time, so the index follows moves since
                    // binding; it is RecyclerView.NO_POSITION (-1) while the row is being removed.
                    onClick.click(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Both text views are found once per inflated row and reused on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name, txt_message;

        ViewHolder(View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
            txt_message = itemView.findViewById(R.id.txt_message);
        }
    }
}
