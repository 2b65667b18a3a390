/*
 * Collects a query (title, description, an optional YouTube or Drive link, and one kind of
 * attachment: images, PDFs or audio) and sends it to the server as a multipart request. onCreate
 * reads the subject and target-user ids from the intent, init binds the views and three grid
 * adapters, and onClick attaches the button handlers. The bottom sheets set doc_type and launch
 * pickers, and onActivityResult turns each picked item into a list entry. validation fills the
 * str_ fields that AddNoteApiCall later reads; that call sends only the list matching doc_type and
 * closes the screen when the server reports success.
 */
package com.nornetec.homeScreen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.nornetec.R;
import com.nornetec.Utils.BaseActivity;
import com.nornetec.Utils.ImageFilePath;
import com.nornetec.Utils.Utils;
import com.nornetec.retrofit.API;
import com.nornetec.retrofit.APIClient;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddPostQuery extends BaseActivity {
    Context context;
    private LinearLayout ll_1;
    private TextView tv_toolbar_title;
    private ImageView img_1;
    private EditText et_PostTitle;
    private EditText et_DescriptionBox;
    private EditText et_PostYoutubeLink;
    private EditText et_driveLink;
    private LinearLayout ll_AddPost;
    private MaterialBetterSpinner sp_Subject;
    /**
     * These text fields are filled only by validation and read by AddNoteApiCall, so a retry from
     * the no-internet dialog sends the values from the last validation, not whatever the fields
     * hold now.
     */
    String str_sp_Subject="";
    String str_PostTitle="";
    String str_DescriptionBox="";
    String str_youtubeLink="";
    String str_driveLink="";
    LinearLayout llData;
    SpinKitView spin_kit;
    TextView tv_noRecordFound;
    Animation shake;
    LinearLayout ll_uploadDocumentSelection,ll_Audio_List,ll_PDF_List,ll_Image_List,ll_uploadDocument;
    private BottomSheetBehavior mBehavior;
    RecyclerView rv_Audio,rv_PDF,rv_UploadDoc;
    BottomSheetDialog mBottomSheetDialog,mBottomSheetDialog1;
    /**
     * 0 until an attachment type is chosen, then 1 for images, 2 for PDF and 3 for audio.
     * AddNoteApiCall uploads only the list whose type matches. For example, images left in
     * imageGet_sets after the user switches to PDF are not sent.
     */
    int doc_type=0;
    List<ImageGet_Set> imageGet_sets = new ArrayList<>();
    ImageAdapter imageAdapter;
    /**
     * Set together with image_id when the image adapter reports a click whose Type is not 0.
     */
    int image_position=-1;
    String image_id="";
    // From Android 13 the storage permissions are never granted; images are read under
    // READ_MEDIA_IMAGES there, as in AddPostQueryReply.
    public static String[] permissionList = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES}
            : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * subject_id comes from the intent extra and is sent as the subject_id part; it stays empty
     * when no extras were passed.
     */
    String pro_image="true",subject_id="";
    /**
     * Reassigned for each image in AddNoteApiCall; the PDF and audio loops declare their own local
     * File, which hides this field.
     */
    File file = new File("");
    private static final int ACTION_REQUEST_CAMERA = 100;
    /**
     * Rebuilt on every checkPermission call to hold only the permissions from permissionList that
     * are still missing.
     */
    ArrayList<String> stringArrayList;
    /**
     * Attachment entries picked in onActivityResult; every add or remove goes through these lists
     * and is followed by notifyDataSetChanged on the matching adapter.
     */
    private final List<UploadPDFGet_Set> uploadPDFGet_sets = new ArrayList<>();
    UploadPDFAdapter uploadPDFAdapter;
    private final List<UploadAudioGet_Set> uploadAudioGet_sets = new ArrayList<>();
    UploadAudioAdapter uploadAudioAdapter;
    /**
     * Sent as the to_user_id part; an empty string when the extra is absent.
     */
    String other_user_id = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_post_query);
        context = this;
        Intent intent = getIntent();
        // The extras may be null. The "" defaults keep both ids non-null, because they are later
        // wrapped in RequestBody parts.
        Bundle b = intent.getExtras();

        if (b != null) {
            subject_id = b.getString("subject_id", "");
            other_user_id = b.getString("other_user_id", "");
            Log.e("SubjectID",subject_id);
            Log.e("SubjectID",other_user_id);

        }

        // init must run before onClick, because onClick attaches listeners to the views that init
        // looks up.
        init();
        // Runtime permission requests exist only from API 23 onward; on older versions the
        // permissions are granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            insertDummyContactWrapper();
        }
        onClick();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void insertDummyContactWrapper() {
        List<String> permissionsNeeded = new ArrayList<>();

        final List<String> permissionsList = new ArrayList<>();
        if (addPermission(permissionsList, Manifest.permission.CAMERA))
            permissionsNeeded.add("Camera");
        if (addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
            permissionsNeeded.add("Read Storage");
        if (addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("Write Storage");

        if (permissionsList.size() > 0) requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 2);
    }

    /**
     * Adds the permission to the list when it is not granted. It returns true only when it is not
     * granted and no rationale is due (a first request, or a permanent refusal). In the shown code
     * that return value decides only whether a label goes into permissionsNeeded.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            return !shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                              @NonNull int[] grantResults) {
        // Code 2 comes from insertDummyContactWrapper. Code 1 comes from checkPermission and falls
        // through to the default branch.
        switch (requestCode) {
            case 2: {

                // The map is seeded as granted, so a permission that was not part of this request
                // (because it was already granted) does not count as denied. For example, if only
                // CAMERA was asked and refused, the map ends with CAMERA denied and both storage
                // entries granted.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // grantResults lines up with permissions by index. If the request was interrupted,
                // both arrays are empty, every entry stays granted and nothing is asked again.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                // Any one denial re-runs the request for whichever permissions are still missing,
                // while the user can still be asked for one of them. One refused for good, or
                // always refused by the platform, is answered at once, so asking again would loop.
                if ((perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                        && (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
                        || shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                        || shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                    insertDummyContactWrapper();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void init() {
        // Played by validation on the first field that fails.
        shake = AnimationUtils.loadAnimation(this, R.anim.shakeanim);
        // createFromAsset throws at runtime if this font file is missing from the assets, so the
        // screen would fail in init.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        ll_1 = findViewById(R.id.ll_1);
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText("Add Query");
        img_1 = findViewById(R.id.img_1);
        img_1.setBackgroundResource(R.drawable.arrow_left);
        ll_AddPost = findViewById(R.id.ll_AddPost);
        et_PostTitle= findViewById(R.id.et_PostTitle);
        et_PostTitle.setHint("Title of Query");
        et_PostTitle.setTypeface(typeface);
        et_DescriptionBox= findViewById(R.id.et_DescriptionBox);
        et_DescriptionBox.setTypeface(typeface);
        et_PostYoutubeLink= findViewById(R.id.et_PostYoutubeLink);
        et_PostYoutubeLink.setTypeface(typeface);
        et_driveLink= findViewById(R.id.et_gDriveLink);
        et_driveLink.setTypeface(typeface);

        llData = findViewById(R.id.llData);
        spin_kit = findViewById(R.id.spin_kit);
        tv_noRecordFound = findViewById(R.id.tv_noRecordFound);

        ll_uploadDocumentSelection = findViewById(R.id.ll_uploadDocumentSelection);
        ll_Audio_List = findViewById(R.id.ll_Audio_List);
        ll_PDF_List = findViewById(R.id.ll_PDF_List);
        ll_Image_List = findViewById(R.id.ll_Image_List);
        // The button that adds one more image. The onClick handler for it caps the image list at
        // five entries.
        ll_uploadDocument = findViewById(R.id.ll_uploadMoreImage);

        rv_UploadDoc = findViewById(R.id.rv_UploadDoc);
        imageAdapter = new ImageAdapter(this, imageGet_sets);
        // Three-column vertical grids. Nested scrolling is turned off on each so the grid does not
        // scroll on its own and moves with the rest of the screen.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_UploadDoc.setLayoutManager(mLayoutManager);
        rv_UploadDoc.setAdapter(imageAdapter);
        rv_UploadDoc.setItemAnimator(new DefaultItemAnimator());
        rv_UploadDoc.setNestedScrollingEnabled(false);

        rv_PDF = findViewById(R.id.rv_PDF);
        GridLayoutManager mLayoutManager1 = new GridLayoutManager(this, 3);
        uploadPDFAdapter = new UploadPDFAdapter(this, uploadPDFGet_sets);
        rv_PDF.setLayoutManager(mLayoutManager1);
        rv_PDF.setItemAnimator(new DefaultItemAnimator());
        rv_PDF.setNestedScrollingEnabled(false);
        rv_PDF.setAdapter(uploadPDFAdapter);

        rv_Audio = findViewById(R.id.rv_Audio);
        GridLayoutManager mLayoutManager2 = new GridLayoutManager(this, 3);
        uploadAudioAdapter = new UploadAudioAdapter(this, uploadAudioGet_sets);
        rv_Audio.setLayoutManager(mLayoutManager2);
        rv_Audio.setItemAnimator(new DefaultItemAnimator());
        rv_Audio.setNestedScrollingEnabled(false);
        rv_Audio.setAdapter(uploadAudioAdapter);

        // Type 0 means remove the entry at position. Any other Type only records that entry's
        // position and id.
        imageAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, int Type) {

                if (Type == 0) {
                    // position comes from the adapter and must still be in range of imageGet_sets.
                    // notifyDataSetChanged redraws the whole grid after the removal.
                    imageGet_sets.remove(position);
                    imageAdapter.notifyDataSetChanged();
                    Toast.makeText(context, "Remove Successfully!", Toast.LENGTH_SHORT).show();
                }
                else {
                    image_position = position;
                    image_id = imageGet_sets.get(position).getId();

                }
            }
        });

        // The PDF and audio adapters act only on Type 0 (remove); other types are ignored here.
        uploadPDFAdapter.setOnItemClickListener(new UploadPDFAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position,int Type) {
                if (Type == 0) {
                    uploadPDFGet_sets.remove(position);
                    uploadPDFAdapter.notifyDataSetChanged();
                    Toast.makeText(context, "Remove Successfully!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        uploadAudioAdapter.setOnItemClickListener(new UploadAudioAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, int Type) {
                if (Type == 0) {
                    uploadAudioGet_sets.remove(position);
                    uploadAudioAdapter.notifyDataSetChanged();
                    Toast.makeText(context, "Remove Successfully!", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void onClick() {
        ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ll_1 wraps the toolbar's back arrow.
                onBackPressed();
            }
        });

        ll_uploadDocumentSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDocBottomSheetDialog();
            }
        });

        ll_AddPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validation();
            }
        });

        ll_uploadDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allows a new image only while there are fewer than five. For example, with four
                // entries one more image can still be added, and at five the toast is shown.
                if(imageGet_sets.size()<5){
                    // When permissions are missing, checkPermission starts the request and returns
                    // false at once, so the user has to tap again after granting.
                    if (checkPermission()) {
                        showAddPhotoBottomSheetDialog();
                    } else {
                        Toast.makeText(context, "Permission is Denied", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(context, "You can't add more then 5 photo", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Returns true below API 23, or when every entry of permissionList is granted. Otherwise it
     * requests the missing ones with code 1 and returns false without waiting for the answer. Any
     * exception is logged and also yields false.
     */
    public boolean checkPermission() {
        stringArrayList = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        else {
            try {
                for (String permissionu : permissionList) {
                    if (checkSelfPermission(permissionu) != PackageManager.PERMISSION_GRANTED) {
                        stringArrayList.add(permissionu);
                    }
                }
                if (stringArrayList.size() > 0) {
                    requestPermissions(stringArrayList.toArray(new String[stringArrayList.size()]), 1);
                    return false;
                } else
                    return true;
            } catch (Exception e) {
                Log.e("error-->>", e.toString());
                return false;
            }
        }
    }

    private void validation() {

        // Trimming makes a field that holds only whitespace count as empty.
        str_PostTitle = et_PostTitle.getText().toString().trim();
        str_youtubeLink = et_PostYoutubeLink.getText().toString().trim();
        str_DescriptionBox = et_DescriptionBox.getText().toString().trim();
        str_driveLink = et_driveLink.getText().toString().trim();

        // Replaces the "Title of Query" hint that init set.
        et_PostTitle.setHint("Title of note");

        // Checks run in order and only the first failure shows an error and takes focus. For
        // example, a blank title flags the title field and the description is not checked. The two
        // links are optional: an empty link passes, and a non-empty one must match
        // Patterns.WEB_URL.
        if (str_PostTitle.equals("")) {
            et_PostTitle.setAnimation(shake);
            et_PostTitle.setError("Enter post title");
            et_PostTitle.requestFocus();
        } else if (str_DescriptionBox.equals("")) {
            et_DescriptionBox.setAnimation(shake);
            et_DescriptionBox.setError("Enter post description");
            et_DescriptionBox.requestFocus();
        } else if (!str_youtubeLink.equals("")
                && !Patterns.WEB_URL.matcher(str_youtubeLink).matches()) {
            et_PostYoutubeLink.setAnimation(shake);
            et_PostYoutubeLink.setError("Enter valid url");
            et_PostYoutubeLink.requestFocus();
        } else if (!str_driveLink.equals("")
                && !Patterns.WEB_URL.matcher(str_driveLink).matches()) {
            et_driveLink.setAnimation(shake);
            et_driveLink.setError("Enter valid url");
            et_driveLink.requestFocus();
        } else {
            // With no network the retry dialog is shown; it calls AddNoteApiCall once a connection
            // is back.
            if (Utils.isNetworkAvailable(context)) {
                AddNoteApiCall();
            } else {
                RetryInternetAddNote();
            }
        }
    }


    private void AddNoteApiCall() {
        // Every callback path below dismisses this progress dialog again.
        startProgressDialog();

        API service = APIClient.getClient(context).create(API.class);

        // Each text value is sent as its own form part. Empty strings are still sent as empty
        // parts, not left out.
        RequestBody user_id = RequestBody.create(MediaType.parse("multipart/form-data"), Utils.getUserId(context));
        RequestBody to_user_id = RequestBody.create(MediaType.parse("multipart/form-data"), other_user_id);
        RequestBody subject_id1 = RequestBody.create(MediaType.parse("multipart/form-data"), subject_id);
        RequestBody requirement_title = RequestBody.create(MediaType.parse("multipart/form-data"), str_PostTitle);
        RequestBody requirement_description = RequestBody.create(MediaType.parse("multipart/form-data"), str_DescriptionBox);
        RequestBody other_links = RequestBody.create(MediaType.parse("multipart/form-data"), str_youtubeLink);
        RequestBody drive_links = RequestBody.create(MediaType.parse("multipart/form-data"), str_driveLink);

        // All three part lists are always passed to the API call; the ones that do not match
        // doc_type stay empty.
        List<MultipartBody.Part> imageList = new ArrayList<>();
        List<MultipartBody.Part> pdfList = new ArrayList<>();
        List<MultipartBody.Part> audioList = new ArrayList<>();
        String displayName = "";

        if (imageGet_sets.size() > 0 && doc_type == 1) {

            for (int i = 0; i < imageGet_sets.size(); i++) {

                // An empty img marks an image picked on this screen (both camera and gallery
                // results set it to ""). Entries with a non-empty img are not uploaded.
                if (imageGet_sets.get(i).getImg().equalsIgnoreCase("")) {

                    Uri selectedImageUri = imageGet_sets.get(i).getUri();
                    String picturePath = "";

                    // The Uri is turned into a filesystem path through ImageFilePath.getPath. If
                    // that throws, the Uri string itself is used as the path.
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            picturePath = com.nornetec.Utils.ImageFilePath.getPath(context, selectedImageUri);
                        } else {
                            picturePath = "";
                        }
                    } catch (Exception e) {
                        picturePath = selectedImageUri.toString();
                    }

                    // Below KitKat, or when the fallback Uri string is not a real path, this File
                    // does not exist and File.length() returns 0, so the image is skipped without
                    // a message.
                    file = new File(picturePath);

                    if (file.length() != 0) {
                        // Every image goes under the same field name, image_files[], with the same
                        // filename, file1.jpg. displayName is only used for logging.
                        MultipartBody.Part part = MultipartBody.Part.createFormData("image_files[]", "file1.jpg", RequestBody.create(MediaType.parse("image/*"), file));

                        displayName = "file1.jpg";

                        imageList.add(part);
                    } else {
                        RequestBody filePart = RequestBody.create(MediaType.parse("image/*"), "");
                    }
                }
            }
        }


        // Only entries with an empty id are uploaded; onActivityResult gives every newly picked
        // PDF or audio entry an empty id.
        if (uploadPDFGet_sets.size() > 0 && doc_type == 2) {

            for (int i = 0; i < uploadPDFGet_sets.size(); i++) {

                if (uploadPDFGet_sets.get(i).getId().equalsIgnoreCase("")) {


                    // Opens the path that was resolved and stored when the document was picked.
                    File file = new File(uploadPDFGet_sets.get(i).getPicturePath());

                    RequestBody filePart = RequestBody.create(MediaType.parse("image/*"), file);
                    Log.e("displayName", displayName);
                    displayName = "file1.pdf";

                    // PDFs go under pdf_files[], and audio files below go under audio_files[],
                    // each with one fixed filename.
                    MultipartBody.Part part = MultipartBody.Part.createFormData("pdf_files[]", "file1.pdf", filePart);
                    pdfList.add(part);

                }
            }

        }


        if (uploadAudioGet_sets.size() > 0 && doc_type == 3) {

            for (int i = 0; i < uploadAudioGet_sets.size(); i++) {

                if (uploadAudioGet_sets.get(i).getId().equalsIgnoreCase("")) {


                    File file = new File(uploadAudioGet_sets.get(i).getPicturePath());

                    RequestBody filePart = RequestBody.create(MediaType.parse("image/*"), file);
                    Log.e("displayName", displayName);
                    displayName = "file1.mp3";

                    MultipartBody.Part part = MultipartBody.Part.createFormData("audio_files[]", "file1.mp3", filePart);
                    audioList.add(part);


                }
            }

        }

        Log.e("imageList size", String.valueOf(imageList.size()));
        Log.e("pdfList size", String.valueOf(pdfList.size()));
        Log.e("audioList size", String.valueOf(audioList.size()));
        Log.e("doc_type", String.valueOf(doc_type));

        // The token is sent with a "Bearer " prefix. The arguments are passed by position, so
        // their order must match the declaration of API.AddPostQuery.
        Call<ResponseBody> call = service.AddPostQuery("Bearer " + Utils.getToken(context), user_id, to_user_id,subject_id1,requirement_title,requirement_description, other_links,drive_links,imageList,pdfList,audioList);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The logout status code is checked before isSuccessful, so that response triggers
                // the logout flow whether or not it counts as a success.
                if (response.code() == Utils.logoutCode) {
                    dismissProgressDialog();
                    logoutProgressDialog();
                } else {
                    dismissProgressDialog();
                    if (response.isSuccessful()) {
                        try {
                            // The body can be read only once. Gson parses it into
                            // AddNoteGet_SetList, and the dd/MM/yyyy pattern applies to any Date
                            // fields in it.
                            String resp = response.body().string();
                            AddNoteGet_SetList data = new GsonBuilder().setDateFormat("dd/MM/yyyy").create().fromJson(resp, new TypeToken<AddNoteGet_SetList>() {
                            }.getType());
                            Log.e("res :- ", "message :- " + data.getMessage() + ",error :- " + data.getSuccess());
                            Log.e("res_code", String.valueOf(response.code()));

                            // On success the activity finishes and control returns to the screen
                            // that started it. On failure the server's message is shown and the
                            // form stays filled.
                            if (data.getSuccess()) {
                                AddPostQuery.this.finish();
                            } else {
                                Toast.makeText(context, data.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // A parse failure is only printed. The progress dialog is already gone
                            // and the screen stays as it was.
                            e.printStackTrace();
                        }
                    } else {
                        dismissProgressDialog();
                        Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached on transport errors such as no connection or a timeout, when no HTTP
                // response arrives.
                dismissProgressDialog();
                Toast.makeText(context, "something went wrong1..." + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    public void RetryInternetAddNote() {
        // Cannot be cancelled by touch or the back key, so the only way out is a retry made while
        // the network is available.
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        Button btnRetryinternet = dialog.findViewById(R.id.btnRetryinternet);
        btnRetryinternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(context)) {
                    dialog.dismiss();
                    AddNoteApiCall();
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }


    @SuppressLint("RestrictedApi")
    private void showAddPhotoBottomSheetDialog() {

        mBottomSheetDialog1 = new BottomSheetDialog(AddPostQuery.this);
        View view1 = getLayoutInflater().inflate(R.layout.addphoto_bottom_sheet, (ViewGroup) getWindow().getDecorView().getRootView(), false);
        // The styled dialog made here is the one that is filled and shown.
        mBottomSheetDialog1 = new BottomSheetDialog(AddPostQuery.this, R.style.DialogStyle);

        LinearLayout ll_Camera = view1.findViewById(R.id.ll_Camera);
        LinearLayout ll_Gallery = view1.findViewById(R.id.ll_Gallery);
        ImageView img_close = view1.findViewById(R.id.img_close);

        ll_Camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // doc_type is set here as well, so a photo added through the "more image" button
                // is uploaded even when the attachment sheet was never opened.
                doc_type=1;
                mBottomSheetDialog1.dismiss();
                // Without an output Uri, the camera app returns only a small bitmap in the "data"
                // extra, which onActivityResult reads under code 1000.
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                startActivityForResult(intent,1000);

            }
        });

        ll_Gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doc_type=1;
                mBottomSheetDialog1.dismiss();
                try {

                    // The picked image comes back under request code 2000.
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 2000);

                } catch (Exception e) {
                    Toast.makeText(context, "Something Wrong !", Toast.LENGTH_SHORT).show();
                }
            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog1.dismiss();
            }
        });

        // The content must be set first: only then does view1 have the sheet container as its
        // parent, which BottomSheetBehavior.from needs.
        mBottomSheetDialog1.setContentView(view1);
        mBehavior = BottomSheetBehavior.from((View) view1.getParent());
        mBottomSheetDialog1.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The view's height is known only once the sheet is on screen, so the peek height
                // is set in the show listener to reveal the whole sheet.
                mBehavior.setPeekHeight(view1.getHeight());
            }
        });
        mBottomSheetDialog1.setCanceledOnTouchOutside(false);
        mBottomSheetDialog1.show();
        mBottomSheetDialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The field is cleared on dismiss, so a new dialog is built on each open.
                mBottomSheetDialog1 = null;
            }
        });
    }

    @SuppressLint("RestrictedApi")
    private void showAddDocBottomSheetDialog() {

        mBottomSheetDialog = new BottomSheetDialog(AddPostQuery.this);
        View view1 = getLayoutInflater().inflate(R.layout.adddoc_bottom_sheet, (ViewGroup) getWindow().getDecorView().getRootView(), false);
        mBottomSheetDialog = new BottomSheetDialog(AddPostQuery.this, R.style.DialogStyle);

        LinearLayout ll_Image = view1.findViewById(R.id.ll_Image);
        LinearLayout ll_Pdf = view1.findViewById(R.id.ll_Pdf);
        LinearLayout ll_Audio = view1.findViewById(R.id.ll_Audio);
        LinearLayout ll_YoutubeLink = view1.findViewById(R.id.ll_YoutubeLink);
        LinearLayout ll_DriveLink = view1.findViewById(R.id.ll_DriveLink);
        ImageView img_close = view1.findViewById(R.id.img_close);

        ll_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing images clears only the image list, shows its grid, hides the other
                // grids and the YouTube field and empties that field. The PDF list and the Drive
                // link are left as they are.
                doc_type=1;
                imageGet_sets.clear();
                imageAdapter.notifyDataSetChanged();
                mBottomSheetDialog.dismiss();
                ll_Image_List.setVisibility(View.VISIBLE);
                ll_Audio_List.setVisibility(View.GONE);
                ll_PDF_List.setVisibility(View.GONE);
                et_PostYoutubeLink.setVisibility(View.GONE);
                et_PostYoutubeLink.setText("");
                if (checkPermission()) {
                    showAddPhotoBottomSheetDialog();
                } else {
                    Toast.makeText(context, "Permission is Denied", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ll_Pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing PDF clears the PDF list before opening a picker for local, openable PDF
                // files; the result comes back under code 3000.
                doc_type=2;
                uploadPDFGet_sets.clear();
                uploadPDFAdapter.notifyDataSetChanged();
                mBottomSheetDialog.dismiss();
                ll_Image_List.setVisibility(View.GONE);
                ll_Audio_List.setVisibility(View.GONE);
                ll_PDF_List.setVisibility(View.VISIBLE);
                et_PostYoutubeLink.setVisibility(View.GONE);
                et_PostYoutubeLink.setText("");

                Intent intent = new Intent();
                intent.setType("application/pdf");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(Intent.createChooser(intent, "Select PDF Document"), 3000);
            }
        });

        ll_Audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the image and PDF options, choosing audio does not clear
                // uploadAudioGet_sets, so repeated picks add up. The result comes back under code
                // 4000.
                doc_type=3;
                mBottomSheetDialog.dismiss();
                ll_Image_List.setVisibility(View.GONE);
                ll_Audio_List.setVisibility(View.VISIBLE);
                ll_PDF_List.setVisibility(View.GONE);
                et_PostYoutubeLink.setVisibility(View.GONE);
                et_PostYoutubeLink.setText("");

                Intent intent = new Intent();
                intent.setType("audio/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 4000);
            }
        });

        ll_YoutubeLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The YouTube and Drive link fields are exclusive: showing one clears and hides
                // the other.
                et_driveLink.setText("");
                et_driveLink.setVisibility(View.GONE);
                et_PostYoutubeLink.setVisibility(View.VISIBLE);
                mBottomSheetDialog.dismiss();
            }
        });

        ll_DriveLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                et_PostYoutubeLink.setText("");
                et_PostYoutubeLink.setVisibility(View.GONE);
                et_driveLink.setVisibility(View.VISIBLE);
                mBottomSheetDialog.dismiss();
            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });

        mBottomSheetDialog.setContentView(view1);
        mBehavior = BottomSheetBehavior.from((View) view1.getParent());
        mBottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mBehavior.setPeekHeight(view1.getHeight());
            }
        });
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        mBottomSheetDialog.show();
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera thumbnail is inserted into MediaStore by getImageUri so that the entry has a
        // content Uri, which AddNoteApiCall can later resolve to a file path.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            Uri picUri = data.getData();
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            ImageGet_Set uploadImageGet_set = new ImageGet_Set();
            Uri tempUri = getImageUri(getApplicationContext(), photo);
            uploadImageGet_set.setBitmap(photo);
            uploadImageGet_set.setUri(tempUri);
            // An empty img and id mark a new local entry, which is what the upload loop selects.
            uploadImageGet_set.setImg("");
            uploadImageGet_set.setId("");
            imageGet_sets.add(uploadImageGet_set);
            imageAdapter.notifyDataSetChanged();
        } else if (requestCode == 2000) {
            if (resultCode == RESULT_OK) {
                try {

                    Uri contentURI = data.getData();
                    // getMimeType returns a file extension, not a MIME type. For example, a
                    // content Uri of type image/png gives "png". Only jpg, png and jpeg pass, in
                    // any letter case, so a gif gets the toast. A null extension throws, and the
                    // catch below handles it.
                    String mimetype = getMimeType(context,contentURI);

                    if (mimetype.equalsIgnoreCase("jpg") || mimetype.equalsIgnoreCase("png")|| mimetype.equalsIgnoreCase("JPEG")) {

                        final InputStream imageStream = getContentResolver().openInputStream(contentURI);
                        // The full image is decoded here; this bitmap is what the grid entry
                        // holds.
                        final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);


                        ImageGet_Set uploadImageGet_set = new ImageGet_Set();
                        uploadImageGet_set.setBitmap(selectedImage);
                        uploadImageGet_set.setUri(contentURI);
                        uploadImageGet_set.setImg("");
                        uploadImageGet_set.setId("");

                        imageGet_sets.add(uploadImageGet_set);
                        imageAdapter.notifyDataSetChanged();

                    } else {
                        Toast.makeText(this, "You haven't picked Image."+mimetype, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("err",e.getMessage());
                    Toast.makeText(this, "Something went wrong"+e.getMessage(), Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(this, "You haven't picked Image  "+resultCode, Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 3000) {
            if (resultCode == RESULT_OK) {

                try{
                    Uri selectedImageUri = data.getData();
                    String imageFilePath = selectedImageUri.toString();
                    File myFile = new File(imageFilePath);
                    String path = myFile.getAbsolutePath();
                    String displayName = null;

                    if (imageFilePath.startsWith("content://")) {
                        Cursor cursor = null;
                        try {
                            cursor = context.getContentResolver().query(selectedImageUri, null, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    } else if (imageFilePath.startsWith("file://")) {
                        displayName = myFile.getName();
                    }
                    Log.e("path....",path);
                    Uri uri = data.getData();
                    Log.e("uri",uri.toString());
                    // Rejection is a plain substring test on the Uri text. For example, a Uri from
                    // the media store's image provider contains "image" and is refused.
                    if(uri.toString().contains("image") || uri.toString().contains("video")){
                        Toast.makeText(context, "please select pdf document", Toast.LENGTH_SHORT).show();
                    }else {

                        // The stored picturePath is the path that AddNoteApiCall opens as a File
                        // when it builds the PDF part.
                        String picturePath = com.nornetec.Utils.ImageFilePath.getPath(context, selectedImageUri);
                        Log.e("path",picturePath);
                        UploadPDFGet_Set uploadPDFGet_set = new UploadPDFGet_Set();
                        uploadPDFGet_set.setLink("");
                        uploadPDFGet_set.setName("");
                        uploadPDFGet_set.setUri(uri);
                        uploadPDFGet_set.setPicturePath(picturePath);
                        uploadPDFGet_set.setId("");
                        uploadPDFGet_sets.add(uploadPDFGet_set);
                        uploadPDFAdapter.notifyDataSetChanged();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e("err",e.getMessage());
                    Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == 4000) {
            if (resultCode == RESULT_OK) {
                try{
                    Uri selectedImageUri = data.getData();
                    String imageFilePath = selectedImageUri.toString();
                    File myFile = new File(imageFilePath);
                    String path = myFile.getAbsolutePath();
                    String displayName = null;
                    if (imageFilePath.startsWith("content://")) {
                        Cursor cursor = null;
                        try {
                            cursor = context.getContentResolver().query(selectedImageUri, null, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    } else if (imageFilePath.startsWith("file://")) {
                        displayName = myFile.getName();
                    }
                    Log.e("path....",path);
                    Uri uri = data.getData();
                    Log.e("uri",uri.toString());
                    // Uses the same substring test as the PDF branch, here to reject image or
                    // video picks for audio.
                    if(uri.toString().contains("image") || uri.toString().contains("video")){
                        Toast.makeText(context, "please select audio file", Toast.LENGTH_SHORT).show();
                    }else {

                        // The resolved path is what AddNoteApiCall opens as a File for the audio
                        // part.
                        String picturePath = com.nornetec.Utils.ImageFilePath.getPath(context, selectedImageUri);
                        Log.e("path",picturePath);
                        UploadAudioGet_Set uploadAudioGet_set = new UploadAudioGet_Set();
                        uploadAudioGet_set.setLink("");
                        uploadAudioGet_set.setName("");
                        uploadAudioGet_set.setUri(uri);
                        uploadAudioGet_set.setPicturePath(picturePath);
                        uploadAudioGet_set.setId("");
                        uploadAudioGet_sets.add(uploadAudioGet_set);
                        uploadAudioAdapter.notifyDataSetChanged();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e("err",e.getMessage());
                    Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * For a content Uri, asks the resolver for the MIME type and maps it to an extension;
     * getExtensionFromMimeType gives null when there is no match. For any other scheme, the
     * extension is taken from the path instead. A Uri with no scheme makes getScheme() return
     * null, and the equals call then throws.
     */
    public static String getMimeType(Context context, Uri uri) {
        String extension;

        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            //If scheme is a content
            final MimeTypeMap mime = MimeTypeMap.getSingleton();
            extension = mime.getExtensionFromMimeType(context.getContentResolver().getType(uri));
        } else {
            //Otherwise treat it as a file path
            //This will replace white spaces with %20 and also other special characters. This will avoid returning null values on file name with spaces and special characters.

            extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());

        }


        return extension;
    }



    /**
     * Scales by a single ratio so the larger side becomes maxImageSize. For example, 4000x3000
     * with max 1000 gives ratio min(0.25, 0.333) = 0.25, so 1000x750. Smaller images are enlarged:
     * 500x250 gives ratio 2, so 1000x500. filter selects bilinear filtering.
     */
    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize,
                                   boolean filter) {
        float ratio = Math.min(maxImageSize / realImage.getWidth(),
                maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());

        return Bitmap.createScaledBitmap(realImage, width,
                height, filter);
    }

    /**
     * Inserts the bitmap into MediaStore under the title "Title" and returns the content Uri of
     * the new row. insertImage returns null when the insert fails, and Uri.parse then throws on
     * that null.
     */
    public Uri getImageUri(Context ctx, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(ctx.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Writes the bitmap as a full-quality PNG named temp.png at the root of external storage,
     * replacing any earlier file. It returns that file, or null if any step throws.
     */
    private File savebitmap(Bitmap bitmap) {
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        OutputStream outStream = null;
        File file = new File(extStorageDirectory, "temp.png");
        if (file.exists()) {
            file.delete();
            file = new File(extStorageDirectory, "temp.png");

        }

        try {
            outStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }



}
