/*
 * Adapter that lists SubjectData items with a label and a checkbox and toggles each item's
 * is_selected flag (0 or 1) when its label is tapped. If the first item has a title, the list acts
 * as single-select: a new selection is refused with a toast while one item is selected. Otherwise
 * any number of items may be selected. Every toggle redraws the whole list, and each bind sets the
 * checkbox from the flag, so the flags alone hold the selection.
 */
package com.nornetec.signInUpScreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nornetec.R;

import java.util.List;

public class SubsidiarySubjectAdapter extends RecyclerView.Adapter<SubsidiarySubjectAdapter.MyViewHolder> {

    private final List<SubjectGet_Set.SubjectData> subsidiarySubjectGet_setList;
    private OnClickListener onClickListener;
    Context ctx;
    //Item click listener
    public interface OnClickListener{
        void onClick(int pos);
    }

    public void setOnItemClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    //constructor
    public SubsidiarySubjectAdapter(Context ctx, List<SubjectGet_Set.SubjectData> subsidiarySubjectGet_setList) {
        this.ctx = ctx;
        this.subsidiarySubjectGet_setList = subsidiarySubjectGet_setList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_subject_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SubsidiarySubjectAdapter.MyViewHolder holder, @SuppressLint("RecyclerView") int position) {

        SubjectGet_Set.SubjectData subsidiarySubjectGet_set = subsidiarySubjectGet_setList.get(position);

        // When both title and language are set, language is applied last and wins.
        if (subsidiarySubjectGet_set.getTitle() != null) {
            holder.tv_SubSubject.setText(subsidiarySubjectGet_set.getTitle());
        }
        if (subsidiarySubjectGet_set.getLanguage() != null) {
            holder.tv_SubSubject.setText(subsidiarySubjectGet_set.getLanguage());
        }
        // Any non-zero flag shows as checked.
        if (subsidiarySubjectGet_set.getIs_selected() == 0){
            holder.checkbox.setChecked(false);
        }else {
            holder.checkbox.setChecked(true);
        }

        holder.tv_SubSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (subsidiarySubjectGet_setList.get(position).getIs_selected()==0){
                    int count = 0;
                    // Counts selected items; with flags 0,1,0 the count is 1, so in title mode a
                    // tap on another item is refused.
                    for (int i=0; i<subsidiarySubjectGet_setList.size(); i++){
                        if (subsidiarySubjectGet_setList.get(i).getIs_selected()==1){
                            count++;
                        }
                    }

                    // The mode is chosen from the first item, which exists because an item was
                    // just tapped.
                    if (subsidiarySubjectGet_setList.get(0).getTitle() != null) {
                        if (count == 1) {
                            // To switch subjects the user must first tap the selected one to clear
                            // it.
                            Toast.makeText(ctx, "You can not select more then 1 subject", Toast.LENGTH_SHORT).show();
                        } else {
                            subsidiarySubjectGet_setList.get(position).setIs_selected(1);
                            notifyDataSetChanged();
                        }
                    }else {
                        subsidiarySubjectGet_setList.get(position).setIs_selected(1);
                        notifyDataSetChanged();
                    }

                }else {
                    // Deselecting is always allowed, in either mode.
                    subsidiarySubjectGet_setList.get(position).setIs_selected(0);
                    notifyDataSetChanged();
                }
            }
        });

        // The checkbox listener does nothing, so a direct tap on the checkbox does not change the
        // flag and is overwritten at the next redraw.
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
    }

    @Override
    public int getItemCount() {

        return subsidiarySubjectGet_setList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_SubSubject;
        CheckBox checkbox;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_SubSubject = itemView.findViewById(R.id.tv_SubSubject);
            checkbox = itemView.findViewById(R.id.checkbox);
        }
    }
}
