/*
 * Runs the second half of a forgot-password flow. The screen first asks for the one-time code sent
 * to the email passed in the launching intent, then swaps in a new-password form once the server
 * accepts that code. Each button runs a validation method that checks its fields and then either
 * calls the server through Retrofit or, with no network, opens a non-cancelable retry dialog that
 * reruns the same call. Email, OTP and the password strings are fields shared between validation
 * and the request methods, and initComp must run before onClick because the listeners use the
 * views it looks up.
 */
package com.nornetec.signInUpScreen;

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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotOtpVerifyActivity extends BaseActivity {

    Context context;
    EditText et_otp;
    LinearLayout ll_Verify, ll_1,llOtpVerifyData, llPasswordData, ll_Save;
    private ImageView img_1, img_password_show_hide_2, img_password_show_hide_3;
    /**
     * OTP is read again from the field on each verify tap, and Email comes from the intent extra;
     * both are sent to the server, so Email stays empty if the activity starts without that extra.
     */
    String OTP = "", Email = "";
    /**
     * Loaded in initComp and played on whichever field fails validation.
     */
    Animation shake;
    private TextView tv_toolbar_title;
    private EditText et_NewPassword, et_ConfirmPassword;
    /**
     * Trimmed copies set by validationPassword; ChangePasswordApiCall sends str_NewPassword, so
     * validation must run before that call.
     */
    private String str_NewPassword, str_ConfirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initComp looks up views, and Email must be read before any
        // request can be made.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_otp_verify);
        context = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Email = bundle.getString("Email", "");
        }
        initComp();
        onClick();
    }

    private void onClick() {
        ll_Verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validation();
            }
        });

        ll_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validationPassword();
            }
        });

        // The visible-password input type shows the password as plain text, the password type hides it
        img_password_show_hide_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles based on the field's current input type and swaps the eye icon to match
                // the new state.
                if (v.getId() == R.id.img_password_show_hide_2) {
                    // The field counts as shown only when its input type exactly equals the
                    // visible-password variation, so any other type, including the initial one
                    // from the layout, is treated as hidden and the first tap reveals it.
                    if (et_NewPassword.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                        et_NewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        // Puts the cursor after the last character, so typing continues at the end
                        // after the switch.
                        et_NewPassword.setSelection(et_NewPassword.length());
                        // Password input types can bring a monospace font, so the default typeface
                        // is set in both states to keep the text looking the same.
                        et_NewPassword.setTypeface(Typeface.DEFAULT);
                        img_password_show_hide_2.setImageResource(R.drawable.eye_off);
                    } else {
                        et_NewPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        et_NewPassword.setSelection(et_NewPassword.length());
                        et_NewPassword.setTypeface(Typeface.DEFAULT);
                        img_password_show_hide_2.setImageResource(R.drawable.eye);
                    }
                }
            }
        });

        // Same toggle as above, for the confirm field and its own icon.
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
                        et_ConfirmPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        et_ConfirmPassword.setSelection(et_ConfirmPassword.length());
                        et_ConfirmPassword.setTypeface(Typeface.DEFAULT);
                        img_password_show_hide_3.setImageResource(R.drawable.eye);
                    }
                }
            }
        });
    }

    /**
     * Blank input, for example "  ", which trims to empty, shakes and flags the field without
     * contacting the server; otherwise the connectivity check chooses between sending the request
     * now and showing the retry dialog.
     */
    private void validation() {
        OTP = et_otp.getText().toString().trim();
        if (OTP.equals("")) {
            et_otp.startAnimation(shake);
            et_otp.setError("Enter OTP");
            et_otp.requestFocus();
        } else {
            if (Utils.isNetworkAvailable(context))
                GetVerifyApiCall();
            else
                RetryInternetGetVerify();
        }
    }

    /**
     * The checks run in order: new password present, at least 6 characters, confirmation present,
     * confirmation equal to the new password. Only the first failing check is reported, and the
     * request is sent only when all of them pass.
     */
    private void validationPassword() {
        str_NewPassword = et_NewPassword.getText().toString().trim();
        str_ConfirmPassword = et_ConfirmPassword.getText().toString().trim();

        if (str_NewPassword != null && !str_NewPassword.equals("")){
            // Length is measured on the untrimmed text, so surrounding spaces count toward the
            // minimum of 6.
            if (et_NewPassword.getText().toString().length()<6){
                et_NewPassword.setAnimation(shake);
                et_NewPassword.setError("Please Enter Minimum 6 Character Password");
                et_NewPassword.requestFocus();
            }else {
                if (str_ConfirmPassword != null && !str_ConfirmPassword.equals("")){
                    // Exact, case-sensitive comparison of the trimmed strings; "Secret1" and
                    // "secret1" do not match.
                    if (!str_ConfirmPassword.equals(str_NewPassword)){
                        et_ConfirmPassword.setAnimation(shake);
                        et_ConfirmPassword.setError("Please Enter Correct Confirm Password");
                        et_ConfirmPassword.requestFocus();
                    }else {
                        if (Utils.isNetworkAvailable(context))
                            ChangePasswordApiCall();
                        else
                            RetryInternetChangePassword();
                    }
                }else {
                    et_ConfirmPassword.setAnimation(shake);
                    et_ConfirmPassword.setError("Please Enter Confirm Password");
                    et_ConfirmPassword.requestFocus();
                }
            }
        }else {
            et_NewPassword.setAnimation(shake);
            et_NewPassword.setError("Please Enter New Password");
            et_NewPassword.requestFocus();
        }

    }
    /**
     * Shows the progress dialog and sends Email and OTP asynchronously; each callback path
     * dismisses the dialog first. If the server reports success, the OTP section is hidden, the
     * password section is shown and the toolbar is retitled; in both cases the server's message is
     * toasted.
     */
    private void GetVerifyApiCall() {
        startProgressDialog();
        Call<OtpVerifyGet_Set> call = APIClient.getClient(context).create(API.class).getVerifyForgotOtp(Email, OTP);
        call.enqueue(new Callback<OtpVerifyGet_Set>() {
            @Override
            public void onResponse(Call<OtpVerifyGet_Set> call, Response<OtpVerifyGet_Set> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    OtpVerifyGet_Set getSet = new OtpVerifyGet_Set();
                    getSet = response.body();
                    if (getSet.getSuccess() == true) {
                        Toast.makeText(context, getSet.getMessage(), Toast.LENGTH_SHORT).show();

                        // The password request later needs only Email, so the OTP does not have to
                        // be sent again after this swap.
                        llOtpVerifyData.setVisibility(View.GONE);
                        llPasswordData.setVisibility(View.VISIBLE);
                        tv_toolbar_title.setText("Change Password");

                    } else {
                        Toast.makeText(context, getSet.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An HTTP error status leaves the screen on the OTP section, so the user can
                    // tap verify again.
                    Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<OtpVerifyGet_Set> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The dialog cannot be closed by back or by touching outside it, so it stays until a retry tap
     * finds a network. Each tap checks connectivity again and only toasts while still offline.
     */
    public void RetryInternetGetVerify() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        dialog.findViewById(R.id.btnRetryinternet)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (Utils.isNetworkAvailable(context)) {
                            dialog.dismiss();
                            GetVerifyApiCall();
                        } else {
                            Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
        dialog.show();
    }

    /**
     * Sends Email and the trimmed new password; the confirmation is only checked locally and is
     * not sent. Success toasts the server message and finishes this activity, while any failure
     * keeps the form open for another attempt.
     */
    private void ChangePasswordApiCall() {
        startProgressDialog();
        Call<ChangePasswordGet_Set> call = APIClient.getClient(context).create(API.class).getForgotChangePassword(Email, str_NewPassword);
        call.enqueue(new Callback<ChangePasswordGet_Set>() {
            @Override
            public void onResponse(Call<ChangePasswordGet_Set> call, Response<ChangePasswordGet_Set> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    ChangePasswordGet_Set getSet = new ChangePasswordGet_Set();
                    getSet = response.body();
                    if (getSet.getSuccess() == true) {
                        Toast.makeText(context, getSet.getMessage(), Toast.LENGTH_SHORT).show();

                        finish();

                    } else {
                        Toast.makeText(context, getSet.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ChangePasswordGet_Set> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Mirrors RetryInternetGetVerify but reruns ChangePasswordApiCall with the str_NewPassword
     * stored by the last validation, since the modal dialog blocks edits to the fields while it is
     * open.
     */
    public void RetryInternetChangePassword() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        dialog.findViewById(R.id.btnRetryinternet)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (Utils.isNetworkAvailable(context)) {
                            dialog.dismiss();
                            ChangePasswordApiCall();
                        } else {
                            Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
        dialog.show();
    }

    /**
     * Looks up every view the listeners and callbacks use, loads the shake animation and applies
     * the asset font to the OTP field.
     */
    private void initComp() {
        shake = AnimationUtils.loadAnimation(this, R.anim.shakeanim);
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        ll_Verify = (LinearLayout) findViewById(R.id.ll_Verify);
        et_otp = (EditText) findViewById(R.id.et_otp);
        et_otp.setTypeface(type);

        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        img_1 = (ImageView) findViewById(R.id.img_1);
        img_1.setBackgroundResource(R.drawable.arrow_left);

        tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText("OTP Verification");

        img_password_show_hide_2 = (ImageView) findViewById(R.id.img_password_show_hide_2);
        img_password_show_hide_3 = (ImageView) findViewById(R.id.img_password_show_hide_3);
        et_NewPassword = (EditText) findViewById(R.id.et_NewPassword);
        et_ConfirmPassword = (EditText) findViewById(R.id.et_ConfirmPassword);

        llOtpVerifyData = (LinearLayout) findViewById(R.id.llOtpVerifyData);
        llPasswordData = (LinearLayout) findViewById(R.id.llPasswordData);
        ll_Save = (LinearLayout) findViewById(R.id.ll_Save);

        // Starts with only the OTP section visible; a successful GetVerifyApiCall is what flips
        // these two.
        llOtpVerifyData.setVisibility(View.VISIBLE);
        llPasswordData.setVisibility(View.GONE);
    }

}
