/*
 * Screen where the user types a one-time code, which is sent with the email from the launching
 * intent to a Retrofit verification endpoint; the server's message is then shown in a toast.
 * onCreate reads the email, init binds the views and onClick wires the verify button to
 * validation. validation shakes an empty field, calls the API when online, or opens a blocking
 * retry dialog when offline. The OTP and Email fields carry the values from validation into the
 * API call. A successful verification and the back key both open Login with CLEAR_TOP and NEW_TASK
 * flags and finish this screen.
 */
package com.nornetec.signInUpScreen;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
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

public class OtpVerifyActivity extends BaseActivity {

    Context context;

    private ImageView img_1;
    private TextView tv_toolbar_title;

    private LinearLayout ll_Verify;
    private EditText et_otp;
    /**
     * Email stays empty when the intent has no "Email" extra; OTP is read again on every verify
     * tap.
     */
    String OTP = "", Email = "";

    private LinearLayout ll_1;

    Animation shake;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verify);

        context = this;

        // getExtras returns null when the launching intent carries no extras, so the lookup is
        // guarded.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Email = bundle.getString("Email", "");
        }

        // init must run first because onClick attaches a listener to ll_Verify, which only init
        // looks up; the reverse order would throw a NullPointerException.
        init();
        onClick();
    }

    private void init() {

        shake = AnimationUtils.loadAnimation(this, R.anim.shakeanim);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText("Email Verification");

        ll_Verify = (LinearLayout) findViewById(R.id.ll_Verify);
        et_otp = (EditText) findViewById(R.id.et_otp);
        et_otp.setTypeface(font);
    }

    private void onClick() {

        ll_Verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validation();
            }
        });
    }

    private void validation() {
        // Trimming makes input of only spaces count as empty, so it is rejected before any network
        // call.
        OTP = et_otp.getText().toString().trim();
        if (OTP.equals("")){
            et_otp.startAnimation(shake);
            et_otp.setError("Enter OTP");
            et_otp.requestFocus();
        } else {
            if (Utils.isNetworkAvailable(context)) {
                GetVerifyApiCall();
            }else {
                // Offline: no request is made; the dialog retries the call once connectivity
                // returns.
                RetryInternetGetVerify();
            }
        }
    }

    private void GetVerifyApiCall() {
        // Every callback path below dismisses this dialog before doing anything else, so it never
        // stays on screen after the call ends.
        startProgressDialog();
        API api = APIClient.getClient(context).create(API.class);
        Call<OtpVerifyGet_Set> call = api.getVerifyOtp(Email, OTP);
        call.enqueue(new Callback<OtpVerifyGet_Set>() {
            @Override
            public void onResponse(Call<OtpVerifyGet_Set> call, Response<OtpVerifyGet_Set> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    OtpVerifyGet_Set mainData = response.body();
                    // The server's success flag decides whether to leave the screen; both branches
                    // show the server's own message.
                    if (mainData.getSuccess()) {
                        Log.d("TAG", "OTP IF ==> "+mainData.getMessage());
                        Toast.makeText(context, mainData.getMessage(), Toast.LENGTH_SHORT).show();
                        // onBackPressed is overridden below, so success opens Login instead of
                        // just popping this screen.
                        onBackPressed();
                    } else {
                        Log.d("TAG", "OTP ELSE ==> "+mainData.getMessage());
                        Toast.makeText(context, mainData.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Reached for non-2xx HTTP responses, where there is no parsed body to read.
                    Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<OtpVerifyGet_Set> call, Throwable t) {
                dismissProgressDialog();
                // onFailure covers transport errors and responses that could not be converted,
                // with the same generic message.
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch, so it closes only when a retry
     * tap finds the network available.
     */
    public void RetryInternetGetVerify(){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);

        View btnRetryinternet = dialog.findViewById(R.id.btnRetryinternet);
        btnRetryinternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Utils.isNetworkAvailable(context)) {
                    dialog.dismiss();
                    GetVerifyApiCall();
                }else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(context, Login.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
