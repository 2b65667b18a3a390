/*
 * Shows a list of subject titles, one TextView per row, and passes the tapped row's position to a
 * single listener the caller sets. The list is kept as given, so the item count and titles follow
 * whatever that list holds when rows bind.
 */
package com.nornetec.signInUpScreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nornetec.R;

import java.util.List;

public class MainSubjectAdapter extends RecyclerView.Adapter<MainSubjectAdapter.MyViewHolder> {

    /**
     * Kept by reference; rows read titles from it by position.
     */
    private final List<SubjectShowGet_Set> mainSubjectGet_setList;


    //click listener
    private OnClickListener onClickListener;

    /**
     * Replaces any earlier listener; until one is set, taps on rows do nothing.
     */
    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;

    }
    public interface OnClickListener {
        void onClick(int position);

    }

    /**
     * The context argument isn't stored; rows inflate with their parent's context.
     */
    public MainSubjectAdapter(Context context, List<SubjectShowGet_Set> mainSubjectGet_setList) {
        this.mainSubjectGet_setList = mainSubjectGet_setList;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_subject_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        SubjectShowGet_Set mainSubjectGet_set = mainSubjectGet_setList.get(position);
        holder.tv_MainSubject.setText(mainSubjectGet_set.getTitle());
        // A new listener is attached on each bind and reports the position this row was bound
        // with.
        holder.tv_MainSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onClickListener != null) {
                    onClickListener.onClick(position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return mainSubjectGet_setList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_MainSubject;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_MainSubject = itemView.findViewById(R.id.tv_MainSubject);

        }
    }
}
