/*
 * Shows a fixed benefits screen from its layout. init sets the toolbar title and back-arrow icon,
 * and onClick makes the toolbar's left row close the screen through onBackPressed.
 */
package com.nornetec.profileScreen;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nornetec.R;

public class AppBenefitProfessor extends AppCompatActivity {
    private LinearLayout ll_1;
    private TextView tv_toolbar_title;
    private ImageView img_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain ll_1, tv_toolbar_title and img_1; init would throw
        // NullPointerException if one were missing.
        setContentView(R.layout.subscriber_professor);
        init();
        onClick();


    }

    private void init() {
        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        tv_toolbar_title =  (TextView) findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText("Major Benefits");

        img_1 = (ImageView) findViewById(R.id.img_1);
        img_1.setBackgroundResource(R.drawable.arrow_left);
    }

    private void onClick() {
        ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
