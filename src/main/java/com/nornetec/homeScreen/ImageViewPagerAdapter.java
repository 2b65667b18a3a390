/*
 * Feeds a ViewPager banner carousel from a list of HomeBannerGet_Set.BannerData.Data entries.
 * instantiateItem inflates image_layout for each page, fills the subject, title and description,
 * adds the page to the pager and returns the inflated view as the page's key. destroyItem removes
 * that same view. A description containing "http" is loaded by Picasso as the banner image and the
 * text views are hidden.
 */
package com.nornetec.homeScreen;

import android.content.Context;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.nornetec.R;

import java.util.List;

public class ImageViewPagerAdapter extends PagerAdapter {

    private final List<HomeBannerGet_Set.BannerData.Data> data;
    private final Context context;

    public ImageViewPagerAdapter(Context context, List<HomeBannerGet_Set.BannerData.Data> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // One page per list entry.
        return data.size();
    }

    @Override
    public boolean isViewFromObject(final View view, final Object o) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return (view == o);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        final RoundedImageView imageView;
        final TextView tv_Title;
        final TextView tv_Desc;
        TextView tv_Subject;
        RoundedImageView img_Banner;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the view is attached to the pager further down.
        View imgLayout = inflater.inflate(R.layout.image_layout, null);

        // Locate the views in image_layout.xml
        imageView = imgLayout.findViewById(R.id.imageView);
        tv_Title = imgLayout.findViewById(R.id.tv_Title);
        tv_Desc = imgLayout.findViewById(R.id.tv_Desc);
        img_Banner = imgLayout.findViewById(R.id.img_banner);
        tv_Subject = imgLayout.findViewById(R.id.tv_Subject);


        // The subject is read for every page.
        tv_Subject.setText(data.get(position).getSubjectdata().getTitle());

        // With a null description, neither branch runs and the title and description views keep
        // their layout defaults.
        if (data.get(position).getDescription() != null) {

            // a description holding a link is shown as a banner image instead of text
            if (data.get(position).getDescription().toLowerCase().contains("http")) {

                imageView.setVisibility(View.GONE);
                Picasso.get()
                        .load(data.get(position)
                                .getDescription())
                        .placeholder(R.drawable.loading_image)
                        .error(R.drawable.loading_image)
                        .into(img_Banner);


                tv_Title.setVisibility(View.GONE);
                tv_Desc.setVisibility(View.GONE);

            } else {

                // A plain description is shown as text and the title is made visible.
                tv_Desc.setText(data.get(position).getDescription());
                tv_Title.setVisibility(View.VISIBLE);
                tv_Title.setVisibility(View.VISIBLE);
            }
        }


        // The title is set on every page, including pages whose title view was hidden above.
        tv_Title.setText(data.get(position).getTitle());

        imageView.setTileModeX(Shader.TileMode.REPEAT);
        imageView.setTileModeY(Shader.TileMode.REPEAT);

        ((ViewPager) container).addView(imgLayout, 0);

        // This view is the object that isViewFromObject and destroyItem later receive.
        return imgLayout;
    }

    /**
     * Removes the view that instantiateItem returned for this page.
     */
    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
