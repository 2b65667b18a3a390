/*
 * Shows a two-page About screen: a toolbar with a title and back arrow over a TabLayout kept in
 * step with a ViewPager. init finds the views, builds the tabs and only then restyles their
 * labels, because the tab views exist only once tabs are added. onClick then wires the back row.
 */
package com.nornetec.profileScreen;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nornetec.R;

public class AboutUs extends AppCompatActivity {

    TabLayout tabLayout;
    ViewPager viewPager;

    private LinearLayout ll_1;
    private TextView tv_toolbar_title;
    private ImageView img_1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_view);
        init();
        onClick();

    }

    private void init() {
        findViewById(R.id.tool).setVisibility(View.VISIBLE);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText("About Us");

        img_1 = (ImageView) findViewById(R.id.img_1);
        img_1.setBackgroundResource(R.drawable.arrow_left);

        // Must come before setCustomFont, which walks the tab views this call creates.
        setTabLayout();
        setCustomFont();
    }

    private void onClick() {
        // Tapping the toolbar's left row acts like the system back key.
        ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


    private void setTabLayout() {
        tabLayout.addTab(tabLayout.newTab().setText("The Guru Chela"));
        tabLayout.addTab(tabLayout.newTab().setText("Prof. Halden"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The adapter gets its page count from the tab count, here 2, so pages and tabs line up
        // one to one.
        viewPager.setAdapter(new AboutUsAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));
        // Swiping pages updates the selected tab; the tab listener below does the reverse by
        // moving the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // A limit of 3 exceeds the two pages, so both stay built after the user swipes away from
        // one.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    private void setCustomFont() {
        // The TabLayout's first child holds one view per tab. Each TextView inside a tab view gets
        // the bold Roboto font loaded from assets, and other children, such as icons, are skipped.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf"));
                }
            }
        }
    }
}
