/*
 * Lists the titles of purchased-subject entries in rows of subject_drop_down_item, the same row
 * layout PostSubjectAdapter uses. The position of a tapped row is passed to the blockListener
 * given at construction. The caller's list is kept by reference, so changes to it need a notify
 * call before they show.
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
import com.nornetec.homeScreen.PurchaseSubjectListGet_Set;
import com.nornetec.listner.blockListener;

import java.util.ArrayList;
import java.util.List;

public class SubjectsAdapter extends RecyclerView.Adapter<SubjectsAdapter.ViewHodler> {
    Context context;
    List<PurchaseSubjectListGet_Set.Data> subjectList = new ArrayList<>();
    private blockListener onClickListener;

    public SubjectsAdapter(Context context, List<PurchaseSubjectListGet_Set.Data> subjectList,
                           blockListener blockListener) {
        this.context = context;
        this.subjectList = subjectList;
        this.onClickListener = blockListener;
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.subject_drop_down_item,
                viewGroup, false);

        return new ViewHodler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler viewHodler, int i) {
        // A new click listener is set on every bind and replaces the one left from the holder's
        // previous row.
        viewHodler.tv_SubSubject.setText(subjectList.get(i).getTitle());
        viewHodler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition() gives the holder's current position, which can be
                // RecyclerView.NO_POSITION (-1) if the row is leaving the list.
                onClickListener.block(viewHodler.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return subjectList.size();
    }

    public class ViewHodler extends RecyclerView.ViewHolder {
        TextView tv_SubSubject;
        public ViewHodler(@NonNull View itemView) {
            super(itemView);
            tv_SubSubject = (TextView)itemView.findViewById(R.id.tv_SubSubject);
        }
    }
}
