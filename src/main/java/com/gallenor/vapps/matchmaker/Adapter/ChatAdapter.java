package com.gallenor.vapps.matchmaker.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gallenor.vapps.matchmaker.Model.MessageModel;
import com.gallenor.vapps.matchmaker.R;

import java.util.ArrayList;

/**
 * Chat rows for MessageFrg: the message text and its date. Messages the signed-in user sent
 * (getSender() true) use the right-aligned chat_item_sent row, the others chat_item_received.
 * The adapter reads MessageFrg's list object directly, so it sees the fragment's refills.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

    static final int VIEW_SENT = 1;
    static final int VIEW_RECEIVED = 2;

    Context context;
    ArrayList<MessageModel> chatlist;

    public ChatAdapter(Context context, ArrayList<MessageModel> chatlist) {
        this.context = context;
        this.chatlist = chatlist;
    }

    @Override
    public int getItemViewType(int position) {
        // getSender() is a Boolean that may still be null; only an explicit true counts as sent.
        return Boolean.TRUE.equals(chatlist.get(position).getSender()) ? VIEW_SENT : VIEW_RECEIVED;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == VIEW_SENT ? R.layout.chat_item_sent : R.layout.chat_item_received;
        View v = LayoutInflater.from(context).inflate(layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MessageModel model = chatlist.get(position);
        holder.message.setText(model.getMessage());
        holder.date.setText(model.getReciveDate());
    }

    @Override
    public int getItemCount() {
        return chatlist.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView message, date;

        public ViewHolder(View itemView) {
            super(itemView);
            message = (TextView) itemView.findViewById(R.id.msg_text);
            date = (TextView) itemView.findViewById(R.id.msg_date);
        }
    }
}
