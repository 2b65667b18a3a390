/*
 * Edits a user's educational profile and sends it to the server as one multipart update. onCreate
 * reads the values passed in the launching intent into the str_ fields, starts an asynchronous
 * fetch of the language list, binds and pre-fills the views in init, then wires the click
 * listeners. Pressing register picks a validation routine by user role; that routine copies the
 * edited text back into the str_ fields, and GetRegisterApiCall sends them (or
 * RetryInternetGetRegister waits for a network first). Language choice runs through a dialog
 * backed by languageLists, whose is_selected flags are turned into the comma-separated text of
 * sp_Language.
 */
package com.nornetec.signInUpScreen;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.nornetec.R;
import com.nornetec.Utils.BaseActivity;
import com.nornetec.Utils.Utils;
import com.nornetec.preference.AppPersistence;
import com.nornetec.preference.AppPreference;
import com.nornetec.retrofit.API;
import com.nornetec.retrofit.APIClient;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends BaseActivity, from which the unqualified startProgressDialog, dismissProgressDialog and
 * logoutProgressDialog calls below are inherited.
 */
public class EditStuRegistration2 extends BaseActivity {


    /**
     * The three dropdown entries handed to the stream spinner's ArrayAdapter in init.
     */
    String[] Language = {"English", "Hindi", "Gujarati"};
    Context context;
    Animation shake;
    String stream_uuid = "";
    SubsidiarySubjectAdapter subsidiarySubjectAdapter;
    public static Dialog dialog;
    /**
     * Rebuilt on every showLanguages call over the same languageLists object, so selection flags
     * outlive a single dialog.
     */
    SubsidiarySubjectAdapter languageAdapter;
    public Dialog languageDialog;
    /**
     * Source for callFunCheck and for the comma-joined uuid string built in both validation
     * routines; only entries whose is_selected equals 1 count.
     */
    private final List<SubjectGet_Set.SubjectData> mainSubjectGet_sets = new ArrayList<>();
    private final ArrayList<StreamsGet_Set.StreamData> streamData = new ArrayList<>();
    final List<String> StreamList = new ArrayList<>();
    private MaterialBetterSpinner sp_Stream;
    private EditText sp_Language;
    private EditText et_UniversityName, et_CollegeName, et_SelectSubject, et_Achievements, et_eduQualifications, et_ResearchExpertise;
    private EditText et_OtherInfo;
    private LinearLayout ll_1, ll_Register, llProfessorDetail;
    private ImageView img_1;
    private String str_sp_Language;
    private String str_Name, str_emailID, str_PhoneNo, str_CountryCode, str_Country, str_State, str_City, str_sp_Stream, str_other_info;
    private String str_UniversityName, str_CollegeName, str_SelectSubject;
    /**
     * These three start as empty strings rather than null, so they keep a value when no extras
     * arrive; the other str_ fields stay null in that case.
     */
    private String str_eduQualifications = "", str_ResearchExpertise = "", str_Achievements = "";
    private TextView tv_toolbar_title;
    ArrayList<String> subject = new ArrayList<>();
    /**
     * Sent to the server as the device id part; stays empty when the ANDROID_ID lookup throws.
     */
    String deviceID = "";
    /**
     * Filled by the getLanguage callback and read by showLanguages and callLanguageCheck; entries
     * keep their is_selected flags between dialog openings.
     */
    private List<SubjectGet_Set.SubjectData> languageLists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_stu_registration_2);
        context = this;
        try {
            // Wrapped in try so a failing lookup still leaves a non-null string for the multipart
            // request built later.
            deviceID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            deviceID = "";
        }
        // Every key falls back to an empty string when missing, but none of this runs, including
        // the language fetch, when the intent carries no extras at all.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            str_Name = bundle.getString("str_Name", "");
            str_emailID = bundle.getString("str_emailID", "");
            str_PhoneNo = bundle.getString("str_PhoneNo", "");
            str_CountryCode = bundle.getString("str_CountryCode", "");
            str_Country = bundle.getString("str_Country", "");
            str_State = bundle.getString("str_State", "");
            str_City = bundle.getString("str_City", "");
            str_sp_Stream = bundle.getString("str_Stream", "");
            str_other_info = bundle.getString("str_OtherInfo", "");
            str_SelectSubject = bundle.getString("str_Subject", "");
            str_sp_Language = bundle.getString("str_sp_Language", "");
            str_UniversityName = bundle.getString("str_Uni_Name", "");
            str_CollegeName = bundle.getString("str_Clg_Name", "");
            str_Achievements = bundle.getString("str_achievement", "");
            str_ResearchExpertise = bundle.getString("str_recearch", "");
            str_eduQualifications = bundle.getString("str_qualification", "");
            // Asynchronous: entries arrive later on the callback, and showLanguages shows whatever
            // languageLists holds at the moment the picker is opened.
            getLanguage();
        }

        // init must run before onClick, because the listeners are attached to views that init
        // binds.
        init();
        onClick();
    }

    private void init() {
        // One shared shake animation, replayed on whichever field fails validation.
        shake = AnimationUtils.loadAnimation(this, R.anim.shakeanim);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        img_1 = (ImageView) findViewById(R.id.img_1);
        img_1.setBackgroundResource(R.drawable.arrow_left);
        tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText("Educational Information");
        ll_Register = (LinearLayout) findViewById(R.id.ll_Register);

        llProfessorDetail = (LinearLayout) findViewById(R.id.llProfessorDetail);
        // The same role comparison decides at click time which validation routine runs; it is
        // case-insensitive, so "student" matches too.
        if (Utils.getUserRoleName(context).equalsIgnoreCase("STUDENT")) {
            llProfessorDetail.setVisibility(View.GONE);
        } else {
            llProfessorDetail.setVisibility(View.VISIBLE);
        }

        et_UniversityName = (EditText) findViewById(R.id.et_UniversityName);
        et_UniversityName.setTypeface(custom_font);
        et_UniversityName.setText(str_UniversityName);

        et_CollegeName = (EditText) findViewById(R.id.et_CollegeName);
        et_CollegeName.setTypeface(custom_font);
        et_CollegeName.setText(str_CollegeName);

        et_SelectSubject = (EditText) findViewById(R.id.et_SelectSubject);
        et_SelectSubject.setTypeface(custom_font);
        et_SelectSubject.setText(str_SelectSubject);

        et_eduQualifications = (EditText) findViewById(R.id.et_eduQualifications);
        et_eduQualifications.setTypeface(custom_font);
        et_eduQualifications.setText(str_eduQualifications);

        et_ResearchExpertise = (EditText) findViewById(R.id.et_ResearchExpertise);
        et_ResearchExpertise.setTypeface(custom_font);
        et_ResearchExpertise.setText(str_ResearchExpertise);

        et_Achievements = (EditText) findViewById(R.id.et_Achievements);
        et_Achievements.setTypeface(custom_font);
        et_Achievements.setText(str_Achievements);

        et_OtherInfo = (EditText) findViewById(R.id.et_OtherInfo);
        et_OtherInfo.setTypeface(custom_font);
        et_OtherInfo.setText(str_other_info);

        // Used as a picker rather than for typing: clicking it opens the language dialog, and its
        // text is the ", "-joined selection.
        sp_Language = (EditText) findViewById(R.id.sp_Language);
        sp_Language.setTypeface(custom_font);
        sp_Language.setText(str_sp_Language);

        sp_Stream = (MaterialBetterSpinner) findViewById(R.id.sp_Stream);
        sp_Stream.setTypeface(custom_font);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_dropdown_item_1line, Language);
        sp_Stream.setAdapter(adapter);
        // Shows the stream passed in the extras, whether or not it is one of the adapter's three
        // entries.
        sp_Stream.setText(str_sp_Stream);

    }

    /**
     * Appends each returned entry to languageLists only when the HTTP call succeeds, the body is
     * non-null and its success flag is true; every other outcome, including onFailure, leaves the
     * list as it was.
     */
    public void getLanguage() {
        Call<SubjectGet_Set> call = APIClient.getClient(context).create(API.class).getLanguage();
        call.enqueue(new Callback<SubjectGet_Set>() {
            @Override
            public void onResponse(Call<SubjectGet_Set> call, Response<SubjectGet_Set> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getSuccess()) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                // Appends rather than replaces, so entries already in the list are
                                // kept.
                                languageLists.add(response.body().getData().get(i));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<SubjectGet_Set> call, Throwable t) {

            }
        });
    }

    /**
     * Wires the language picker, the toolbar back button and the register button; the views must
     * already be bound by init.
     */
    private void onClick() {

        sp_Language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguages();
            }
        });

        ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ll_1 wraps the toolbar's left-arrow image, so tapping it leaves the screen the
                // same way the system back key does.
                onBackPressed();
            }
        });

        ll_Register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The role is read again on every click rather than cached, so the check always
                // uses the current stored role.
                if (Utils.getUserRoleName(context).equalsIgnoreCase("STUDENT")) {
                    validation();
                } else {
                    validationProfessor();
                }
            }
        });

    }

    /**
     * Also called directly after a successful save, which closes this screen through the same path
     * as a user back press.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Counts entries flagged is_selected == 1; for flags 1, 0, 1 it returns 2.
     */
    public int callFunCheck() {
        int check = 0;
        for (int i = 0; i < mainSubjectGet_sets.size(); i++) {
            if (mainSubjectGet_sets.get(i).getIs_selected() == 1) {
                check++;
            }
        }
        return check;
    }

    /**
     * Student path: reads only university, college, language and other info, so qualifications,
     * expertise and achievements keep the values from the extras and are sent unchanged.
     */
    private void validation() {
        str_UniversityName = et_UniversityName.getText().toString().trim();
        str_CollegeName = et_CollegeName.getText().toString().trim();
        str_sp_Language = sp_Language.getText().toString().trim();
        str_other_info = et_OtherInfo.getText().toString().trim();

        // Joins selected uuids with a bare comma; selected uuids a and b give "a,b". When nothing
        // is selected, str_SelectSubject keeps its previous value.
        if (callFunCheck() > 0) {
            String str_main_id = "";
            for (int i = 0; i < mainSubjectGet_sets.size(); i++) {
                if (mainSubjectGet_sets.get(i).getIs_selected() == 1) {
                    if (str_main_id.equalsIgnoreCase("")) {
                        str_main_id = mainSubjectGet_sets.get(i).getUuid();
                    } else {
                        str_main_id = str_main_id + "," + mainSubjectGet_sets.get(i).getUuid();
                    }
                }
            }
            str_SelectSubject = str_main_id;
        }
        // Checks run in order university, college, language, and only the first empty field gets
        // an error and focus; other info may stay empty for students.
        if (str_UniversityName != null && !str_UniversityName.equals("")) {
            if (str_CollegeName != null && !str_CollegeName.equals("")) {
                if (str_sp_Language.equals("")) {
                    sp_Language.setAnimation(shake);
                    sp_Language.setError("Select your preferred language");
                    sp_Language.requestFocus();
                } else {
                    // The request is sent only with a network available; otherwise the retry
                    // dialog takes over and sends it once the connection returns.
                    if (Utils.isNetworkAvailable(context)) {
                        GetRegisterApiCall();
                    } else {
                        RetryInternetGetRegister();
                    }
                }
            } else {
                et_CollegeName.startAnimation(shake);
                et_CollegeName.setError("Enter your college name");
                et_CollegeName.requestFocus();
            }
        } else {
            et_UniversityName.startAnimation(shake);
            et_UniversityName.setError("Enter your university name");
            et_UniversityName.requestFocus();
        }
    }

    /**
     * Professor path: reads all seven text fields, and requires them in the order university,
     * college, qualifications, expertise, achievements, language, other info, flagging only the
     * first empty one.
     */
    private void validationProfessor() {
        str_UniversityName = et_UniversityName.getText().toString().trim();
        str_CollegeName = et_CollegeName.getText().toString().trim();
        str_sp_Language = sp_Language.getText().toString().trim();
        str_other_info = et_OtherInfo.getText().toString().trim();

        str_eduQualifications = et_eduQualifications.getText().toString().trim();
        str_ResearchExpertise = et_ResearchExpertise.getText().toString().trim();
        str_Achievements = et_Achievements.getText().toString().trim();


        // Same bare-comma uuid join as the student path.
        if (callFunCheck() > 0) {
            String str_main_id = "";
            for (int i = 0; i < mainSubjectGet_sets.size(); i++) {
                if (mainSubjectGet_sets.get(i).getIs_selected() == 1) {
                    if (str_main_id.equalsIgnoreCase("")) {
                        str_main_id = mainSubjectGet_sets.get(i).getUuid();
                    } else {
                        str_main_id = str_main_id + "," + mainSubjectGet_sets.get(i).getUuid();
                    }
                }
            }
            str_SelectSubject = str_main_id;
        }
        if (str_UniversityName != null && !str_UniversityName.equals("")) {
            if (str_CollegeName != null && !str_CollegeName.equals("")) {
                if (str_eduQualifications != null && !str_eduQualifications.equals("")) {
                    if (str_ResearchExpertise != null && !str_ResearchExpertise.equals("")) {
                        if (str_Achievements != null && !str_Achievements.equals("")) {
                            if (str_sp_Language.equals("")) {
                                sp_Language.setAnimation(shake);
                                sp_Language.setError("Select your preferred language");
                                sp_Language.requestFocus();
                            } else if (str_other_info.equals("")) {
                                et_OtherInfo.setAnimation(shake);
                                et_OtherInfo.setError("Enter Other Information");
                                et_OtherInfo.requestFocus();
                            } else {
                                if (Utils.isNetworkAvailable(context)) {
                                    GetRegisterApiCall();
                                } else {
                                    RetryInternetGetRegister();
                                }
                            }
                        } else {
                            et_Achievements.setAnimation(shake);
                            et_Achievements.setError("Enter achievements");
                            et_Achievements.requestFocus();
                        }
                    } else {
                        et_ResearchExpertise.setAnimation(shake);
                        et_ResearchExpertise.setError("Enter your research expertise");
                        et_ResearchExpertise.requestFocus();
                    }
                } else {
                    et_eduQualifications.setAnimation(shake);
                    et_eduQualifications.setError("Enter your educational qualifications");
                    et_eduQualifications.requestFocus();
                }
            } else {
                et_CollegeName.startAnimation(shake);
                et_CollegeName.setError("Enter your college name");
                et_CollegeName.requestFocus();
            }
        } else {
            et_UniversityName.startAnimation(shake);
            et_UniversityName.setError("Enter your university name");
            et_UniversityName.requestFocus();
        }
    }

    /**
     * Shows the progress dialog first; each outcome of the callback then ends it through
     * dismissProgressDialog, or through logoutProgressDialog for the logout status code.
     */
    private void GetRegisterApiCall() {
        startProgressDialog();
        API service = APIClient.getClient(context).create(API.class);
        MultipartBody.Part body = null;
        RequestBody reqImage = null;
        if (EditStuRegistration1.file.length() > 0) {
            reqImage = RequestBody.create(MediaType.parse("image/*"), EditStuRegistration1.file);
            body = MultipartBody.Part.createFormData("image", "image1.jpg".trim(), reqImage);
        } else {
            reqImage = RequestBody.create(MediaType.parse("image/jpeg"), "");
            body = MultipartBody.Part.createFormData("image", "".trim(), reqImage);
        }

        // Each text value becomes its own form-data part; getUpdateProfile takes them by position,
        // so this order must match its parameter list.
        RequestBody reqUserId = RequestBody.create(MediaType.parse("multipart/form-data"), Utils.getUserId(context));
        RequestBody reqFullName = RequestBody.create(MediaType.parse("multipart/form-data"), str_Name);
        RequestBody reqCountry = RequestBody.create(MediaType.parse("multipart/form-data"), str_Country);
        RequestBody reqStates = RequestBody.create(MediaType.parse("multipart/form-data"), str_State);
        RequestBody reqCity = RequestBody.create(MediaType.parse("multipart/form-data"), str_City);
        RequestBody reqUniver = RequestBody.create(MediaType.parse("multipart/form-data"), str_UniversityName);
        RequestBody reqCollege = RequestBody.create(MediaType.parse("multipart/form-data"), str_CollegeName);
        RequestBody reqLanguage = RequestBody.create(MediaType.parse("multipart/form-data"), str_sp_Language);
        RequestBody reqOtherInfo = RequestBody.create(MediaType.parse("multipart/form-data"), str_other_info);
        RequestBody reqDeviceID = RequestBody.create(MediaType.parse("multipart/form-data"), deviceID);
        RequestBody achievements = RequestBody.create(MediaType.parse("multipart/form-data"), str_Achievements);
        RequestBody research_expertise = RequestBody.create(MediaType.parse("multipart/form-data"), str_ResearchExpertise);
        RequestBody eduQualification = RequestBody.create(MediaType.parse("multipart/form-data"), str_eduQualifications);
        RequestBody str_phone = RequestBody.create(MediaType.parse("multipart/form-data"), str_PhoneNo);
        RequestBody str_country_code = RequestBody.create(MediaType.parse("multipart/form-data"), str_CountryCode);

        // The stored token is sent as a Bearer authorization value.
        Call<ResponseBody> call = service.getUpdateProfile("Bearer " + Utils.getToken(context),
                reqUserId, reqFullName,
                reqCountry, reqStates, reqCity, reqUniver, reqCollege,
                reqLanguage, reqOtherInfo, reqDeviceID,
                achievements, research_expertise, eduQualification, str_phone, str_country_code, body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The logout code is tested before isSuccessful, so that status goes to
                // logoutProgressDialog whatever its range.
                if (response.code() == Utils.logoutCode) {
                    logoutProgressDialog();
                } else {
                    if (response.isSuccessful()) {
                        // Dismissed here before parsing, so the progress dialog also closes when
                        // reading the body throws below.
                        dismissProgressDialog();
                        if (response.body() != null) {
                            try {
                                // An OkHttp ResponseBody can be read only once, so the string is
                                // kept and reused for logging and parsing.
                                String resultResponse = response.body().string();
                                Log.e("resultResponse", resultResponse);
                                Log.d("response_addDocument", "" + resultResponse);
                                // The dd/MM/yyyy format applies only to Date fields Gson meets
                                // while parsing the response.
                                GsonBuilder gsonBuilder = new GsonBuilder().setDateFormat("dd/MM/yyyy");
                                Gson gson = gsonBuilder.create();
                                UpdateProfileGet_SetList getRegisters_set = gson.fromJson(resultResponse, new TypeToken<UpdateProfileGet_SetList>() {
                                }.getType());
                                // On success: show the server message, leave the screen, set
                                // EditStuRegistration1.is_close, and store the new name and image
                                // path.
                                if (getRegisters_set.getSuccess()) {
                                    dismissProgressDialog();
                                    Toast.makeText(context, getRegisters_set.getMessage(), Toast.LENGTH_SHORT).show();

                                    // finish only schedules the end of the activity, so the
                                    // preference writes below still run with this context.
                                    onBackPressed();
                                    EditStuRegistration1.is_close = true;

                                    AppPreference.setPreference(context, AppPersistence.keys.USER_NAME, str_Name);
                                    // The image path is stored only when the server returns a
                                    // non-empty one, so an empty reply leaves the saved image
                                    // untouched.
                                    if (getRegisters_set.getFull_image_path() != null && !getRegisters_set.getFull_image_path().equalsIgnoreCase("")) {
                                        AppPreference.setPreference(context, AppPersistence.keys.USER_IMAGE, getRegisters_set.getFull_image_path());
                                    }
                                } else {
                                    dismissProgressDialog();
                                    Toast.makeText(context, getRegisters_set.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            dismissProgressDialog();
                            Toast.makeText(context, "Something went wrong...", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        dismissProgressDialog();
                        Toast.makeText(context, "Something went wrong...", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissProgressDialog();
                Log.e("error", String.valueOf(t.getMessage()));
                Toast.makeText(context, "Something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Builds a new dialog on each click; it cannot be cancelled by back or an outside tap, so only
     * OK or Cancel closes it.
     */
    private void showLanguages() {
        languageDialog = new Dialog(context);

        languageDialog.setCanceledOnTouchOutside(false);
        languageDialog.setCancelable(false);
        languageDialog.setContentView(R.layout.main_subject_recycleview);
        TextView tv_text = (TextView) languageDialog.findViewById(R.id.tv_text);
        LinearLayout ll_search = (LinearLayout) languageDialog.findViewById(R.id.ll_search);
        LinearLayout llOk = (LinearLayout) languageDialog.findViewById(R.id.llok);
        LinearLayout ll_Ok_Button = (LinearLayout) languageDialog.findViewById(R.id.ll_Ok_Button);
        llOk.setVisibility(View.VISIBLE);
        // The search row is hidden, so the full languageLists is always shown.
        ll_search.setVisibility(View.GONE);
        tv_text.setText("Select your Language");
        final EditText et_search = (EditText) languageDialog.findViewById(R.id.et_search);
        final ImageView img_clear = (ImageView) languageDialog.findViewById(R.id.img_clear);
        LinearLayout ll_Cancel = (LinearLayout) languageDialog.findViewById(R.id.ll_Cancel);
        RecyclerView rv_MainSubject = (RecyclerView) languageDialog.findViewById(R.id.rv_MainSubject);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        // The adapter gets the same list object, so the flags set below show in it, and OK and
        // Cancel read the is_selected flags of these same entries.
        languageAdapter = new SubsidiarySubjectAdapter(context, languageLists);
        rv_MainSubject.setLayoutManager(layoutManager);
        rv_MainSubject.setItemAnimator(new DefaultItemAnimator());
        rv_MainSubject.setAdapter(languageAdapter);

        if (str_sp_Language != null && str_sp_Language != "") {
            List<String> languages_list = new ArrayList<>();
            // Splits the current text on commas with any surrounding spaces; "English , Hindi"
            // becomes [English, Hindi], each then matched exactly and case-sensitively against
            // getLanguage.
            List<String> selectedLanguages = Arrays.asList(str_sp_Language.split("\\s*,\\s*"));
            for (int i = 0; i < languageLists.size(); i++) {
                if (selectedLanguages.contains(languageLists.get(i).getLanguage())) {
                    // Only sets flags to 1; entries missing from the text are not reset, so
                    // earlier selections stay marked.
                    languageLists.get(i).setIs_selected(1);
                }
            }
            languageAdapter.notifyDataSetChanged();
        }

        ll_Ok_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one language is required; with none selected the dialog stays open.
                if (callLanguageCheck() == 0) {
                    Toast.makeText(context, "Select atleast one language", Toast.LENGTH_SHORT).show();
                } else {
                    String str_main_id = "";
                    for (int i = 0; i < languageLists.size(); i++) {
                        if (languageLists.get(i).getIs_selected() == 1) {
                            if (str_main_id.equalsIgnoreCase("")) {
                                str_main_id = languageLists.get(i).getLanguage();
                            } else {
                                // Joins with ", "; English and Hindi selected give "English,
                                // Hindi", the format the split above reads back.
                                str_main_id = str_main_id + ", " + languageLists.get(i).getLanguage();
                            }
                        }
                    }
                    str_sp_Language = str_main_id;
                    sp_Language.setText(str_main_id);
                    languageDialog.dismiss();
                }
            }
        });

        // With no selection Cancel just closes and leaves the field text as it was; with any
        // selection it commits the same ", "-joined text as OK.
        ll_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callLanguageCheck() == 0) {
                    languageDialog.dismiss();
                } else {
                    String str_main_id = "";
                    for (int i = 0; i < languageLists.size(); i++) {
                        if (languageLists.get(i).getIs_selected() == 1) {
                            if (str_main_id.equalsIgnoreCase("")) {
                                str_main_id = languageLists.get(i).getLanguage();
                            } else {
                                str_main_id = str_main_id + ", " + languageLists.get(i).getLanguage();
                            }
                        }
                    }
                    str_sp_Language = str_main_id;
                    sp_Language.setText(str_main_id);
                    languageDialog.dismiss();
                }
            }
        });
        languageDialog.show();

    }

    /**
     * Counts languageLists entries flagged is_selected == 1, the test both dialog buttons use.
     */
    public int callLanguageCheck() {
        int check = 0;
        for (int i = 0; i < languageLists.size(); i++) {
            if (languageLists.get(i).getIs_selected() == 1) {
                check++;
            }
        }
        return check;
    }


    /**
     * Shows a blocking no-internet dialog; the local dialog shadows the static field of the same
     * name.
     */
    public void RetryInternetGetRegister() {
        // custom dialog
        final Dialog dialog = new Dialog(context);
        // Android requires window features to be requested before setContentView, so this call
        // must stay first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        View dialogButton = dialog.findViewById(R.id.btnRetryinternet);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry checks the network again: only when it is back does the dialog close and
                // the request go out; otherwise a message is shown and the dialog stays.
                if (Utils.isNetworkAvailable(context)) {
                    dialog.dismiss();
                    GetRegisterApiCall();
                } else {
                    Toast.makeText(context, getResources()
                            .getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }


}
