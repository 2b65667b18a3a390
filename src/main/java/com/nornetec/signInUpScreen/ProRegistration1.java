/*
 * Runs the first step of a sign-up form. It collects name, email, phone, country, state, city and
 * password, checks them locally, then asks the server whether the phone and then the email are
 * accepted before opening ProRegistration2 with the values as extras. Country, state and city
 * lists come from three Retrofit calls: picking a country reloads states, picking a state reloads
 * cities, and each reload clears the selections below it. Selections are made in one searchable
 * list dialog whose adapter is rebuilt on every search change. Each network step checks
 * connectivity first and otherwise shows a blocking retry dialog that repeats that same step.
 */
package com.nornetec.signInUpScreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hbb20.CountryCodePicker;
import com.nornetec.R;
import com.nornetec.Utils.BaseActivity;
import com.nornetec.Utils.Utils;
import com.nornetec.profileScreen.PrivacyPolicyActivity;
import com.nornetec.profileScreen.TermsConditionsActivity;
import com.nornetec.retrofit.API;
import com.nornetec.retrofit.APIClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * startProgressDialog and dismissProgressDialog are inherited from BaseActivity. Every request
 * opens the progress dialog and its callbacks close it; the phone-then-email check shares one
 * dialog across both requests.
 */
public class ProRegistration1 extends BaseActivity {
    private CheckBox cb_TC;
    private LinearLayout ll_1, ll_Next;
    private EditText et_Name, et_emailID, et_PhoneNo, et_Country, et_State, et_City, et_SetPassword;
    private ImageView img_1, img_password_show_hide, profile_image;
    private TextView tv_toolbar_title, tv_Terms, tv_privacyPolicy;
    /**
     * Holds the photo sheet while it is showing; its dismiss listener sets the field back to null.
     */
    BottomSheetDialog mBottomSheetDialog;
    /**
     * Behavior of the photo sheet's container, used in the show listener to set the peek height to
     * the content's height.
     */
    private BottomSheetBehavior mBehavior;
    Context context;
    /**
     * Shake animation loaded in init and played on whichever field fails a local check or a server
     * check.
     */
    Animation shake;
    /**
     * The name, email, phone and password strings are read from the fields in validation.
     * str_State and str_City hold ids of rows chosen in the list dialogs, and each reload of the
     * list above them resets them to empty. str_Country starts as the phone picker's country name,
     * becomes empty when countries load, and becomes a row id after a pick in the country dialog.
     * Only str_City has an initializer; the others start null until onCreate runs.
     */
    private String str_Name, str_emailID, str_PhoneNo, str_Country, str_State, str_City = "", str_SetPassword, str_TC;
    private CountryCodePicker countryCodePicker;
    /**
     * Written by the server check callbacks: false when the server rejects the phone or email, and
     * valid_mobile goes back to true when a later phone check succeeds. Both start true in
     * onCreate.
     */
    Boolean valid_email, valid_mobile;
    /**
     * Messages from server rejections. They are shown as the error on the phone or email field.
     */
    String mobile_message, email_message;
    CountryAdapter countryAdapter;
    /**
     * The list dialog that is currently open. showCountry, showState and showCity each replace it,
     * and their item listeners dismiss it through this field. The retry dialogs use local
     * variables of the same name, which hide this field, so they never replace it.
     */
    public static Dialog dialog;
    /**
     * Full country rows from GetCountryApiCall. showCountry builds its adapter from this list when
     * it opens, so a later reload shows up on the next open.
     */
    ArrayList<CountryShowGet_Set> countryList;
    /**
     * Rows matching the current country search. When it is non-empty the adapter shows it, so a
     * clicked position indexes into this list rather than countryList.
     */
    ArrayList<CountryShowGet_Set> countryListSearch;
    StateAdapter stateAdapter;
    /**
     * Full state rows for the current phone-picker country, cleared at the start of every state
     * request.
     */
    ArrayList<StateShowGet_Set> stateList;
    /**
     * Filtered state rows, used the same way as countryListSearch.
     */
    ArrayList<StateShowGet_Set> stateListSearch;
    CityAdapter cityAdapter;
    /**
     * City rows for the chosen state, cleared at the start of every city request.
     */
    ArrayList<CityShowGet_Set> cityList;
    /**
     * Filtered city rows, used the same way as countryListSearch.
     */
    ArrayList<CityShowGet_Set> cityListSearch;

    /**
     * The lists are created before init because init already calls GetStateApiCall, which clears
     * stateList. The country load runs last and resets state and city again, so after start-up
     * every selection is empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pro_registration_1);
        // Both server checks count as passed until a response says otherwise.
        valid_email = valid_mobile = true;
        mobile_message = email_message = "";
        countryList = new ArrayList<>();
        countryListSearch = new ArrayList<>();
        stateList = new ArrayList<>();
        stateListSearch = new ArrayList<>();
        cityList = new ArrayList<>();
        cityListSearch = new ArrayList<>();
        context = this;
        init();
        onClick();
        // Without network, a dialog that cannot be dismissed waits until the user retries while
        // online.
        if (Utils.isNetworkAvailable(context)) {
            GetCountryApiCall();
        } else {
            RetryInternetGetCountry();
        }
    }

    /**
     * Binds the views and applies the Roboto font from assets to the text fields. Its last two
     * steps take the picker's current country and start a state load without a connectivity check;
     * onCreate's country load starts straight after, so two requests and two progress dialog calls
     * can overlap.
     */
    private void init() {
        shake = AnimationUtils.loadAnimation(this, R.anim.shakeanim);
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        ll_1 = findViewById(R.id.ll_1);
        img_1 = findViewById(R.id.img_1);
        img_1.setBackgroundResource(R.drawable.arrow_left);
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText("Basic Information");
        profile_image = findViewById(R.id.profile_image);
        img_password_show_hide = findViewById(R.id.img_password_show_hide);
        et_Name = findViewById(R.id.et_Name);
        et_Name.setTypeface(myCustomFont);
        et_emailID = findViewById(R.id.et_emailID);
        et_emailID.setTypeface(myCustomFont);
        et_PhoneNo = findViewById(R.id.et_PhoneNo);
        et_PhoneNo.setTypeface(myCustomFont);
        et_Country = findViewById(R.id.et_Country);
        et_Country.setTypeface(myCustomFont);
        et_State = findViewById(R.id.et_State);
        et_State.setTypeface(myCustomFont);
        et_City = findViewById(R.id.et_City);
        et_City.setTypeface(myCustomFont);
        countryCodePicker = findViewById(R.id.country_code);
        et_SetPassword = findViewById(R.id.et_SetPassword);
        et_SetPassword.setTypeface(myCustomFont);
        ll_Next = findViewById(R.id.ll_Next);
        cb_TC = findViewById(R.id.cb_TC);
        tv_Terms = findViewById(R.id.tv_Terms);
        tv_privacyPolicy = findViewById(R.id.tv_privacyPolicy);
        // Seeds str_Country with the picker's country name; GetCountryApiCall in onCreate sets it
        // to empty before any pick.
        str_Country = countryCodePicker.getSelectedCountryName();
        GetStateApiCall();
    }

    /**
     * First of two chained server checks, started by validation once every local check passes. The
     * progress dialog opened here stays open through the email check and is closed by
     * CheckEmailApiCall's callbacks. It is closed here only when the phone is rejected, the
     * response is not successful or the request fails.
     */
    private void CheckMobileApiCall() {
        startProgressDialog();
        API apiService =
                APIClient.getClient(context).create(API.class);
        // Sends the trimmed 10-character number from the form, without the picker's country code.
        Call<CheckMobileGet_Set> call = apiService.getMobileCheck(str_PhoneNo);
        call.enqueue(new Callback<CheckMobileGet_Set>() {
            @Override
            public void onResponse(Call<CheckMobileGet_Set> call, Response<CheckMobileGet_Set> response) {
                if (response.isSuccessful()) {
                    CheckMobileGet_Set checkMobileGet_set = new CheckMobileGet_Set();
                    checkMobileGet_set = response.body();
                    // An accepted number moves on to the email check. A rejected one shows the
                    // server's message on the phone field, and the email is not checked.
                    if (checkMobileGet_set.getSuccess() == true) {
                        valid_mobile = true;
                        if (Utils.isNetworkAvailable(context)) {
                            CheckEmailApiCall();
                        } else {
                            RetryInternetCheckEmail();
                        }
                    } else {
                        dismissProgressDialog();
                        valid_mobile = false;
                        mobile_message = checkMobileGet_set.getMessage();
                        et_PhoneNo.startAnimation(shake);
                        et_PhoneNo.setError(mobile_message);
                        et_PhoneNo.requestFocus();
                    }
                } else {
                    // A non-2xx response closes the progress dialog and shows a generic toast; the
                    // email check does not run.
                    dismissProgressDialog();
                    Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CheckMobileGet_Set> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shown by validation when the device is offline. The dialog ignores back and outside taps, so
     * the retry button is its only way out. It closes only when the network is available, and then
     * it runs the phone check.
     */
    public void RetryInternetCheckMobile() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        dialog.findViewById(R.id.btnRetryinternet).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(context)) {
                    dialog.dismiss();
                    CheckMobileApiCall();
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }

            }
        });
        dialog.show();
    }

    /**
     * Second server check, reached only from CheckMobileApiCall. It opens no progress dialog of
     * its own because the phone check already opened one, and every callback closes that dialog
     * first.
     */
    private void CheckEmailApiCall() {
        API apiService =
                APIClient.getClient(context).create(API.class);
        Call<CheckEmailGet_Set> call = apiService.getEmailCheck(str_emailID);
        call.enqueue(new Callback<CheckEmailGet_Set>() {
            @Override
            public void onResponse(Call<CheckEmailGet_Set> call, Response<CheckEmailGet_Set> response) {
                // Closed before the result is examined, so it is gone on every outcome, including
                // rejection.
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    CheckEmailGet_Set checkEmailGet_set = new CheckEmailGet_Set();
                    checkEmailGet_set = response.body();
                    String ccp = "+" + countryCodePicker.getSelectedCountryCode() + str_PhoneNo;
                    // On acceptance ProRegistration2 starts with the form values. This activity is
                    // not finished, so going back returns to the filled form.
                    if (checkEmailGet_set.getSuccess() == true) {
                        Intent in = new Intent(ProRegistration1.this, ProRegistration2.class);
                        in.putExtra("str_Name", str_Name);
                        in.putExtra("str_emailID", str_emailID);
                        in.putExtra("str_PhoneNo", str_PhoneNo);
                        // This extra is the picker's phone code without a plus, for example "44".
                        // It is not the str_Country field.
                        in.putExtra("str_Country", countryCodePicker.getSelectedCountryCode().toString());
                        // The state and city extras are ids chosen from the server lists. The city
                        // may still be empty because validation does not require it.
                        in.putExtra("str_State", str_State);
                        in.putExtra("str_City", str_City);
                        in.putExtra("str_SetPassword", str_SetPassword);
                        startActivity(in);
                    } else {
                        // A rejected email shows the server's message on the email field and no
                        // screen is opened.
                        valid_email = false;
                        email_message = checkEmailGet_set.getMessage();
                        et_emailID.startAnimation(shake);
                        et_emailID.setError(email_message);
                        et_emailID.requestFocus();
                    }
                } else {
                    Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CheckEmailGet_Set> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shown from the phone check's success path when the network has dropped. The progress dialog
     * from the phone check is still open behind it and is closed only by the email callbacks after
     * a successful retry.
     */
    public void RetryInternetCheckEmail() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        dialog.findViewById(R.id.btnRetryinternet).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(context)) {
                    dialog.dismiss();
                    CheckEmailApiCall();
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }

            }
        });
        dialog.show();
    }

    /**
     * Wires the screen's listeners once, from onCreate. The list dialogs attach their own
     * listeners each time they open.
     */
    private void onClick() {
        // Choosing a country in the phone-code picker reloads its states, which also clears the
        // chosen state and city. This path stores the country name, while the list dialog stores a
        // row id.
        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                str_Country = countryCodePicker.getSelectedCountryName();
                GetStateApiCall();
            }
        });
        ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ll_Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validation();
            }
        });
        img_password_show_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the exact input type. Hiding sets
                // TYPE_CLASS_TEXT|TYPE_TEXT_VARIATION_PASSWORD = 0x01|0x80 = 0x81, which is not
                // 0x90, so the next tap shows the text. Showing sets 0x90|0x80 = 0x90, which
                // equals TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, so the next tap hides it.
                if (v.getId() == R.id.img_password_show_hide) {
                    if (et_SetPassword.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                        et_SetPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        // Keeps the cursor at the end after the type change. The default typeface
                        // replaces the Roboto face that init set on this field.
                        et_SetPassword.setSelection(et_SetPassword.length());
                        et_SetPassword.setTypeface(Typeface.DEFAULT);
                        img_password_show_hide.setImageResource(R.drawable.eye_off);
                    } else {
                        et_SetPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        et_SetPassword.setSelection(et_SetPassword.length());
                        et_SetPassword.setTypeface(Typeface.DEFAULT);
                        img_password_show_hide.setImageResource(R.drawable.eye);
                    }
                }
            }
        });
        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddPhotoBottomSheetDialog();
            }
        });
        et_Country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountry(ProRegistration1.this);
            }
        });
        et_State.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showState(ProRegistration1.this);
            }
        });
        et_City.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // str_State is never null here, because GetStateApiCall, run from init, sets it to
                // empty before any click. Empty means no state was chosen, so the city list is
                // refused and the state field gets the error instead.
                if (!str_State.equalsIgnoreCase("")){
                    showCity(ProRegistration1.this);
                }else {
                    et_State.setAnimation(shake);
                    et_State.setError("Select states");
                    et_State.requestFocus();
                }

            }
        });
        tv_privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(ProRegistration1.this, PrivacyPolicyActivity.class);
                startActivity(in);
            }
        });
        tv_Terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(ProRegistration1.this, TermsConditionsActivity.class);
                startActivity(in);
            }
        });
    }

    /**
     * Reads and trims the fields, then checks them in a fixed order: name, email present, email
     * format, phone present, phone length, state chosen, password present, password length, terms
     * box. Only the first failure is reported: its field is shaken, given an error and focused.
     * City and country are not checked. When everything passes, the server checks run, or the
     * retry dialog shows if the device is offline.
     */
    private void validation() {
        str_Name = et_Name.getText().toString().trim();
        str_emailID = et_emailID.getText().toString().trim();
        str_PhoneNo = et_PhoneNo.getText().toString().trim();
        str_SetPassword = et_SetPassword.getText().toString().trim();
        str_TC = cb_TC.getText().toString().trim();
        if (str_Name != null && !str_Name.equals("")) {
            if (str_emailID != null && !str_emailID.equals("")) {
                if (!Patterns.EMAIL_ADDRESS.matcher(str_emailID).matches()) {
                    et_emailID.startAnimation(shake);
                    et_emailID.setError("Please enter valid email id");
                    et_emailID.requestFocus();
                } else {
                    if (str_PhoneNo != null && !str_PhoneNo.equals("")) {
                        // Counts characters after trimming, not digits: a 9-character entry such
                        // as "123456789" fails, and any 10-character entry passes whatever the
                        // picker's country.
                        if (str_PhoneNo.length() != 10) {
                            et_PhoneNo.startAnimation(shake);
                            et_PhoneNo.setError("Enter Valid Mobile number");
                            et_PhoneNo.requestFocus();
                        } else {
                            // A state id is present only after a row is picked in showState. Any
                            // reload of states, including a country change, resets it to empty.
                            if (str_State != null && !str_State.equals("")) {
                                if (str_SetPassword != null && !str_SetPassword.equals("")) {
                                    // The length is measured after trimming: "  abc12 " counts 5
                                    // and fails, while "abc123" passes.
                                    if (str_SetPassword.length() < 6) {
                                        et_SetPassword.setAnimation(shake);
                                        et_SetPassword.setError("Enter minimum 6 character password");
                                        et_SetPassword.requestFocus();
                                    } else {
                                        if (cb_TC.isChecked()) {

                                            // Starts the chain in which the phone check runs first
                                            // and the email check runs only if the phone is
                                            // accepted.
                                            if (Utils.isNetworkAvailable(context)) {
                                                CheckMobileApiCall();
                                            } else {
                                                RetryInternetCheckMobile();
                                            }
                                        } else {
                                            Toast.makeText(this, "Please accept Terms & Condition and Privacy Policy", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    et_SetPassword.setAnimation(shake);
                                    et_SetPassword.setError("Enter password");
                                    et_SetPassword.requestFocus();
                                }
                            } else {
                                et_State.setAnimation(shake);
                                et_State.setError("Select states");
                                et_State.requestFocus();
                            }
                        }
                    } else {
                        et_PhoneNo.startAnimation(shake);
                        et_PhoneNo.setError("Enter Mobile number");
                        et_PhoneNo.requestFocus();
                    }
                }
            } else {
                et_emailID.startAnimation(shake);
                et_emailID.setError("Enter email id");
                et_emailID.requestFocus();
            }
        } else {
            et_Name.startAnimation(shake);
            et_Name.setError("Enter your name");
            et_Name.requestFocus();
        }

    }

    /**
     * Shows a bottom sheet with camera, gallery and close buttons. Each of the three buttons
     * dismisses the sheet.
     */
    private void showAddPhotoBottomSheetDialog() {
        mBottomSheetDialog = new BottomSheetDialog(this);
        // Inflated against the decor view for its layout parameters; because attachToRoot is
        // false, the view has no parent until setContentView.
        final View view = getLayoutInflater().inflate(R.layout.addphoto_bottom_sheet, (ViewGroup) getWindow().getDecorView().getRootView(), false);
        // The sheet that is actually shown is this one, styled with R.style.DialogStyle.
        mBottomSheetDialog = new BottomSheetDialog(this, R.style.DialogStyle);

        LinearLayout ll_Camera = view.findViewById(R.id.ll_Camera);

        ll_Camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
        LinearLayout ll_Gallery = view.findViewById(R.id.ll_Gallery);
        ll_Gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Must follow setContentView: the behavior is taken from the view's parent, and the view
        // gets that parent only once it is placed in the sheet.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        // The peek height is set once the sheet is shown, using the content view's height so the
        // sheet opens at its full size.
        mBottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                mBehavior.setPeekHeight(view.getHeight());
            }
        });
        // Outside taps do not close the sheet; one of its buttons, or back, does.
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        mBottomSheetDialog.show();
        // Clearing the field on dismiss means the field is non-null only while a sheet is open.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });
    }

    /**
     * Clears every selection and its field before loading, because states and cities depend on the
     * country. countryList is replaced only when the reply holds rows, so a failure or an empty
     * reply keeps the previous rows. The dialog builds its adapter from countryList when it opens,
     * so no adapter is notified here.
     */
    private void GetCountryApiCall() {
        str_Country = str_State = str_City = "";
        et_City.setText("");
        et_Country.setText("");
        et_State.setText("");
        startProgressDialog();
        API apiService =
                APIClient.getClient(context).create(API.class);

        // The country list is requested with an empty argument.
        Call<CountryGet_Set> call = apiService.getCountry("");
        call.enqueue(new Callback<CountryGet_Set>() {
            @Override
            public void onResponse(Call<CountryGet_Set> call, Response<CountryGet_Set> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    CountryGet_Set countryGet_set = new CountryGet_Set();
                    countryGet_set = response.body();
                    // A false success flag shows the server's message as a toast, and the list is
                    // left as it was.
                    if (countryGet_set.getSuccess() == true) {
                        if (countryGet_set.getData() != null && countryGet_set.getData().size() > 0) {
                            countryList.clear();
                            for (int i = 0; i < countryGet_set.getData().size(); i++) {
                                CountryShowGet_Set countryShowGet_set = new CountryShowGet_Set();
                                countryShowGet_set.setId(countryGet_set.getData().get(i).getId());
                                countryShowGet_set.setName(countryGet_set.getData().get(i).getName());
                                countryList.add(countryShowGet_set);
                            }
                        }
                    } else {
                        Toast.makeText(context, countryGet_set.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CountryGet_Set> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shown from onCreate when the device is offline at start. A successful retry reruns the full
     * country load, which resets every selection again.
     */
    public void RetryInternetGetCountry() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        dialog.findViewById(R.id.btnRetryinternet).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(context)) {
                    dialog.dismiss();
                    GetCountryApiCall();
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }

            }
        });
        dialog.show();
    }

    /**
     * Opens the list dialog for countries over the full countryList, with an empty search list.
     * The dialog ignores back and outside taps and closes on a pick or on the cancel row. A pick
     * stores the row id, shows its name, moves the phone picker to that code and reloads states.
     */
    public void showCountry(Activity activity) {
        dialog = new Dialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.main_subject_recycleview);
        // An empty search list marks full-list mode, which the click listeners test to choose
        // which list a position refers to.
        countryListSearch.clear();
        EditText et_search = dialog.findViewById(R.id.et_search);
        TextView tv_text = dialog.findViewById(R.id.tv_text);
        ImageView img_clear = dialog.findViewById(R.id.img_clear);
        LinearLayout ll_Cancel = dialog.findViewById(R.id.ll_Cancel);
        RecyclerView rv_MainSubject = dialog.findViewById(R.id.rv_MainSubject);
        tv_text.setText("Select Country");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The adapter is built over the current countryList, so rows from a load that finished
        // after the dialog opened appear only on the next open.
        countryAdapter = new CountryAdapter(this, countryList);
        rv_MainSubject.setLayoutManager(linearLayoutManager);
        rv_MainSubject.setItemAnimator(new DefaultItemAnimator());
        rv_MainSubject.setAdapter(countryAdapter);
        countryAdapter.setOnItemClickListener(new CountryAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // A non-empty search list means the adapter shows filtered rows, so the position
                // indexes into them. For example, after typing "fin", position 0 is the first
                // match, not the first country.
                if (countryListSearch.size() > 0) {
                    str_Country = countryListSearch.get(position).getId();
                    et_Country.setText(countryListSearch.get(position).getName());
                } else {
                    str_Country = countryList.get(position).getId();
                    et_Country.setText(countryList.get(position).getName());
                }
                // The row id is parsed as a phone code to move the picker; a non-numeric id makes
                // parseInt throw NumberFormatException.
                countryCodePicker.setCountryForPhoneCode(Integer.parseInt(str_Country));
                dialog.dismiss();
                // The state load clears any chosen state and city and queries by the picker code
                // that was just set.
                if (Utils.isNetworkAvailable(context)) {
                    GetStateApiCall();
                } else {
                    RetryInternetGetState();
                }
            }
        });
        // Each change rebuilds the adapter and attaches a new click listener, because the previous
        // listener belongs to the adapter being replaced.
        et_search.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // Empty text returns to the full list and clears the search list, so positions map
                // to countryList again.
                if (s.length() == 0) {
                    countryListSearch.clear();
                    countryAdapter = new CountryAdapter(context, countryList);
                    rv_MainSubject.setAdapter(countryAdapter);
                    countryAdapter.notifyDataSetChanged();
                    countryAdapter.setOnItemClickListener(new CountryAdapter.OnClickListener() {
                        @Override
                        public void onClick(int position) {
                            if (countryListSearch.size() > 0) {
                                str_Country = countryListSearch.get(position).getId();
                                et_Country.setText(countryListSearch.get(position).getName());
                            } else {
                                str_Country = countryList.get(position).getId();
                                et_Country.setText(countryList.get(position).getName());
                            }
                            countryCodePicker.setCountryForPhoneCode(Integer.parseInt(str_Country));
                            dialog.dismiss();
                            if (Utils.isNetworkAvailable(context)) {
                                GetStateApiCall();
                            } else {
                                RetryInternetGetState();
                            }
                        }
                    });
                    img_clear.setVisibility(View.GONE);
                    et_search.setHint("Search");
                } else {
                    // The clear icon shows only while there is search text; onTextChanged hides it
                    // first on every edit.
                    img_clear.setVisibility(View.VISIBLE);
                    // Replaces the field with a fresh list. The listeners read the field, not a
                    // captured copy, so they always use the latest filter.
                    countryListSearch = new ArrayList<>();
                    // A null name throws before the adapter is replaced, so the screen keeps its
                    // previous rows while countryListSearch holds only the matches found so far.
                    try {
                        for (CountryShowGet_Set item : countryList) {
                            // Case-insensitive substring match: "IN" matches "India" and
                            // "Finland".
                            if (item.getName().toLowerCase().contains(s.toString().toLowerCase())) {
                                countryListSearch.add(item);
                            }
                        }
                        // If nothing matches, the adapter is empty and no row can be clicked, so
                        // the listener's size test never has to handle an empty filtered view.
                        countryAdapter = new CountryAdapter(context, countryListSearch);
                        rv_MainSubject.setAdapter(countryAdapter);
                        countryAdapter.notifyDataSetChanged();
                        countryAdapter.setOnItemClickListener(new CountryAdapter.OnClickListener() {
                            @Override
                            public void onClick(int position) {
                                if (countryListSearch.size() > 0) {
                                    str_Country = countryListSearch.get(position).getId();
                                    et_Country.setText(countryListSearch.get(position).getName());
                                } else {
                                    str_Country = countryList.get(position).getId();
                                    et_Country.setText(countryList.get(position).getName());
                                }
                                countryCodePicker.setCountryForPhoneCode(Integer.parseInt(str_Country));
                                dialog.dismiss();
                                if (Utils.isNetworkAvailable(context)) {
                                    GetStateApiCall();
                                } else {
                                    RetryInternetGetState();
                                }
                            }
                        });
                    } catch (NullPointerException e) {
                        e.getMessage();
                    }
                }

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Runs before afterTextChanged on each edit and hides the clear icon; afterTextChanged
            // shows it again when text remains, so the icon is visible only for non-empty text.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                img_clear.setVisibility(View.GONE);
            }
        });
        // Emptying the search text makes afterTextChanged restore the full list and its listener.
        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_clear.setVisibility(View.GONE);
                et_search.setText("");
                et_search.setHint("Search");
            }
        });
        // A call to cancel still closes the dialog: setCancelable(false) blocks only back and
        // outside taps. The selection is left unchanged.
        rv_MainSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // With back and outside taps ignored, this row is the way to leave without a pick; the
        // previous selection and its field stay as they were.
        ll_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Clears state and city and the state list first, since they depend on the country.
     */
    private void GetStateApiCall() {
        // Runs synchronously before the request is queued, so callers see the empty values at
        // once. This is why str_State is already empty when onClick attaches its listeners.
        str_State = str_City = "";
        // Because the list is cleared before the request, a failure, an error or an empty reply
        // leaves no states, and the state dialog then opens empty.
        stateList.clear();
        et_City.setText("");
        et_State.setText("");
        startProgressDialog();
        API apiService =
                APIClient.getClient(context).create(API.class);
        // Queries by the picker's phone code with a leading plus, for example "+44" for code "44",
        // not by str_Country.
        Call<StateGet_Set> call = apiService.getState("+" + countryCodePicker.getSelectedCountryCode());
        call.enqueue(new Callback<StateGet_Set>() {
            @Override
            public void onResponse(Call<StateGet_Set> call, Response<StateGet_Set> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    StateGet_Set stateGet_set = new StateGet_Set();
                    stateGet_set = response.body();
                    if (stateGet_set.getSuccess() == true) {
                        // stateList is filled only when the data is non-empty. A null or empty
                        // list leaves it empty.
                        if (stateGet_set.getData() != null && stateGet_set.getData().size() > 0) {
                            stateList.clear();
                            for (int i = 0; i < stateGet_set.getData().size(); i++) {
                                StateShowGet_Set stateShowGet_set = new StateShowGet_Set();
                                stateShowGet_set.setId(stateGet_set.getData().get(i).getId());
                                stateShowGet_set.setName(stateGet_set.getData().get(i).getName());
                                stateList.add(stateShowGet_set);
                            }
                        }
                    } else {
                        Toast.makeText(context, stateGet_set.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<StateGet_Set> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shown when a country pick finds no network. The country field already shows the pick, but
     * the state list stays empty until a retry succeeds.
     */
    public void RetryInternetGetState() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        dialog.findViewById(R.id.btnRetryinternet).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(context)) {
                    dialog.dismiss();
                    GetStateApiCall();
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }

            }
        });
        dialog.show();
    }

    /**
     * Uses the same dialog, search and click-mapping logic as showCountry, over stateList. A pick
     * stores the state id and loads that state's cities; the phone picker is not touched.
     */
    public void showState(Activity activity) {
        dialog = new Dialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.main_subject_recycleview);
        stateListSearch.clear();
        EditText et_search = dialog.findViewById(R.id.et_search);
        TextView tv_text = dialog.findViewById(R.id.tv_text);
        ImageView img_clear = dialog.findViewById(R.id.img_clear);
        LinearLayout ll_Cancel = dialog.findViewById(R.id.ll_Cancel);
        RecyclerView rv_MainSubject = dialog.findViewById(R.id.rv_MainSubject);
        tv_text.setText("Select State");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        stateAdapter = new StateAdapter(this, stateList);
        rv_MainSubject.setLayoutManager(linearLayoutManager);
        rv_MainSubject.setItemAnimator(new DefaultItemAnimator());
        rv_MainSubject.setAdapter(stateAdapter);
        stateAdapter.setOnItemClickListener(new StateAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // A non-empty filtered list means the position refers to a filtered row; otherwise
                // it refers to stateList.
                if (stateListSearch.size() > 0) {
                    str_State = stateListSearch.get(position).getId();
                    et_State.setText(stateListSearch.get(position).getName());
                } else {
                    str_State = stateList.get(position).getId();
                    et_State.setText(stateList.get(position).getName());
                }
                dialog.dismiss();
                if (Utils.isNetworkAvailable(context)) {
                    // Cities are requested by the state id just stored in str_State.
                    GetCityApiCall();
                } else {
                    RetryInternetGetCity();
                }
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {

            // Each change rebuilds the adapter and its listener, as in the country dialog.
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    stateListSearch.clear();
                    stateAdapter = new StateAdapter(context, stateList);
                    rv_MainSubject.setAdapter(stateAdapter);
                    stateAdapter.notifyDataSetChanged();
                    stateAdapter.setOnItemClickListener(new StateAdapter.OnClickListener() {
                        @Override
                        public void onClick(int position) {
                            if (stateListSearch.size() > 0) {
                                str_State = stateListSearch.get(position).getId();
                                et_State.setText(stateListSearch.get(position).getName());
                            } else {
                                str_State = stateList.get(position).getId();
                                et_State.setText(stateList.get(position).getName());
                            }
                            dialog.dismiss();
                            if (Utils.isNetworkAvailable(context)) {
                                GetCityApiCall();
                            } else {
                                RetryInternetGetCity();
                            }
                        }
                    });
                    img_clear.setVisibility(View.GONE);
                    et_search.setHint("Search");
                } else {
                    img_clear.setVisibility(View.VISIBLE);
                    // A fresh filtered list replaces the field, and the listeners read it through
                    // the field.
                    stateListSearch = new ArrayList<>();
                    try {
                        for (StateShowGet_Set item : stateList) {
                            if (item.getName().toLowerCase().contains(s.toString().toLowerCase())) {
                                stateListSearch.add(item);
                            }
                        }
                        stateAdapter = new StateAdapter(context, stateListSearch);
                        rv_MainSubject.setAdapter(stateAdapter);
                        stateAdapter.notifyDataSetChanged();
                        stateAdapter.setOnItemClickListener(new StateAdapter.OnClickListener() {
                            @Override
                            public void onClick(int position) {
                                if (stateListSearch.size() > 0) {
                                    str_State = stateListSearch.get(position).getId();
                                    et_State.setText(stateListSearch.get(position).getName());
                                } else {
                                    str_State = stateList.get(position).getId();
                                    et_State.setText(stateList.get(position).getName());
                                }
                                dialog.dismiss();
                                if (Utils.isNetworkAvailable(context)) {
                                    GetCityApiCall();
                                } else {
                                    RetryInternetGetCity();
                                }
                            }
                        });
                    } catch (NullPointerException e) {
                        e.getMessage();
                    }
                }

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                img_clear.setVisibility(View.GONE);
            }
        });
        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_clear.setVisibility(View.GONE);
                et_search.setText("");
                et_search.setHint("Search");
            }
        });
        // Closes the dialog without changing the chosen state.
        rv_MainSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        ll_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Clears the city and the city list; the state just chosen stays set.
     */
    private void GetCityApiCall() {
        // The city is cleared before the request, so a city from a previously chosen state cannot
        // remain after a new state is picked.
        et_City.setText("");
        str_City = "";
        cityList.clear();
        startProgressDialog();
        API apiService =
                APIClient.getClient(context).create(API.class);
        // str_State is the id stored by the state dialog, so cities always match the last state
        // picked.
        Call<CityGet_Set> call = apiService.getCity(str_State);
        call.enqueue(new Callback<CityGet_Set>() {
            @Override
            public void onResponse(Call<CityGet_Set> call, Response<CityGet_Set> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    CityGet_Set cityGet_set = new CityGet_Set();
                    cityGet_set = response.body();
                    // A false success flag shows the server's message; cityList stays empty
                    // because it was cleared before the request.
                    if (cityGet_set.getSuccess() == true) {
                        // cityList is filled only when the data is non-empty. A null or empty
                        // list leaves it empty.
                        if (cityGet_set.getData() != null && cityGet_set.getData().size() > 0) {
                            cityList.clear();
                            for (int i = 0; i < cityGet_set.getData().size(); i++) {
                                CityShowGet_Set cityShowGet_set = new CityShowGet_Set();
                                cityShowGet_set.setId(cityGet_set.getData().get(i).getId());
                                cityShowGet_set.setName(cityGet_set.getData().get(i).getName());
                                cityList.add(cityShowGet_set);
                            }
                        }
                    } else {
                        Toast.makeText(context, cityGet_set.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CityGet_Set> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shown when a state pick finds no network. The state is already stored, so a successful retry
     * loads its cities without picking it again.
     */
    public void RetryInternetGetCity() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        dialog.findViewById(R.id.btnRetryinternet).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(context)) {
                    dialog.dismiss();
                    GetCityApiCall();
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }

            }
        });
        dialog.show();
    }

    /**
     * Uses the same dialog pattern over cityList. A pick only stores the city id and shows its
     * name; nothing further is loaded, and validation does not require a city.
     */
    public void showCity(Activity activity) {
        dialog = new Dialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.main_subject_recycleview);
        cityListSearch.clear();
        EditText et_search = dialog.findViewById(R.id.et_search);
        TextView tv_text = dialog.findViewById(R.id.tv_text);
        ImageView img_clear = dialog.findViewById(R.id.img_clear);
        LinearLayout ll_Cancel = dialog.findViewById(R.id.ll_Cancel);
        RecyclerView rv_MainSubject = dialog.findViewById(R.id.rv_MainSubject);
        tv_text.setText("Select City");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        cityAdapter = new CityAdapter(this, cityList);
        rv_MainSubject.setLayoutManager(linearLayoutManager);
        rv_MainSubject.setItemAnimator(new DefaultItemAnimator());
        rv_MainSubject.setAdapter(cityAdapter);
        // Reads cityList directly: the search list was just cleared, and this listener is replaced
        // as soon as any search text is typed.
        cityAdapter.setOnItemClickListener(new CityAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                str_City = cityList.get(position).getId();
                et_City.setText(cityList.get(position).getName());
                dialog.dismiss();
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {

            // Rebuilds the adapter and its listener on each change; the new listeners check
            // cityListSearch to map positions, as the state and country dialogs do.
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    cityListSearch.clear();
                    cityAdapter = new CityAdapter(context, cityList);
                    rv_MainSubject.setAdapter(cityAdapter);
                    cityAdapter.notifyDataSetChanged();
                    cityAdapter.setOnItemClickListener(new CityAdapter.OnClickListener() {
                        @Override
                        public void onClick(int position) {
                            if (cityListSearch.size() > 0) {
                                str_City = cityListSearch.get(position).getId();
                                et_City.setText(cityListSearch.get(position).getName());
                            } else {
                                str_City = cityList.get(position).getId();
                                et_City.setText(cityList.get(position).getName());
                            }
                            dialog.dismiss();
                        }
                    });
                    img_clear.setVisibility(View.GONE);
                    et_search.setHint("Search");
                } else {
                    img_clear.setVisibility(View.VISIBLE);
                    // A fresh filtered list replaces the field, so the listener below always
                    // indexes into the latest matches.
                    cityListSearch = new ArrayList<>();
                    try {
                        for (CityShowGet_Set item : cityList) {
                            // Case-insensitive substring match against each city name; a null name
                            // stops filtering and leaves the previous rows on screen.
                            if (item.getName().toLowerCase().contains(s.toString().toLowerCase())) {
                                cityListSearch.add(item);
                            }
                        }
                        cityAdapter = new CityAdapter(context, cityListSearch);
                        rv_MainSubject.setAdapter(cityAdapter);
                        cityAdapter.notifyDataSetChanged();
                        cityAdapter.setOnItemClickListener(new CityAdapter.OnClickListener() {
                            @Override
                            public void onClick(int position) {
                                if (cityListSearch.size() > 0) {
                                    str_City = cityListSearch.get(position).getId();
                                    et_City.setText(cityListSearch.get(position).getName());
                                } else {
                                    str_City = cityList.get(position).getId();
                                    et_City.setText(cityList.get(position).getName());
                                }
                                dialog.dismiss();
                            }
                        });
                    } catch (NullPointerException e) {
                        e.getMessage();
                    }
                }

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                img_clear.setVisibility(View.GONE);
            }
        });
        // Clearing the text brings back the full city list through the empty-text branch.
        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_clear.setVisibility(View.GONE);
                et_search.setText("");
                et_search.setHint("Search");
            }
        });
        rv_MainSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // The way to leave without a pick; the chosen city, if any, stays.
        ll_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
