/*
 * Binds each blocked student's name and avatar into a row and hands Unmute taps to the listener as
 * the row's current adapter position. The avatar goes through Glide when the student has an image
 * path and falls back to the grey user icon otherwise. Row ids come from the uuid's hash, or from
 * the position when the uuid is null.
 */
package com.nornetec.profileScreen;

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
import com.nornetec.listner.blockListener;

import java.util.ArrayList;

/**
 * Rows of BlockedStudent (blocked_student_item): avatar, name and an Unmute button that reports
 * the row's position through blockListener. The list is BlockedStudent's own instance.
 */
public class UnBlockStudentAdapter extends RecyclerView.Adapter<UnBlockStudentAdapter.MyViewHolder> {

    /**
     * Kept by reference, not copied: the item count and binding read it live, so any change to it
     * needs a notify call before the rows match.
     */
    private final ArrayList<BlockedStudent_GetSet.BlockedStudents> blockedStudentsList;
    private final Context context;
    private final blockListener listener;

    public UnBlockStudentAdapter(ArrayList<BlockedStudent_GetSet.BlockedStudents> blockedStudentsList, Context context, blockListener listener) {
        this.blockedStudentsList = blockedStudentsList;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // applies the layout's params.
        View view = LayoutInflater.from(context).inflate(R.layout.blocked_student_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        BlockedStudent_GetSet.BlockedStudents student = blockedStudentsList.get(position);
        holder.tv_Name.setText(student.getName());
        // A null or empty path skips Glide; placeholder and error are the same grey icon, so a
        // failed load looks like no image.
        if (student.getFull_image_path() != null && !student.getFull_image_path().equalsIgnoreCase("")) {
            Glide.with(context).load(student.getFull_image_path())
                    .placeholder(R.drawable.ic_user_grey).error(R.drawable.ic_user_grey).into(holder.img_User);
        } else {
            holder.img_User.setImageResource(R.drawable.ic_user_grey);
        }
        // The position is read at tap time, not bind time, so it follows moves and removals; it is
        // RecyclerView.NO_POSITION (-1) while the row is being removed.
        holder.ll_Unmute.setOnClickListener(v -> listener.block(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return blockedStudentsList.size();
    }

    /**
     * BlockedStudent sets stable ids: the student's uuid gives each row its id.
     */
    @Override
    public long getItemId(int position) {
        // Equal uuids give equal hashes, so a student keeps one id across rebinds; a null uuid at
        // position 3 yields id 3.
        String uuid = blockedStudentsList.get(position).getUuid();
        return uuid == null ? position : uuid.hashCode();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView img_User;
        private final TextView tv_Name;
        private final LinearLayout ll_Unmute;

        public MyViewHolder(View view) {
            super(view);
            img_User = view.findViewById(R.id.img_User);
            tv_Name = view.findViewById(R.id.tv_Name);
            ll_Unmute = view.findViewById(R.id.ll_Unmute);
        }
    }
}
