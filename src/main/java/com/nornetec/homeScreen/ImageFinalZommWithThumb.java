/*
 * An activity that shows one product's images in a swipeable, zoomable pager above a horizontal
 * thumbnail strip, both reading the URL lists taken from the launching intent. Both inputs end in
 * select(): a swipe reaches it through the pager's page listener, and a thumbnail tap moves the
 * pager, which fires that listener. select() stores the shared selected index, updates the counter
 * and rebinds the strip. onCreate must create the adapter and find the counter before its first
 * select(0) call, because select() uses both.
 */
package com.nornetec.homeScreen;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.nornetec.R;

import java.util.ArrayList;

/**
 * Image viewer: a pager of the large images (pinch to zoom) above a strip of thumbnails. Extras:
 * "productName" (title), "imageListLarge" and "imageListSmall" (URL lists of the same length; the
 * small one feeds the strip). Tapping a thumbnail shows that image; the shown one is framed.
 */
public class ImageFinalZommWithThumb extends AppCompatActivity {
    ViewPager vp_large;
    RecyclerView rv_thumb;
    TextView tv_toolbar_title, tv_count;
    ArrayList<String> imageListLarge = new ArrayList<>();
    ArrayList<String> imageListSmall = new ArrayList<>();
    ThumbAdapter thumbAdapter;
    /**
     * Index of the page on screen; onBindViewHolder compares against it to choose the framed
     * thumbnail, and it starts at 0 to match the pager's first page.
     */
    int selected = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_final_zomm_with_thumb);

        String productName = getIntent().getStringExtra("productName");
        // The null checks keep the empty default lists, so the size() calls below never meet null.
        if (getIntent().getStringArrayListExtra("imageListLarge") != null) {
            imageListLarge = getIntent().getStringArrayListExtra("imageListLarge");
        }
        if (getIntent().getStringArrayListExtra("imageListSmall") != null) {
            imageListSmall = getIntent().getStringArrayListExtra("imageListSmall");
        }
        // Without thumbnails of its own the strip shows the large images.
        if (imageListSmall.size() != imageListLarge.size()) {
            imageListSmall = imageListLarge;
        }

        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText(productName == null ? "" : productName);
        tv_count = findViewById(R.id.tv_count);
        ImageView img_1 = findViewById(R.id.img_1);
        img_1.setBackgroundResource(R.drawable.arrow_left);
        // The ll_1 row acts as the toolbar's back button.
        findViewById(R.id.ll_1).setOnClickListener(v -> onBackPressed());

        vp_large = findViewById(R.id.vp_large);
        vp_large.setAdapter(new LargeImageAdapter());
        vp_large.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });

        rv_thumb = findViewById(R.id.rv_thumb);
        rv_thumb.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        thumbAdapter = new ThumbAdapter();
        rv_thumb.setAdapter(thumbAdapter);
        // Sets the starting counter, such as "1/5", or empty text when there are no images.
        select(0);
    }

    @SuppressLint("NotifyDataSetChanged")
    void select(int position) {
        selected = position;
        // Example: position 2 of 5 images shows "3/5".
        tv_count.setText(imageListLarge.isEmpty() ? "" : (position + 1) + "/" + imageListLarge.size());
        // A full rebind lets the old thumbnail lose its frame and the new one gain it in one pass.
        thumbAdapter.notifyDataSetChanged();
        rv_thumb.scrollToPosition(position);
    }

    /**
     * One page per large image; two fingers zoom it between 1x and 4x.
     */
    class LargeImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageListLarge.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view itself, so an identity check finds the page.
            return view == o;
        }

        @SuppressLint("ClickableViewAccessibility")
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = (ImageView) LayoutInflater.from(container.getContext()).inflate(R.layout.zoom_image_page, container, false);
            Glide.with(ImageFinalZommWithThumb.this).load(imageListLarge.get(position))
                    .placeholder(R.drawable.loading_image).error(R.drawable.loading_image).into(imageView);
            ScaleGestureDetector detector = new ScaleGestureDetector(container.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector d) {
                    // The new scale multiplies the current one and is clamped; example: 3.5 × 1.2
                    // = 4.2 becomes 4, and 1.0 × 0.8 = 0.8 becomes 1.
                    float scale = Math.max(1f, Math.min(imageView.getScaleX() * d.getScaleFactor(), 4f));
                    imageView.setScaleX(scale);
                    imageView.setScaleY(scale);
                    return true;
                }
            });
            imageView.setOnTouchListener((v, event) -> {
                detector.onTouchEvent(event);
                // Reports the event handled only while more than one finger is down or the image
                // is zoomed past 1x.
                return event.getPointerCount() > 1 || imageView.getScaleX() > 1f;
            });
            // PagerAdapter requires instantiateItem to add its page to the container itself.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view added in instantiateItem when the pager discards that page.
            container.removeView((View) object);
        }
    }

    /**
     * One cell per imageListSmall entry; because that list has the large list's length, cell
     * positions equal pager positions.
     */
    class ThumbAdapter extends RecyclerView.Adapter<ThumbAdapter.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.thumb_image_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Glide.with(ImageFinalZommWithThumb.this).load(imageListSmall.get(position))
                    .placeholder(R.drawable.loading_image).error(R.drawable.loading_image).into(holder.img_thumb);
            // Unselected cells are set transparent so a recycled holder never keeps an old frame.
            holder.itemView.setBackgroundColor(position == selected ? 0xFFFFC107 : Color.TRANSPARENT);
            // The position is read when tapped rather than captured at bind time; setCurrentItem
            // then drives select() through the page listener.
            holder.itemView.setOnClickListener(v -> vp_large.setCurrentItem(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return imageListSmall.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView img_thumb;

            ViewHolder(View itemView) {
                super(itemView);
                img_thumb = itemView.findViewById(R.id.img_thumb);
            }
        }
    }
}
