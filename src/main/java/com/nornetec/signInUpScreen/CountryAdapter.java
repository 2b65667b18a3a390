/*
 * Binds each CountryShowGet_Set name into a main_subject_item row and reports the tapped row's
 * position to the OnClickListener, when one has been given. The caller's list object is kept as
 * is, not copied, so a reported position indexes the caller's own list, and changes to that list
 * appear only once the caller notifies the adapter.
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

/**
 * Lists countries by name and reports row taps to the listener by adapter position.
 */
public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.MyViewHolder> {

    private final List<CountryShowGet_Set> countryList;
    /**
     * Null until setOnItemClickListener runs; a tap before that does nothing.
     */
    private OnClickListener onClickListener;
    //Item click listener
    public interface OnClickListener{
        void onClick(int pos);
    }

    public void setOnItemClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    //constructor
    public CountryAdapter(Context ctx, List<CountryShowGet_Set> countryList) {
        this.countryList = countryList;
    }

    @NonNull
    @Override
    public CountryAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_subject_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CountryAdapter.MyViewHolder holder, int position) {

        CountryShowGet_Set countryShowGet_set = countryList.get(position);
        holder.tv_MainSubject.setText(countryShowGet_set.getName());

        // The listener sits on the name text, not the whole row, and sends the position captured
        // at this bind, so a tap on the row bound at 5 sends 5.
        holder.tv_MainSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null){
                    onClickListener.onClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {

        return countryList.size();
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        //super method
        super.setHasStableIds(hasStableIds);
    }

    /**
     * Used only if stable ids are enabled; the id is the index, so whatever country is at index 0
     * has id 0.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position gets its own view type, so a holder built for row 1 is only ever reused for
     * row 1.
     */
    @Override
    public int getItemViewType(int position) {
        return position;

    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_MainSubject;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_MainSubject = itemView.findViewById(R.id.tv_MainSubject);
        }
    }
}
