/*
 * Hosts two swipeable tabs, "Request" and "Communicate", in a ViewPager filled by
 * MyConnectionTabAdapter, with a back control in the toolbar. onCreate runs init first: it sets up
 * the views, picks the starting tab from the "type" extra, builds the tabs and pager, and then
 * restyles the tab labels. onClick then wires the back control. Two listeners keep the tab strip
 * and pager in step: swipes move the selected tab, and tab taps move the page.
 */
package com.nornetec.MyCommunication;

import android.content.Context;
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

public class MyConnection extends AppCompatActivity {
    Context context;
    LinearLayout ll_1;
    ImageView img_1;
    TextView tv_toolbar_title;
    ViewPager viewPager;

    TabLayout tabLayout;

    String type = "";
    int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_connection);
        init();
        onClick();
    }

    private void init() {
        context = MyConnection.this;
        ll_1 = findViewById(R.id.ll_1);
        img_1 = findViewById(R.id.img_1);
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        viewPager = findViewById(R.id.myConnection_viewPager);
        tabLayout = findViewById(R.id.myConnection_tabLayout);
        tv_toolbar_title.setText("My Connection");
        img_1.setBackgroundResource(R.drawable.arrow_left);

        // Any non-empty "type" extra opens the second tab
        type = getIntent().getStringExtra("type");
        if (type != null && !type.equals(""))
            index = 1;
        else
            index = 0;

        setTabLayout();
        setCustomFont();
    }

    private void onClick() {
        // The toolbar's ll_1 layout acts as the back button.
        ll_1.setOnClickListener(view -> onBackPressed());
    }

    private void setTabLayout() {
        tabLayout.addTab(tabLayout.newTab().setText("Request"));
        tabLayout.addTab(tabLayout.newTab().setText("Communicate"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // This runs before the tab listener at the end of this method is attached. It changes the
        // tab strip; the pager's page is set below.
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab != null)
            tab.select();

        // The adapter gets the tab count, which is two once the tabs above are added.
        MyConnectionTabAdapter adapter = new MyConnectionTabAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index);
        // Swipes update the selected tab through this listener.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // With two pages, a limit of 3 keeps both pages' fragments alive whichever one is on
        // screen, so switching tabs does not rebuild them.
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
                // Tab taps move the pager, which completes the two-way link with the page change
                // listener above.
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

    // Applies the bold font to the text views inside every tab
    private void setCustomFont() {
        // Relies on the TabLayout's first child being the strip that holds one ViewGroup per tab,
        // so this must run after setTabLayout adds the tabs.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                // Only TextView children get the font; any other view inside a tab is skipped.
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf"));
                }
            }
        }
    }
}
