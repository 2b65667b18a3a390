/*
 * Binds each purchased package to a row by position. The view holder does all one-time setup when
 * it is created: it finds the views, styles the collapsible description, and fixes the Buy Now and
 * valid-till visibility. onBindViewHolder then only writes the row's image and texts. Because
 * every row of this adapter looks the same, nothing visual needs resetting when a holder is
 * reused.
 */
package com.nornetec.allSubject;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nornetec.R;
import com.skyhope.showmoretextview.ShowMoreTextView;

import java.util.List;

/**
 * Lists the student's purchased packages on the subject_item row: image, subject, price paid,
 * days bought, description and the "valid till" date. There is nothing to buy here, so Buy Now
 * is hidden and the valid-till row is shown (the opposite of AllSubjectAdapter).
 */
public class MySubjectAdapter extends RecyclerView.Adapter<MySubjectAdapter.MyViewHolder> {

    /**
     * Glide uses this context for its image loads.
     */
    private final Context context;
    /**
     * The caller's list is kept by reference, so changes the owner makes to it show after a notify
     * call.
     */
    private final List<MySubjectGet_SetList.MySubjectData.Data> subjectGet_setList;

    public MySubjectAdapter(Context context, List<MySubjectGet_SetList.MySubjectData.Data> subjectGet_setList) {
        this.context = context;
        this.subjectGet_setList = subjectGet_setList;
    }

    @androidx.annotation.NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subject_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull MyViewHolder holder, int position) {
        final MySubjectGet_SetList.MySubjectData.Data subject = subjectGet_setList.get(position);
        // Glide loads the image URL asynchronously into the rounded image view.
        Glide.with(context).load(subject.getFull_image_path()).into(holder.img_Subject);
        // The title falls back to the package's own title when the "subject" object is missing.
        // For example, a null subject with title "Physics Pack" shows "Physics Pack".
        holder.tv_MainSubject.setText(subject.getSubjectdata() != null ? subject.getSubjectdata().getTitle() : subject.getTitle());
        holder.tv_Price.setText(subject.getPrice());
        // duration_in_days is a string placed as is, so "30" shows "(Accessible 30 days)".
        holder.tv_AccessibleDays.setText("(Accessible " + subject.getDuration_in_days() + " days)");
        holder.tv_Description.setText(subject.getDescription());
        // valid_till is shown as the server's string, with no date parsing.
        holder.tv_validDate.setText(subject.getValid_till());
    }

    @Override
    public int getItemCount() {
        return subjectGet_setList.size();
    }

    /**
     * MySubjectFragment turns stable ids on, so each row needs its own id.
     */
    @Override
    public long getItemId(int position) {
        // The position is the id, so ids follow a row's place in the list rather than the package.
        // After an insert or a removal, the rows below it get new ids.
        return position;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private final RoundedImageView img_Subject;
        private final TextView tv_Price;
        private final TextView tv_MainSubject;
        private final TextView tv_validDate;
        private final TextView tv_AccessibleDays;
        ShowMoreTextView tv_Description;
        LinearLayout ll_ValidTill;
        LinearLayout ll_BuyNow;

        public MyViewHolder(View view) {
            super(view);
            img_Subject = view.findViewById(R.id.img_Subject);
            tv_MainSubject = view.findViewById(R.id.tv_MainSubject);
            tv_Price = view.findViewById(R.id.tv_Price);
            tv_AccessibleDays = view.findViewById(R.id.tv_AccessibleDays);
            tv_Description = view.findViewById(R.id.tv_Description);
            // The Roboto font is read from assets each time a holder is created.
            Typeface fontFamily = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Roboto-Regular.ttf");
            // The description collapses to two lines, with "more" and "less" toggles drawn in dark
            // gray.
            tv_Description.setShowingLine(2);
            tv_Description.setTypeface(fontFamily);
            tv_Description.addShowMoreText("more");
            tv_Description.addShowLessText("less");
            tv_Description.setShowMoreColor(Color.DKGRAY);
            tv_Description.setShowLessTextColor(Color.DKGRAY);
            ll_BuyNow = view.findViewById(R.id.ll_BuyNow);
            // Visibility is set once here and not in onBindViewHolder, because every row of this
            // adapter needs the same state.
            ll_BuyNow.setVisibility(View.GONE);
            ll_ValidTill = view.findViewById(R.id.ll_ValidTill);
            ll_ValidTill.setVisibility(View.VISIBLE);
            tv_validDate = view.findViewById(R.id.tv_validDate);
        }
    }
}
