/*
 * Binds a list of banner posts to rows of moderator_item_layout in a RecyclerView. Each row shows
 * the post's subject title, its title and the first ten characters of its creation time, and the
 * description decides the rest. A description containing "http" is loaded as a banner image
 * through Picasso, and most of the row's text and the avatar are hidden. Any other description is
 * shown as text with the poster's name and an avatar loaded through Glide. The list is kept by
 * reference, so callers change it and then notify the adapter.
 */
package com.nornetec.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.nornetec.R;
import com.nornetec.homeScreen.HomeBannerGet_Set;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ModratorAdapter extends RecyclerView.Adapter<ModratorAdapter.MyViewHolder> {
    private List<HomeBannerGet_Set.BannerData.Data> data;
    private final Context context;
    private String name;
    private String profile;

    public ModratorAdapter(Context context, List<HomeBannerGet_Set.BannerData.Data> data, String name, String img) {
        this.data = data;
        this.context = context;
        this.name = name;
        this.profile = img;
    }

    @Override
    public int getItemViewType(int position) {
        // Giving every position its own view type means a holder is only reused for the same
        // position. The visibility changes made in onBindViewHolder are therefore not carried into
        // a row at another position.
        return position;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.moderator_item_layout, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {

        // getSubjectdata() must not return null for any row, because its title is read without a
        // check.
        myViewHolder.tv_Subject.setText(data.get(i).getSubjectdata().getTitle());
        myViewHolder.tv_Title.setText(data.get(i).getTitle());

        if (data.get(i).getCreated_at()!=null) {
            // Keeps the first ten characters, so any non-null created_at must be at least ten
            // characters long. When it is null, the date view keeps whatever text it already had.
            String date = data.get(i).getCreated_at().substring(0,10);
            myViewHolder.tv_Date.setText(date);
        }

        if (data.get(i).getDescription() != null) {
            // A description holding a link is shown as a banner image only
            if (data.get(i).getDescription().toLowerCase().contains("http")) {
                myViewHolder.imageView.setVisibility(View.GONE);
                // A width of 0 with a height of 500 lets Picasso scale the image to 500 pixels
                // high while keeping its aspect ratio. The loading drawable is shown while the
                // image loads and also on failure.
                Picasso.get()
                        .load(data.get(i).getDescription())
                        .placeholder(R.drawable.loading_image)
                        .error(R.drawable.loading_image)
                        .resize(0, 500)
                        .into(myViewHolder.img_banner);
                myViewHolder.tv_Date.setVisibility(View.GONE);
                myViewHolder.user_Img.setVisibility(View.GONE);
                myViewHolder.tv_userName.setVisibility(View.GONE);
                myViewHolder.tv_Title.setVisibility(View.GONE);
                myViewHolder.tv_Desc.setVisibility(View.GONE);
                myViewHolder.underline.setVisibility(View.GONE);

            } else {
                // Text posts show again the views that the link branch hides. imageView and
                // tv_Date are not touched in this branch.
                myViewHolder.tv_Desc.setText(data.get(i).getDescription());
                myViewHolder.user_Img.setVisibility(View.VISIBLE);
                myViewHolder.tv_userName.setVisibility(View.VISIBLE);
                myViewHolder.tv_Title.setVisibility(View.VISIBLE);
                myViewHolder.tv_Desc.setVisibility(View.VISIBLE);
                myViewHolder.underline.setVisibility(View.VISIBLE);
                myViewHolder.tv_userName.setText(data.get(i).getName());
                // With no image path, the grey user drawable is set as the avatar's background
                // rather than loaded into the image.
                if (data.get(i).getFullImagePath() != null) {

                    Glide.with(context)
                            .load(data.get(i).getFullImagePath())
                            .placeholder(R.drawable.ic_user_grey)
                            .error(R.drawable.ic_user_grey).into(myViewHolder.user_Img);
                } else {
                    myViewHolder.user_Img.setBackgroundResource(R.drawable.ic_user_grey);
                }
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // data must not be null; an empty list shows no rows.
        return data.size();
    }

    /**
     * Looks up each row's views once, when the holder is created, so binding only sets their
     * content.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_Subject, tv_Title, tv_userName, tv_Date, tv_Desc;
        RoundedImageView imageView;

        CircleImageView user_Img;
        View underline;
        RoundedImageView img_banner;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            user_Img = itemView.findViewById(R.id.img_User);
            tv_Title = itemView.findViewById(R.id.tv_Title);
            tv_Desc = itemView.findViewById(R.id.tv_Desc);
            tv_Subject = itemView.findViewById(R.id.tv_Subject);
            tv_Date = itemView.findViewById(R.id.tv_Date);
            tv_userName = itemView.findViewById(R.id.tv_userName);
            img_banner = itemView.findViewById(R.id.img_banner);
            underline = itemView.findViewById(R.id.underline);

        }
    }
}
