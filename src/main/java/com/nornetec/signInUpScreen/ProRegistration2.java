/*
 * Collects a professor's educational details on the second sign-up screen and posts them with the
 * first step's personal data, which arrives as intent extras. Streams and languages load when the
 * screen opens, and picking a stream loads its subjects. Subjects and languages are shown in
 * multi-select dialogs whose items carry an is_selected flag. Validation reads those flags to
 * build the comma-joined values sent to the server, while the dialogs only write readable text
 * into the fields. A successful registration closes this screen and opens OTP verification with
 * the email; without a network, the stream, subject and register steps each fall back to a retry
 * dialog that only closes on a retry made with a connection.
 */
package com.nornetec.signInUpScreen;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.nornetec.R;
import com.nornetec.Utils.BaseActivity;
import com.nornetec.Utils.Utils;
import com.nornetec.preference.AppPersistence;
import com.nornetec.preference.AppPreference;
import com.nornetec.profileScreen.PrivacyPolicyActivity;
import com.nornetec.profileScreen.TermsConditionsActivity;
import com.nornetec.retrofit.API;
import com.nornetec.retrofit.APIClient;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Second registration step for a professor, after StuRegistration2: the same educational fields plus
 * education qualification, research of expertise and achievements, posted with getRegisterProfessor;
 * on success it opens OTP verification.
 */
@SuppressWarnings("ALL")
public class ProRegistration2 extends BaseActivity {
    /**
     * Latest subject selection dialog, replaced each time showSubsidiarySubject runs; being
     * static, it is shared by every instance of this activity.
     */
    public static Dialog dialog;
    Context context;
    SubsidiarySubjectAdapter subsidiarySubjectAdapter;
    /**
     * Personal data from the first registration step, read from intent extras in onCreate; these
     * stay null if the intent carries no extras at all.
     */
    private String str_Name, str_emailID, str_SetPassword, str_Country, str_State, str_City, str_PhoneNo;
    private EditText et_UniversityName, et_CollegeName, et_SelectSubject, et_SelectLanguage, et_OtherInfo, et_eduQualifications, et_ResearchExpertise, et_Achievements;
    private String str_eduQualifications, str_ResearchExpertise, str_Achievements;
    /**
     * Filled by validation; str_SelectSubject and str_sp_Language hold the comma-joined selection
     * sent to the server, not the text shown in the fields.
     */
    private String str_UniversityName, str_CollegeName, str_sp_Stream, str_other_info, str_sp_Language, str_TC, str_SelectSubject, str_MainSubject;
    private ImageView img_1;
    private TextView tv_toolbar_title, tv_Terms, tv_privacyPolicy;
    private LinearLayout ll_1, ll_Register;
    private CheckBox cb_TC;
    private MaterialBetterSpinner sp_Language, sp_Stream;
    /**
     * Latest language dialog, replaced each time showLanguages runs and shared statically like the
     * subject dialog.
     */
    public static Dialog languageDialog;
    /**
     * Loaded in init and played on whichever field fails validation.
     */
    Animation shake;
    /**
     * Fixed choices for the sp_Language dropdown; the languages actually sent are built from
     * languageLists instead.
     */
    String[] Language = {"English", "Hindi", "Gujarati",};
    /**
     * Uuid of the chosen stream; the empty string means none is picked yet, which makes the
     * subject field show an error instead of its dialog.
     */
    String stream_uuid = "";

    /**
     * Subjects of the chosen stream; the same list object is handed to SubsidiarySubjectAdapter,
     * so is_selected values on its items are what callFunCheck and validation read.
     */
    private final List<SubjectGet_Set.SubjectData> mainSubjectGet_sets = new ArrayList<>();
    /**
     * Stream records and their titles are kept in the same order, so a dropdown position in
     * StreamList indexes the matching uuid in streamData.
     */
    private final ArrayList<StreamsGet_Set.StreamData> streamData = new ArrayList<>();
    final List<String> StreamList = new ArrayList<>();

    ArrayList<String> subject = new ArrayList<>();
    /**
     * Sent as the device id at registration; onCreate assigns it several times, and whichever
     * assignment runs last is the value used.
     */
    String deviceID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pro_registration_2);
        context = this;
        try {
            Context appContext = ProRegistration2.this.getApplicationContext();
            // Starts from the Android id; any exception while reading it leaves an empty string.
            deviceID = Settings.Secure.getString(appContext.getContentResolver(), "android_id");
        } catch (Exception e) {
            deviceID = "";
        }
        // From Android 13 the FCM token is fetched only if notification permission is already
        // granted; otherwise only a warning is logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13+
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(task -> {
                            if (!task.isSuccessful()) {
                                Log.w("FCM TOKEN", "Fetching FCM registration token failed", task.getException());
                                return;
                            }
                            // The listener runs after onCreate has moved on, so once the task
                            // finishes it replaces the stored-preference value assigned below.
                            deviceID = task.getResult(); // updates the field asynchronously
                            Log.d("FCM TOKEN", "FCM TOKEN (13+): " + deviceID);
                        });
            } else {
                Log.w("FCM TOKEN", "POST_NOTIFICATIONS permission not granted");
            }
        } else { // Android 12 and below
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(task -> {
                        if (!task.isSuccessful()) {
                            Log.w("FCM TOKEN", "Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        deviceID = task.getResult(); // updates the field asynchronously
                        Log.d("FCM TOKEN", "FCM TOKEN (<=12): " + deviceID);
                    });
        }
        // Runs synchronously, so deviceID holds the stored FCM_TOKEN preference until one of the
        // token listeners above completes and overwrites it.
        deviceID = AppPreference.getPreference(context, AppPersistence.keys.FCM_TOKEN);

        // Each extra defaults to an empty string when its key is absent; str_Country and str_State
        // must hold integer text, because GetRegisterApiCall parses them with Integer.parseInt.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            str_Name = extras.getString("str_Name", "");
            str_emailID = extras.getString("str_emailID", "");
            str_PhoneNo = extras.getString("str_PhoneNo", "");
            str_Country = extras.getString("str_Country", "");
            str_State = extras.getString("str_State", "");
            str_City = extras.getString("str_City", "");
            str_SetPassword = extras.getString("str_SetPassword", "");
        }
        // init must run before onClick, because onClick attaches listeners to the views init looks
        // up.
        init();
        onClick();
        // Languages load only alongside streams, so the offline path reloads both from one retry
        // dialog.
        if (Utils.isNetworkAvailable(context)) {
            GetStreamsApiCall();
            getLanguage();
        } else {
            RetryInternetGetStreams();
        }
    }

    /**
     * Loads streams behind a progress dialog; a successful reply with data rebuilds streamData and
     * StreamList together and calls init again so the stream dropdown gets a new adapter over the
     * filled list. A successful reply with empty data leaves both lists as they were.
     */
    private void GetStreamsApiCall() {
        startProgressDialog();
        API service = APIClient.getClient(context).create(API.class);
        Call<StreamsGet_Set> call = service.getStream("");

        call.enqueue(new Callback<StreamsGet_Set>() {

            @Override
            public void onResponse(Call<StreamsGet_Set> call, Response<StreamsGet_Set> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    StreamsGet_Set streamsGet_set = new StreamsGet_Set();
                    streamsGet_set = response.body();
                    if ((streamsGet_set.getSuccess())) {
                        if (streamsGet_set.getData() != null && streamsGet_set.getData().size() > 0) {
                            StreamList.clear();
                            streamData.clear();
                            streamData.addAll(streamsGet_set.getData());
                            for (int i = 0; i < streamsGet_set.getData().size(); i++) {
                                StreamList.add(streamsGet_set.getData().get(i).getTitle());
                            }
                            // Re-running init re-finds the same views and resets fonts, adapters
                            // and the stream listener; text already typed into the fields stays.
                            init();
                        }
                    } else
                        Toast.makeText(context, streamsGet_set.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<StreamsGet_Set> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The local dialog shadows the static field; Retry closes it only when a network is available
     * and then reloads both streams and languages.
     */
    public void RetryInternetGetStreams() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        dialog.findViewById(R.id.btnRetryinternet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(context)) {
                    dialog.dismiss();
                    GetStreamsApiCall();
                    getLanguage();
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Fetches languages without a progress dialog and adds each returned item to languageLists,
     * the list both the language dialog and validation read; the list is not cleared first.
     */
    public void getLanguage() {
        API service = APIClient.getClient(context).create(API.class);
        Call<SubjectGet_Set> call = service.getLanguage();
        call.enqueue(new Callback<SubjectGet_Set>() {
            @Override
            public void onResponse(Call<SubjectGet_Set> call, Response<SubjectGet_Set> response) {

                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        SubjectGet_Set langGet_set = new SubjectGet_Set();
                        langGet_set = response.body();
                        if ((langGet_set.getSuccess())) {
                            for (int i = 0; i < langGet_set.getData().size(); i++) {
                                languageLists.add(langGet_set.getData().get(i));

                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<SubjectGet_Set> call, Throwable t) {
                // A failed language call reuses the stream retry dialog, shown only while the
                // activity is not finishing.
                if (!isFinishing()) {
                    RetryInternetGetStreams();
                }
            }
        });

    }

    /**
     * Loads subjects for stream_uuid; any reply clears the subject field text. A successful reply
     * with data replaces mainSubjectGet_sets, success false empties it, and a successful but empty
     * reply keeps the previous stream's subjects.
     */
    private void GetSubjectApiCall() {
        startProgressDialog();
        API service = APIClient.getClient(context).create(API.class);
        Call<SubjectGet_Set> call = service.getSubject(stream_uuid);

        call.enqueue(new Callback<SubjectGet_Set>() {
            @Override
            public void onResponse(Call<SubjectGet_Set> call, Response<SubjectGet_Set> response) {
                dismissProgressDialog();
                et_SelectSubject.setText("");
                if (response.isSuccessful()) {
                    SubjectGet_Set subjectGet_set = new SubjectGet_Set();
                    subjectGet_set = response.body();
                    if ((subjectGet_set.getSuccess())) {
                        if (subjectGet_set.getData() != null && subjectGet_set.getData().size() > 0) {
                            mainSubjectGet_sets.clear();
                            mainSubjectGet_sets.addAll(subjectGet_set.getData());
                        }
                    } else {
                        Toast.makeText(context, subjectGet_set.getMessage(), Toast.LENGTH_SHORT).show();
                        mainSubjectGet_sets.clear();
                    }
                } else {
                    Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SubjectGet_Set> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Retry dialog for the subject call; like the others it cannot be cancelled and closes only on
     * a retry made with a network.
     */
    public void RetryInternetGetSubject() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        dialog.findViewById(R.id.btnRetryinternet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(context)) {
                    dialog.dismiss();
                    GetSubjectApiCall();
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Binds views, fonts and both dropdown adapters; it runs in onCreate and again after streams
     * load, so every step here must stay safe to repeat.
     */
    private void init() {

        shake = AnimationUtils.loadAnimation(this, R.anim.shakeanim);
        Typeface mtypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        ll_1 = findViewById(R.id.ll_1);
        img_1 = findViewById(R.id.img_1);
        img_1.setBackgroundResource(R.drawable.arrow_left);
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText("Educational Information");

        ll_Register = findViewById(R.id.ll_Register);
        et_UniversityName = findViewById(R.id.et_UniversityName);
        et_UniversityName.setTypeface(mtypeface);
        et_CollegeName = findViewById(R.id.et_CollegeName);
        et_CollegeName.setTypeface(mtypeface);
        et_SelectSubject = findViewById(R.id.et_SelectSubject);
        et_SelectSubject.setTypeface(mtypeface);
        et_SelectLanguage = findViewById(R.id.et_SelectLanguage);
        et_SelectLanguage.setTypeface(mtypeface);
        et_OtherInfo = findViewById(R.id.et_OtherInfo);
        et_OtherInfo.setTypeface(mtypeface);
        et_eduQualifications = findViewById(R.id.et_eduQualifications);
        et_eduQualifications.setTypeface(mtypeface);
        et_ResearchExpertise = findViewById(R.id.et_ResearchExpertise);
        et_ResearchExpertise.setTypeface(mtypeface);
        et_Achievements = findViewById(R.id.et_Achievements);
        et_Achievements.setTypeface(mtypeface);
        cb_TC = findViewById(R.id.cb_TC);
        tv_Terms = findViewById(R.id.tv_Terms);
        tv_privacyPolicy = findViewById(R.id.tv_privacyPolicy);


        sp_Language = findViewById(R.id.sp_Language);
        sp_Language.setTypeface(mtypeface);
        ArrayAdapter<String> sp_Language_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, Language);
        sp_Language.setAdapter(sp_Language_adapter);



        sp_Stream = findViewById(R.id.sp_Stream);
        // The adapter wraps StreamList as it is at this moment, which is why GetStreamsApiCall
        // calls init again after filling it.
        final ArrayAdapter<String> sp_Stream_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, StreamList);
        sp_Stream.setTypeface(mtypeface);
        sp_Stream.setAdapter(sp_Stream_adapter);
        sp_Stream.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards the index into streamData, whose size matches StreamList after a load;
                // picking the second title, for example, sets stream_uuid to
                // streamData.get(1).getUuid() and then loads its subjects.
                if (position < streamData.size()) {
                    stream_uuid = streamData.get(position).getUuid();
                    if (Utils.isNetworkAvailable(context)) {
                        GetSubjectApiCall();
                    } else {
                        RetryInternetGetSubject();
                    }
                } else
                    Toast.makeText(context, "Select Wrong", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Runs once from onCreate, after init has found the views these listeners attach to.
     */
    private void onClick() {

        ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ll_Register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validation();

            }
        });

        et_SelectSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a stream the field only shows an error; with a stream but an empty
                // subject list a click does nothing.
                if (stream_uuid.equals("")) {
                    sp_Stream.setAnimation(shake);
                    sp_Stream.setError("Select your stream");
                    sp_Stream.requestFocus();
                } else if (mainSubjectGet_sets.size() > 0) {
                    showSubsidiarySubject(ProRegistration2.this);
                }
            }
        });

        et_SelectLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguages();
            }
        });

        tv_privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(ProRegistration2.this, PrivacyPolicyActivity.class);
                startActivity(in);
            }
        });
        tv_Terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(ProRegistration2.this, TermsConditionsActivity.class);
                startActivity(in);

            }
        });

    }

    /**
     * Counts subjects whose is_selected equals 1; the dialog buttons use it to tell an empty
     * selection apart. Example: flags 1, 0, 1 give 2.
     */
    public int callFunCheck() {
        int count = 0;
        for (int i = 0; i < mainSubjectGet_sets.size(); i++) {
            if (mainSubjectGet_sets.get(i).getIs_selected() == 1) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Same count over languageLists, used by the language dialog buttons.
     */
    public int callLanguageCheck() {
        int count = 0;
        for (int i = 0; i < languageLists.size(); i++) {

            if (languageLists.get(i).getIs_selected() == 1) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Reads the form, builds the request values, then checks fields in a fixed order and stops at
     * the first failure, so only one error shows at a time; a fully valid form registers or shows
     * the retry dialog.
     */
    private void validation() {

        str_UniversityName = et_UniversityName.getText().toString().trim();
        str_CollegeName = et_CollegeName.getText().toString().trim();
        str_sp_Stream = sp_Stream.getText().toString().trim();
        str_other_info = et_OtherInfo.getText().toString().trim();
        str_eduQualifications = et_eduQualifications.getText().toString().trim();
        str_ResearchExpertise = et_ResearchExpertise.getText().toString().trim();
        str_Achievements = et_Achievements.getText().toString().trim();
        // Holds the checkbox label text; whether it is ticked is tested separately by isChecked
        // below.
        str_TC = cb_TC.getText().toString().trim();

        // Joins selected subject uuids with a bare comma in list order, the first match starting
        // the string. Example: selected uuids a1 then c3 give "a1,c3".
        String subject_multiple = "";
        for (int j = 0; j < mainSubjectGet_sets.size(); j++) {
            if (mainSubjectGet_sets.get(j).getIs_selected() == 1) {
                if (subject_multiple.equalsIgnoreCase(""))
                    subject_multiple = mainSubjectGet_sets.get(j).getUuid();
                else
                    subject_multiple += "," + mainSubjectGet_sets.get(j).getUuid();
            }
        }
        str_SelectSubject = subject_multiple;
        // Same join for language names, so English and Hindi become "English,Hindi" in the request
        // while the field shows "English, Hindi".
        String language_multiple = "";
        for (int k = 0; k < languageLists.size(); k++) {
            if (languageLists.get(k).getIs_selected() == 1) {
                if (language_multiple.equalsIgnoreCase(""))
                    language_multiple = languageLists.get(k).getLanguage();
                else
                    language_multiple += "," + languageLists.get(k).getLanguage();
            }
        }
        str_sp_Language = language_multiple;

        // Every text value was trimmed, so whitespace-only input counts as empty here.
        if (str_UniversityName == null || str_UniversityName.equals("")) {
            et_UniversityName.startAnimation(shake);
            et_UniversityName.setError("Enter your university name");
            et_UniversityName.requestFocus();
        } else if (str_CollegeName == null || str_CollegeName.equals("")) {
            et_CollegeName.startAnimation(shake);
            et_CollegeName.setError("Enter your college name");
            et_CollegeName.requestFocus();
        } else if (str_eduQualifications.equals("")) {
            et_eduQualifications.startAnimation(shake);
            et_eduQualifications.setError("Enter your educational qualifications");
            et_eduQualifications.requestFocus();
        } else if (str_ResearchExpertise.equals("")) {
            et_ResearchExpertise.startAnimation(shake);
            et_ResearchExpertise.setError("Enter your research expertise");
            et_ResearchExpertise.requestFocus();
        } else if (str_Achievements.equals("")) {
            et_Achievements.startAnimation(shake);
            et_Achievements.setError("Enter achievements");
            et_Achievements.requestFocus();
        } else if (str_sp_Stream == null || str_sp_Stream.equals("")) {
            sp_Stream.setAnimation(shake);
            sp_Stream.setError("Select your stream");
            sp_Stream.requestFocus();
        } else if (str_SelectSubject == null || str_SelectSubject.equals("")) {
            et_SelectSubject.setAnimation(shake);
            et_SelectSubject.setError("Select your subject (Max 3)");
            et_SelectSubject.requestFocus();
        } else if (str_sp_Language == null || str_sp_Language.equals("")) {
            et_SelectLanguage.setAnimation(shake);
            et_SelectLanguage.setError("Select your preferred language");
            et_SelectLanguage.requestFocus();
        } else if (!cb_TC.isChecked()) {
            Toast.makeText(ProRegistration2.this, "Please accept Terms & Condition and Privacy Policy", Toast.LENGTH_SHORT).show();
        } else {
            if (Utils.isNetworkAvailable(context)) {
                GetRegisterApiCall();
            } else {
                RetryInternetGetRegister();
            }
        }
    }

    /**
     * Sends first-step data plus this form. Country and state are parsed as integers; an empty
     * city becomes 0, so "" sends 0 and "15" sends 15. The country text is passed again as the
     * final argument.
     */
    private void GetRegisterApiCall() {
        startProgressDialog();
        API service = APIClient.getClient(context).create(API.class);
        Call<RegisterProfessorGet_Set> call = service.getRegisterProfessor(stream_uuid, str_emailID, str_SetPassword, str_Name,
                str_PhoneNo, Integer.parseInt(str_Country), Integer.parseInt(str_State), str_City.isEmpty() ? 0 : Integer.parseInt(str_City),
                str_UniversityName, str_CollegeName, str_sp_Language, str_other_info, str_eduQualifications, str_ResearchExpertise,
                str_Achievements, deviceID, str_SelectSubject, str_Country);
        call.enqueue(new Callback<RegisterProfessorGet_Set>() {

            @Override
            public void onResponse(Call<RegisterProfessorGet_Set> call, Response<RegisterProfessorGet_Set> response) {
                dismissProgressDialog();
                Log.d("myLogs", String.valueOf(response));
                Log.d("myLogs", String.valueOf(response.errorBody()));
                Log.d("myLogs", String.valueOf(response.code()));
                Log.d("myLogs", String.valueOf(response.toString()));

                // On success the server message is shown and OTP verification opens; a body with
                // success false shows the server message, and an HTTP error shows a generic one.
                if (response.isSuccessful()) {
                    RegisterProfessorGet_Set registerProfessorGet_set = new RegisterProfessorGet_Set();
                    registerProfessorGet_set = response.body();
                    if ((registerProfessorGet_set.getSuccess())) {
                        Toast.makeText(context, registerProfessorGet_set.getMessage(), Toast.LENGTH_SHORT).show();

                        // Finishing before starting the next screen removes this one from the back
                        // stack, so going back from verification does not return here.
                        finish();
                        Intent in = new Intent(ProRegistration2.this, OtpVerifyActivity.class);
                        in.putExtra("Email", str_emailID);
                        startActivity(in);
                    } else
                        Toast.makeText(context, registerProfessorGet_set.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RegisterProfessorGet_Set> call, Throwable t) {
                dismissProgressDialog();
                Log.d("myLogs", String.valueOf(t));
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Retrying resends the values validation already stored, without reading the form again.
     */
    public void RetryInternetGetRegister() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        dialog.findViewById(R.id.btnRetryinternet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(context)) {
                    dialog.dismiss();
                    GetRegisterApiCall();
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Initialized at construction like any field despite its position, so it exists before
     * onCreate and getLanguage use it.
     */
    private List<SubjectGet_Set.SubjectData> languageLists = new ArrayList<>();
    /**
     * Rebuilt each time the language dialog opens.
     */
    SubsidiarySubjectAdapter languageAdapter;

    /**
     * Opens a new non-cancelable dialog over languageLists each time, with the search row hidden;
     * selections live on the list items, so they persist between openings.
     */
    private void showLanguages() {

        languageDialog = new Dialog(this);
        languageDialog.setCanceledOnTouchOutside(false);
        languageDialog.setCancelable(false);
        languageDialog.setContentView(R.layout.main_subject_recycleview);
        TextView tvText = languageDialog.findViewById(R.id.tv_text);
        LinearLayout ll_search = languageDialog.findViewById(R.id.ll_search);
        LinearLayout llok = languageDialog.findViewById(R.id.llok);
        LinearLayout ll_Ok_Button = languageDialog.findViewById(R.id.ll_Ok_Button);
        llok.setVisibility(View.VISIBLE);
        ll_search.setVisibility(View.GONE);

        tvText.setText("Select your Language");
        EditText et_search = languageDialog.findViewById(R.id.et_search);
        ImageView img_clear = languageDialog.findViewById(R.id.img_clear);
        LinearLayout ll_Cancel = languageDialog.findViewById(R.id.ll_Cancel);
        RecyclerView rv_MainSubject = languageDialog.findViewById(R.id.rv_MainSubject);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        languageAdapter = new SubsidiarySubjectAdapter(this, languageLists);
        rv_MainSubject.setLayoutManager(linearLayoutManager);
        rv_MainSubject.setItemAnimator(new DefaultItemAnimator());
        rv_MainSubject.setAdapter(languageAdapter);

        // OK demands at least one language, then writes the selected names joined by ", " into the
        // field for display only.
        ll_Ok_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int count = callLanguageCheck();
                if (count == 0) {
                    Toast.makeText(context, "Select atleast one language", Toast.LENGTH_SHORT).show();
                } else {
                    String language_multiple = "";
                    for (int i = 0; i < languageLists.size(); i++) {
                        if (languageLists.get(i).getIs_selected() == 1) {
                            if (language_multiple.equalsIgnoreCase(""))
                                language_multiple = languageLists.get(i).getLanguage();
                            else
                                language_multiple += ", " + languageLists.get(i).getLanguage();
                        }
                    }
                    et_SelectLanguage.setText(language_multiple);
                    languageDialog.dismiss();
                }
            }
        });

        // Cancel closes at once when nothing is selected, keeping the old field text; otherwise it
        // writes the current selection exactly as OK does.
        ll_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int count = callLanguageCheck();
                if (count == 0) {
                    languageDialog.dismiss();
                } else {
                    String language_multiple = "";
                    for (int i = 0; i < languageLists.size(); i++) {
                        if (languageLists.get(i).getIs_selected() == 1) {
                            if (language_multiple.equalsIgnoreCase(""))
                                language_multiple = languageLists.get(i).getLanguage();
                            else
                                language_multiple += ", " + languageLists.get(i).getLanguage();
                        }
                    }
                    et_SelectLanguage.setText(language_multiple);
                    languageDialog.dismiss();
                }
            }
        });

        languageDialog.show();
    }

    /**
     * Built like the language dialog but over mainSubjectGet_sets, writing subject titles rather
     * than uuids into the field, and stored in the static dialog field.
     */
    public void showSubsidiarySubject(Activity activity) {

        dialog = new Dialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.main_subject_recycleview);
        TextView tvText = dialog.findViewById(R.id.tv_text);
        LinearLayout ll_search = dialog.findViewById(R.id.ll_search);
        LinearLayout llok = dialog.findViewById(R.id.llok);
        LinearLayout ll_Ok_Button = dialog.findViewById(R.id.ll_Ok_Button);
        llok.setVisibility(View.VISIBLE);
        ll_search.setVisibility(View.GONE);

        tvText.setText("Select your subject");
        EditText et_search = dialog.findViewById(R.id.et_search);
        ImageView img_clear = dialog.findViewById(R.id.img_clear);
        LinearLayout ll_Cancel = dialog.findViewById(R.id.ll_Cancel);
        RecyclerView rv_MainSubject = dialog.findViewById(R.id.rv_MainSubject);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The adapter gets the same list object validation reads, so any is_selected change on
        // these items decides which uuids are sent.
        subsidiarySubjectAdapter = new SubsidiarySubjectAdapter(ProRegistration2.this, mainSubjectGet_sets);
        rv_MainSubject.setLayoutManager(linearLayoutManager);
        rv_MainSubject.setItemAnimator(new DefaultItemAnimator());
        rv_MainSubject.setAdapter(subsidiarySubjectAdapter);

        ll_Ok_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int count = callFunCheck();
                if (count == 0) {
                    Toast.makeText(context, "Select atleast one subject", Toast.LENGTH_SHORT).show();
                } else {
                    String subject_multiple = "";
                    for (int i = 0; i < mainSubjectGet_sets.size(); i++) {
                        if (mainSubjectGet_sets.get(i).getIs_selected() == 1) {
                            if (subject_multiple.equalsIgnoreCase(""))
                                subject_multiple = mainSubjectGet_sets.get(i).getTitle();
                            else
                                subject_multiple += ", " + mainSubjectGet_sets.get(i).getTitle();
                        }
                    }
                    et_SelectSubject.setText(subject_multiple);
                    dialog.dismiss();
                }
            }
        });

        // The search row is hidden above, but the watcher still toggles the clear icon:
        // onTextChanged hides it on every edit, then afterTextChanged shows it again when text
        // remains.
        et_search.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    img_clear.setVisibility(View.GONE);
                    et_search.setHint("Search");
                } else {
                    img_clear.setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                img_clear.setVisibility(View.GONE);
            }
        });

        // Clear empties the search text, restores its hint and hides its own icon.
        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_clear.setVisibility(View.GONE);
                et_search.setText("");
                et_search.setHint("Search");
            }
        });

        // Cancel mirrors the language dialog: it closes directly with no selection, otherwise it
        // writes the selected titles first.
        ll_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int count = callFunCheck();
                if (count == 0) {
                    dialog.dismiss();
                } else {
                    String subject_multiple = "";
                    for (int i = 0; i < mainSubjectGet_sets.size(); i++) {
                        if (mainSubjectGet_sets.get(i).getIs_selected() == 1) {
                            if (subject_multiple.equalsIgnoreCase(""))
                                subject_multiple = mainSubjectGet_sets.get(i).getTitle();
                            else
                                subject_multiple += ", " + mainSubjectGet_sets.get(i).getTitle();
                        }
                    }
                    et_SelectSubject.setText(subject_multiple);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }
}
