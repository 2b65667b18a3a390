/*
 * Binds professor rows to list items. Each bind fills the text fields, loads the photo with Glide
 * and shows or hides the new badge. The list is the fragment's own list object, so the fragment
 * edits it and then notifies this adapter. A tap on the view-profile area hands the row and its
 * position back through the ProfileFlag callback, which the fragment uses to open the profile
 * screen.
 */
package com.nornetec.psList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nornetec.R;
import com.nornetec.Utils.ProfileFlag;

import java.util.List;

public class ProfessorAdapter extends RecyclerView.Adapter<ProfessorAdapter.MyViewHolder> {

    /**
     * This holds the fragment's list instance itself, so rows the fragment adds or removes appear
     * here after a notify.
     */
    private final List<ProfStudGet_Set.ProfessorData.Data> profStudGet_setList;
    private final Context context;
    ProfileFlag click;

    public ProfessorAdapter(Context context, List<ProfStudGet_Set.ProfessorData.Data> profStudGet_setList
    ,ProfileFlag click) {
        this.context = context;
        this.profStudGet_setList = profStudGet_setList;
        this.click=click;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.prof_stud_item, parent, false);
        Glide.with(context).clear(itemView);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ProfStudGet_Set.ProfessorData.Data model =profStudGet_setList.get(position);
        holder.tv_Name.setText(model.getName());
        // Each row must carry subject and city objects, because their titles are read directly.
        holder.tv_MainSubject.setText(model.getSubjectdata().getTitle());
        holder.tv_Location.setText(model.getCitydata().getTitle());
        holder.tv_TotalReviews.setText(String.valueOf(model.getReview()).concat(" Ranking"));
        holder.tv_RatingAVG.setText(String.valueOf(model.getRating()));
        holder.tv_UniversityName.setText(model.getUniversity_name());
        // The image loads only for a non-empty path. Otherwise an image the view showed for an
        // earlier row is cleared.
        if (model.getFull_image_path() != null && !model.getFull_image_path().equalsIgnoreCase("")){
            Glide.with(context)
                    .load(model.getFull_image_path())
                    .placeholder(R.drawable.ic_user_grey)
                    .error(R.drawable.ic_user_grey)
                    .into(holder.img_User);
        } else {
            Glide.with(context).clear(holder.img_User);
        }

        // Both branches set visibility, so a view's badge always matches the row now bound to it.
        if (model.getIs_new() == 1) {
            holder.iv_new.setVisibility(View.VISIBLE);
        } else {
            holder.iv_new.setVisibility(View.GONE);
        }
        // The listener captures this bind's position and row, and the fragment receives both
        // through deleteOnclick.
        holder.ll_ViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.deleteOnclick(position,model);
            }
        });
    }

    @Override
    public int getItemCount() {
        return profStudGet_setList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the
        // position it was created for.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions. The fragment turns stable ids off, so these ids are not used to
        // match items across changes.
        return position;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView tv_Name;
        private final ImageView img_User, iv_new;
        private final TextView tv_MainSubject;
        private final TextView tv_Location;
        private final TextView tv_TotalReviews;
        private final TextView tv_RatingAVG;
        private final TextView tv_UniversityName;
        LinearLayout ll_ViewProfile, ll_UniversityName;

        public MyViewHolder(View view) {
            super(view);
            this.img_User = view.findViewById(R.id.img_user_professor);
            this.iv_new = view.findViewById(R.id.iv_new);
            this.tv_Name = view.findViewById(R.id.tv_Name);
            this.tv_MainSubject = view.findViewById(R.id.tv_MainSubject);
            this.tv_Location = view.findViewById(R.id.tv_Location);
            this.tv_TotalReviews = view.findViewById(R.id.tv_TotalReviews);
            this.tv_RatingAVG = view.findViewById(R.id.tv_RatingAVG);
            this.tv_UniversityName = view.findViewById(R.id.tv_UniversityName);
            this.ll_ViewProfile = view.findViewById(R.id.ll_ViewProfile);
            this.ll_UniversityName = view.findViewById(R.id.ll_UniversityName);
            // The university container is hidden on each new holder, while onBindViewHolder still
            // sets the name text inside it.
            this.ll_UniversityName.setVisibility(View.GONE);
        }
    }
}
