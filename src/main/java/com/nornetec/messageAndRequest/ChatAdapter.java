/*
 * Binds a list of ChatModel messages into RecyclerView rows. Each row is inflated from one layout
 * that holds a date header, an outgoing bubble and an incoming bubble. onCreateViewHolder inflates
 * the row, and ViewHolder looks up its child views once. onBindViewHolder then picks the header
 * text by comparing each message's day with the previous message's day. It picks the bubble by
 * matching the sender id against the logged-in user id read from Utils.
 */
package com.nornetec.messageAndRequest;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.nornetec.R;
import com.nornetec.Utils.Utils;

import java.util.Calendar;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {
    /**
     * Kept by reference, not copied: every bind and every item count reads the caller's current
     * list.
     */
    List<ChatModel> chatModelList;
    Context context;

    public ChatAdapter(List<ChatModel> chatModelList, Context context) {
        this.chatModelList = chatModelList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.chat_item,parent,false);
        return new ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Read on every bind; a message whose sender uuid equals this id is drawn in the outgoing
        // bubble.
        String loginUserId = Utils.getUserId(context);
        String currentTime = chatModelList.get(position).getDate().toString();
        String date = "Today";
        // Today, yesterday and each message day are compared with plain equals, so Utils must
        // produce all three strings in the same format.
        String currentdate = Utils.dateConverterddMMyyyy(String.valueOf(Calendar.getInstance().getTime()));
        String yesterDate = Utils.yesterdayDate();
        Log.e("Today", currentdate);
        Log.e("YesterDay", yesterDate);

        // The first row always gets a header, because there is no earlier message to compare it
        // with.
        if (position==0){
            String dt = Utils.dateConverterddMMyyyy(currentTime);
            if(currentdate.equals(dt)){
                date = "Today";
            }else if(yesterDate.equals(dt)){
                date = "Yesterday";
            }else {
                date = dt;
            }

        }else {
            String beforedate = Utils.dateConverterddMMyyyy(chatModelList.get(position-1).getDate().toString());
            String afterdate = Utils.dateConverterddMMyyyy(chatModelList.get(position).getDate().toString());
            // Same-day neighbours get an empty label, which hides the header further down. For
            // example, messages dated A, A, B show headers on rows 0 and 2 only. The grouping
            // works only if the list is ordered by date.
            if(afterdate.equals(beforedate)){
                date = "";
            }else if (currentdate.equals(afterdate)){
                date = "Today";
            }else if(yesterDate.equals(afterdate)){
                date = "Yesterday";
            }else {
                date = afterdate;
            }
        }

        // Visibility is set in both branches because a recycled holder keeps whatever state its
        // previous bind left.
        if (date.equals("")){
            holder.chat_date_cv.setVisibility(View.GONE);
        }else {
            holder.chat_date_cv.setVisibility(View.VISIBLE);
            holder.tv_msg_chat_date.setText(date);
        }

        // Exactly one bubble is shown per row; each branch hides the other so a reused holder
        // never shows both.
        if(loginUserId.equals(chatModelList.get(position).getSenderUuid())){
            holder.tv_msg_chat.setText(chatModelList.get(position).getChatMsg());
            holder.tv_msg_time.setText(Utils.dateConverterhhmma(currentTime));
            holder.chat_cv_left.setVisibility(View.GONE);
            holder.chat_cv.setVisibility(View.VISIBLE);
            // Only the exact status string "seen" gives the double tick; any other value shows the
            // single tick.
            if (chatModelList.get(position).getMsgStatus().equals("seen")){
                holder.double_tick.setVisibility(View.VISIBLE);
                holder.single_tick.setVisibility(View.GONE);
            }else {
                holder.double_tick.setVisibility(View.GONE);
                holder.single_tick.setVisibility(View.VISIBLE);
            }

        }else {
            holder.tv_msg_chat_left.setText(chatModelList.get(position).getChatMsg());
            holder.tv_msg_time_left.setText(Utils.dateConverterhhmma(currentTime));
            holder.chat_cv.setVisibility(View.GONE);
            holder.chat_cv_left.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public int getItemCount() {
        return chatModelList.size();
    }

    /**
     * Caches the row's child views so that binding does not repeat findViewById lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_msg_chat,tv_msg_time,tv_msg_chat_left,tv_msg_time_left,tv_msg_chat_date;
        CardView chat_cv,chat_cv_left,chat_date_cv;
        ImageView double_tick,single_tick;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_msg_chat = itemView.findViewById(R.id.tv_msg_chat);
            tv_msg_time = itemView.findViewById(R.id.tv_msg_time);
            tv_msg_time_left = itemView.findViewById(R.id.tv_msg_time_left);
            chat_cv = itemView.findViewById(R.id.chat_cv);
            chat_cv_left = itemView.findViewById(R.id.chat_cv_left);
            tv_msg_chat_left = itemView.findViewById(R.id.tv_msg_chat_left);
            chat_date_cv = itemView.findViewById(R.id.chat_date_cv);
            tv_msg_chat_date = itemView.findViewById(R.id.tv_msg_chat_date);
            double_tick = itemView.findViewById(R.id.double_tick);
            single_tick = itemView.findViewById(R.id.single_tick);
        }
    }
}
