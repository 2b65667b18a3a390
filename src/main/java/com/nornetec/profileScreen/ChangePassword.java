/*
 * Lets a signed-in user change their password. onCreate binds the views and listeners. The Save
 * button runs validation, which copies the trimmed field text into the str_ fields. Only if every
 * check passes does it call the change-password endpoint, or show a retry dialog when offline. The
 * API call reads those str_ fields, so it relies on validation having run first, and the retry
 * dialog later calls it with the same stored values. A successful server reply closes the screen,
 * while the logout status code hands control to the base activity's logout dialog.
 */
package com.nornetec.profileScreen;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetec.R;
import com.nornetec.Utils.BaseActivity;
import com.nornetec.Utils.Utils;
import com.nornetec.retrofit.API;
import com.nornetec.retrofit.APIClient;
import com.nornetec.signInUpScreen.ChangePasswordGet_Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePassword extends BaseActivity {
    private LinearLayout ll_1, ll_Save;
    private TextView tv_toolbar_title;
    private ImageView img_1, img_password_show_hide_1, img_password_show_hide_2, img_password_show_hide_3;
    private EditText et_CurrentPassword, et_NewPassword, et_ConfirmPassword;
    /**
     * Trimmed copies of the three inputs, written by validation and read later by
     * ChangePasswordApiCall, including when the call is started from the retry dialog.
     */
    private String str_CurrentPassword, str_NewPassword, str_ConfirmPassword;
    //----------------Validation-----------------------------
    Animation shake;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        // Set before init and onClick because the validation, the network check and the API
        // callbacks all use this context.
        context = ChangePassword.this;

        init();

        onClick();

    }

    //-----------------------------INITIALIZE---------------------------------
    private void init() {

        // Loaded once and replayed on whichever field fails validation.
        shake = AnimationUtils.loadAnimation(this, R.anim.shakeanim);//shake initialize
        // Applied to the three password fields here; each show/hide toggle later replaces it with
        // Typeface.DEFAULT on its field.
        Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        ll_1 = findViewById(R.id.ll_1);
        ll_Save = findViewById(R.id.ll_Save);

        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText("Change Password");


        img_1 = findViewById(R.id.img_1);
        img_1.setBackgroundResource(R.drawable.arrow_left);

        img_password_show_hide_1 = findViewById(R.id.img_password_show_hide_1);
        img_password_show_hide_2 = findViewById(R.id.img_password_show_hide_2);
        img_password_show_hide_3 = findViewById(R.id.img_password_show_hide_3);

        et_CurrentPassword = findViewById(R.id.et_CurrentPassword);
        et_CurrentPassword.setTypeface(myfont);
        et_NewPassword = findViewById(R.id.et_NewPassword);
        et_NewPassword.setTypeface(myfont);
        et_ConfirmPassword = findViewById(R.id.et_ConfirmPassword);
        et_ConfirmPassword.setTypeface(myfont);
    }

    //----------------------------ONCLICK BUTTON AND TEXTVIEW-----------------------
    private void onClick() {

        // ll_1 acts as the toolbar back button.
        ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Save only validates; the network call is made from validation once every check passes.
        ll_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                validation();

            }
        });

        img_password_show_hide_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v.getId() == R.id.img_password_show_hide_1) {

                    // The comparison with the visible-password type picks the branch. The if branch
                    // hides the text and shows eye_off; the else branch shows the text and shows eye.
                    // The other two fields toggle the same way.
                    if (et_CurrentPassword.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                        et_CurrentPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        // Puts the cursor at the end of the existing text after the input type
                        // changes.
                        et_CurrentPassword.setSelection(et_CurrentPassword.length());
                        et_CurrentPassword.setTypeface(Typeface.DEFAULT);
                        img_password_show_hide_1.setImageResource(R.drawable.eye_off);
                    } else {
                        et_CurrentPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        et_CurrentPassword.setSelection(et_CurrentPassword.length());
                        et_CurrentPassword.setTypeface(Typeface.DEFAULT);
                        img_password_show_hide_1.setImageResource(R.drawable.eye);
                    }

                }

            }
        });

        img_password_show_hide_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v.getId() == R.id.img_password_show_hide_2) {

                    if (et_NewPassword.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                        et_NewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        et_NewPassword.setSelection(et_NewPassword.length());
                        et_NewPassword.setTypeface(Typeface.DEFAULT);
                        img_password_show_hide_2.setImageResource(R.drawable.eye_off);
                    } else {
                        et_NewPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        et_NewPassword.setSelection(et_NewPassword.length());
                        et_NewPassword.setTypeface(Typeface.DEFAULT);
                        img_password_show_hide_2.setImageResource(R.drawable.eye);
                    }

                }

            }
        });

        img_password_show_hide_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v.getId() == R.id.img_password_show_hide_3) {

                    if (et_ConfirmPassword.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                        et_ConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        et_ConfirmPassword.setSelection(et_ConfirmPassword.length());
                        et_ConfirmPassword.setTypeface(Typeface.DEFAULT);
                        img_password_show_hide_3.setImageResource(R.drawable.eye_off);
                    } else {
                        et_ConfirmPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        et_ConfirmPassword.setSelection(et_ConfirmPassword.length());
                        et_ConfirmPassword.setTypeface(Typeface.DEFAULT);
                        img_password_show_hide_3.setImageResource(R.drawable.eye);
                    }

                }

            }
        });
    }

    //----------------Validation------------ -------------------
    private void validation() {
        // Each value is trimmed, so input made only of spaces counts as empty in the checks below.
        str_CurrentPassword = et_CurrentPassword.getText().toString().trim();
        str_NewPassword = et_NewPassword.getText().toString().trim();
        str_ConfirmPassword = et_ConfirmPassword.getText().toString().trim();

        // The checks run in order and stop at the first failure, which shakes that field, sets its
        // error text and focuses it. For example, an empty current password is reported even if
        // the new passwords also mismatch.
        if (str_CurrentPassword == null || str_CurrentPassword.equals("")) {
            et_CurrentPassword.startAnimation(shake);
            et_CurrentPassword.setError("Please Enter Current Password");
            et_CurrentPassword.requestFocus();
        } else if (str_NewPassword == null || str_NewPassword.equals("")) {
            et_NewPassword.setAnimation(shake);
            et_NewPassword.setError("Please Enter New Password");
            et_NewPassword.requestFocus();
        } else if (et_NewPassword.getText().toString().length() < 6) {
            et_NewPassword.setAnimation(shake);
            et_NewPassword.setError("Please Enter Minimum 6 Character Password");
            et_NewPassword.requestFocus();
        } else if (str_ConfirmPassword == null || str_ConfirmPassword.equals("")) {
            et_ConfirmPassword.setAnimation(shake);
            et_ConfirmPassword.setError("Please Enter Confirm Password");
            et_ConfirmPassword.requestFocus();
        } else if (!str_ConfirmPassword.equals(str_NewPassword)) {
            et_ConfirmPassword.setAnimation(shake);
            et_ConfirmPassword.setError("Please Enter Correct Confirm Password");
            et_ConfirmPassword.requestFocus();
        } else {
            // Reached only when all five checks pass.
            if (Utils.isNetworkAvailable(context)) {
                ChangePasswordApiCall();
            } else {
                RetryInternetChangePassword();
            }
        }
    }

    //--------------------------ChangePassword Api -----------------------------------
    private void ChangePasswordApiCall() {
        // Shown before the request; every callback branch below dismisses it.
        startProgressDialog();

        // Sends the stored token as a Bearer authorization value, together with the user id and
        // the three trimmed passwords. enqueue runs the request asynchronously and delivers the
        // result through the callbacks below.
        APIClient.getClient(context).create(API.class).getChangePassword(
                "Bearer " + Utils.getToken(context),
                Utils.getUserId(context),
                str_CurrentPassword,
                str_NewPassword,
                str_ConfirmPassword
        ).enqueue(new Callback<ChangePasswordGet_Set>() {
            @Override
            public void onResponse(Call<ChangePasswordGet_Set> call, Response<ChangePasswordGet_Set> response) {
                // The logout status is checked before isSuccessful, so it triggers the base
                // activity's logout dialog whatever its code range.
                if (response.code() == Utils.logoutCode) {
                    dismissProgressDialog();
                    logoutProgressDialog();
                } else {
                    dismissProgressDialog();
                    if (response.isSuccessful()) {
                        ChangePasswordGet_Set changePasswordGet_set = new ChangePasswordGet_Set();
                        changePasswordGet_set = response.body();

                        // The body's success flag decides the outcome. On true the server message
                        // is shown and the activity finishes; on false the message is shown and
                        // the user stays to correct the input.
                        if (changePasswordGet_set.getSuccess()) {

                            Toast.makeText(context, changePasswordGet_set.getMessage(), Toast.LENGTH_SHORT).show();
                            finish();

                        } else {
                            Toast.makeText(context, changePasswordGet_set.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // Non-2xx responses other than the logout code get a generic message with
                        // no server detail.
                        Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onFailure(Call<ChangePasswordGet_Set> call, Throwable t) {
                // Network and parsing failures also dismiss the progress dialog, so the screen is
                // not left blocked.
                dismissProgressDialog();
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });

    }


    //----------------------Retry dialog If net connection not found----------------------------------
    public void RetryInternetChangePassword() {
        // The dialog cannot be closed by back or by an outside touch, so the only way out is Retry
        // with a working connection.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);

        View btnRetry = dialog.findViewById(R.id.btnRetryinternet);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is rechecked on each tap. The dialog closes only once a connection
                // is available, and then the request is sent with the values stored by validation.
                if (Utils.isNetworkAvailable(context)) {
                    dialog.dismiss();
                    ChangePasswordApiCall();
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }

            }
        });
        dialog.show();
    }
}
