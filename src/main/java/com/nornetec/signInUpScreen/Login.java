/*
 * Login screen: it validates the typed email and password, fetches a messaging token, and sends
 * all three to the login endpoint. Depending on the reply, it either requests an OTP or saves the
 * returned profile and opens the home menu for the user's role. Users whose id and role are
 * already stored skip the form in onCreate and go straight to their role's menu. Two bottom sheets
 * share one dialog field: one sends a password-reset request by email, and the other picks student
 * or professor registration. The email and password sit in fields that validation() fills and that
 * the asynchronous login and OTP callbacks read later, so those calls send the values from the
 * latest validated tap.
 */
package com.nornetec.signInUpScreen;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.messaging.FirebaseMessaging;
import com.nornetec.QAScreen.CommonResponse;
import com.nornetec.R;
import com.nornetec.Utils.BaseActivity;
import com.nornetec.Utils.Utils;
import com.nornetec.bottomMenu.ProfessorBottomMenu;
import com.nornetec.bottomMenu.StudentBottomMenu;
import com.nornetec.preference.AppPersistence;
import com.nornetec.preference.AppPreference;
import com.nornetec.retrofit.API;
import com.nornetec.retrofit.APIClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every network call is queued with Retrofit's enqueue, so its results arrive in the Callback
 * methods rather than inline.
 */
public class Login extends BaseActivity {

    private EditText et_emailID;
    private EditText et_Password;
    private ImageView img_password_show_hide;
    private TextView tv_forgotPWD;
    private TextView tv_Register;
    private LinearLayout ll_Login;
    /**
     * Behavior of whichever sheet was built last; each sheet uses it in its onShow listener to
     * size itself.
     */
    private BottomSheetBehavior mBehavior;
    /**
     * Shared by the reset sheet and the sign-up sheet; each dismiss sets it back to null, so it
     * holds a dialog only while a sheet is open.
     */
    BottomSheetDialog mBottomSheetDialog;
    /**
     * Set by validation() and read by GetLoginApiCall and getOTPApiCall; it stays empty until the
     * first tap that passes all checks.
     */
    String str_emailID = "";
    String str_Password = "";
    /**
     * Filled by the reset sheet's submit before ForgotPasswordApiCall reads it, on both the direct
     * path and the retry-dialog path.
     */
    private String str_emailID_forgot;
    Context context;
    Animation shake;

    /**
     * Starts as the token stored in preferences; each successful token fetch in validation()
     * overwrites it.
     */
    String fcm_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        context = Login.this;
        // Preloads the stored token so the field holds a value even before any fetch completes.
        fcm_id  = AppPreference.getPreference(context, AppPersistence.keys.FCM_TOKEN);
        // Both the stored user id and role id must be non-null to skip the form. The role name
        // then picks the menu, compared ignoring case, so "Student" or "STUDENT" opens
        // StudentBottomMenu and any other name opens ProfessorBottomMenu. finish() keeps this
        // screen out of the back stack.
        if (Utils.getUserId(this) != null && Utils.getUserRoleId(context) != null) {
            if (Utils.getUserRoleName(context).equalsIgnoreCase("STUDENT")) {
                Intent intent = new Intent(context, StudentBottomMenu.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(context, ProfessorBottomMenu.class);
                startActivity(intent);
                finish();
            }
        }
        // init() must run first because onClick() attaches listeners to the views that init()
        // looks up.
        init();
        onClick();
    }

    private void init() {
        // One shake animation instance is reused by every field error on this screen.
        shake = AnimationUtils.loadAnimation(this, R.anim.shakeanim);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        et_emailID = findViewById(R.id.et_emailID);
        et_emailID.setTypeface(typeface);
        et_Password = findViewById(R.id.et_Password);
        et_Password.setTypeface(typeface);
        img_password_show_hide = findViewById(R.id.img_password_show_hide);
        tv_forgotPWD = findViewById(R.id.tv_forgotPWD);
        tv_Register = findViewById(R.id.tv_Register);
        ll_Login = findViewById(R.id.ll_Login);
    }

    /**
     * Sends str_emailID_forgot. A true success flag opens the forgot-password OTP screen with the
     * email under "Email" and closes the sheet. A false flag only shows the server message,
     * leaving the sheet open so the email can be corrected. Both callbacks close the progress
     * dialog before anything else.
     */
    private void ForgotPasswordApiCall() {
        startProgressDialog();
        API api = APIClient.getClient(context).create(API.class);
        Call<ForgotPasswordGet_Set> call = api.getForgotPassword(str_emailID_forgot);
        call.enqueue(new Callback<ForgotPasswordGet_Set>() {
            @Override
            public void onResponse(Call<ForgotPasswordGet_Set> call, Response<ForgotPasswordGet_Set> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    ForgotPasswordGet_Set get_setClassData = new ForgotPasswordGet_Set();
                    // The body from the response replaces the freshly built instance, so success
                    // and message come from the server.
                    get_setClassData = response.body();
                    if (get_setClassData.getSuccess()) {
                        Intent intent = new Intent(context, ForgotOtpVerifyActivity.class);
                        intent.putExtra("Email", str_emailID_forgot);
                        startActivity(intent);
                        mBottomSheetDialog.dismiss();
                        Toast.makeText(context, get_setClassData.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, get_setClassData.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ForgotPasswordGet_Set> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Blocking dialog for the reset request: neither back nor an outside tap closes it. Retry
     * closes it and resends the request only once a network is found; otherwise it shows a toast
     * and stays open.
     */
    public void RetryInternetForgotPassword() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        dialog.findViewById(R.id.btnRetryinternet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(context)) {
                    dialog.dismiss();
                    ForgotPasswordApiCall();
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    private void onClick() {
        img_password_show_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.img_password_show_hide) {
                    // Visible mode is detected by exact equality with
                    // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, the value the else branch sets. The
                    // first tap on a masked field therefore takes the else branch, shows the text
                    // and sets the eye icon.
                    if (et_Password.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                        et_Password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        // Changing the input type moves the cursor, so it is put back at the end;
                        // for "abc" the selection returns to index 3.
                        et_Password.setSelection(et_Password.length());
                        // The default typeface replaces the Roboto face set in init(), in both
                        // branches.
                        et_Password.setTypeface(Typeface.DEFAULT);
                        img_password_show_hide.setImageResource(R.drawable.eye_off);
                    } else {
                        et_Password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        et_Password.setSelection(et_Password.length());
                        et_Password.setTypeface(Typeface.DEFAULT);
                        img_password_show_hide.setImageResource(R.drawable.eye);
                    }
                }
            }
        });

        tv_forgotPWD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgotBottomSheetDialog();
            }
        });
        ll_Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validation();
            }
        });
        tv_Register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSignUpOptionBottomSheetDialog();
            }
        });
    }

    private void validation() {
        str_emailID = et_emailID.getText().toString().trim();
        str_Password = et_Password.getText().toString().trim();

        if (str_emailID.equals("")) {
            et_emailID.startAnimation(shake);
            et_emailID.setError("Enter email id");
            et_emailID.requestFocus();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(str_emailID).matches()) {
            et_emailID.startAnimation(shake);
            et_emailID.setError("Please enter valid email id");
            et_emailID.requestFocus();
        } else if (str_Password.equals("")) {
            et_Password.setAnimation(shake);
            et_Password.setError("Enter password");
            et_Password.requestFocus();
        } else {
            if (Utils.isNetworkAvailable(context)) {
                // The progress dialog opened here is closed by GetLoginApiCall's callbacks once
                // the server replies or the call fails.
                startProgressDialog();
                // Both branches request a token. A failed request logs in with the token saved
                // in preferences, as a null result does.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    FirebaseMessaging.getInstance().getToken()
                            .addOnCompleteListener(task -> {
                                if (!task.isSuccessful()) {
                                    GetLoginApiCall(AppPreference.getPreference(context, AppPersistence.keys.FCM_TOKEN));
                                    return;
                                }
                                Log.d("TAG", "FCM Token: if :- " + task.getResult());
                                // A non-null fetched token is sent as-is; only a null result falls
                                // back to the stored one.
                                fcm_id = task.getResult();
                                String SaveFcmToken = AppPreference.getPreference(context, AppPersistence.keys.FCM_TOKEN);
                                if (fcm_id == null) {
                                    GetLoginApiCall(SaveFcmToken);
                                } else {
                                    GetLoginApiCall(fcm_id);
                                }
                            });
                } else {
                    FirebaseMessaging.getInstance().getToken()
                            .addOnCompleteListener(task -> {
                                if (!task.isSuccessful()) {
                                    GetLoginApiCall(AppPreference.getPreference(context, AppPersistence.keys.FCM_TOKEN));
                                    return;
                                }
                                Log.d("TAG", "FCM Token: else :- " + task.getResult());
                                fcm_id = task.getResult();
                                String SaveFcmToken = AppPreference.getPreference(context, AppPersistence.keys.FCM_TOKEN);
                                if (fcm_id == null) {
                                    GetLoginApiCall(SaveFcmToken);
                                } else {
                                    GetLoginApiCall(fcm_id);
                                }
                            });
                }

            } else {
                // With no network, no request is made and the progress dialog is not opened.
                RetryInternetGetLogin();
            }
        }
    }

    /**
     * Builds the reset sheet. Its submit applies the same two email checks as the login form
     * before calling ForgotPasswordApiCall, or before showing the retry dialog when offline.
     */
    private void showForgotBottomSheetDialog() {
        mBottomSheetDialog = new BottomSheetDialog(this);
        // The decor root is passed only for layout parameters; with attach set to false,
        // setContentView is what places the view in the sheet.
        final View view = getLayoutInflater().inflate(R.layout.forgot_bottom_sheet, (ViewGroup) getWindow().getDecorView().getRootView(), false);
        mBottomSheetDialog = new BottomSheetDialog(this, R.style.DialogStyle);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        final EditText et_emailID_forgot = view.findViewById(R.id.et_emailID_forgot);
        et_emailID_forgot.setTypeface(typeface);

        LinearLayout ll_Submit = view.findViewById(R.id.ll_Submit);

        ll_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                str_emailID_forgot = et_emailID_forgot.getText().toString().trim();
                if (str_emailID_forgot.equals("")) {
                    et_emailID_forgot.startAnimation(shake);
                    et_emailID_forgot.setError("Enter email id");
                    et_emailID_forgot.requestFocus();
                } else if (!Patterns.EMAIL_ADDRESS.matcher(str_emailID_forgot).matches()) {
                    et_emailID_forgot.startAnimation(shake);
                    et_emailID_forgot.setError("Please enter valid email id");
                    et_emailID_forgot.requestFocus();
                } else {
                    if (Utils.isNetworkAvailable(context)) {
                        ForgotPasswordApiCall();
                    } else {
                        RetryInternetForgotPassword();
                    }
                }
            }
        });

        ImageView img_close = view.findViewById(R.id.img_close);

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.setContentView(view);
        // The view's parent exists only after setContentView, so BottomSheetBehavior.from must
        // come after that call.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        mBottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The height is read when the sheet shows, after layout, so the peek height equals
                // the full content height and the sheet opens showing all of it.
                mBehavior.setPeekHeight(view.getHeight());
            }
        });
        // Outside taps don't close the sheet; the close icon, back key or a successful reset do.
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        mBottomSheetDialog.show();
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clears the shared field so no closed sheet stays referenced between openings.
                mBottomSheetDialog = null;
            }
        });
    }

    /**
     * Builds the sign-up sheet. Each choice opens its registration screen and then closes the
     * sheet, leaving this screen under it in the stack.
     */
    private void showSignUpOptionBottomSheetDialog() {
        mBottomSheetDialog = new BottomSheetDialog(this);
        final View view = getLayoutInflater().inflate(R.layout.sign_up_option_sheet, (ViewGroup) getWindow().getDecorView().getRootView(), false);
        mBottomSheetDialog = new BottomSheetDialog(this, R.style.DialogStyle);

        LinearLayout ll_Student = view.findViewById(R.id.ll_Student);
        ll_Student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this, StuRegistration1.class);
                startActivity(intent);
                mBottomSheetDialog.dismiss();
            }
        });

        LinearLayout ll_Professor = view.findViewById(R.id.ll_Professor);
        ll_Professor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this, ProRegistration1.class);
                startActivity(intent);
                mBottomSheetDialog.dismiss();
            }
        });
        ImageView img_close = view.findViewById(R.id.img_close);

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });

        mBottomSheetDialog.setContentView(view);
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        mBottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mBehavior.setPeekHeight(view.getHeight());
            }
        });
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        mBottomSheetDialog.show();
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mBottomSheetDialog = null;
            }
        });
    }

    /**
     * The token parameter shadows the field, while email and password come from the fields. A
     * reply needs a true success flag and non-null data. Verify "0" requests an OTP, and "1"
     * stores the profile and routes by role. Any other verify value, or null data, does nothing
     * after the dialog closes. A false flag shows the server message.
     */
    private void GetLoginApiCall(String fcm_id) {
        Log.d("TAG", "FCM Token: Login:- "+fcm_id);
        API api = APIClient.getClient(context).create(API.class);
        Call<LoginGet_Set> call = api.getLogin(str_emailID, str_Password, fcm_id);
        call.enqueue(new Callback<LoginGet_Set>() {
            @Override
            public void onResponse(Call<LoginGet_Set> call, Response<LoginGet_Set> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    LoginGet_Set login_setClassData = response.body();
                    if (login_setClassData.getSuccess()) {
                        if (login_setClassData.getData() != null) {
                            if (login_setClassData.getData().getVerify().equals("0")) {
                                getOTPApiCall();
                            } else if (login_setClassData.getData().getVerify().equals("1")) {

                                // Each value goes through String.valueOf, so a null field is
                                // stored as the text "null".
                                AppPreference.setPreference(context, AppPersistence.keys.USER_ID,
                                        String.valueOf(login_setClassData.getData().getUuid()));

                                AppPreference.setPreference(context, AppPersistence.keys.USER_NAME,
                                        String.valueOf(login_setClassData.getData().getName()));

                                AppPreference.setPreference(context, AppPersistence.keys.USER_EMAIL,
                                        String.valueOf(login_setClassData.getData().getEmail()));

                                AppPreference.setPreference(context, AppPersistence.keys.USER_PHONE,
                                        String.valueOf(login_setClassData.getData().getMobile()));

                                AppPreference.setPreference(context, AppPersistence.keys.USER_IMAGE,
                                        String.valueOf(login_setClassData.getData().getImage()));

                                // Role title and role id come from the nested role data, and
                                // onCreate later checks them to skip the form.
                                AppPreference.setPreference(context, AppPersistence.keys.USER_ROLE_NAME,
                                        String.valueOf(login_setClassData.getData().getRole_data().getTitle()));

                                AppPreference.setPreference(context, AppPersistence.keys.USER_ROLE_ID,
                                        String.valueOf(login_setClassData.getData().getRole_data().getRole()));

                                AppPreference.setPreference(context, AppPersistence.keys.AUTH_TOKEN,
                                        String.valueOf(login_setClassData.getData().getToken()));

                                Toast.makeText(context, login_setClassData.getMessage(), Toast.LENGTH_SHORT).show();

                                // The role name is read back from the preference just saved, with
                                // the same case-insensitive rule as onCreate.
                                if (Utils.getUserRoleName(context).equalsIgnoreCase("STUDENT")) {
                                    Intent intent = new Intent(context, StudentBottomMenu.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(context, ProfessorBottomMenu.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }
                    } else {
                        Toast.makeText(context, login_setClassData.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LoginGet_Set> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests an OTP for str_emailID. On a true flag it shows the message and opens
     * OtpVerifyActivity with the email under "Email", without finishing this screen. A false flag
     * shows the message, and every other outcome only closes the progress dialog.
     */
    private void getOTPApiCall() {

        API api = APIClient.getClient(context).create(API.class);
        Call<CommonResponse> call = api.getOtpReq(str_emailID);
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, retrofit2.Response<CommonResponse> response) {

                if (response.isSuccessful()) {

                    if (response.body() != null) {

                        if (response.body().isSuccess()) {

                            Toast.makeText(Login.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent(context, OtpVerifyActivity.class);
                            intent.putExtra("Email", str_emailID);
                            startActivity(intent);
                        } else {
                            Toast.makeText(Login.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            dismissProgressDialog();
                        }
                    } else {
                        dismissProgressDialog();
                    }
                } else {

                    dismissProgressDialog();

                }

            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {

                dismissProgressDialog();

            }
        });

    }

    /**
     * Blocking dialog for the login path. Retry closes it once a network is found and leaves the
     * form as it was for another tap on login; while offline it shows a toast and stays open.
     */
    public void RetryInternetGetLogin() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        dialog.findViewById(R.id.btnRetryinternet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(context)) {
                    dialog.dismiss();
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }
}
