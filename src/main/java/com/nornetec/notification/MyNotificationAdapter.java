/*
 * Adapts notification rows from a list owned by the caller into RecyclerView items. Each row shows
 * an optional image, the title, a formatted creation date, and a description with web links made
 * clickable. A tap reports the row's position to the blockListener, which decides what to open.
 */
package com.nornetec.notification;

import android.content.Context;
import android.graphics.Typeface;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nornetec.R;
import com.nornetec.Utils.Utils;
import com.nornetec.listner.blockListener;

import java.util.List;

public class MyNotificationAdapter extends RecyclerView.Adapter<MyNotificationAdapter.MyViewHolder> {

    private final Context context;
    /**
     * The list is the caller's own instance, not a copy. The caller must call a notify method
     * after changing it.
     */
    private final List<MyNotificationGet_Set.NotificationData.Data> myNotificationGet_setList;
    private blockListener blockOnclick;

    public MyNotificationAdapter(Context context, List<MyNotificationGet_Set.NotificationData.Data> myNotificationGet_setList, blockListener blockOnclick) {
        this.context = context;
        this.myNotificationGet_setList = myNotificationGet_setList;
        this.blockOnclick = blockOnclick;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.my_notification_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        final MyNotificationGet_Set.NotificationData.Data get_set = myNotificationGet_setList.get(position);


        // The image shows only when the path is non-null and non-empty, and is hidden otherwise.
        // Each branch sets visibility because a recycled holder keeps the previous row's state.
        if (get_set.getFull_image_path() != null) {

            holder.img.setVisibility(View.VISIBLE);
            if (!get_set.getFull_image_path().equalsIgnoreCase("")) {

                Glide.with(context).load(get_set.getFull_image_path()).into(holder.img);
            } else {
                holder.img.setVisibility(View.GONE);
            }
        } else {
            holder.img.setVisibility(View.GONE);
        }

        holder.tv_Title.setText(get_set.getTitle());
        holder.tv_Date.setText(Utils.dateConverterddMMMyyyyhhmma(get_set.getCreatedAt()));
        holder.tv_Description.setText(get_set.getDescription());

        // Runs after setText and turns web URLs in the description into clickable links.
        Linkify.addLinks(holder.tv_Description, Linkify.WEB_URLS);

        // The position is read when the row is tapped, not captured at bind time, so it reflects
        // the row's current place in the list.
        holder.itemView.setOnClickListener(v -> blockOnclick.block(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return myNotificationGet_setList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView tv_Date;
        private final ImageView img;
        private final TextView tv_Title;
        private RatingBar rb_Professor;

        TextView tv_Description;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_Date = itemView.findViewById(R.id.tv_Date);
            img = itemView.findViewById(R.id.img);
            tv_Title = itemView.findViewById(R.id.tv_Title);
            tv_Description = itemView.findViewById(R.id.tv_Description);

            // The font is loaded from assets once per created holder, not on every bind.
            Typeface face = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Roboto-Regular.ttf");
            tv_Description.setTypeface(face);

        }

    }


}
