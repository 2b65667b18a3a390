/*
 * RecyclerView adapter that lists pending PDF items in raw_upload_pdf rows, backed by the caller's
 * own list, which it holds without copying. Removal works through a callback: tapping a row's
 * remove icon calls the listener from setOnItemClickListener with the row position and a type
 * code. The listener must be set before any tap, and the caller decides what to remove and then
 * notifies the adapter.
 */
package com.nornetec.homeScreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornetec.R;

import java.util.List;

public class UploadPDFAdapter extends RecyclerView.Adapter<UploadPDFAdapter.MyViewHolder> {

    private List<UploadPDFGet_Set> uploadPDFGet_sets;
    private Context context;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public UploadPDFAdapter(Context context, List<UploadPDFGet_Set> uploadPDFGet_sets) {
        this.context = context;
        this.uploadPDFGet_sets = uploadPDFGet_sets;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_upload_pdf, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The position is fixed at bind time, so after the list shrinks the adapter must be
        // notified, or a later tap can report an index that no longer matches the item.
        final UploadPDFGet_Set myServiceListGet_set = uploadPDFGet_sets.get(position);

        holder.img_Remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty id gives type 0 and any other id gives type 1, letting the listener
                // handle items with and without an id differently; getId must not return null, or
                // the call throws.
                if (myServiceListGet_set.getId().equalsIgnoreCase(""))
                {
                    mOnItemClickListener.onItemClick(position, 0);
                }
                else
                {
                    mOnItemClickListener.onItemClick(position, 1);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return uploadPDFGet_sets.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        ImageView img_Doc, img_Remove;

        public MyViewHolder(View v) {
            super(v);

            tvName = (TextView) v.findViewById(R.id.tvName);

            img_Doc = (ImageView) v.findViewById(R.id.img_Doc);

            img_Remove = (ImageView) v.findViewById(R.id.img_Remove);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, int type);
    }
}
