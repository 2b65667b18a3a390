/*
 * Binds each review row of the shared list to a card showing the avatar, reviewer name, subject,
 * date, collapsible description and star rating. Avatar and name are shown only for the STUDENT
 * role, checked on each bind. Tapping the avatar fetches that reviewer's profile by uuid. On a
 * successful reply with data, the adapter passes the row position and the profile to the
 * QAFlagClick callback, which the list screen uses to open the profile. The list is the caller's
 * own instance, so rows the caller adds or removes appear here once it notifies.
 */
package com.nornetec.myReviewsScreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.skyhope.showmoretextview.ShowMoreTextView;
import com.nornetec.R;
import com.nornetec.Utils.QAFlagClick;
import com.nornetec.Utils.Utils;
import com.nornetec.retrofit.API;
import com.nornetec.retrofit.APIClient;
import com.nornetec.signInUpScreen.GetProfileGet_SetList;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyReviewsAdapter extends RecyclerView.Adapter<MyReviewsAdapter.MyViewHolder> {
    /**
     * Same instance the activity fills, kept by reference, so counting and binding always see its
     * current contents.
     */
    private final List<MyReviewsGet_Set.MyNoteData.Data> myReviewsGet_setList;
    private final Context context;
    /**
     * Receives avatar taps once the profile request has succeeded.
     */
    private QAFlagClick flagClick;

    public MyReviewsAdapter(Context context, List<MyReviewsGet_Set.MyNoteData.Data> myReviewsGet_setList, QAFlagClick flagClick) {
        this.context = context;
        this.myReviewsGet_setList = myReviewsGet_setList;
        this.flagClick = flagClick;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_reviews_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final MyReviewsGet_Set.MyNoteData.Data data = myReviewsGet_setList.get(position);
        // The role is read from Utils on every bind, and visibility is set in both branches
        // because holders are recycled between rows.
        if (Utils.getUserRoleName(context).equalsIgnoreCase("STUDENT")) {
            holder.img_User.setVisibility(View.VISIBLE);
            holder.tv_Name.setVisibility(View.VISIBLE);
        } else {
            holder.img_User.setVisibility(View.GONE);
            holder.tv_Name.setVisibility(View.GONE);
        }
        // Glide is skipped for a null or empty path, and a recycled row's earlier avatar is
        // cleared. Each row must carry "user" and "subject" objects, since they are read here
        // without null checks.
        if (data.getUserdata().getFull_image_path() != null && !data.getUserdata().getFull_image_path().equalsIgnoreCase("")) {
            Glide.with(context)
                    .load(data.getUserdata().getFull_image_path())
                    .into(holder.img_User);
        } else {
            Glide.with(context).clear(holder.img_User);
        }
        holder.tv_Name.setText(data.getUserdata().getName());
        holder.tv_MainSubject.setText(data.getSubjectdata().getTitle());
        holder.tv_Date.setText(data.getDate());
        holder.tv_Description.setText(data.getDescription());
        // rating is a primitive float, so a row without one shows zero stars.
        holder.rb_Professor.setRating(data.getRating());
        // A new listener is attached on each bind, replacing the one the recycled holder had. It
        // captures data and the position as they were at bind time.
        holder.img_User.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                API api = APIClient.getClient(context).create(API.class);
                // The profile is fetched by the row user's uuid, read straight from the field,
                // with the same bearer token as the list request.
                Call<GetProfileGet_SetList> call = api.getProfile("Bearer " + Utils.getToken(context), data.getUserdata().uuid);
                call.enqueue(new Callback<GetProfileGet_SetList>() {
                    @Override
                    public void onResponse(Call<GetProfileGet_SetList> call, Response<GetProfileGet_SetList> response) {
                        GetProfileGet_SetList profile;
                        if (response.isSuccessful()) {
                            profile = new GetProfileGet_SetList();
                            profile = response.body();
                            // A reply with success false shows the server's message, while a
                            // successful reply with null data does nothing.
                            if (profile.getSuccess()) {
                                if (profile.getData() != null) {
                                    Log.e("REVIEW", "" + data.getUserdata().getIs_review());
                                    Log.e("REVIEW", "" + myReviewsGet_setList.get(position).getUserdata().getTotal_reviews());
                                    Log.e("REVIEW", "" + myReviewsGet_setList.get(position).getUserdata().getTotal_reviews());

                                    // position is the bind-time index. The activity uses it both
                                    // to read the row and to report back which row to remove.
                                    flagClick.deleteOnclick(position, profile);
                                }
                            } else {
                                Toast.makeText(context, profile.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<GetProfileGet_SetList> call, Throwable t) {
                        Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        // Size of the shared list, so the count follows the activity's clear, addAll and remove
        // calls.
        return myReviewsGet_setList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView img_User;
        private final TextView tv_Name;
        private final TextView tv_MainSubject;
        private final TextView tv_Date;
        ShowMoreTextView tv_Description;
        private RatingBar rb_Professor;
        private LinearLayout review_profile_layout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            img_User = itemView.findViewById(R.id.img_User);
            tv_Name = itemView.findViewById(R.id.tv_Name);
            tv_MainSubject = itemView.findViewById(R.id.tv_MainSubject);
            tv_Date = itemView.findViewById(R.id.tv_Date);
            tv_Description = itemView.findViewById(R.id.tv_Description);
            rb_Professor = itemView.findViewById(R.id.rb_Professor);
            review_profile_layout = itemView.findViewById(R.id.review_profile_layout);

            // The font is loaded from assets each time a holder is created, then applied to the
            // description.
            Typeface font = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Roboto-Regular.ttf");


            // The description is limited to 50 shown lines, with dark gray "more" and "less"
            // toggles.
            tv_Description.setShowingLine(50);
            tv_Description.setTypeface(font);
            tv_Description.addShowMoreText("more");
            tv_Description.addShowLessText("less");
            tv_Description.setShowMoreColor(Color.DKGRAY);
            tv_Description.setShowLessTextColor(Color.DKGRAY);
        }
    }
}
