/*
 * Collects a student's first registration details (name, email, phone, location and password).
 * Once the form passes local checks, the server must accept first the phone number and then the
 * email, and only then does StuRegistration2 open with the values as intent extras. Location comes
 * from three chained searchable list dialogs. Picking a country sets the dialing-code picker and
 * reloads states keyed by that code, and picking a state loads cities keyed by the state id. Every
 * request is preceded by a connectivity check that otherwise opens a blocking retry dialog. Chosen
 * ids live in the str_ fields and fetched rows in the list fields that the dialogs filter.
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
 * Relies on the inherited startProgressDialog and dismissProgressDialog to show a progress
 * indicator around requests. The callbacks of each request close it again on every outcome except
 * the successful phone check, which hands it to the email check.
 */
public class StuRegistration1 extends BaseActivity {
    Context context;

    private LinearLayout ll_1, ll_Next;
    private ImageView img_1, profile_image, img_password_show_hide;
    private TextView tv_toolbar_title, tv_Terms, tv_privacyPolicy;
    private EditText et_Name, et_emailID, et_PhoneNo, et_SetPassword, et_Country, et_State, et_City;
    /**
     * Only str_City starts as an empty string; the others stay null until read from the form or
     * reset. str_State becomes "" as soon as init runs GetStateApiCall, which happens before
     * onClick attaches the city handler that calls equalsIgnoreCase on it. str_Country, str_State
     * and str_City hold server ids, while the matching edit texts show the names.
     */
    private String str_Name, str_emailID, str_PhoneNo, str_Country, str_State, str_City = "", str_SetPassword, str_TC;
    private BottomSheetBehavior mBehavior;
    private CheckBox cb_TC;
    BottomSheetDialog mBottomSheetDialog;
    /**
     * Static and shared by the three picker dialogs. Their listeners read this field when they
     * fire, so they act on whichever picker was assigned last. The retry dialogs use local
     * variables of the same name instead and never touch this field.
     */
    public static Dialog dialog;
    Animation shake;
    /**
     * The chained initializer sets both to false: valid_mobile is declared first as null, then
     * valid_email's initializer assigns false to valid_mobile and the result, false, to
     * valid_email. They record the outcome of the latest phone and email checks.
     */
    Boolean valid_mobile, valid_email = valid_mobile = false;
    /**
     * Hold the server's rejection text, which is shown as the error on the phone or email field.
     */
    String mobile_message = "", email_message = "";
    private CountryCodePicker countryCodePicker;

    CountryAdapter countryAdapter;
    StateAdapter stateAdapter;
    CityAdapter cityAdapter;

    /**
     * countryList keeps every fetched country, and countryListSearch holds the current filter
     * result. A picker click reads from the search list whenever it is non-empty and from the full
     * list otherwise. The state and city pairs below follow the same rule.
     */
    ArrayList<CountryShowGet_Set> countryList = new ArrayList<>();
    ArrayList<CountryShowGet_Set> countryListSearch = new ArrayList<>();
    ArrayList<StateShowGet_Set> stateList = new ArrayList<>();
    ArrayList<StateShowGet_Set> stateListSearch = new ArrayList<>();
    ArrayList<CityShowGet_Set> cityList = new ArrayList<>();
    ArrayList<CityShowGet_Set> cityListSearch = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stu_registration_1);
        context = this;

        // init has to run before onClick because onClick attaches listeners to the views that init
        // looks up. init also starts a state request for the picker's default country, so two
        // requests can be running after onCreate.
        init();
        onClick();

        // The country list is fetched once, at screen start. Without a network the non-cancelable
        // retry dialog covers the screen until a retry finds a connection.
        if (Utils.isNetworkAvailable(context)) {
            GetCountryApiCall();
        } else {
            RetryInternetGetCountry();
        }
    }

    private void init() {

        // Shake animation played on any field that fails a check, alongside its error text.
        shake = AnimationUtils.loadAnimation(this, R.anim.shakeanim);
        // Applied to every edit text below. The password toggle later sets Typeface.DEFAULT, which
        // replaces this font on the password field.
        Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        ll_1 = findViewById(R.id.ll_1);
        img_1 = findViewById(R.id.img_1);
        img_1.setBackgroundResource(R.drawable.arrow_left);

        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText("Basic Information");
        profile_image = findViewById(R.id.profile_image);
        img_password_show_hide = findViewById(R.id.img_password_show_hide);
        et_Name = findViewById(R.id.et_Name);
        et_Name.setTypeface(myfont);
        et_emailID = findViewById(R.id.et_emailID);
        et_emailID.setTypeface(myfont);
        et_PhoneNo = findViewById(R.id.et_PhoneNo);
        et_PhoneNo.setTypeface(myfont);
        et_Country = findViewById(R.id.et_Country);
        et_Country.setTypeface(myfont);
        et_State = findViewById(R.id.et_State);
        et_State.setTypeface(myfont);
        et_City = findViewById(R.id.et_City);
        et_City.setTypeface(myfont);
        et_SetPassword = findViewById(R.id.et_SetPassword);
        et_SetPassword.setTypeface(myfont);
        ll_Next = findViewById(R.id.ll_Next);
        cb_TC = findViewById(R.id.cb_TC);
        tv_Terms = findViewById(R.id.tv_Terms);
        tv_privacyPolicy = findViewById(R.id.tv_privacyPolicy);
        // The picker's selected dialing code keys the state request and is sent on as str_Country.
        countryCodePicker = (CountryCodePicker) findViewById(R.id.country_code);
        // Loads states for the picker's default country before any country is picked, and resets
        // str_State and str_City to "" on the way.
        GetStateApiCall();

        // Validates the email only when focus leaves the field. It just marks the field and blocks
        // nothing, since validation repeats the same checks when Next is pressed.
        et_emailID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    str_emailID = et_emailID.getText().toString().trim();
                    if ((str_emailID == null) || (str_emailID.equals(""))) {
                        et_emailID.startAnimation(shake);
                        et_emailID.setError("Please Enter Email ID");
                    } else {
                        CharSequence target = str_emailID;
                        if (!Patterns.EMAIL_ADDRESS.matcher(target).matches()) {
                            et_emailID.startAnimation(shake);
                            et_emailID.setError("Please enter valid email address");
                        }
                    }
                }
            }
        });
    }

    /**
     * Attaches every screen listener. It runs once from onCreate, after init has found the views.
     */
    private void onClick() {
        // Changing the code in the picker by hand reloads states for the new code. That reload
        // also clears the chosen state and city, so a pick from another country cannot survive.
        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                GetStateApiCall();
            }
        });
        ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Next runs the local checks; only when all of them pass do the server checks start, and
        // they lead to the next screen.
        ll_Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validation();
            }
        });
        // Toggles the password between hidden and shown and swaps the eye icon to match.
        img_password_show_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.img_password_show_hide:
                        // Compares against the exact input type. The shown branch stores
                        // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD alone, so the next click matches it
                        // and hides the text again. Any other value, including whatever the field
                        // starts with, makes the password visible.
                        if (et_SetPassword.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                            et_SetPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                            // Puts the cursor back at the end after the input type change, then
                            // reapplies the default typeface.
                            et_SetPassword.setSelection(et_SetPassword.length());
                            et_SetPassword.setTypeface(Typeface.DEFAULT);
                            img_password_show_hide.setImageResource(R.drawable.eye_off);
                        } else {
                            et_SetPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            et_SetPassword.setSelection(et_SetPassword.length());
                            et_SetPassword.setTypeface(Typeface.DEFAULT);
                            img_password_show_hide.setImageResource(R.drawable.eye);
                        }

                        break;
                }
            }
        });

        // The photo sheet only offers choices that close it; no image is picked or stored here.
        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddPhotoBottomSheetDialog();
            }
        });

        // The location fields open pickers on tap rather than taking typed text.
        et_Country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountry(StuRegistration1.this);
            }
        });
        et_State.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showState(StuRegistration1.this);
            }
        });
        et_City.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cities are requested by state id, so a state has to be chosen first. Without
                // one, the state field is shaken, marked and focused instead of opening the city
                // list.
                if (!str_State.equalsIgnoreCase("")){
                    showCity(StuRegistration1.this);
                } else {
                    et_State.setAnimation(shake);
                    et_State.setError("Select states");
                    et_State.requestFocus();
                }
            }
        });

        // The terms and privacy links open their own screens, and this form keeps its entries
        // underneath them.
        tv_privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StuRegistration1.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });
        tv_Terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StuRegistration1.this, TermsConditionsActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * First server check. It opens the progress indicator and sends the phone number without its
     * country code. On acceptance it leaves the indicator open and chains straight into the email
     * check, whose callbacks close it. On rejection it closes the indicator and shows the server's
     * message on the phone field.
     */
    private void CheckMobileApiCall() {
        startProgressDialog();

        API service = APIClient.getClient(context).create(API.class);
        Call<CheckMobileGet_Set> getsetCall = service.getMobileCheck(str_PhoneNo);
        getsetCall.enqueue(new Callback<CheckMobileGet_Set>() {
            @Override
            public void onResponse(Call<CheckMobileGet_Set> call, Response<CheckMobileGet_Set> response) {
                if (response.isSuccessful()) {

                    CheckMobileGet_Set getSet = new CheckMobileGet_Set();
                    getSet = response.body();
                    // getSuccess true means the server accepted the number, and only then is the
                    // email checked.
                    if (getSet.getSuccess()) {
                        valid_mobile = true;
                        if (Utils.isNetworkAvailable(context)) {
                            CheckEmailApiCall();
                        } else {
                            RetryInternetCheckEmail();
                        }
                    } else {
                        // A rejected number ends the chain here, and the email is not sent at all.
                        dismissProgressDialog();
                        valid_mobile = false;
                        mobile_message = getSet.getMessage();
                        et_PhoneNo.startAnimation(shake);
                        et_PhoneNo.setError(mobile_message);
                        et_PhoneNo.requestFocus();
                    }
                } else {
                    // An HTTP error status and a transport failure both end with the same generic
                    // toast.
                    dismissProgressDialog();
                    Toast.makeText(context, "something went wrong...",
                            Toast.LENGTH_SHORT).show();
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
     * Shows a dialog that neither the back key nor an outside touch can close. Retry closes it and
     * reruns the phone check only if the network is back; otherwise a toast appears and the dialog
     * stays.
     */
    public void RetryInternetCheckMobile() {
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
                    CheckMobileApiCall();
                } else {
                    Toast.makeText(context, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Second server check, reached only after the phone number is accepted. Its callbacks close
     * the progress indicator that CheckMobileApiCall opened.
     */
    private void CheckEmailApiCall() {
        API service = APIClient.getClient(context).create(API.class);
        Call<CheckEmailGet_Set> getsetCall = service.getEmailCheck(str_emailID);
        getsetCall.enqueue(new Callback<CheckEmailGet_Set>() {
            @Override
            public void onResponse(Call<CheckEmailGet_Set> call, Response<CheckEmailGet_Set> response) {
                // Dismisses before branching, so the indicator closes on acceptance, rejection and
                // error status alike.
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    CheckEmailGet_Set getSet = new CheckEmailGet_Set();
                    getSet = response.body();
                    String s = "+" + countryCodePicker.getSelectedCountryCode() + str_PhoneNo;
                    if (getSet.getSuccess()) {
                        valid_email = true;
                        // Passes every form value as a string extra. str_City may still be ""
                        // because validation does not require a city.
                        Intent intent = new Intent(StuRegistration1.this, StuRegistration2.class);
                        intent.putExtra("str_Name", str_Name);
                        intent.putExtra("str_emailID", str_emailID);
                        intent.putExtra("str_PhoneNo", str_PhoneNo);
                        // The picker's dialing code, which a country picked from the list sets.
                        intent.putExtra("str_Country", countryCodePicker.getSelectedCountryCode().toString());
                        intent.putExtra("str_State", str_State);
                        intent.putExtra("str_City", str_City);
                        intent.putExtra("str_SetPassword", str_SetPassword);
                        startActivity(intent);
                    } else {
                        // A rejected email shows the server's text on the email field and moves
                        // focus there, so the user can correct it and press Next again.
                        valid_email = false;
                        email_message = getSet.getMessage();
                        et_emailID.startAnimation(shake);
                        et_emailID.setError(email_message);
                        et_emailID.requestFocus();
                    }
                } else {
                    Toast.makeText(context, "something went wrong...",
                            Toast.LENGTH_SHORT).show();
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
     * Same blocking retry dialog as for the phone check, but it reruns only the email request. The
     * phone result from the earlier step still stands.
     */
    public void RetryInternetCheckEmail() {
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
                    CheckEmailApiCall();
                } else {
                    Toast.makeText(context, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Checks fields from top to bottom and stops at the first failure, marking that field with a
     * shake, an error and focus. The order is name, email present, email format, phone present,
     * phone length, state, password present, password length, then the terms box. Country and city
     * are not checked here.
     */
    private void validation() {
        str_Name = et_Name.getText().toString().trim();
        str_emailID = et_emailID.getText().toString().trim();
        str_PhoneNo = et_PhoneNo.getText().toString().trim();
        // Reads the checkbox label text; whether the terms are accepted comes from isChecked
        // further down.
        str_TC = cb_TC.getText().toString().trim();
        str_SetPassword = et_SetPassword.getText().toString().trim();

        if ((str_Name == null) || (str_Name.equals(""))) {
            et_Name.startAnimation(shake);
            et_Name.setError("Enter your name");
            et_Name.requestFocus();
        } else if ((str_emailID == null) || (str_emailID.equals(""))) {
            et_emailID.startAnimation(shake);
            et_emailID.setError("Enter email id");
            et_emailID.requestFocus();
        } else {
            CharSequence target = str_emailID;
            // Same pattern as the focus check in init, so the form cannot move on with an address
            // that was flagged earlier.
            if (!Patterns.EMAIL_ADDRESS.matcher(target).matches()) {
                et_emailID.startAnimation(shake);
                et_emailID.setError("Please enter valid email id");
                et_emailID.requestFocus();
            } else if ((str_PhoneNo == null) || (str_PhoneNo.equals(""))) {
                et_PhoneNo.startAnimation(shake);
                et_PhoneNo.setError("Enter Mobile number");
                et_PhoneNo.requestFocus();
            } else if (str_PhoneNo.length() != 10) {
                et_PhoneNo.startAnimation(shake);
                et_PhoneNo.setError("Enter Valid Mobile number");
                et_PhoneNo.requestFocus();
            }  else if ((str_State == null) || (str_State.equals(""))) {
                et_State.setAnimation(shake);
                et_State.setError("Enter states");
                et_State.requestFocus();
            }
            else if ((str_SetPassword == null) || (str_SetPassword.equals(""))) {
                et_SetPassword.setAnimation(shake);
                et_SetPassword.setError("Enter password");
                et_SetPassword.requestFocus();
            } else if (str_SetPassword.length() < 6) {
                et_SetPassword.setAnimation(shake);
                et_SetPassword.setError("Enter minimum 6 character password");
                et_SetPassword.requestFocus();
            }
            else if (!cb_TC.isChecked()) {
                Toast.makeText(this, "Please accept Terms & Condition and Privacy Policy", Toast.LENGTH_SHORT).show();
            } else {
                // Only a fully valid form reaches the server chain, which starts with the phone
                // check.
                if (Utils.isNetworkAvailable(context)) {
                    CheckMobileApiCall();
                } else {
                    RetryInternetCheckMobile();
                }
            }
        }
    }

    /**
     * Builds a fresh bottom sheet on every tap. Camera, gallery and close each only dismiss it.
     */
    private void showAddPhotoBottomSheetDialog() {
        mBottomSheetDialog = new BottomSheetDialog(this);
        final View view = getLayoutInflater().inflate(R.layout.addphoto_bottom_sheet, (ViewGroup) getWindow().getDecorView().getRootView(), false);
        // The styled dialog replaces the one created two lines above, and only this one is shown.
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
        img_close.setOnClickListener(new View.OnClickListener() {         //Close
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });

        // setContentView has to come first: the sheet container is the view's parent only after
        // the view is attached, and BottomSheetBehavior.from needs that container.
        mBottomSheetDialog.setContentView(view);
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        // The view's height is known only after layout, so the peek height is set when the sheet
        // shows, which opens it at its full content height.
        mBottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mBehavior.setPeekHeight(view.getHeight());
            }
        });
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        mBottomSheetDialog.show();

        // Drops the reference on dismiss; the next tap builds a new sheet anyway.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });
    }

    /**
     * Clears all three location ids and texts, then fetches countries with an empty argument. The
     * list is replaced only when the response carries rows, so an empty or null data list keeps
     * whatever countryList already held. It is called only from onCreate and its retry dialog.
     */
    private void GetCountryApiCall() {
        str_Country = "";
        str_State = "";
        str_City = "";

        et_City.setText("");
        et_Country.setText("");
        et_State.setText("");

        // The progress indicator closes in both callbacks below, whatever the outcome.
        startProgressDialog();

        API service = APIClient.getClient(context).create(API.class);
        Call<CountryGet_Set> getsetCall = service.getCountry("");
        getsetCall.enqueue(new Callback<CountryGet_Set>() {
            @Override
            public void onResponse(Call<CountryGet_Set> call, Response<CountryGet_Set> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {

                    CountryGet_Set getSet = new CountryGet_Set();
                    getSet = response.body();
                    // A false getSuccess shows the server's own message instead of the generic
                    // text.
                    if (getSet.getSuccess()) {
                        if (getSet.getData() != null && getSet.getData().size() > 0) {
                            // Cleared right before refilling, so a retried request does not
                            // duplicate rows.
                            countryList.clear();
                            for (int i = 0; i < getSet.getData().size(); i++) {
                                // Copies only the id and name of each row into the display list
                                // that the picker filters.
                                CountryShowGet_Set countryShowGet_Set = new CountryShowGet_Set();
                                countryShowGet_Set.setId(getSet.getData().get(i).getId());
                                countryShowGet_Set.setName(getSet.getData().get(i).getName());
                                countryList.add(countryShowGet_Set);
                            }
                        }
                    } else {
                        Toast.makeText(context, getSet.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "something went wrong...",
                            Toast.LENGTH_SHORT).show();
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
     * Blocking retry dialog for the country list; it closes only once the network is back and the
     * fetch has restarted.
     */
    public void RetryInternetGetCountry() {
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
                    GetCountryApiCall();
                } else {
                    Toast.makeText(context, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Builds the shared list dialog for countries. Every filter edit swaps in a new adapter with
     * the same click handler, which picks from the filter result when it is non-empty and from the
     * full list otherwise. For example, with countryList [India, Indonesia, Iran], typing "ind"
     * shows [India, Indonesia], and tapping row 1 picks Indonesia from countryListSearch.
     */
    public void showCountry(Activity activity) {
        dialog = new Dialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.main_subject_recycleview);
        // Emptied on each opening, so clicks on the first adapter, which shows the full list,
        // index countryList.
        countryListSearch.clear();
        final EditText et_search = dialog.findViewById(R.id.et_search);
        TextView tv_text = dialog.findViewById(R.id.tv_text);
        final ImageView img_clear = dialog.findViewById(R.id.img_clear);
        LinearLayout ll_Cancel = dialog.findViewById(R.id.ll_Cancel);
        final RecyclerView rv_MainSubject = dialog.findViewById(R.id.rv_MainSubject);
        tv_text.setText("Select Country");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        countryAdapter = new CountryAdapter(StuRegistration1.this, countryList);
        rv_MainSubject.setLayoutManager(layoutManager);
        rv_MainSubject.setItemAnimator(new DefaultItemAnimator());
        rv_MainSubject.setAdapter(countryAdapter);
        countryAdapter.setOnItemClickListener(new CountryAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Choosing the list by size keeps positions aligned with the adapter on screen,
                // since a non-empty search list is exactly what the filtered adapter shows.
                if (countryListSearch.size() > 0) {
                    str_Country = countryListSearch.get(position).getId();
                    et_Country.setText(countryListSearch.get(position).getName());
                } else {
                    str_Country = countryList.get(position).getId();
                    et_Country.setText(countryList.get(position).getName());
                }
                // Treats the country id as a decimal dialing code and sets it on the picker;
                // Integer.parseInt throws NumberFormatException for a non-numeric id. The state
                // request then uses the picker's code, not str_Country.
                countryCodePicker.setCountryForPhoneCode(Integer.parseInt(str_Country));
                dialog.dismiss();
                // Picking a country always reloads states, which clears any earlier state and
                // city.
                if (Utils.isNetworkAvailable(context)) {
                    GetStateApiCall();
                } else {
                    RetryInternetGetState();
                }
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Hides the clear icon on every edit; afterTextChanged shows it again while text
            // remains.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                img_clear.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty query empties the filter result and restores the full list, so
                // positions map back to countryList.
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
                    img_clear.setVisibility(View.VISIBLE);
                    // A new list object on every keystroke; the filter keeps names that contain
                    // the query as a case-insensitive substring. For example, "IN" becomes "in"
                    // and matches both "India" and "Argentina".
                    countryListSearch = new ArrayList<>();
                    try {
                        for (final CountryShowGet_Set cl : countryList) {
                            if (cl.getName().toLowerCase().contains(s.toString().toLowerCase())) {
                                countryListSearch.add(cl);
                            }
                        }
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
                        // A null name throws inside the loop; the exception is dropped, the filter
                        // stops early, and the adapter from before this edit stays on screen.
                        e.getMessage();
                    }

                }
            }
        });
        // Clearing the text fires afterTextChanged with an empty query, which restores the full
        // list.
        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_clear.setVisibility(View.GONE);
                et_search.setText("");
                et_search.setHint("Search");
            }
        });
        // A click on the list view itself, outside any row handler, cancels the dialog without
        // changing the selection.
        rv_MainSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Cancel closes the picker and keeps the previous selection and its id.
        ll_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Clears the state and city ids and text before requesting, so a city cannot be picked for a
     * previous state while the request is in flight. The state list is emptied too, so a country
     * without states, or a failed request, offers none of the previous country's.
     */
    private void GetStateApiCall() {
        str_State = "";
        str_City = "";
        stateList.clear();
        et_City.setText("");
        et_State.setText("");
        startProgressDialog();

        API service = APIClient.getClient(context).create(API.class);
        // States are keyed by the picker's dialing code with a plus sign, e.g. code "44" is sent
        // as "+44".
        Call<StateGet_Set> getsetCall = service.getState("+" + countryCodePicker.getSelectedCountryCode());
        // The callbacks mirror the country request. A false getSuccess shows the server message,
        // and an HTTP error status or failure shows the generic toast, leaving stateList empty
        // from the clear above.
        getsetCall.enqueue(new Callback<StateGet_Set>() {
            @Override
            public void onResponse(Call<StateGet_Set> call, Response<StateGet_Set> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {

                    StateGet_Set getSet = new StateGet_Set();
                    getSet = response.body();
                    if (getSet.getSuccess()) {
                        // A null or empty result leaves stateList empty.
                        if (getSet.getData() != null && getSet.getData().size() > 0) {
                            stateList.clear();
                            for (int i = 0; i < getSet.getData().size(); i++) {
                                StateShowGet_Set stateShowGet_Set = new StateShowGet_Set();
                                stateShowGet_Set.setId(getSet.getData().get(i).getId());
                                stateShowGet_Set.setName(getSet.getData().get(i).getName());
                                stateList.add(stateShowGet_Set);
                            }
                        }
                    } else {
                        Toast.makeText(context, getSet.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "something went wrong...",
                            Toast.LENGTH_SHORT).show();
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
     * Blocking retry dialog for the state list, used when a country is picked offline.
     */
    public void RetryInternetGetState() {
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
                    GetStateApiCall();
                } else {
                    Toast.makeText(context, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Same dialog and filtering as showCountry, over stateList. Picking a state stores its id in
     * str_State, shows the name, and loads that state's cities.
     */
    public void showState(Activity activity) {
        dialog = new Dialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.main_subject_recycleview);
        stateListSearch.clear();
        final EditText et_search = dialog.findViewById(R.id.et_search);
        TextView tv_text = dialog.findViewById(R.id.tv_text);
        final ImageView img_clear = dialog.findViewById(R.id.img_clear);
        LinearLayout ll_Cancel = dialog.findViewById(R.id.ll_Cancel);
        final RecyclerView rv_MainSubject = dialog.findViewById(R.id.rv_MainSubject);
        tv_text.setText("Select State");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        stateAdapter = new StateAdapter(StuRegistration1.this, stateList);
        rv_MainSubject.setLayoutManager(layoutManager);
        rv_MainSubject.setItemAnimator(new DefaultItemAnimator());
        rv_MainSubject.setAdapter(stateAdapter);
        // Before any typing, stateListSearch is empty, so positions index stateList; after
        // filtering, they index the filter result shown on screen.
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
                // Closes the picker before loading cities; the city request then clears any
                // earlier city.
                dialog.dismiss();
                if (Utils.isNetworkAvailable(context)) {
                    GetCityApiCall();
                } else {
                    RetryInternetGetCity();
                }
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                img_clear.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty query restores the full state list and empties the filter, the same way
                // the country picker does.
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
                    // New filter list per keystroke, with a case-insensitive substring match on
                    // state names.
                    stateListSearch = new ArrayList<>();
                    try {
                        for (final StateShowGet_Set cl : stateList) {
                            if (cl.getName().toLowerCase().contains(s.toString().toLowerCase())) {
                                stateListSearch.add(cl);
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
                        // A null state name ends the filter silently and leaves the earlier
                        // adapter shown.
                        e.getMessage();
                    }
                }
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
     * Clears the city and the city list. The chosen state is kept because its id is the request
     * key.
     */
    private void GetCityApiCall() {
        et_City.setText("");
        str_City= "";
        cityList.clear();
        startProgressDialog();

        API service = APIClient.getClient(context).create(API.class);
        // Keyed by the state id that the state picker stored.
        Call<CityGet_Set> getsetCall = service.getCity(str_State);
        getsetCall.enqueue(new Callback<CityGet_Set>() {
            @Override
            public void onResponse(Call<CityGet_Set> call, Response<CityGet_Set> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {

                    CityGet_Set getSet = new CityGet_Set();
                    getSet = response.body();
                    if (getSet.getSuccess()) {
                        // A null or empty result leaves cityList empty.
                        if (getSet.getData() != null && getSet.getData().size() > 0) {
                            cityList.clear();
                            for (int i = 0; i < getSet.getData().size(); i++) {
                                CityShowGet_Set cityShowGet_Set = new CityShowGet_Set();
                                cityShowGet_Set.setId(getSet.getData().get(i).getId());
                                cityShowGet_Set.setName(getSet.getData().get(i).getName());
                                cityList.add(cityShowGet_Set);
                            }
                        }
                    } else {
                        // Server rejection text is shown as a toast, and cityList stays empty from
                        // the clear at the top.
                        Toast.makeText(context, getSet.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "something went wrong...",
                            Toast.LENGTH_SHORT).show();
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
     * Blocking retry dialog for the city list, used when a state is picked offline.
     */
    public void RetryInternetGetCity() {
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
                    GetCityApiCall();
                } else {
                    Toast.makeText(context, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Same dialog and filtering as the other pickers, over cityList. A pick only stores the city
     * id and name, and no further request follows.
     */
    public void showCity(Activity activity) {
        dialog = new Dialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.main_subject_recycleview);
        cityListSearch.clear();
        final EditText et_search = dialog.findViewById(R.id.et_search);
        TextView tv_text = dialog.findViewById(R.id.tv_text);
        final ImageView img_clear = dialog.findViewById(R.id.img_clear);
        LinearLayout ll_Cancel = dialog.findViewById(R.id.ll_Cancel);
        final RecyclerView rv_MainSubject = dialog.findViewById(R.id.rv_MainSubject);
        tv_text.setText("Select City");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Opens on whatever cityList holds. It may be empty if the city request has not returned,
        // failed, or returned no rows.
        cityAdapter = new CityAdapter(StuRegistration1.this, cityList);
        rv_MainSubject.setLayoutManager(layoutManager);
        rv_MainSubject.setItemAnimator(new DefaultItemAnimator());
        rv_MainSubject.setAdapter(cityAdapter);
        cityAdapter.setOnItemClickListener(new CityAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Reads cityList directly, which matches this adapter because cityListSearch is
                // emptied when the dialog opens and this adapter shows the full list.
                str_City = cityList.get(position).getId();
                et_City.setText(cityList.get(position).getName());
                dialog.dismiss();
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                img_clear.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty query restores the full city list; the handler then falls back to
                // cityList because the filter result is empty.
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
                    // New filter list per keystroke, with a case-insensitive substring match on
                    // city names. For example, "pur" keeps "Jaipur" and "Nagpur".
                    cityListSearch = new ArrayList<>();
                    try {
                        for (final CityShowGet_Set cl : cityList) {
                            if (cl.getName().toLowerCase().contains(s.toString().toLowerCase())) {
                                cityListSearch.add(cl);
                            }
                        }
                        // The click handler attached to this adapter reads the filter result, so
                        // tapping row 0 picks the first match.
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
                        // A null city name ends the filter silently, and the adapter from before
                        // this edit stays on screen.
                        e.getMessage();
                    }
                }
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
        // A click on the list view itself cancels the dialog and leaves str_City unchanged.
        rv_MainSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Cancel keeps any city picked earlier; closing without a pick leaves str_City as "",
        // which validation accepts.
        ll_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
