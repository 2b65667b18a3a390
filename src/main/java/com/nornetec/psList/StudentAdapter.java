/*
 * Binds a list of student records to rows of the prof_stud_item layout. Each row shows name,
 * subject, city, review count, rating, university, a Glide-loaded photo and a marker for new
 * records. The list is held by reference, so the owner changes it and then calls a notify method.
 * A tap on a row's view-profile area passes the row's position and record to the StudFlag given at
 * construction.
 */
package com.nornetec.psList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nornetec.R;
import com.nornetec.Utils.StudFlag;

import java.util.List;

public class StudentAdapter extends RecyclerView.Adapter<StudentAdapter.MyViewHolder> {
    /**
     * This is the caller's list object itself, not a copy; binding and getItemCount read it live,
     * so any change by the owner must be followed by a notify call.
     */
    private final List<StudGet_Set.StudentData.Data> profStudGet_setList;
    private final Context context;
    /**
     * Receives row taps; StudentFragment passes itself here, so taps reach its deleteOnclick.
     */
    private StudFlag studFlag;

    public StudentAdapter(Context context, List<StudGet_Set.StudentData.Data> profStudGet_setList, StudFlag studFlag) {
        this.context = context;
        this.profStudGet_setList = profStudGet_setList;
        this.studFlag = studFlag;
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not search the view
     * tree again. The reviews block is hidden and the university block shown here, once per
     * holder, and binding never changes either.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_Name;
        private final TextView tv_MainSubject;
        private final TextView tv_Location;
        private final TextView tv_TotalReviews;
        private final TextView tv_RatingAVG;
        private final ImageView img_User;
        private final TextView tv_UniversityName;
        private final ImageView iv_new;
        LinearLayout ll_ViewProfile, ll_Reviews, ll_UniversityName;

        public MyViewHolder(View view) {
            super(view);
            img_User = view.findViewById(R.id.img_user_professor);
            tv_Name = view.findViewById(R.id.tv_Name);
            iv_new = view.findViewById(R.id.iv_new);
            tv_MainSubject = view.findViewById(R.id.tv_MainSubject);
            tv_Location = view.findViewById(R.id.tv_Location);
            tv_TotalReviews = view.findViewById(R.id.tv_TotalReviews);
            tv_RatingAVG = view.findViewById(R.id.tv_RatingAVG);
            tv_UniversityName = view.findViewById(R.id.tv_UniversityName);
            ll_ViewProfile = view.findViewById(R.id.ll_ViewProfile);
            ll_Reviews = view.findViewById(R.id.ll_Reviews);
            ll_Reviews.setVisibility(View.GONE);
            ll_UniversityName = view.findViewById(R.id.ll_UniversityName);
            ll_UniversityName.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout's params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.prof_stud_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final StudGet_Set.StudentData.Data model = profStudGet_setList.get(position);
        holder.tv_Name.setText(model.getName());
        holder.tv_MainSubject.setText(model.getSubjectdata().getTitle());
        holder.tv_Location.setText(model.getCitydata().getTitle());
        // String concatenation, e.g. a review count of 5 shows "5 Reviews".
        holder.tv_TotalReviews.setText(model.getReview() + " Reviews");
        holder.tv_RatingAVG.setText(String.valueOf(model.getRating()));
        holder.tv_UniversityName.setText(model.getUniversity_name());
        // The photo is requested only for a non-null, non-empty path. Otherwise a photo the view
        // showed for an earlier row is cleared.
        if (model.getFull_image_path() != null && !model.getFull_image_path().equalsIgnoreCase("")) {
            Glide.with(context)
                    .load(model.getFull_image_path())
                    .into(holder.img_User);
        } else {
            Glide.with(context).clear(holder.img_User);
        }
        // Both branches set visibility because a recycled holder keeps whatever the previous row
        // set.
        if (model.getIs_new() == 1) {
            holder.iv_new.setVisibility(View.VISIBLE);
        } else {
            holder.iv_new.setVisibility(View.GONE);
        }
        holder.ll_ViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The record is read from the list again at tap time, at the position captured
                // when this row was bound.
                studFlag.deleteOnclick(position, profStudGet_setList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count follows the shared list's current size.
        return profStudGet_setList.size();
    }
}
