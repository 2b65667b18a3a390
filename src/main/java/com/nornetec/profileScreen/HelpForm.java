/*
 * Collects a name, email, phone number and description, and checks them in that order when the
 * submit row is tapped. The first field that fails is shaken, marked with an error and focused,
 * and the remaining fields are not checked. When every field passes, the form only shows a
 * confirmation toast and goes back. ll_1 also goes back.
 */
package com.nornetec.profileScreen;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nornetec.R;

public class HelpForm extends AppCompatActivity {
    private LinearLayout ll_1;
    private ImageView img_1;
    private TextView tv_toolbar_title;
    private EditText et_Name;
    private EditText et_emailID;
    private EditText et_PhoneNo;
    private EditText et_DescriptionBox;
    private LinearLayout ll_Submit;

    private String str_Name;
    private String str_emailID;
    private String str_PhoneNo;
    private String str_DescriptionBox;
    Animation shake;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_form);
        init();
        onClick();
    }

    private void init() {
        // One shake animation instance is shared by all four fields.
        shake = AnimationUtils.loadAnimation(this, R.anim.shakeanim);
        // The Roboto Regular font is loaded from assets once and applied to each input field.
        Typeface tf_RegularText = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        ll_1 = findViewById(R.id.ll_1);
        img_1 = findViewById(R.id.img_1);
        img_1.setBackgroundResource(R.drawable.arrow_left);
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText("Help");
        et_Name = findViewById(R.id.et_Name);
        et_Name.setTypeface(tf_RegularText);
        et_emailID = findViewById(R.id.et_emailID);
        et_emailID.setTypeface(tf_RegularText);
        et_PhoneNo = findViewById(R.id.et_PhoneNo);
        et_PhoneNo.setTypeface(tf_RegularText);
        et_DescriptionBox = findViewById(R.id.et_DescriptionBox);
        et_DescriptionBox.setTypeface(tf_RegularText);
        ll_Submit = findViewById(R.id.ll_Submit);
    }

    private void onClick() {
        ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ll_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validation();
            }
        });
    }

    /**
     * Values are trimmed before checking, so an input of only spaces counts as empty. The email
     * must match Patterns.EMAIL_ADDRESS. The phone check counts characters only, not digits:
     * "12345 6789" is 10 characters and passes, while "+911234567890" is 13 and fails.
     */
    private void validation() {
        str_Name = et_Name.getText().toString().trim();
        str_emailID = et_emailID.getText().toString().trim();
        str_PhoneNo = et_PhoneNo.getText().toString().trim();
        str_DescriptionBox = et_DescriptionBox.getText().toString().trim();

        if (str_Name == null || str_Name.equals("")) {
            et_Name.startAnimation(shake);
            et_Name.setError("Enter your name");
            et_Name.requestFocus();
        } else {
            if (str_emailID == null || str_emailID.equals("")) {
                et_emailID.startAnimation(shake);
                et_emailID.setError("Enter email id");
                et_emailID.requestFocus();
            } else if (!Patterns.EMAIL_ADDRESS.matcher(str_emailID).matches()) {
                et_emailID.startAnimation(shake);
                et_emailID.setError("Please enter valid email id");
                et_emailID.requestFocus();
            } else {
                if (str_PhoneNo == null || str_PhoneNo.equals("")) {
                    et_PhoneNo.startAnimation(shake);
                    et_PhoneNo.setError("Enter Mobile number");
                    et_PhoneNo.requestFocus();
                } else if (str_PhoneNo.length() != 10) {
                    et_PhoneNo.startAnimation(shake);
                    et_PhoneNo.setError("Please Enter 10 Digit Mobile Number");
                    et_PhoneNo.requestFocus();
                } else {
                    if (str_DescriptionBox == null || str_DescriptionBox.equals("")) {
                        et_DescriptionBox.startAnimation(shake);
                        et_DescriptionBox.setError("Enter your description");
                        et_DescriptionBox.requestFocus();
                    } else {
                        // Reached only after all four checks pass. The toast is the only output
                        // before the screen closes.
                        Toast.makeText(HelpForm.this, "Your queries sent", Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }
                }
            }
        }
    }
}
