/*
 * Binds each row of the request list shared with Requests, showing the other user and the buttons
 * that fit the row's state. Tapping the avatar opens ViewProfile for the other user. The two
 * buttons call the requestListener with the row's current position and a flag: true for ll_Logout
 * (Resend or Accept) and false for ll_Cancel (Cancel or Reject).
 */
package com.nornetec.messageAndRequest;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nornetec.R;
import com.nornetec.Utils.Utils;
import com.nornetec.homeScreen.ViewProfile;
import com.nornetec.listner.requestListener;

import java.util.List;
import java.util.Locale;

public class RequestsAdapter extends RecyclerView.Adapter<RequestsAdapter.ViewHolder> {

    Context context;
    requestListener listener;
    List<ChatRequestResponse.ChatRequestData.ChatRequestDataList> requestDataListList;

    public RequestsAdapter(List<ChatRequestResponse.ChatRequestData.ChatRequestDataList> requestDataListList, Context context, requestListener listener) {
        this.requestDataListList = requestDataListList;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.chats_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int p) {
        ChatRequestResponse.ChatRequestData.ChatRequestDataList requestDataList = requestDataListList.get(p);
        String imgPath = "";
        String myUUid = Utils.getUserId(context);
        // userUUId is the party who is not the signed-in user: the receiver when this user is the
        // sender, otherwise the sender.
        String userUUId = "";
        if(requestDataList.getSenderInfo().getUuid().equals(myUUid))
            userUUId = requestDataList.getReceiverInfo().getUuid();
        else
            userUUId = requestDataList.getSenderInfo().getUuid();

        // An is_accept of 1 shows the other party, chosen as above, and hides both buttons.
        if(requestDataList.getIsAccept() == 1){
            if(requestDataList.getSenderInfo().getUuid().equals(myUUid)) {
                holder.tv_Name.setText(requestDataList.getReceiverInfo().getName());
                imgPath = requestDataList.getReceiverInfo().getFullImagePath();
            } else {
                holder.tv_Name.setText(requestDataList.getSenderInfo().getName());
                imgPath = requestDataList.getSenderInfo().getFullImagePath();
            }
            holder.ll_Cancel.setVisibility(View.GONE);
            holder.ll_Logout.setVisibility(View.GONE);
        } else {
            // isRequested shows the receiver with Cancel and Resend.
            if(requestDataList.isRequested()) {
                holder.tv_Name.setText(requestDataList.getReceiverInfo().getName());
                imgPath = requestDataList.getReceiverInfo().getFullImagePath();
                holder.ll_Cancel.setVisibility(View.VISIBLE);
                holder.tv_reject_request.setText(("Cancel").toUpperCase(Locale.ROOT));
                holder.ll_Logout.setVisibility(View.VISIBLE);
                holder.tv_Logout.setText(("Resend").toUpperCase(Locale.ROOT));

            }
            // isHasRequest shows the sender with Reject and Accept; if both flags are set, this
            // block runs last and wins.
            if(requestDataList.isHasRequest()) {
                holder.tv_Name.setText(requestDataList.getSenderInfo().getName());
                imgPath = requestDataList.getSenderInfo().getFullImagePath();
                holder.ll_Cancel.setVisibility(View.VISIBLE);
                holder.tv_reject_request.setText(("Reject").toUpperCase(Locale.ROOT));
                holder.ll_Logout.setVisibility(View.VISIBLE);
                holder.tv_Logout.setText(("Accept").toUpperCase(Locale.ROOT));
            }
        }

        // The image is loaded only for a non-null, non-empty path; otherwise the grey user icon.
        if(imgPath != null && !imgPath.equalsIgnoreCase("")){
            Glide.with(context).load(imgPath).into(holder.img_User);
        } else {
            // Clearing first stops a load started for a row this holder showed before from landing
            // over the grey icon.
            Glide.with(context).clear(holder.img_User);
            holder.img_User.setImageResource(R.drawable.ic_user_grey);
        }

        // userUUId is reassigned above, so the lambda cannot capture it; this effectively final
        // copy can be captured.
        String profileUuid = userUUId;
        holder.img_User.setOnClickListener(v -> {
            Intent intent = new Intent(context, ViewProfile.class);
            intent.putExtra("isCallAPI",true);
            intent.putExtra("uuid", profileUuid);
            context.startActivity(intent);
        });

        // getAdapterPosition is read at tap time, so the position matches the row where it stands
        // then; the third argument is the row's isRequested.
        holder.ll_Logout.setOnClickListener(v -> listener.onClick(holder.getAdapterPosition(), true, requestDataList.isRequested()));
        // Cancel and Reject both send false.
        holder.ll_Cancel.setOnClickListener(v -> listener.onClick(holder.getAdapterPosition(), false, false));
    }

    @Override
    public int getItemCount() {
        return requestDataListList.size();
    }

    /**
     * Looks up the row views once per inflated layout so each bind reuses them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_Name;
        private ImageView img_User;
        private ImageView accept_Request_img;
        private ImageView reject_Request_img;
        private LinearLayout ll_Logout;
        private LinearLayout ll_Cancel;
        private TextView tv_reject_request;
        private TextView tv_Logout;

        public ViewHolder(View v) {
            super(v);
            img_User = (ImageView) v.findViewById(R.id.img_user_professor);
            tv_Name = (TextView) v.findViewById(R.id.tv_Name);
            accept_Request_img = (ImageView) v.findViewById(R.id.accept_Request_img);
            reject_Request_img = (ImageView) v.findViewById(R.id.reject_Request_img);
            ll_Logout = (LinearLayout) v.findViewById(R.id.ll_Logout);
            ll_Cancel = (LinearLayout) v.findViewById(R.id.ll_Cancel);
            tv_reject_request = (TextView) v.findViewById(R.id.tv_reject_request);
            tv_Logout = (TextView) v.findViewById(R.id.tv_Logout);
        }
    }
}
