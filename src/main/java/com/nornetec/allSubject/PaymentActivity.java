/*
 * Runs a Razorpay checkout as soon as the screen opens and, on success, records the payment with
 * the app's server before sending the user to their home menu. onCreate copies the plan details
 * from the intent extras into fields, preloads Checkout and calls startPayment, which builds the
 * options JSON and opens the checkout. Razorpay then calls back onPaymentSuccess or onPaymentError
 * on this activity as its PaymentResultListener. On success the payment id is stored in pay_id,
 * and GetApiCall sends it with the plan fields and a "SUCCESS" status, either at once or from the
 * no-internet dialog's retry button.
 */
package com.nornetec.allSubject;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.nornetec.R;
import com.nornetec.Utils.BaseActivity;
import com.nornetec.Utils.Utils;
import com.nornetec.bottomMenu.ProfessorBottomMenu;
import com.nornetec.bottomMenu.StudentBottomMenu;
import com.nornetec.retrofit.API;
import com.nornetec.retrofit.APIClient;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentActivity extends BaseActivity implements PaymentResultListener {

    Context context;
    /**
     * Plan fields read from the intent extras. Each defaults to an empty string when its extra or
     * the whole bundle is missing, so later string use does not meet null.
     */
    String Name = "";
    String sub_id = "";
    String Days = "";
    String Id = "";
    String Desc = "";
    String Amount = "";
    /**
     * Set in onPaymentSuccess and read by GetApiCall, so it is filled before that call, including
     * when the call comes from the retry dialog.
     */
    String pay_id = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        context = this;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Name = extras.getString("Name","");
            sub_id = extras.getString("sub_id","");
            Days = extras.getString("Days","");
            Id = extras.getString("Id","");
            Desc = extras.getString("Desc","");
            Amount = extras.getString("Amount","");
        }

        // Preloading lets the checkout load its resources before open is called in startPayment.
        Checkout.preload(getApplicationContext());

        startPayment();
    }

    public void startPayment() {
        /*
          You need to pass current activity in order to let Razorpay create CheckoutActivity
         */
        final Activity activity = this;
        final Checkout co = new Checkout();
        co.setKeyID("RAZORPAY_KEY_ID");
        try {
            JSONObject options = new JSONObject();
            options.put("name", Utils.getUserName(context));
            // Desc from the intent becomes the checkout description, and the user's stored name is
            // shown as the name.
            options.put("description", Desc);
            options.put("send_sms_hash",true);
            options.put("allow_rotation", true);
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            options.put("currency", "INR");
            // Razorpay takes the amount in the smallest currency unit, so the rupee string gets
            // "00" appended by string concatenation; for example, "499" becomes "49900" paise.
            // Amount itself is unchanged and is what GetApiCall sends to the server.
            options.put("amount", Amount+"00");

            JSONObject preFill = new JSONObject();
            preFill.put("email", Utils.getEmail(context));
            // Email and phone come from the stored user profile, so the payer does not retype
            // them.
            preFill.put("contact", Utils.getPhone(context));

            options.put("prefill", preFill);

            co.open(activity, options);
        } catch (Exception e) {
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            // Stored before the network check so a later retry from RetryInternet still has the
            // id.
            pay_id = razorpayPaymentID;
            if(Utils.isNetworkAvailable(context)) {
                GetApiCall();
            }else{
                RetryInternet();
            }

        } catch (Exception e) {
            Log.e("Success", "Exception in onPaymentSuccess", e);
        }
    }

    @Override
    public void onPaymentError(int code, String response) {
        try {
            Toast.makeText(this, "Payment failed.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("Fail", "Exception in onPaymentError", e);
        }
    }
    private void GetApiCall() {
        startProgressDialog();

        APIClient.getClient(context).create(API.class)
                .getPaymentStatus("Bearer " + Utils.getToken(context),Id,Utils.getUserId(context),sub_id,Days,pay_id,Amount,"SUCCESS")
                .enqueue(new Callback<PaymentGet_Set>() {
                    @Override
                    public void onResponse(Call<PaymentGet_Set> call, Response<PaymentGet_Set> response) {

                        if(response.code() == Utils.logoutCode) {
                            dismissProgressDialog();
                            logoutProgressDialog();
                        }else {
                            dismissProgressDialog();
                            if (response.isSuccessful()) {
                                PaymentGet_Set userModel = new PaymentGet_Set();
                                userModel = response.body();
                                if (userModel.getSuccess()) {
                                    Toast.makeText(context, userModel.getMessage(), Toast.LENGTH_SHORT).show();
                                    // The role match ignores case, and any role other than STUDENT
                                    // goes to the professor menu.
                                    if(Utils.getUserRoleName(context).equalsIgnoreCase("STUDENT")) {
                                        Intent intent = new Intent(context, StudentBottomMenu.class);
                                        // CLEAR_TOP drops activities above an existing menu
                                        // instance, and finish removes this screen so Back does
                                        // not return to the payment.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }else{
                        Intent intent = new Intent(context, ProfessorBottomMenu.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }

                                } else {
                                    // When the server reports no success, its message is shown and
                                    // the user stays on this screen.
                                    Toast.makeText(context, userModel.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<PaymentGet_Set> call, Throwable t) {
                        dismissProgressDialog();
                        Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void RetryInternet() {
        // The dialog is not cancelable. Its retry button dismisses it only once a network is
        // found, then repeats the server call with the stored pay_id.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        View btnRetryinternetpopup = dialog.findViewById(R.id.btnRetryinternet);
        btnRetryinternetpopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(context)) {
                    dialog.dismiss();
                    GetApiCall();
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
    }
}
