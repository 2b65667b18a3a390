/*
 * Shows subject titles as rows of subject_drop_down_item and reports each tap to a blockListener
 * with the tapped row's position, leaving the caller to map it back to its own list. The list
 * passed in replaces the initial empty one and is kept by reference, so the caller's later changes
 * show after a notify call.
 */
package com.nornetec.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nornetec.R;
import com.nornetec.listner.blockListener;
import com.nornetec.signInUpScreen.SubjectGet_Set;

import java.util.ArrayList;
import java.util.List;

public class PostSubjectAdapter extends RecyclerView.Adapter<PostSubjectAdapter.ViewHolder> {
    Context context;
    List<SubjectGet_Set.SubjectData> subjectList = new ArrayList<>();
    private blockListener onClickListener;

    public PostSubjectAdapter(Context context, List<SubjectGet_Set.SubjectData> subjectList,
                               blockListener blockListener) {
        this.context = context;
        this.subjectList = subjectList;
        this.onClickListener = blockListener;
    }

    @NonNull
    @Override
    public PostSubjectAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is inflated without attaching it to the parent, because RecyclerView adds the
        // row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.subject_drop_down_item,
                viewGroup, false);

        return new PostSubjectAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PostSubjectAdapter.ViewHolder viewHolder, int i) {
        viewHolder.tv_SubSubject.setText(subjectList.get(i).getTitle());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position at tap time instead of using i, so the index stays right if
                // rows moved after binding. It can be RecyclerView.NO_POSITION (-1) while the row
                // is being removed.
                onClickListener.block(viewHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return subjectList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_SubSubject;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_SubSubject = (TextView) itemView.findViewById(R.id.tv_SubSubject);
        }
    }
}
