/*
 * Fills a RecyclerView with image thumbnails, each bound from an ImageGet_Set entry. A row shows
 * the remote image named by getImg through Glide, or the entry's in-memory bitmap when that string
 * is empty. The remove button reports the row's position and whether the entry's id is empty to
 * the listener registered with setOnItemClickListener. The list is kept by reference, so the
 * caller that changes it must also notify the adapter.
 */
package com.nornetec.homeScreen;

import android.content.Context;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nornetec.R;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.MyViewHolder> {

    private final Context context;
    private final List<ImageGet_Set> uploadImageVideoGet_sets;

    /**
     * Can be set at any time: click handlers read mOnItemClickListener when clicked, so rows bound
     * earlier still reach the new listener.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
    private OnItemClickListener mOnItemClickListener;


    /**
     * Callback for the remove button on a row.
     */
    public interface OnItemClickListener {
        /**
         * type is 0 for an item whose id is empty and 1 for any other.
         */
        void onItemClick(int position, int type);

    }

    public ImageAdapter(Context context,
                        List<ImageGet_Set> uploadImageVideoGet_sets) {
        this.context = context;
        this.uploadImageVideoGet_sets = uploadImageVideoGet_sets;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_upload_image, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final ImageGet_Set myServiceListGet_set = uploadImageVideoGet_sets.get(position);




        // A non-empty img is handed to Glide, and the placeholder shows until the load finishes.
        if (!myServiceListGet_set.getImg().equalsIgnoreCase("")) {
            Glide.with(context)
                    .load(myServiceListGet_set.getImg())
                    .placeholder(R.drawable.ic_note_text)
                    .into(holder.img_Doc);
        } else {
            // With no image address, the locally held bitmap is shown directly and tiled in both
            // directions.
            holder.img_Doc.setImageBitmap(myServiceListGet_set.getBitmap());

            holder.img_Doc.setTileModeX(Shader.TileMode.REPEAT);
            holder.img_Doc.setTileModeY(Shader.TileMode.REPEAT);
        }

        // position is the one captured when this row was bound.
        holder.img_Remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty id reports type 0 and any other id reports type 1; the null checks let
                // rows work when no listener has been set.
                if (myServiceListGet_set.getId().equalsIgnoreCase("")) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, 0);
                    }
                } else {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, 1);
                    }
                }

            }
        });


        // Tapping the row itself does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return uploadImageVideoGet_sets.size();
    }

    /**
     * Caches the document image and remove button so binding skips repeated view lookups.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView img_Remove;
        RoundedImageView img_Doc;

        public MyViewHolder(View itemView) {
            super(itemView);
            img_Doc = (RoundedImageView) itemView.findViewById(R.id.img_Doc);
            img_Remove = (ImageView) itemView.findViewById(R.id.img_Remove);
        }
    }
}
