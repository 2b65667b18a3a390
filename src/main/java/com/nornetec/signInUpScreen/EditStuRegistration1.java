/*
 * Lets the signed-in user edit the first page of their profile: photo, name, email, phone with its
 * country code, and country, state and city chosen from server lists. On start it fetches the
 * country list and then the stored profile. The profile fills the fields, keeps the remaining
 * profile values in fields, and triggers the state and city fetches. The three pickers share the
 * str_Country, str_State and str_City ids, and each choice clears the levels below it. Validation
 * then passes everything, edited or kept, as intent extras to EditStuRegistration2.
 */
package com.nornetec.signInUpScreen;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hbb20.CountryCodePicker;
import com.nornetec.R;
import com.nornetec.Utils.BaseActivity;
import com.nornetec.Utils.Utils;
import com.nornetec.retrofit.API;
import com.nornetec.retrofit.APIClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Inherits startProgressDialog, dismissProgressDialog and logoutProgressDialog, which the network
 * callbacks below call. Only one progress dialog is meant to be open per request chain.
 */
public class EditStuRegistration1 extends BaseActivity
{

    /**
     * Public and static, so any screen can set it; onResume checks it to close this screen as soon
     * as it comes back to the front.
     */
    public static Boolean is_close = false;
    /**
     * Holds the PNG that savebitmap wrote for the last camera thumbnail. It is static, so it
     * outlives this activity and is shared by every instance. It becomes null when that write
     * fails.
     */
    public static File file = new File("");
    private LinearLayout ll_1, ll_Next;
    private EditText et_Name, et_emailID, et_PhoneNo, et_City, et_Country, et_State;
    private BottomSheetBehavior mBehavior;
    BottomSheetDialog mBottomSheetDialog;
    /**
     * str_Country, str_State and str_City hold server ids, not names; the visible names live in
     * the matching EditTexts. The college, language, stream, subject, university and other-info
     * strings come only from the profile response and are passed on unchanged.
     */
    private String str_Name, str_emailID, str_PhoneNo, str_City, str_State,
            str_Country, str_Clg_Name, str_Language, str_OtherInfo, str_Stream, str_Subject,
            str_Uni_Name;
    private ImageView img_1, profile_image;
    Animation shake;
    private TextView tv_toolbar_title;
    private CountryCodePicker countryCodePicker;
    /**
     * CAMERA_REQUEST and ACTION_REQUEST_CAMERA share the value 100; onActivityResult switches on
     * ACTION_REQUEST_CAMERA.
     */
    private static final int CAMERA_REQUEST = 100;
    private static final int GalleryPick = 1;
    private static final int IMAGE_PICK_GALLERY_REQUEST = 300;
    /**
     * The achievement, qualification and research strings start empty and are overwritten from the
     * profile only for roles other than STUDENT. A student therefore sends empty strings to the
     * next screen.
     */
    private String str_Image, str_achievement = "", str_qualification = "", str_recearch = "";
    private static final int IMAGE_PICK_CAMERA_REQUEST = 400;
    Boolean valid_email = false, valid_mobile = false;
    String mobile_message = "", email_message = "";
    private static final int ACTION_REQUEST_GALLERY = 203;
    private static final int ACTION_REQUEST_CAMERA = 100;
    private static final int STORAGE_REQUEST = 200;
    /**
     * The only permission checkPermission tests before the camera or gallery is used.
     */
    public static String[] permissionList = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The request code checkPermission sends. onRequestPermissionsResult has no case for it, so
     * its answers go to the default branch.
     */
    final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 1;
    /**
     * Rebuilt on every activity result with a freshly generated name under root.
     */
    File pictureFile;
    Uri uri;
    /**
     * root is the app-named folder in the app's external files directory; picturesRoot is the
     * app-named folder in the shared Pictures directory. onCreate creates both.
     */
    File root, picturesRoot;
    Context context;

    /**
     * Full option lists filled by the country, state and city requests. Each matching *Search list
     * holds the current filtered subset while the user types in a picker.
     */
    ArrayList<CountryShowGet_Set> countryList = new ArrayList<>();
    CountryAdapter countryAdapter;
    ArrayList<CountryShowGet_Set> countryListSearch = new ArrayList<>();
    /**
     * Static and reassigned by each of showCountry, showState and showCity, so it always refers to
     * the picker opened last.
     */
    public static Dialog dialog;
    ArrayList<StateShowGet_Set> stateList = new ArrayList<>();
    StateAdapter stateAdapter;
    ArrayList<StateShowGet_Set> stateListSearch = new ArrayList<>();
    ArrayList<CityShowGet_Set> cityList = new ArrayList<>();
    CityAdapter cityAdapter;
    ArrayList<CityShowGet_Set> cityListSearch = new ArrayList<>();
    /**
     * Reset by each checkPermission call to the permissions still missing at that moment.
     */
    ArrayList<String> stringArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout must be set before init looks up views, and the folders are created before
        // anything can write into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_stu_registration_1);

        context = this;
        String file_name = getResources().getString(R.string.app_name);
        // mkdirs runs only when the folder is missing; its result is not checked, so a failed
        // create surfaces later as a failed file write.
        root = new File(context.getExternalFilesDir(null), file_name);
        if (!root.exists()) {
            root.mkdirs();
        }

        picturesRoot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), file_name);
        if (!picturesRoot.exists()) {
            picturesRoot.mkdirs();
        }

        // init must run before onClick, because onClick attaches listeners to the views init
        // finds.
        init();
        onClick();

        // Runtime permission requests exist from API 23 (M); older versions grant at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            insertDummyContactWrapper();
        }

        // Starts the country, then profile, then state and city chain. Without a network, a
        // blocking retry dialog restarts the same chain once a connection exists.
        if (Utils.isNetworkAvailable(context)) {
            GetCountryApiCall();
        } else {
            RetryInternetGetCountry();
        }

    }

    /**
     * If another screen set is_close, the flag is cleared first, so the next visit is not closed
     * too, and then this screen finishes by going back.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (is_close) {
            is_close = false;
            onBackPressed();
        }
    }

    /**
     * Asks in one system dialog, with request code 2, for whichever of camera, read storage and
     * write storage are not yet granted. permissionsNeeded collects readable names only for those
     * where no rationale is due, but the request is made for every missing permission regardless.
     * When nothing is missing, no request is made.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void insertDummyContactWrapper()
    {
        List<String> permissionsNeeded = new ArrayList<String>();

        final List<String> permissionsList = new ArrayList<String>();
        // addPermission adds the permission to permissionsList whenever it is not granted; its
        // return value decides only the readable label.
        if (addPermission(permissionsList, Manifest.permission.CAMERA))
            permissionsNeeded.add("Camera");
        if (addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
            permissionsNeeded.add("Read Storage");
        if (addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("Write Storage");


        // Returns early after the request; the user's answer arrives later in
        // onRequestPermissionsResult.
        if (permissionsList.size() > 0) {
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                    2);
            return;
        }
    }

    /**
     * Returns false and adds nothing if the permission is already granted. Otherwise it adds the
     * permission and returns true only when the platform says no rationale should be shown. For
     * example, a camera permission refused once (rationale due) is added, but the call returns
     * false.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission)
    {
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        permissionsList.add(permission);
        // Check for Rationale Option
        return !shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Handles the code-2 request from insertDummyContactWrapper. Other codes, including 1 from
     * checkPermission, go to the superclass.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
            int[] grantResults)
    {

        switch (requestCode) {
            case 2:
                // Every permission starts as granted, so one that was already granted, and
                // therefore left out of the request, does not count as refused. Only the
                // permissions actually asked for are overwritten with their results.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Any refusal of the three starts the same request again while the user can still
                // be asked for one of them. One refused for good, or always refused by the
                // platform, is answered at once, so asking again would loop without end.
                if ((perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                        && (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) ||
                        shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                        shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                    insertDummyContactWrapper();
                }
                break;
            // Code 1 from checkPermission lands here. The camera or gallery tap that caused it is
            // not repeated, so the user must tap again after granting.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Returns true straight away below API 23, or when every entry of permissionList is already
     * granted. Otherwise it asks for the missing ones and returns false at once, before the user
     * answers, so the caller shows its permission toast even if the user then grants.
     */
    boolean checkPermission()
    {

        stringArrayList = new ArrayList<String>();
        boolean ret_value = false;


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                for (String s : permissionList) {
                    int result = checkSelfPermission(s);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        stringArrayList.add(s);
                    }
                }

                if (stringArrayList.size() > 0) {

                    // The result of this request is not awaited; it arrives in
                    // onRequestPermissionsResult with code 1.
                    requestPermissions(stringArrayList.toArray(new String[stringArrayList.size()]),
                            REQUEST_CODE_WRITE_EXTERNAL_STORAGE);

                } else {
                    ret_value = true;
                }
            } catch (Exception e) {
                // An exception while checking leaves ret_value false, so the caller treats it as a
                // missing permission.
                Log.e("error-->>", e.toString());

            }
        } else {
            ret_value = true;
        }

        return ret_value;
    }

    /**
     * Receives the camera and gallery results. A picture file name is prepared first, on every
     * call, including cancelled ones. Then the image is shown on the profile view only when
     * resultCode is RESULT_OK.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat year = new SimpleDateFormat("yyyy");
        SimpleDateFormat day = new SimpleDateFormat("d");
        SimpleDateFormat hourformat = new SimpleDateFormat("h");
        SimpleDateFormat minuteformat = new SimpleDateFormat("m");
        // The name joins "IMG_", a random number from 0 to 99, then the year, the day of month,
        // the 12-hour hour and the minute, each unpadded, then ".jpg". A random value of 42 at
        // 3:05 on the 9th gives IMG_42, the four-digit year, then "9", "3", "5" and ".jpg" in
        // sequence.
        String unqid =
                "IMG_" + (new Random().nextInt(100)) + year.format(calendar.getTime()) + day.format(calendar.getTime()) + hourformat.format(calendar.getTime()) + minuteformat.format(calendar.getTime()) + ".jpg";
        pictureFile = new File(root, unqid);


        // A cancelled picker returns RESULT_CANCELED and falls through with nothing changed.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case ACTION_REQUEST_CAMERA:
                    // With no output location given to the capture intent, the camera app returns
                    // only a small thumbnail bitmap under the "data" extra.
                    Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
                    // The thumbnail is written to disk and kept in the static file field; a null
                    // here means writing failed.
                    file = savebitmap(thumbnail);

                    // Both caches are skipped so that a new capture always replaces the old
                    // picture on screen.
                    Glide.with(context)
                            .load(thumbnail)
                            .placeholder(R.drawable.ic_user_grey)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(profile_image);
                    break;
                case ACTION_REQUEST_GALLERY:
                    // The gallery result carries the chosen content URI in getData(); it is kept
                    // in uri and shown directly.
                    uri = data.getData();
                    profile_image.setImageURI(uri);
                    break;
            }
        }
    }

    /**
     * Writes the bitmap as a PNG named from the current time in whole seconds plus "temp.png" in
     * the shared Downloads folder, and returns that file, or null if any step throws. Two captures
     * within the same second produce the same name, and the second replaces the first.
     */
    private File savebitmap(Bitmap bmp)
    {
        File files = null;
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        // Dividing by 1000 turns milliseconds into seconds; for example, 1700000000123 becomes
        // "1700000000".
        String time_milli = Long.valueOf(System.currentTimeMillis() / 1000).toString();

        files = new File(file, time_milli + "temp.png");
        // An existing file with this name is deleted first, so the stream below writes a fresh
        // file.
        if (files.exists()) {
            files.delete();
            files = new File(file, time_milli + "temp.png");
        }
        try {
            OutputStream outStream;
            outStream = new FileOutputStream(files);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();
            return files;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Inserts the bitmap into the shared media store under the title "Title" and returns the URI
     * string that insertImage gives back, parsed into a Uri.
     */
    public Uri getImageUri(Context context, Bitmap inImage)
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path =
                MediaStore.Images.Media.insertImage(context.getContentResolver(), inImage, "Title",
                        null);
        return Uri.parse(path);
    }


    /**
     * Binds every view used later, applies the Roboto font to the text fields, and adds an email
     * check that runs when the email field loses focus.
     */
    private void init()
    {
        // Loaded once and reused; every validation error starts or attaches this same shake
        // animation on the failing field.
        shake = AnimationUtils.loadAnimation(this, R.anim.shakeanim);

        // Loaded from the app's assets folder; a missing font file would throw here, during
        // onCreate.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        img_1 = (ImageView) findViewById(R.id.img_1);
        countryCodePicker = (CountryCodePicker) findViewById(R.id.country_code);

        img_1.setBackgroundResource(R.drawable.arrow_left);
        tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText("Basic Information");
        profile_image = (ImageView) findViewById(R.id.profile_image);
        et_Name = (EditText) findViewById(R.id.et_Name);
        et_Name.setTypeface(typeface);
        et_emailID = (EditText) findViewById(R.id.et_emailID);
        et_emailID.setTypeface(typeface);
        et_PhoneNo = (EditText) findViewById(R.id.et_PhoneNo);
        et_PhoneNo.setTypeface(typeface);
        et_Country = (EditText) findViewById(R.id.et_Country);
        et_Country.setTypeface(typeface);
        et_State = (EditText) findViewById(R.id.et_State);
        et_State.setTypeface(typeface);
        et_City = (EditText) findViewById(R.id.et_City);
        et_City.setTypeface(typeface);
        ll_Next = (LinearLayout) findViewById(R.id.ll_Next_Edit);

        // Runs only when focus leaves the field, so the user is not interrupted while typing. The
        // check is repeated in validation because the user can press Next without leaving this
        // field.
        et_emailID.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                if (!hasFocus) {
                    str_emailID = et_emailID.getText().toString().trim();

                    if (str_emailID != null && !str_emailID.equals("")) {
                        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(str_emailID).matches()) {
                            et_emailID.startAnimation(shake);
                            et_emailID.setError("Please enter valid email address");
                        }
                    } else {
                        et_emailID.startAnimation(shake);
                        et_emailID.setError("Please Enter Email ID");
                    }
                }
            }
        });
    }

    /**
     * Wires back, Next, photo and the three location pickers. State and city can only be picked
     * after the level above them has an id.
     */
    private void onClick()
    {
        ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        // Every Next tap runs the full validation; the next screen opens only if all checks pass.
        ll_Next.setOnClickListener(view -> {validation();});

        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                showAddPhotoBottomSheetDialog();
            }
        });

        et_Country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                showCountry(EditStuRegistration1.this);
            }
        });

        et_State.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // str_Country is "" until a country is chosen or the profile sets its id, so this
                // blocks the state list until a country exists. It relies on the reset in
                // GetCountryApiCall or GetProfileApiCall having made the field non-null.
                if (!str_Country.equalsIgnoreCase("")) {
                    showState(EditStuRegistration1.this);
                } else {
                    et_Country.setAnimation(shake);
                    et_Country.setError("Select country");
                    et_Country.requestFocus();
                }
            }
        });

        et_City.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Same rule one level down: a state id must exist before the city list opens.
                if (!str_State.equalsIgnoreCase("")) {
                    showCity(EditStuRegistration1.this);
                } else {
                    et_State.setAnimation(shake);
                    et_State.setError("Select states");
                    et_State.requestFocus();
                }
            }
        });


    }


    /**
     * Checks fields in a fixed order: name, email present, email well formed, phone present, phone
     * exactly 10 characters, state id, city id. It stops at the first failure, marks that field
     * and focuses it. Only when all pass does it open the second page with every collected value.
     */
    private void validation()
    {
        str_Name = et_Name.getText().toString().trim();
        str_emailID = et_emailID.getText().toString().trim();
        str_PhoneNo = et_PhoneNo.getText().toString().trim();
        if (str_Name != null && !str_Name.equals("")) {
            if (str_emailID != null && !str_emailID.equals("")) {
                if (!android.util.Patterns.EMAIL_ADDRESS.matcher(str_emailID).matches()) {
                    et_emailID.startAnimation(shake);
                    et_emailID.setError("Please enter valid email id");
                    et_emailID.requestFocus();
                } else {
                    if (str_PhoneNo != null && !str_PhoneNo.equals("")) {
                        // The phone length must be exactly 10, so a 9- or 11-character number is
                        // refused. The country code is not typed here; the picker supplies it.
                        if (str_PhoneNo.length() != 10) {
                            et_PhoneNo.startAnimation(shake);
                            et_PhoneNo.setError("Please Enter Valid Mobile Number");
                            et_PhoneNo.requestFocus();
                        } else if (str_State == null || str_State.equals("")) {
                            et_State.setAnimation(shake);
                            et_State.setError("Enter states");
                            et_State.requestFocus();
                        } else if (str_City == null || str_City.equals("")) {
                            et_City.setAnimation(shake);
                            et_City.setError("Enter city");
                            et_City.requestFocus();
                        } else {
                            Log.e("Subject", "->" + str_Language);
                            Intent intent = new Intent(EditStuRegistration1.this, EditStuRegistration2.class);
                            intent.putExtra("str_Name", str_Name);
                            intent.putExtra("str_emailID", str_emailID);
                            // The picker's code is placed before the number without a separator;
                            // code "91" and number "9876543210" give "919876543210". The bare code
                            // is sent separately in the next extra.
                            intent.putExtra("str_PhoneNo", countryCodePicker.getSelectedCountryCode() + str_PhoneNo);
                            intent.putExtra("str_CountryCode", countryCodePicker.getSelectedCountryCode());
                            intent.putExtra("str_Country", str_Country);
                            intent.putExtra("str_State", str_State);
                            intent.putExtra("str_City", str_City);
                            // These values were not edited on this page. They are forwarded as the
                            // profile request left them, or null if the profile never loaded.
                            intent.putExtra("str_Clg_Name", str_Clg_Name);
                            intent.putExtra("str_OtherInfo", str_OtherInfo);
                            intent.putExtra("str_Stream", str_Stream);
                            intent.putExtra("str_Subject", str_Subject);
                            intent.putExtra("str_Uni_Name", str_Uni_Name);
                            intent.putExtra("str_sp_Language", str_Language);
                            intent.putExtra("str_achievement", str_achievement);
                            intent.putExtra("str_qualification", str_qualification);
                            intent.putExtra("str_recearch", str_recearch);
                            startActivity(intent);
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
     * Builds and shows a bottom sheet with camera, gallery and close options, each of which
     * dismisses the sheet after acting.
     */
    private void showAddPhotoBottomSheetDialog()
    {

        mBottomSheetDialog = new BottomSheetDialog(this);
        // The decor view is passed only so the layout gets its parameters; with attachToRoot
        // false, the view is not added there.
        final View view = getLayoutInflater().inflate(R.layout.addphoto_bottom_sheet,
                (ViewGroup) getWindow().getDecorView().getRootView(), false);
        mBottomSheetDialog = new BottomSheetDialog(this, R.style.DialogStyle);


        LinearLayout ll_Camera = view.findViewById(R.id.ll_Camera);
        LinearLayout ll_Gallery = view.findViewById(R.id.ll_Gallery);
        ImageView img_close = view.findViewById(R.id.img_close);


        ll_Camera.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens the camera only when storage permission is already held. If
                // checkPermission has just sent a request, the toast shows and the user must tap
                // again after granting.
                if (checkPermission()) {
                    try {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(cameraIntent, ACTION_REQUEST_CAMERA);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "Please Provide Permission for use this app", Toast.LENGTH_LONG).show();
                }

                // Runs in every branch, so the sheet always closes after the tap.
                mBottomSheetDialog.dismiss();
            }
        });

        ll_Gallery.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Here only the permission is checked and the sheet closed; no picker is started
                // from this handler.
                if (!checkPermission()) {
                    Toast.makeText(context, "Please Provide Permission for use this app", Toast.LENGTH_LONG).show();
                }
                mBottomSheetDialog.dismiss();
            }
        });

        img_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mBottomSheetDialog.dismiss();
            }
        });


        // setContentView must come first, because BottomSheetBehavior.from needs the parent that
        // the dialog wraps around the view.
        mBottomSheetDialog.setContentView(view);
        mBehavior = BottomSheetBehavior.from((View) view.getParent());


        mBottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialogInterface)
            {
                // Measured height is known only once the sheet is shown, so the peek height is set
                // here, making the whole sheet visible when it opens.
                mBehavior.setPeekHeight(view.getHeight());
            }
        });
        // A tap outside does not close the sheet; only the close icon or an option does.
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        mBottomSheetDialog.show();
        // Drops the reference on dismiss, so a new sheet is built each time the photo is tapped.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {
                mBottomSheetDialog = null;
            }
        });

    }

    /**
     * Opens a system chooser for any image through GET_CONTENT. The chosen URI comes back to
     * onActivityResult under the request code given; only 203 (ACTION_REQUEST_GALLERY) is handled
     * there.
     */
    private void pickFromGallery(int i)
    {
        Intent intent = new Intent();

        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Launching the Intent
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), i);
    }

    /**
     * Loads the stored profile and fills this page from it. It clears the location ids and fields
     * first, so none of the old values remain if the call fails. On success it starts the state
     * fetch and, when a state id arrived, the city fetch. It reuses the progress dialog that
     * GetCountryApiCall opened.
     */
    private void GetProfileApiCall()
    {
        str_Country = "";
        str_State = "";
        str_City = "";
        et_City.setText("");
        et_Country.setText("");
        et_State.setText("");
        // The saved token is sent as a Bearer authorisation header, and the saved user id selects
        // the profile.
        String Bearer_Token = "Bearer " + Utils.getToken(context);
        retrofit2.Call<GetProfileGet_SetList> call = APIClient.getClient(context).create(API.class).getProfile(Bearer_Token, Utils.getUserId(context));
        call.enqueue(new retrofit2.Callback<GetProfileGet_SetList>() {
            @Override
            public void onResponse(retrofit2.Call<GetProfileGet_SetList> call, retrofit2.Response<GetProfileGet_SetList> response)
            {
                // The logout code is checked before isSuccessful, so that status takes the logout
                // path instead of the generic error toast.
                if (response.code() == Utils.logoutCode) {
                    dismissProgressDialog();
                    logoutProgressDialog();
                } else {
                    dismissProgressDialog();
                    if (response.isSuccessful()) {
                        GetProfileGet_SetList getSetPojo = new GetProfileGet_SetList();
                        getSetPojo = response.body();
                        if (getSetPojo.getSuccess()) {
                            if (getSetPojo.getData() != null) {
                                // Subject titles are joined with ", "; ["Maths", "Physics",
                                // "Chemistry"] gives "Maths, Physics, Chemistry". With no
                                // subjects, str_Subject keeps its previous value.
                                if (getSetPojo.getData().getSubjectsdata().size() > 0) {
                                    String subject_name = "";
                                    for (int i = 0; i < getSetPojo.getData().getSubjectsdata().size(); i++) {
                                        if (subject_name.equalsIgnoreCase("")) {
                                            subject_name = getSetPojo.getData().getSubjectsdata().get(i).getTitle();
                                        } else {
                                            subject_name = subject_name + ", " + getSetPojo.getData().getSubjectsdata().get(i).getTitle();
                                        }
                                    }
                                    str_Subject = subject_name;
                                }

                                et_City.setText(getSetPojo.getData().getCitydata().getTitle());
                                et_State.setText(getSetPojo.getData().getStatedata().getTitle());
                                et_Country.setText(getSetPojo.getData().getCountrydata().getTitle());
                                et_PhoneNo.setText(getSetPojo.getData().getMobile());
                                // A 12-character mobile number loses its first two characters, on
                                // the view that they are the country code. "919876543210" becomes
                                // "9876543210", which passes the 10-character rule in validation;
                                // other lengths are shown as stored.
                                if (getSetPojo.getData().getMobile().length() == 12) {
                                    et_PhoneNo.setText(getSetPojo.getData().getMobile().substring(2, 12));
                                }

                                // The stored code must parse as an integer, or parseInt throws;
                                // when none is stored, the picker falls back to 91.
                                if (getSetPojo.getData().getCountryCode() !=null)
                                    countryCodePicker.setCountryForPhoneCode(Integer.parseInt(getSetPojo.getData().getCountryCode()));
                                else
                                    countryCodePicker.setCountryForPhoneCode(91);

                                et_Name.setText(getSetPojo.getData().getName());
                                et_emailID.setText(getSetPojo.getData().getEmail());
                                str_Clg_Name = getSetPojo.getData().getCollege_name();
                                str_Language = getSetPojo.getData().getPreferred_language();
                                // Only non-student roles carry research, achievement and
                                // qualification values; students keep the empty defaults.
                                if (!Utils.getUserRoleName(context).equalsIgnoreCase("STUDENT")) {
                                    str_recearch = getSetPojo.getData().getResearch_of_expertise();
                                    str_achievement = getSetPojo.getData().getAchievements();
                                    str_qualification = getSetPojo.getData().getEducation_qualification();

                                }
                                str_OtherInfo = getSetPojo.getData().getOther_information();
                                str_Stream = getSetPojo.getData().getStreamdata().getTitle();
                                str_Uni_Name = getSetPojo.getData().getUniversity_name();
                                // The ids are set after the names, so the pickers and validation
                                // treat these locations as chosen.
                                str_Country = getSetPojo.getData().getCountrydata().getId();
                                str_State = getSetPojo.getData().getStatedata().getId();
                                str_City = getSetPojo.getData().getCitydata().getId();

                                // The photo is loaded only when the profile has a non-empty image
                                // path; otherwise the layout's own image stays.
                                if (getSetPojo.getData().getFull_image_path() != null && !getSetPojo.getData().getFull_image_path().equalsIgnoreCase("")) {
                                    Glide.with(context)
                                            .load(getSetPojo.getData().getFull_image_path())

                                            .into(profile_image);
                                }
                                // States are requested with the phone code just set on the picker
                                // from the profile, so they match the profile's country.
                                GetStateApiCall();
                                // GetCityApiCall(false) keeps the profile's city id and name while
                                // the list loads; true would wipe them.
                                if (!str_State.equals("")) {
                                    GetCityApiCall(false);
                                }

                            }

                        } else {
                            // The progress dialog was already dismissed above; this call repeats
                            // the dismissal before the server message is shown.
                            dismissProgressDialog();
                            Toast.makeText(context, getSetPojo.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        dismissProgressDialog();
                        Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // On network failure the fields stay cleared from the start of the method, and the
            // state and city fetches are not started.
            @Override
            public void onFailure(retrofit2.Call<GetProfileGet_SetList> call, Throwable t)
            {
                dismissProgressDialog();
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Shows a blocking no-internet dialog that cannot be cancelled by tapping outside or pressing
     * back. Retry closes it and reloads the profile only when a network is present; otherwise it
     * shows a toast and stays open.
     */
    public void RetryInternetGetProfile()
    {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        View btnRetry = dialog.findViewById(R.id.btnRetryinternet);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (Utils.isNetworkAvailable(context)) {
                    dialog.dismiss();
                    GetProfileApiCall();
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }

            }
        });

        dialog.show();
    }

    /**
     * First request of the start-up chain. It resets the location ids and fields, opens the
     * progress dialog, and fetches all countries. On success it chains into the profile load,
     * which later closes the dialog.
     */
    private void GetCountryApiCall()
    {
        // The empty-string resets make the later equalsIgnoreCase and equals checks on these ids
        // safe to call.
        str_Country = "";
        str_State = "";
        str_City = "";
        et_City.setText("");
        et_Country.setText("");
        et_State.setText("");
        startProgressDialog();

        // The country list is requested with an empty string argument.
        retrofit2.Call<CountryGet_Set> call = APIClient.getClient(context).create(API.class).getCountry("");
        call.enqueue(new retrofit2.Callback<CountryGet_Set>() {
            @Override
            public void onResponse(retrofit2.Call<CountryGet_Set> call, retrofit2.Response<CountryGet_Set> response)
            {
                if (response.isSuccessful()) {
                    CountryGet_Set getSetPojo = new CountryGet_Set();
                    getSetPojo = response.body();
                    if (getSetPojo.getSuccess()) {
                        // The old list is replaced only when at least one country arrives; an
                        // empty reply keeps whatever was there.
                        if (getSetPojo.getData() != null && getSetPojo.getData().size() > 0) {
                            countryList.clear();
                            for (int i = 0; i < getSetPojo.getData().size(); i++) {
                                CountryShowGet_Set countryShowGet_set = new CountryShowGet_Set();
                                countryShowGet_set.setId(getSetPojo.getData().get(i).getId());
                                countryShowGet_set.setName(getSetPojo.getData().get(i).getName());
                                countryList.add(countryShowGet_set);
                            }
                        }
                        // The profile load follows even when the country list came back empty. The
                        // progress dialog stays open for it.
                        if (Utils.isNetworkAvailable(context)) {
                            GetProfileApiCall();
                        } else {
                            RetryInternetGetProfile();
                        }

                    } else {
                        // A false success flag or an HTTP error ends the chain here: the dialog is
                        // closed and the profile is not loaded.
                        dismissProgressDialog();
                        Toast.makeText(context, getSetPojo.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    dismissProgressDialog();
                    Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<CountryGet_Set> call, Throwable t)
            {
                dismissProgressDialog();
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same blocking retry dialog as RetryInternetGetProfile; retry restarts the whole chain from
     * the country request.
     */
    public void RetryInternetGetCountry()
    {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        View btnRetry = dialog.findViewById(R.id.btnRetryinternet);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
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
     * Opens a searchable, non-cancellable country list. A pick stores the country id, shows the
     * name, moves the phone code picker to that id, clears state and city, and fetches states.
     * Typing swaps in a filtered adapter and a new click listener each time.
     */
    public void showCountry(Activity activity)
    {

        // Assigned to the static field, so the listeners below close this exact dialog.
        dialog = new Dialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.main_subject_recycleview);

        // A filter left from an earlier opening is cleared, so positions map to the full list at
        // first.
        countryListSearch.clear();
        final EditText et_search = (EditText) dialog.findViewById(R.id.et_search);
        final TextView tv_text = (TextView) dialog.findViewById(R.id.tv_text);
        final ImageView img_clear = (ImageView) dialog.findViewById(R.id.img_clear);
        LinearLayout ll_Cancel = (LinearLayout) dialog.findViewById(R.id.ll_Cancel);
        final RecyclerView rv_MainSubject = (RecyclerView) dialog.findViewById(R.id.rv_MainSubject);
        tv_text.setText("Select Country");

        RecyclerView.LayoutManager layoutManager =
                new LinearLayoutManager(EditStuRegistration1.this, RecyclerView.VERTICAL, false);

        countryAdapter = new CountryAdapter(EditStuRegistration1.this, countryList);
        rv_MainSubject.setLayoutManager(layoutManager);
        rv_MainSubject.setItemAnimator(new DefaultItemAnimator());
        rv_MainSubject.setNestedScrollingEnabled(false);
        countryAdapter.setHasStableIds(true);
        rv_MainSubject.setAdapter(countryAdapter);

        // The click position indexes into whichever list is shown. When the search list has
        // entries, it is the one on screen; when empty, the full list is shown.
        countryAdapter.setOnItemClickListener(new CountryAdapter.OnClickListener() {
            @Override
            public void onClick(int position)
            {
                if (countryListSearch.size() > 0) {
                    str_Country = countryListSearch.get(position).getId();
                    et_Country.setText(countryListSearch.get(position).getName());
                } else {
                    str_Country = countryList.get(position).getId();
                    et_Country.setText(countryList.get(position).getName());
                }
                // The country id is parsed as a phone code, for example "91" selects India. An id
                // that is not a number makes parseInt throw.
                countryCodePicker.setCountryForPhoneCode(Integer.parseInt(str_Country));
                // A state and city of the previous country no longer apply.
                str_State = "";
                str_City = "";
                et_State.setText("");
                et_City.setText("");

                // The dialog closes before the state request, so only the progress dialog is on
                // screen while states load.
                dialog.dismiss();
                if (Utils.isNetworkAvailable(context)) {
                    GetStateApiCall();
                } else {
                    RetryInternetGetState();
                }
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                // Hides the clear icon on every edit; afterTextChanged shows it again when text
                // remains, so it stays visible only while the search box is not empty.
                img_clear.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // Empty text restores the full list. A new adapter is set, so it needs its own
                // click listener, with the same logic as the first one.
                if (editable.length() == 0) {
                    countryListSearch.clear();
                    countryAdapter = new CountryAdapter(context, countryList);
                    rv_MainSubject.setAdapter(countryAdapter);
                    countryAdapter.notifyDataSetChanged();
                    countryAdapter.setOnItemClickListener(new CountryAdapter.OnClickListener() {
                        @Override
                        public void onClick(int position)
                        {
                            if (countryListSearch.size() > 0) {
                                str_Country = countryListSearch.get(position).getId();
                                et_Country.setText(countryListSearch.get(position).getName());
                            } else {
                                str_Country = countryList.get(position).getId();
                                et_Country.setText(countryList.get(position).getName());
                            }
                            countryCodePicker.setCountryForPhoneCode(Integer.parseInt(str_Country));
                            str_State = "";
                            str_City = "";
                            et_State.setText("");
                            et_City.setText("");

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
                    // A new list replaces the field instead of clearing it. The click listeners
                    // read the field, so they index into the latest matches.
                    countryListSearch = new ArrayList<CountryShowGet_Set>();
                    try {
                        for (CountryShowGet_Set s : countryList) {
                            // Matching is a case-insensitive substring test. Typing "ind" over
                            // [Chile, India, Indonesia] keeps [India, Indonesia], and position 1
                            // then picks Indonesia.
                            if (s.getName().toLowerCase().contains(editable.toString().toLowerCase())) {
                                countryListSearch.add(s);
                            }
                        }
                        countryAdapter = new CountryAdapter(context, countryListSearch);
                        rv_MainSubject.setAdapter(countryAdapter);
                        countryAdapter.notifyDataSetChanged();
                        countryAdapter.setOnItemClickListener(new CountryAdapter.OnClickListener() {
                            @Override
                            public void onClick(int position)
                            {
                                if (countryListSearch.size() > 0) {
                                    str_Country = countryListSearch.get(position).getId();
                                    et_Country.setText(countryListSearch.get(position).getName());
                                } else {
                                    str_Country = countryList.get(position).getId();
                                    et_Country.setText(countryList.get(position).getName());
                                }
                                countryCodePicker.setCountryForPhoneCode(Integer.parseInt(str_Country));
                                str_State = "";
                                str_City = "";
                                et_State.setText("");
                                et_City.setText("");

                                dialog.dismiss();
                                if (Utils.isNetworkAvailable(context)) {
                                    GetStateApiCall();
                                } else {
                                    RetryInternetGetState();
                                }
                            }
                        });
                    } catch (NullPointerException n) {
                        n.getMessage();
                    }
                }
            }
        });

        // Clearing the text fires afterTextChanged with empty text, which restores the full list.
        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                img_clear.setVisibility(View.GONE);
                et_search.setText("");
                et_search.setHint("Search");
            }
        });

        // Tapping the list outside any row cancels the dialog without choosing.
        rv_MainSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                dialog.cancel();
            }
        });

        // Closes the picker; the previous choice and ids are left untouched.
        ll_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Clears the state list, opens the progress dialog, and fetches states for the country now set
     * in the phone code picker. The picker therefore has to be updated before this call, as
     * showCountry and GetProfileApiCall both do.
     */
    private void GetStateApiCall()
    {
        // Cleared before the request, so a state picker opened while loading shows no stale states
        // from another country.
        stateList.clear();
        startProgressDialog();
        // States are requested by the picker's phone code with a "+" in front, e.g. "+91".
        retrofit2.Call<StateGet_Set> call = APIClient.getClient(context).create(API.class).getState("+" + countryCodePicker.getSelectedCountryCode());
        call.enqueue(new retrofit2.Callback<StateGet_Set>() {
            @Override
            public void onResponse(retrofit2.Call<StateGet_Set> call, retrofit2.Response<StateGet_Set> response)
            {
                // Dismissed first on every answer. An empty or missing list leaves no states.
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    StateGet_Set getSetPojo = new StateGet_Set();
                    getSetPojo = response.body();
                    if (getSetPojo.getSuccess()) {
                        if (getSetPojo.getData() != null && getSetPojo.getData().size() > 0) {
                            // The list is filled only when the server sends at least one state.
                            stateList.clear();
                            for (int i = 0; i < getSetPojo.getData().size(); i++) {
                                StateShowGet_Set stateShowGet_set = new StateShowGet_Set();
                                stateShowGet_set.setId(getSetPojo.getData().get(i).getId());
                                stateShowGet_set.setName(getSetPojo.getData().get(i).getName());
                                stateList.add(stateShowGet_set);
                            }
                        }
                    } else {
                        Toast.makeText(context, getSetPojo.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                }
            }

            // On failure the list stays empty and only a toast tells the user.
            @Override
            public void onFailure(retrofit2.Call<StateGet_Set> call, Throwable t)
            {
                dismissProgressDialog();
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Blocking retry dialog for the state request; it stays open until a network is present when
     * Retry is tapped.
     */
    public void RetryInternetGetState()
    {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        View btnRetry = dialog.findViewById(R.id.btnRetryinternet);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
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
     * Same searchable dialog as showCountry, over stateList. A pick stores the state id and name
     * and then fetches cities with clearing on, so any city from the old state is dropped.
     */
    public void showState(Activity activity)
    {

        dialog = new Dialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.main_subject_recycleview);

        stateListSearch.clear();
        final EditText et_search = (EditText) dialog.findViewById(R.id.et_search);
        final TextView tv_text = (TextView) dialog.findViewById(R.id.tv_text);
        final ImageView img_clear = (ImageView) dialog.findViewById(R.id.img_clear);
        LinearLayout ll_Cancel = (LinearLayout) dialog.findViewById(R.id.ll_Cancel);
        final RecyclerView rv_MainSubject = (RecyclerView) dialog.findViewById(R.id.rv_MainSubject);
        tv_text.setText("Select State");

        RecyclerView.LayoutManager layoutManager =
                new LinearLayoutManager(EditStuRegistration1.this, RecyclerView.VERTICAL, false);

        stateAdapter = new StateAdapter(EditStuRegistration1.this, stateList);
        rv_MainSubject.setLayoutManager(layoutManager);
        rv_MainSubject.setItemAnimator(new DefaultItemAnimator());
        rv_MainSubject.setNestedScrollingEnabled(false);
        stateAdapter.setHasStableIds(true);
        rv_MainSubject.setAdapter(stateAdapter);

        stateAdapter.setOnItemClickListener(new StateAdapter.OnClickListener() {
            @Override
            public void onClick(int position)
            {
                // The search list decides the index only while it has entries, which matches the
                // adapter on screen.
                if (stateListSearch.size() > 0) {
                    str_State = stateListSearch.get(position).getId();
                    et_State.setText(stateListSearch.get(position).getName());
                } else {
                    str_State = stateList.get(position).getId();
                    et_State.setText(stateList.get(position).getName());
                }

                // GetCityApiCall(true) clears the city id and name before loading the new state's
                // cities.
                dialog.dismiss();
                if (Utils.isNetworkAvailable(context)) {
                    GetCityApiCall(true);
                } else {
                    RetryInternetGetCity();
                }
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                img_clear.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // Empty search text restores the full state list with a fresh adapter and
                // listener.
                if (editable.length() == 0) {
                    stateListSearch.clear();
                    stateAdapter = new StateAdapter(context, stateList);
                    rv_MainSubject.setAdapter(stateAdapter);
                    stateAdapter.notifyDataSetChanged();
                    stateAdapter.setOnItemClickListener(new StateAdapter.OnClickListener() {
                        @Override
                        public void onClick(int position)
                        {
                            if (stateListSearch.size() > 0) {
                                str_State = stateListSearch.get(position).getId();
                                et_State.setText(stateListSearch.get(position).getName());
                            } else {
                                str_State = stateList.get(position).getId();
                                et_State.setText(stateList.get(position).getName());
                            }

                            dialog.dismiss();
                            if (Utils.isNetworkAvailable(context)) {
                                GetCityApiCall(true);
                            } else {
                                RetryInternetGetCity();
                            }
                        }
                    });
                    img_clear.setVisibility(View.GONE);
                    et_search.setHint("Search");
                } else {
                    img_clear.setVisibility(View.VISIBLE);
                    // Replaced rather than cleared, so the listeners below index into these
                    // matches, found with the same case-insensitive substring rule as countries.
                    stateListSearch = new ArrayList<StateShowGet_Set>();
                    try {
                        for (StateShowGet_Set s : stateList) {
                            if (s.getName().toLowerCase().contains(editable.toString().toLowerCase())) {
                                stateListSearch.add(s);
                            }
                        }
                        stateAdapter = new StateAdapter(context, stateListSearch);
                        rv_MainSubject.setAdapter(stateAdapter);
                        stateAdapter.notifyDataSetChanged();
                        stateAdapter.setOnItemClickListener(new StateAdapter.OnClickListener() {
                            @Override
                            public void onClick(int position)
                            {
                                if (stateListSearch.size() > 0) {
                                    str_State = stateListSearch.get(position).getId();
                                    et_State.setText(stateListSearch.get(position).getName());
                                } else {
                                    str_State = stateList.get(position).getId();
                                    et_State.setText(stateList.get(position).getName());
                                }

                                dialog.dismiss();
                                if (Utils.isNetworkAvailable(context)) {
                                    GetCityApiCall(true);
                                } else {
                                    RetryInternetGetCity();
                                }
                            }
                        });
                    } catch (NullPointerException n) {
                        n.getMessage();
                    }
                }
            }
        });

        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                img_clear.setVisibility(View.GONE);
                et_search.setText("");
                et_search.setHint("Search");
            }
        });

        rv_MainSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                dialog.cancel();
            }
        });

        ll_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Loads the cities of the state whose id is in str_State. When is_clear is true, the chosen
     * city id and name are wiped first; the profile load and the retry pass false, so a city
     * already set stays.
     */
    private void GetCityApiCall(boolean is_clear)
    {
        if (is_clear) {
            et_City.setText("");
            str_City = "";
        }
        // Cleared before the request, so a city picker opened during loading shows nothing from
        // the previous state.
        cityList.clear();
        startProgressDialog();
        // Cities are requested by state id, unlike states, which use the phone code.
        retrofit2.Call<CityGet_Set> call = APIClient.getClient(context).create(API.class).getCity(str_State);
        call.enqueue(new retrofit2.Callback<CityGet_Set>() {
            @Override
            public void onResponse(retrofit2.Call<CityGet_Set> call, retrofit2.Response<CityGet_Set> response)
            {
                // Dismissed first on every answer. An empty or missing list leaves no cities.
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    CityGet_Set getSetPojo = new CityGet_Set();
                    getSetPojo = response.body();
                    if (getSetPojo.getSuccess()) {
                        if (getSetPojo.getData() != null && getSetPojo.getData().size() > 0) {
                            // The list is filled only when the server sends at least one city.
                            cityList.clear();
                            for (int i = 0; i < getSetPojo.getData().size(); i++) {
                                CityShowGet_Set cityShowGet_set = new CityShowGet_Set();
                                cityShowGet_set.setId(getSetPojo.getData().get(i).getId());
                                cityShowGet_set.setName(getSetPojo.getData().get(i).getName());
                                cityList.add(cityShowGet_set);
                            }
                        }
                    } else {
                        Toast.makeText(context, getSetPojo.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<CityGet_Set> call, Throwable t)
            {
                dismissProgressDialog();
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Blocking retry dialog for the city request. Retry passes false, so a city already set is
     * kept.
     */
    public void RetryInternetGetCity()
    {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        View btnRetry = dialog.findViewById(R.id.btnRetryinternet);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (Utils.isNetworkAvailable(context)) {
                    dialog.dismiss();
                    GetCityApiCall(false);
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }

            }
        });

        dialog.show();
    }

    /**
     * Searchable city list built like the state and country pickers. A pick only stores the city
     * id and name and closes the dialog; nothing further is fetched.
     */
    public void showCity(Activity activity)
    {

        dialog = new Dialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.main_subject_recycleview);

        cityListSearch.clear();
        final EditText et_search = (EditText) dialog.findViewById(R.id.et_search);
        final TextView tv_text = (TextView) dialog.findViewById(R.id.tv_text);
        final ImageView img_clear = (ImageView) dialog.findViewById(R.id.img_clear);
        LinearLayout ll_Cancel = (LinearLayout) dialog.findViewById(R.id.ll_Cancel);
        final RecyclerView rv_MainSubject = (RecyclerView) dialog.findViewById(R.id.rv_MainSubject);
        tv_text.setText("Select City");

        RecyclerView.LayoutManager layoutManager =
                new LinearLayoutManager(EditStuRegistration1.this, RecyclerView.VERTICAL, false);

        cityAdapter = new CityAdapter(EditStuRegistration1.this, cityList);
        rv_MainSubject.setLayoutManager(layoutManager);
        rv_MainSubject.setItemAnimator(new DefaultItemAnimator());
        rv_MainSubject.setNestedScrollingEnabled(false);
        cityAdapter.setHasStableIds(true);
        rv_MainSubject.setAdapter(cityAdapter);

        // The first adapter always shows the full cityList, and cityListSearch was cleared on
        // opening, so indexing cityList here matches the rows shown.
        cityAdapter.setOnItemClickListener(new CityAdapter.OnClickListener() {
            @Override
            public void onClick(int position)
            {
                str_City = cityList.get(position).getId();
                et_City.setText(cityList.get(position).getName());
                dialog.dismiss();
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                img_clear.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // Empty text brings back the full list. The new listener checks the search list
                // first, like the state and country pickers.
                if (editable.length() == 0) {
                    cityListSearch.clear();
                    cityAdapter = new CityAdapter(context, cityList);
                    rv_MainSubject.setAdapter(cityAdapter);
                    cityAdapter.notifyDataSetChanged();
                    cityAdapter.setOnItemClickListener(new CityAdapter.OnClickListener() {
                        @Override
                        public void onClick(int position)
                        {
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
                    // Replaced rather than cleared, so the click listeners below read these
                    // matches.
                    cityListSearch = new ArrayList<CityShowGet_Set>();
                    try {
                        for (CityShowGet_Set s : cityList) {
                            // Same case-insensitive substring rule: "del" keeps "New Delhi" and
                            // "Delhi Cantonment" but not "Mumbai".
                            if (s.getName().toLowerCase().contains(editable.toString().toLowerCase())) {
                                cityListSearch.add(s);
                            }
                        }
                        cityAdapter = new CityAdapter(context, cityListSearch);
                        rv_MainSubject.setAdapter(cityAdapter);
                        cityAdapter.notifyDataSetChanged();
                        cityAdapter.setOnItemClickListener(new CityAdapter.OnClickListener() {
                            @Override
                            public void onClick(int position)
                            {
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
                    } catch (NullPointerException n) {
                        n.getMessage();
                    }
                }
            }
        });

        // Clearing the box restores the full city list through afterTextChanged.
        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                img_clear.setVisibility(View.GONE);
                et_search.setText("");
                et_search.setHint("Search");
            }
        });

        // Tapping the list outside any row cancels the city dialog without changing the current
        // city.
        rv_MainSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                dialog.cancel();
            }
        });

        ll_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


}
