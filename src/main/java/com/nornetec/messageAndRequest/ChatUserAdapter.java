/*
 * Shows a list of chat partners with name, picture and latest message, and keeps each row's
 * message line live from Firestore. Binding fills the row from its model, then attaches a listener
 * on the newest message of that row's chat, which replaces the text when a message arrives. The
 * listener is stored in the holder and removed before a rebind and when the row is recycled, so a
 * row tracks only its current chat. Tapping the picture opens ViewProfile for that user, and
 * tapping the row passes its position to the blockListener.
 */
package com.nornetec.messageAndRequest;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.nornetec.R;
import com.nornetec.Utils.Utils;
import com.nornetec.homeScreen.ViewProfile;
import com.nornetec.listner.blockListener;

import java.util.List;

public class ChatUserAdapter extends RecyclerView.Adapter<ChatUserAdapter.ViewHolder> {

    Context context;
    List<ChatUserModel> chatUserList;

    private blockListener blockListener;

    public ChatUserAdapter(Context context, List<ChatUserModel> chatUserList, com.nornetec.listner.blockListener blockListener) {
        this.context = context;
        this.chatUserList = chatUserList;
        this.blockListener = blockListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.requests_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_Name.setText(chatUserList.get(position).getName());
        String image = chatUserList.get(position).getProfilePicture();

        // The model's stored message shows until the live listener delivers the newest one. A null
        // or empty value hides the line.
        if (chatUserList.get(position).getMessage() != null
                && !chatUserList.get(position).getMessage().equals("")) {
            holder.tv_msg.setVisibility(View.VISIBLE);
            holder.tv_msg.setText(chatUserList.get(position).getMessage());
        } else {
            holder.tv_msg.setVisibility(View.GONE);
        }


        if (image != null && !image.equalsIgnoreCase("")) {
            Glide.with(context).load(image)
                    .placeholder(R.drawable.ic_user_grey)
                    .error(R.drawable.ic_user_grey)
                    .into(holder.img_User);
        } else {
            // Clears any pending load so a reused row does not show the previous user's picture.
            Glide.with(context).clear(holder.img_User);
            holder.img_User.setImageResource(R.drawable.ic_user_grey);
        }

        holder.img_User.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ViewProfile.class);
                intent.putExtra("isCallAPI", true);
                // Uses the position captured when the row was bound.
                intent.putExtra("uuid", chatUserList.get(position).getUuid());
                context.startActivity(intent);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time, so it reflects moves made since binding.
                blockListener.block(holder.getAdapterPosition());
            }
        });


        // A reused row stops listening to the chat it showed before.
        if (holder.msgListener != null) {
            holder.msgListener.remove();
        }
        // Ordering by timestamp and keeping the last entry gives the newest message. The chat ID
        // names both the document and its subcollection, the same path the chat screen writes to.
        holder.msgListener = FirebaseFirestore.getInstance().collection(Utils.chatTable)
                .document(chatUserList.get(position).getChatID())
                .collection(chatUserList.get(position).getChatID())
                .orderBy(Utils.chatMsgTimeStamp)
                .limitToLast(1)
                .addSnapshotListener((snapshot, e) -> {
                    // A failed listen delivers no snapshot
                    if (snapshot != null && snapshot.getDocuments().size() > 0) {
                        // With limitToLast(1) the list holds one document, so this index is 0.
                        String msgData = snapshot.getDocuments().get(snapshot.getDocuments().size() - 1).get(Utils.chatMsg, String.class);
                        holder.tv_msg.setVisibility(View.VISIBLE);
                        holder.tv_msg.setText(msgData);
                    }
                });
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        // A row set aside for reuse, or dropped with the list, listens no more.
        if (holder.msgListener != null) {
            holder.msgListener.remove();
            holder.msgListener = null;
        }
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return chatUserList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_User;
        private TextView tv_Name, tv_msg;
        private ListenerRegistration msgListener;

        public ViewHolder(View itemView) {
            super(itemView);
            img_User = itemView.findViewById(R.id.img_User);
            tv_Name = itemView.findViewById(R.id.tv_Name);
            tv_msg = itemView.findViewById(R.id.tv_msg);
        }
    }
}
