/*
 * Screen for writing a note against one of the user's purchased subjects, or editing an existing
 * note when a note_id extra is passed in. onCreate runs init, asks for camera and media
 * permissions, wires the clicks and loads the subjects; GetApiCall then rebuilds the views through
 * init and, in edit mode, goes on to GetApiNoteDetailCall to fill the form. Attachments are kept
 * in three lists (images, PDFs, audio), filled from the bottom sheets through onActivityResult,
 * and doc_type decides which of them AddNoteApiCall uploads with the text fields and the optional
 * link. Removing a stored file first puts remove_type, remove_position and remove_id in fields,
 * then GetApiCallRemoveFile runs, and each network step has its own retry dialog for when the
 * device is offline.
 */
package com.nornetec.homeScreen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.nornetec.Adapter.SubjectsAdapter;
import com.nornetec.R;
import com.nornetec.Utils.BaseActivity;
import com.nornetec.Utils.ImageFilePath;
import com.nornetec.Utils.Utils;
import com.nornetec.bottomMenu.ProfessorBottomMenu;
import com.nornetec.bottomMenu.StudentBottomMenu;
import com.nornetec.listner.blockListener;
import com.nornetec.myNotesScreen.MyNoteDetailGet_Set;
import com.nornetec.retrofit.API;
import com.nornetec.retrofit.APIClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

/**
 * The activity is its own blockListener: init stores this in onClickItem, showSubjects hands that
 * to SubjectsAdapter, and block maps a row position back into dataArrayList. Many fields carry
 * state between asynchronous steps, so callbacks and pickers read whatever value the most recent
 * user action wrote.
 */
public class AddRegularNote extends BaseActivity implements blockListener {
    private final static int ACTION_REQUEST_CAMERA = 100;
    Context context;
    public Dialog dialog;
    private LinearLayout ll_1;
    private TextView tv_toolbar_title;
    private ImageView img_1;
    private LinearLayout ll_AddPost;
    private TextView tv_btn;
    /**
     * sp_Subject is an EditText used as a tap target for the subject dialog. Its text is the
     * chosen title, while the id that goes to the server is held separately in subject_id.
     */
    private EditText sp_Subject, et_PostTitle, et_DescriptionBox, et_PostYoutubeLink, et_gDriveLink;
    private BottomSheetBehavior mBehavior;
    BottomSheetDialog mBottomSheetDialog,mBottomSheetDialog1;
    RecyclerView rv_UploadDoc, rv_PDF, rv_Audio;
    ImageAdapter imageAdapter;
    /**
     * Trimmed copies of the form fields. validation fills them just before AddNoteApiCall reads
     * them, so they are only current right after a submit tap.
     */
    String str_sp_Subject = "",str_PostTitle = "",str_DescriptionBox = "",str_YoutubeVideoLink = "",str_DriveLink = "";
    String Subject[] = {"Subject 1","Subject 2","Subject 3"};
    /**
     * Titles copied by GetApiCall in the same order as dataArrayList each time the subjects load.
     */
    final List<String> SubjectList = new ArrayList<>();
    /**
     * Subjects from the last successful load. SubjectsAdapter shows this list and block indexes
     * into it by position, so its order must match the rows on screen.
     */
    private final List<PurchaseSubjectListGet_Set.Data> dataArrayList = new ArrayList<>();
    SubjectsAdapter languageAdapter;
    blockListener onClickItem;
    /**
     * Selects the attachment list that AddNoteApiCall uploads: 1 for images, 2 for PDFs, 3 for
     * audio. It starts at 0, so nothing is uploaded until the user picks a kind through a bottom
     * sheet. Loading an existing note does not change it.
     */
    int doc_type = 0;
    /**
     * Image items come in two kinds. Picks made on the device have an empty img and a uri. Items
     * loaded from the note carry the server path in img and a uuid in id. AddNoteApiCall uploads
     * only the first kind.
     */
    List<ImageGet_Set> imageGet_sets = new ArrayList<>();
    LinearLayout ll_uploadDocument, llData, ll_uploadDocumentSelection, ll_Image_List, ll_PDF_List, ll_Audio_List;
    /**
     * The adapter listeners set these before GetApiCallRemoveFile runs, because its callback has
     * no other way to know which row to drop. remove_type 1, 2 and 3 select the image, PDF and
     * audio lists.
     */
    int remove_position = -1, remove_type = 0;
    String remove_id = "";
    SpinKitView spin_kit;
    TextView tv_noRecordFound;
    private ImagePicker imagePickerGallery;
    private CameraImagePicker cameraImagePicker;
    String pro_image = "true";
    /**
     * Reused by AddNoteApiCall for each image path it resolves.
     */
    File file = new File("");
    Animation shake;
    /**
     * Only block fills subject_id. An empty note_id means a new note; a non-empty one puts the
     * screen in edit mode for that note.
     */
    String subject_id = "", note_id = "";

    private List<UploadPDFGet_Set> uploadPDFGet_sets = new ArrayList<>();
    UploadPDFAdapter uploadPDFAdapter;
    private List<UploadAudioGet_Set> uploadAudioGet_sets = new ArrayList<>();
    UploadAudioAdapter uploadAudioAdapter;


    /**
     * Checked by checkPermission before Android 13, where storage access still goes through the
     * read and write storage permissions.
     */
    public static String permissionList12Below[] = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    /**
     * From Android 13, media access is split into READ_MEDIA_* permissions, so this list takes the
     * place of the storage pair.
     */
    public static String permissionList13Above[] = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_regular_note);
        context = this;
        // note_id has to be read before init, because init picks the button label from it. Without
        // the extra, note_id stays empty and the screen creates a new note.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            note_id = extras.getString("note_id","");
        }
        Log.e("note_id",note_id);
        init();
        // Runtime permission requests exist only from Android 6. The reply comes back in
        // onRequestPermissionsResult under request code 2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            insertDummyContactWrapper();
        }
        onClick();
        // The subject list loads first. GetApiCall moves on to the note detail load only when
        // note_id is set and the subjects came back.
        if(Utils.isNetworkAvailable(context)){
            GetApiCall();
        } else {
            RetryInternet();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void insertDummyContactWrapper() {
        List<String> permissionsNeeded = new ArrayList<>();
        final List<String> permissionsList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (addPermission(permissionsList, Manifest.permission.CAMERA))
                permissionsNeeded.add("Camera");
            if (addPermission(permissionsList, Manifest.permission.READ_MEDIA_IMAGES))
                permissionsNeeded.add("READ_MEDIA_IMAGES");
            if (addPermission(permissionsList, Manifest.permission.READ_MEDIA_VIDEO))
                permissionsNeeded.add("READ_MEDIA_VIDEO");
            if (addPermission(permissionsList, Manifest.permission.READ_MEDIA_AUDIO))
                permissionsNeeded.add("READ_MEDIA_AUDIO");
            if (permissionsList.size() > 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        2);
            }
        } else {
            if (addPermission(permissionsList, Manifest.permission.CAMERA))
                permissionsNeeded.add("Camera");
            if (addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
                permissionsNeeded.add("Read Storage");
            if (addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissionsNeeded.add("Write Storage");
            if (permissionsList.size() > 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        2);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            return !shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(final int requestCode, String permissions[], int[] grantResults) {
        Log.d("PERMISSION", "I value => " + requestCode);
        switch (requestCode) {
            case 2:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Every expected permission defaults to granted, so only those actually
                    // requested and denied count. Any denial triggers the request again while the
                    // user can still be asked for one of them. One refused for good, or always
                    // refused by the platform, is answered at once, so asking again would loop.
                    Map<String, Integer> perms = new HashMap<>();
                    // Initial
                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                    perms.put(Manifest.permission.READ_MEDIA_IMAGES, PackageManager.PERMISSION_GRANTED);
                    perms.put(Manifest.permission.READ_MEDIA_VIDEO, PackageManager.PERMISSION_GRANTED);
                    perms.put(Manifest.permission.READ_MEDIA_AUDIO, PackageManager.PERMISSION_GRANTED);
                    // Fill with results
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    Log.d("DUMMY", " " + perms.get(Manifest.permission.READ_MEDIA_IMAGES));
                    if ((
                            perms.get(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED
                                    || perms.get(Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED
                                    || perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                                    || perms.get(Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED)
                            && (shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES)
                                    || shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_VIDEO)
                                    || shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
                                    || shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_AUDIO))) {
                        // Ask again while any permission is still denied
                        Log.d("DUMMY PERMISSION", "onRequestPermissionsResult: ");
                        insertDummyContactWrapper();
                    }
                } else {
                    // The pre-Android-13 version of the branch above, with the same rule applied
                    // to camera and the two storage permissions. Example: camera granted and read
                    // storage denied while a rationale is still offered, so the request is sent
                    // again. The same denial after the user chose not to be asked again stops
                    // further prompts.
                    Map<String, Integer> perms = new HashMap<>();
                    // Initial
                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                    perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                    perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                    // Fill with results
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    if ((
                            perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                    || perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                    || perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                            && (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    || shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    || shouldShowRequestPermissionRationale(Manifest.permission.CAMERA))) {
                        // Ask again while any permission is still denied
                        Log.d("DUMMY PERMISSION", "onRequestPermissionsResult: ");
                        insertDummyContactWrapper();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Builds a picker over dataArrayList that cannot be cancelled. Tapping a row reaches block,
     * which fills the field and dismisses through the shared dialog field, so this dialog must be
     * the one last assigned there.
     */
    private void showSubjects() {
        dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.main_subject_recycleview);
        TextView tv_text = dialog.findViewById(R.id.tv_text);
        LinearLayout ll_search = dialog.findViewById(R.id.ll_search);
        LinearLayout llok = dialog.findViewById(R.id.llok);
        LinearLayout ll_Ok_Button = dialog.findViewById(R.id.ll_Ok_Button);
        ll_search.setVisibility(View.GONE);
        tv_text.setText("Select subject");
        LinearLayout ll_Cancel = dialog.findViewById(R.id.ll_Cancel);
        RecyclerView rv_MainSubject = dialog.findViewById(R.id.rv_MainSubject);

        LinearLayoutManager linearlayoutmanager1 = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        languageAdapter = new SubjectsAdapter(context, dataArrayList, onClickItem);
        rv_MainSubject.setLayoutManager(linearlayoutmanager1);
        rv_MainSubject.setItemAnimator(new DefaultItemAnimator());
        rv_MainSubject.setAdapter(languageAdapter);

        ll_Ok_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK only blanks the visible subject text and closes the dialog. Cancel closes it
                // with no change.
                sp_Subject.setText("");
                dialog.dismiss();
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
     * Loads the subjects the user has purchased, using the stored bearer token and user id. The
     * spinner replaces the form until a reply arrives. A reply carrying the logout code from Utils
     * goes to logoutProgressDialog and nothing else is shown.
     */
    private void GetApiCall() {
        spin_kit.setVisibility(View.VISIBLE);
        llData.setVisibility(View.GONE);
        API api = APIClient.getClient(context).create(API.class);
        Call<PurchaseSubjectListGet_Set> call = api.getPurchaseSubjectList("Bearer " + Utils.getToken(context), Utils.getUserId(context));
        call.enqueue(new Callback<PurchaseSubjectListGet_Set>() {
            @Override
            public void onResponse(Call<PurchaseSubjectListGet_Set> call, Response<PurchaseSubjectListGet_Set> response) {
                if(response.code() == Utils.logoutCode){
                    spin_kit.setVisibility(View.GONE);
                    tv_noRecordFound.setVisibility(View.GONE);
                    logoutProgressDialog();
                }
                else {
                    spin_kit.setVisibility(View.GONE);
                    tv_noRecordFound.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        PurchaseSubjectListGet_Set purchaseSubjectListGet_set = new PurchaseSubjectListGet_Set();
                        purchaseSubjectListGet_set = response.body();
                        // A successful reply with an empty or null subject list leaves llData
                        // hidden and the empty-state text hidden too, so the screen shows neither
                        // the form nor a message.
                        if (purchaseSubjectListGet_set.getSuccess()) {
                            if (purchaseSubjectListGet_set.getData() != null && purchaseSubjectListGet_set.getData().size() > 0) {
                                llData.setVisibility(View.VISIBLE);

                                // Both lists are cleared first, so a repeated call from the retry
                                // dialog does not duplicate rows.
                                dataArrayList.clear();
                                dataArrayList.addAll(purchaseSubjectListGet_set.getData());
                                SubjectList.clear();
                                for (int i = 0; i < purchaseSubjectListGet_set.getData().size(); i++) {
                                    SubjectList.add(purchaseSubjectListGet_set.getData().get(i).getTitle());
                                }
                                // init runs again here. It rebinds the views and builds new
                                // adapters over the same three lists, so the detail load that
                                // follows notifies the adapters now attached to the RecyclerViews.
                                init();
                                // In create mode the screen is ready at this point. In edit mode
                                // the note itself is fetched next, behind its own network check.
                                if (note_id.equalsIgnoreCase("")) {
                                    dismissProgressDialog();
                                } else {
                                    if(Utils.isNetworkAvailable(context)){
                                        GetApiNoteDetailCall();
                                    } else {
                                        RetryInternetNoteDetail();
                                    }
                                }
                            }
                        } else {
                            spin_kit.setVisibility(View.GONE);
                            llData.setVisibility(View.GONE);
                            tv_noRecordFound.setVisibility(View.VISIBLE);
                            dismissProgressDialog();
                        }
                    } else {
                        spin_kit.setVisibility(View.GONE);
                        llData.setVisibility(View.GONE);
                        tv_noRecordFound.setVisibility(View.VISIBLE);
                        dismissProgressDialog();
                        Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onFailure(Call<PurchaseSubjectListGet_Set> call, Throwable t) {
                spin_kit.setVisibility(View.GONE);
                tv_noRecordFound.setVisibility(View.VISIBLE);
                dismissProgressDialog();
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shown when there is no connection at startup. It can only be closed through Retry, and Retry
     * closes it only when the network is back, then repeats GetApiCall. Otherwise it shows a toast
     * and stays open.
     */
    public void RetryInternet() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        dialog.findViewById(R.id.btnRetryinternet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    /**
     * Fetches the note by note_id and copies its title, description, links and attachment lists
     * into the form. It runs only from GetApiCall's success path, after the subjects have loaded.
     */
    private void GetApiNoteDetailCall() {
        spin_kit.setVisibility(View.VISIBLE);
        API api = APIClient.getClient(context).create(API.class);
        Call<MyNoteDetailGet_Set> call = api.getMyNoteDetail("Bearer " + Utils.getToken(context), note_id);
        call.enqueue(new Callback<MyNoteDetailGet_Set>() {
            @Override
            public void onResponse(Call<MyNoteDetailGet_Set> call, Response<MyNoteDetailGet_Set> response) {
                if(response.code() == Utils.logoutCode){
                    logoutProgressDialog();
                    spin_kit.setVisibility(View.GONE);
                    tv_noRecordFound.setVisibility(View.GONE);
                }
                else {
                    spin_kit.setVisibility(View.GONE);
                    tv_noRecordFound.setVisibility(View.GONE);
                    dismissProgressDialog();
                    if (response.isSuccessful()) {
                        MyNoteDetailGet_Set myNoteDetailGet_set = new MyNoteDetailGet_Set();
                        myNoteDetailGet_set = response.body();
                        if (myNoteDetailGet_set.getSuccess()) {
                            if (myNoteDetailGet_set.getData() != null) {
                                et_PostTitle.setText(myNoteDetailGet_set.getData().getTitle());
                                et_DescriptionBox.setText(myNoteDetailGet_set.getData().getDescription());

                                // Only the first link file is used. Its video path goes into the
                                // link field, which is then made visible.
                                if (myNoteDetailGet_set.getData().getLinkFiles() != null && myNoteDetailGet_set.getData().getLinkFiles().size() > 0) {
                                    et_PostYoutubeLink.setVisibility(View.VISIBLE);
                                    et_PostYoutubeLink.setText(myNoteDetailGet_set.getData().getLinkFiles().get(0).getVideo_path());
                                }
                                if (myNoteDetailGet_set.getData().getDrive_url() != null) {
                                    et_gDriveLink.setVisibility(View.VISIBLE);
                                    et_gDriveLink.setText(myNoteDetailGet_set.getData().getDrive_url());
                                }
                                // The subject is locked in edit mode. validation skips the subject
                                // check when note_id is set, and UpdateNote sends note_id rather
                                // than subject_id.
                                sp_Subject.setEnabled(false);
                                sp_Subject.setText(myNoteDetailGet_set.getData().getSubjectdata().getTitle());
                            }

                            // Server files become list items with the server path in img or link
                            // and the uuid in id. A list is replaced only when the server returns
                            // entries for it.
                            if (myNoteDetailGet_set.getData().getImage_filesdata() != null && myNoteDetailGet_set.getData().getImage_filesdata().size() > 0) {
                                imageGet_sets.clear();
                                for (int j = 0; j < myNoteDetailGet_set.getData().getImage_filesdata().size(); j++) {
                                    ImageGet_Set imageGet_set = new ImageGet_Set();
                                    imageGet_set.setImg(myNoteDetailGet_set.getData().getImage_filesdata().get(j).getFile_path());
                                    imageGet_set.setId(myNoteDetailGet_set.getData().getImage_filesdata().get(j).getUuid());
                                    imageGet_sets.add(imageGet_set);
                                }
                            }
                            if (myNoteDetailGet_set.getData().getAudio_filesdata() != null && myNoteDetailGet_set.getData().getAudio_filesdata().size() > 0) {
                                uploadAudioGet_sets.clear();
                                for (int j = 0; j < myNoteDetailGet_set.getData().getAudio_filesdata().size(); j++) {
                                    UploadAudioGet_Set uploadAudioGet_set = new UploadAudioGet_Set();
                                    uploadAudioGet_set.setLink(myNoteDetailGet_set.getData().getAudio_filesdata().get(j).getFile_path());
                                    uploadAudioGet_set.setId(myNoteDetailGet_set.getData().getAudio_filesdata().get(j).getUuid());
                                    uploadAudioGet_sets.add(uploadAudioGet_set);
                                }
                            }
                            if (myNoteDetailGet_set.getData().getPdf_filesdata() != null && myNoteDetailGet_set.getData().getPdf_filesdata().size() > 0) {
                                uploadPDFGet_sets.clear();
                                for (int j = 0; j < myNoteDetailGet_set.getData().getPdf_filesdata().size(); j++) {
                                    UploadPDFGet_Set uploadPDFGet_set = new UploadPDFGet_Set();
                                    uploadPDFGet_set.setLink(myNoteDetailGet_set.getData().getPdf_filesdata().get(j).getFile_path());
                                    uploadPDFGet_set.setId(myNoteDetailGet_set.getData().getPdf_filesdata().get(j).getUuid());
                                    uploadPDFGet_sets.add(uploadPDFGet_set);
                                }
                            }

                            // These three checks leave a single kind of attachment. Each earlier
                            // check clears the later lists, so the first non-empty kind in the
                            // order images, PDFs, audio wins. Example: two images and one PDF come
                            // back, the PDF list is cleared, and only the image grid is shown.
                            if (imageGet_sets.size() > 0) {
                                uploadAudioGet_sets.clear();
                                uploadPDFGet_sets.clear();
                                ll_Image_List.setVisibility(View.VISIBLE);
                                ll_PDF_List.setVisibility(View.GONE);
                                ll_Audio_List.setVisibility(View.GONE);
                            }
                            if (uploadPDFGet_sets.size() > 0) {
                                uploadAudioGet_sets.clear();
                                imageGet_sets.clear();
                                ll_PDF_List.setVisibility(View.VISIBLE);
                                ll_Image_List.setVisibility(View.GONE);
                                ll_Audio_List.setVisibility(View.GONE);
                            }
                            if (uploadAudioGet_sets.size() > 0) {
                                imageGet_sets.clear();
                                uploadPDFGet_sets.clear();
                                ll_Audio_List.setVisibility(View.VISIBLE);
                                ll_Image_List.setVisibility(View.GONE);
                                ll_PDF_List.setVisibility(View.GONE);
                            }

                            // All three adapters are notified, because any of the lists may have
                            // been filled or cleared above.
                            imageAdapter.notifyDataSetChanged();
                            uploadAudioAdapter.notifyDataSetChanged();
                            uploadPDFAdapter.notifyDataSetChanged();

                        } else {
                            // A reply with success false only shows the empty-state text. The form
                            // fields keep whatever they already held.
                            spin_kit.setVisibility(View.GONE);
                            tv_noRecordFound.setVisibility(View.VISIBLE);
                        }
                    } else {
                        spin_kit.setVisibility(View.GONE);
                        tv_noRecordFound.setVisibility(View.VISIBLE);
                        Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onFailure(Call<MyNoteDetailGet_Set> call, Throwable t) {
                spin_kit.setVisibility(View.GONE);
                tv_noRecordFound.setVisibility(View.VISIBLE);
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void RetryInternetNoteDetail() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        dialog.findViewById(R.id.btnRetryinternet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(context)) {
                    dialog.dismiss();
                    GetApiNoteDetailCall();
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Deletes one stored file by remove_id, then drops remove_position from the list chosen by
     * remove_type. The local list changes only after the server reports success, so a failed call
     * leaves the row in place.
     */
    private void GetApiCallRemoveFile() {
        startProgressDialog();
        API api = APIClient.getClient(context).create(API.class);
        Call<RemoveNoteFileGet_SetList> call = api.getRemoveNoteFile("Bearer " + Utils.getToken(context), remove_id);
        call.enqueue(new Callback<RemoveNoteFileGet_SetList>() {
            @Override
            public void onResponse(Call<RemoveNoteFileGet_SetList> call, Response<RemoveNoteFileGet_SetList> response) {
                if(response.code() == Utils.logoutCode){
                    dismissProgressDialog();
                    logoutProgressDialog();
                }
                else{
                    dismissProgressDialog();
                    spin_kit.setVisibility(View.GONE);
                    tv_noRecordFound.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        RemoveNoteFileGet_SetList removeNoteFileGet_setList = new RemoveNoteFileGet_SetList();
                        removeNoteFileGet_setList = response.body();
                        if (removeNoteFileGet_setList.getSuccess()) {
                            // Any type other than 1 to 3 falls back to the image list. The size
                            // check only prevents removal from an empty list; remove_position must
                            // still be a valid index in the chosen list.
                            if (remove_type == 1) {
                                if (imageGet_sets.size() > 0) {
                                    imageGet_sets.remove(remove_position);
                                    imageAdapter.notifyDataSetChanged();
                                }
                            } else if (remove_type == 2) {
                                if (uploadPDFGet_sets.size() > 0) {
                                    uploadPDFGet_sets.remove(remove_position);
                                    uploadPDFAdapter.notifyDataSetChanged();
                                }
                            } else if (remove_type == 3) {
                                if (uploadAudioGet_sets.size() > 0) {
                                    uploadAudioGet_sets.remove(remove_position);
                                    uploadAudioAdapter.notifyDataSetChanged();
                                }
                            } else {
                                if (imageGet_sets.size() > 0) {
                                    imageGet_sets.remove(remove_position);
                                    imageAdapter.notifyDataSetChanged();
                                }
                            }
                            // The server's message is shown in both the success and the failure
                            // case.
                            Toast.makeText(context, removeNoteFileGet_setList.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, removeNoteFileGet_setList.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onFailure(Call<RemoveNoteFileGet_SetList> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same retry pattern as RetryInternet, but it repeats GetApiCallRemoveFile with the remove_*
     * values that were set before the network check.
     */
    public void RetryInternetRemoveFile() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        dialog.findViewById(R.id.btnRetryinternet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(context)) {
                    dialog.dismiss();
                    GetApiCallRemoveFile();
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Binds the views and builds the three grid adapters. It runs once from onCreate and again
     * after the subjects load, so every step here must be safe to repeat: each run replaces the
     * adapters and listeners instead of adding to them.
     */
    private void init() {
        onClickItem = this;
        // A single shake animation is shared by every field that fails validation.
        shake = AnimationUtils.loadAnimation(this, R.anim.shakeanim);
        // Roboto Regular is loaded from the app's assets and applied to the four text inputs.
        Typeface cuTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Regular.ttf");
        ll_1 = findViewById(R.id.ll_1);
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText("Upload your notes");
        img_1 = findViewById(R.id.img_1);
        img_1.setBackgroundResource(R.drawable.arrow_left);
        ll_AddPost = findViewById(R.id.ll_AddPost);
        tv_btn = findViewById(R.id.tv_btn);
        et_PostTitle = findViewById(R.id.et_PostTitle);
        et_PostTitle.setTypeface(cuTypeface);
        et_DescriptionBox = findViewById(R.id.et_DescriptionBox);
        et_DescriptionBox.setTypeface(cuTypeface);
        et_PostYoutubeLink = findViewById(R.id.et_PostYoutubeLink);
        et_PostYoutubeLink.setTypeface(cuTypeface);
        et_gDriveLink = findViewById(R.id.et_gDriveLink);
        et_gDriveLink.setTypeface(cuTypeface);

        llData = findViewById(R.id.llData);
        spin_kit = findViewById(R.id.spin_kit);
        tv_noRecordFound = findViewById(R.id.tv_noRecordFound);

        ll_uploadDocumentSelection = findViewById(R.id.ll_uploadDocumentSelection);

        ll_Audio_List = findViewById(R.id.ll_Audio_List);
        ll_PDF_List = findViewById(R.id.ll_PDF_List);
        ll_Image_List = findViewById(R.id.ll_Image_List);

        // Bound to the ll_uploadMoreImage view. Its click handler in onClick opens the photo sheet
        // only while fewer than five images are listed.
        ll_uploadDocument = findViewById(R.id.ll_uploadMoreImage);
        // The button label follows the mode: create when note_id is empty, update otherwise.
        if (note_id.equals("")) {
            tv_btn.setText("Add Note");
        } else {
            tv_btn.setText("Update Note");
        }

        sp_Subject = findViewById(R.id.sp_Subject);
        sp_Subject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubjects();
            }
        });

        rv_UploadDoc = findViewById(R.id.rv_UploadDoc);
        imageAdapter = new ImageAdapter(this, imageGet_sets);
        // Each of the three grids shows three columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_UploadDoc.setLayoutManager(gridLayoutManager);
        rv_UploadDoc.setAdapter(imageAdapter);
        rv_UploadDoc.setItemAnimator(new DefaultItemAnimator());
        rv_UploadDoc.setNestedScrollingEnabled(false);

        rv_PDF = findViewById(R.id.rv_PDF);
        GridLayoutManager gridLayoutManagerPDF = new GridLayoutManager(this, 3);
        uploadPDFAdapter = new UploadPDFAdapter(this, uploadPDFGet_sets);
        rv_PDF.setLayoutManager(gridLayoutManagerPDF);
        rv_PDF.setItemAnimator(new DefaultItemAnimator());
        rv_PDF.setNestedScrollingEnabled(false);
        rv_PDF.setAdapter(uploadPDFAdapter);

        rv_Audio = findViewById(R.id.rv_Audio);
        GridLayoutManager gridLayoutManagerAudio = new GridLayoutManager(this, 3);
        uploadAudioAdapter = new UploadAudioAdapter(this, uploadAudioGet_sets);
        rv_Audio.setLayoutManager(gridLayoutManagerAudio);
        rv_Audio.setItemAnimator(new DefaultItemAnimator());
        rv_Audio.setNestedScrollingEnabled(false);
        rv_Audio.setAdapter(uploadAudioAdapter);

        imageAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, int type) {
                // type 0 marks an item that exists only locally, so it is dropped without
                // a server call. Any other value deletes the stored file on the server first.
                if (type == 0) {
                    imageGet_sets.remove(position);
                    imageAdapter.notifyDataSetChanged();
                    Toast.makeText(context, "Remove Successfully!", Toast.LENGTH_SHORT).show();
                } else {
                    remove_type = 1;
                    remove_position = position;
                    remove_id = imageGet_sets.get(position).getId();
                    if(Utils.isNetworkAvailable(context)){
                        GetApiCallRemoveFile();
                    } else {
                        RetryInternetRemoveFile();
                    }
                }
            }
        });

        uploadPDFAdapter.setOnItemClickListener(new UploadPDFAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, int type) {
                // Same rule as the image listener. A stored PDF is sent with remove_type 2, so
                // only the PDF list changes after a successful delete.
                if (type == 0) {
                    uploadPDFGet_sets.remove(position);
                    uploadPDFAdapter.notifyDataSetChanged();
                    Toast.makeText(context, "Remove Successfully!", Toast.LENGTH_SHORT).show();
                } else {
                    remove_type = 2;
                    remove_position = position;
                    remove_id = uploadPDFGet_sets.get(position).getId();
                    if(Utils.isNetworkAvailable(context)){
                        GetApiCallRemoveFile();
                    } else {
                        RetryInternetRemoveFile();
                    }
                }
            }
        });

        uploadAudioAdapter.setOnItemClickListener(new UploadAudioAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, int type) {
                // Audio version of the same rule. remove_type 3 makes the delete callback drop the
                // row from the audio list.
                if (type == 0) {
                    uploadAudioGet_sets.remove(position);
                    uploadAudioAdapter.notifyDataSetChanged();
                    Toast.makeText(context, "Remove Successfully!", Toast.LENGTH_SHORT).show();
                } else {
                    remove_type = 3;
                    remove_position = position;
                    remove_id = uploadAudioGet_sets.get(position).getId();
                    if(Utils.isNetworkAvailable(context)){
                        GetApiCallRemoveFile();
                    } else {
                        RetryInternetRemoveFile();
                    }
                }
            }
        });
    }

    /**
     * Wires the toolbar back button, the attachment chooser, the submit button and the add-image
     * button. It runs once from onCreate, after the first init.
     */
    private void onClick() {
        ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // The five-image cap is checked only here. Example: with 4 images listed, the
                // sheet opens and one more can be added; at 5, the toast is shown instead.
                if (imageGet_sets.size() < 5) {
                    if (checkPermission()) {
                        showAddPhotoBottomSheetDialog();
                    } else {
                        Toast.makeText(context, "Permission is Denied", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "You can't add more then 5 photo", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Rebuilt on every checkPermission call to hold the permissions that are still missing.
     */
    ArrayList<String> stringArrayList;

    /**
     * Returns true when every permission for this Android version is granted, and always below
     * Android 6. Otherwise it requests the missing ones under code 1 and returns false at once, so
     * the caller shows "Permission is Denied" and the user must tap again after granting. Any
     * exception also returns false.
     */
    public boolean checkPermission() {
        stringArrayList = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                for (String str : permissionList13Above) {
                    if (checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                        stringArrayList.add(str);
                    }
                }
                if (stringArrayList.size() > 0) {
                    requestPermissions(stringArrayList.toArray(new String[stringArrayList.size()]), 1);
                    return false;
                } else {
                    return true;
                }
            } else {
                for (String str : permissionList12Below) {
                    if (checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                        stringArrayList.add(str);
                    }
                }
                if (stringArrayList.size() > 0) {
                    requestPermissions(stringArrayList.toArray(new String[stringArrayList.size()]), 1);
                    return false;
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e("error-->>", e.toString());
            return false;
        }
    }

    /**
     * Reads the form and checks the fields in a fixed order. The first failure shakes that field,
     * sets its error and focuses it, and nothing is sent. Example: an empty title and an empty
     * description show only the title error.
     */
    private void validation() {
        str_PostTitle = et_PostTitle.getText().toString().trim();
        str_DescriptionBox = et_DescriptionBox.getText().toString().trim();
        str_YoutubeVideoLink = et_PostYoutubeLink.getText().toString().trim();
        Log.e("YoutubeUrl",str_YoutubeVideoLink);
        str_DriveLink = et_gDriveLink.getText().toString().trim();
        // A subject is required only for a new note. In edit mode note_id is set and the subject
        // field is locked.
        if (subject_id.equals("") && note_id.equals("")) {
            sp_Subject.startAnimation(shake);
            sp_Subject.setError("Please select subject");
            sp_Subject.requestFocus();
        } else if (str_PostTitle.equals("")) {
            et_PostTitle.setAnimation(shake);
            et_PostTitle.setError("Enter post title");
            et_PostTitle.requestFocus();
        } else if (!str_YoutubeVideoLink.isEmpty() && !Patterns.WEB_URL.matcher(str_YoutubeVideoLink).matches()) {
            et_PostYoutubeLink.setAnimation(shake);
            et_PostYoutubeLink.setError("Enter valid url");
            et_PostYoutubeLink.requestFocus();
        } else if (!str_DriveLink.equals("") && !Patterns.WEB_URL.matcher(str_DriveLink).matches()) {
            et_gDriveLink.setAnimation(shake);
            et_gDriveLink.setError("Enter valid url");
            et_gDriveLink.requestFocus();
        } else if (str_DescriptionBox.equals("")) {
            et_DescriptionBox.setAnimation(shake);
            et_DescriptionBox.setError("Enter post description");
            et_DescriptionBox.requestFocus();
        } else {
            // Once every check passes, the note is submitted at once, or the retry dialog opens
            // when the device is offline.
            if(Utils.isNetworkAvailable(context)){
                AddNoteApiCall();
            } else {
                RetryInternetAddNote();
            }
        }
    }

    /**
     * Builds a multipart request from the trimmed fields and from the attachment list that matches
     * doc_type, then calls AddNote or UpdateNote. The progress dialog opened here is closed in
     * every callback branch.
     */
    private void AddNoteApiCall() {
        startProgressDialog();
        API api = APIClient.getClient(context).create(API.class);
        RequestBody requestuser_id = RequestBody.create(MediaType.parse("multipart/form-data"), Utils.getUserId(context));
        RequestBody requestsubject_id = RequestBody.create(MediaType.parse("multipart/form-data"), subject_id);
        RequestBody requestnote_id = RequestBody.create(MediaType.parse("multipart/form-data"), note_id);
        RequestBody requesttitle = RequestBody.create(MediaType.parse("multipart/form-data"), str_PostTitle);
        RequestBody requestdescription = RequestBody.create(MediaType.parse("multipart/form-data"), str_DescriptionBox);
        if (str_YoutubeVideoLink.equals("")){
            Log.e("YoutubeUrl","empty");
        }
        RequestBody requestvideo_url = RequestBody.create(MediaType.parse("multipart/form-data"), str_YoutubeVideoLink.equals("") ?  "" : str_YoutubeVideoLink);
        RequestBody requestdrive_url = RequestBody.create(MediaType.parse("multipart/form-data"), str_DriveLink);


        MultipartBody.Part imagefiles = null;
        MultipartBody.Part pdffiles = null;
        MultipartBody.Part audiofiles = null;

        List<MultipartBody.Part> imagefileslist = new ArrayList<MultipartBody.Part>();
        List<MultipartBody.Part> pdffileslist = new ArrayList<MultipartBody.Part>();
        List<MultipartBody.Part> audiofileslist = new ArrayList<MultipartBody.Part>();
        String displayName = "";
        // Only images picked on the device (empty img) are uploaded, because loaded images already
        // exist on the server. On Android 4.4 and later the path comes from ImageFilePath; if that
        // throws, the URI's string form is used instead.
        if (imageGet_sets != null && imageGet_sets.size() > 0 && doc_type == 1) {
            for (int i = 0; i < imageGet_sets.size(); i++) {
                if (imageGet_sets.get(i).getImg().equalsIgnoreCase("")) {
                    Uri uri = imageGet_sets.get(i).getUri();
                    String imagepath = "";
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            imagepath = ImageFilePath.getPath(context, uri);
                        }
                    } catch (Exception e) {
                        imagepath = uri.toString();
                    }
                    file = new File(imagepath);
                    // A file whose length is zero is skipped; File.length also returns 0 when the
                    // path does not exist, so an image whose path could not be resolved is left
                    // out of the upload without any message.
                    if (file.length() != 0) {
                        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
                        displayName = "file1.jpg";
                        // Every image part uses the field name image_files[] and the same file
                        // name, file1.jpg. The parts are added in list order.
                        imagefiles = MultipartBody.Part.createFormData("image_files[]", displayName, fileBody);
                        imagefileslist.add(imagefiles);
                    } else {
                        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), "");
                    }
                }
            }

        }

        // PDFs are uploaded only when their id is empty, meaning they were picked on this device.
        // Each file is read from the picturePath that onActivityResult stored.
        if (uploadPDFGet_sets != null && uploadPDFGet_sets.size() > 0 && doc_type == 2) {
            for (int i = 0; i < uploadPDFGet_sets.size(); i++) {
                if (uploadPDFGet_sets.get(i).getId().equalsIgnoreCase("")) {
                    String path = uploadPDFGet_sets.get(i).getPicturePath();
                    File file = new File(path);
                    RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
                    Log.e("displayName", displayName);
                    displayName = "file1.pdf";
                    pdffiles = MultipartBody.Part.createFormData("pdf_files[]", displayName, fileBody);
                    pdffileslist.add(pdffiles);
                }
            }
        }
        // Audio follows the same rule as PDFs. Parts are sent under audio_files[] with the file
        // name file1.mp3.
        if (uploadAudioGet_sets != null && uploadAudioGet_sets.size() > 0 && doc_type == 3) {
            for (int i = 0; i < uploadAudioGet_sets.size(); i++) {
                if (uploadAudioGet_sets.get(i).getId().equalsIgnoreCase("")) {
                    String path = uploadAudioGet_sets.get(i).getPicturePath();
                    File file = new File(path);
                    RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
                    Log.e("displayName", displayName);
                    displayName = "file1.mp3";
                    audiofiles = MultipartBody.Part.createFormData("audio_files[]", displayName, fileBody);
                    audiofileslist.add(audiofiles);
                }
            }
        }
        Call<ResponseBody> call = null;
        // Create sends subject_id along with the user id. Update sends note_id instead, so the
        // subject cannot change while editing.
        if (note_id.equalsIgnoreCase("")) {
            call = api.AddNote("Bearer " + Utils.getToken(context), requestuser_id, requestsubject_id, requesttitle, requestdescription, requestvideo_url, requestdrive_url, imagefileslist, pdffileslist, audiofileslist);
        } else {
            call = api.UpdateNote("Bearer " + Utils.getToken(context), requestuser_id, requestnote_id, requesttitle, requestdescription, requestvideo_url, requestdrive_url, imagefileslist, pdffileslist, audiofileslist);
        }

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.code() == Utils.logoutCode){
                    dismissProgressDialog();
                    logoutProgressDialog();
                }
                else {
                    dismissProgressDialog();
                    if (response.isSuccessful()) {
                        try {
                            // The body is read as text and parsed by Gson into AddNoteGet_SetList.
                            // The date format setting only affects date fields in that type.
                            String json = response.body().string();
                            Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
                            AddNoteGet_SetList addNoteResponse = gson.fromJson(json, new TypeToken<AddNoteGet_SetList>() {
                            }.getType());
                            Log.e("res :- ", "message :- " + addNoteResponse.getMessage() + ",error :- " + addNoteResponse.getSuccess());
                            Log.e("res_code", String.valueOf(response.code()));
                            if (addNoteResponse.getSuccess()) {
                                Log.d("RESPONSE IF", "onResponse: " + addNoteResponse.getMessage());
                                Toast.makeText(context, addNoteResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                // On success the user goes to the bottom menu for their role and
                                // this screen finishes. The student menu opens when the stored
                                // role name equals STUDENT, ignoring case; any other role opens
                                // the professor menu.
                                if (Utils.getUserRoleName(context).equalsIgnoreCase("STUDENT")) {
                                    startActivity(new Intent(context, StudentBottomMenu.class));
                                    finish();
                                } else {
                                    startActivity(new Intent(context, ProfessorBottomMenu.class));
                                    finish();
                                }
                            } else {
                                Log.d("RESPONSE ELSE", "onResponse: " + addNoteResponse.getMessage());
                                Toast.makeText(context, addNoteResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // A read or parse error is only logged. The progress dialog is already
                            // closed, so the form stays usable for another try.
                            Log.d("RESPONSE EXCEPTION", "onResponse: " + e.toString());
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
                dismissProgressDialog();
                Log.e("PATHERROR",t.getMessage());
                // The toast includes the failure's message, which is also logged.
                Toast.makeText(context, "something went wrong1..." + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Retry for submitting. It repeats AddNoteApiCall with the values validation stored earlier
     * and does not validate again.
     */
    public void RetryInternetAddNote() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        dialog.findViewById(R.id.btnRetryinternet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    /**
     * Offers the camera or the gallery for one image. Both choices set doc_type to 1 so the image
     * is uploaded. Results come back to onActivityResult under code 1000 for the camera and 2000
     * for the gallery.
     */
    private void showAddPhotoBottomSheetDialog() {
        mBottomSheetDialog1 = new BottomSheetDialog(AddRegularNote.this);
        final View view = getLayoutInflater().inflate(R.layout.addphoto_bottom_sheet, (ViewGroup) getWindow().getDecorView().getRootView(), false);
        mBottomSheetDialog1 = new BottomSheetDialog(this, R.style.DialogStyle);
        LinearLayout ll_Camera = view.findViewById(R.id.ll_Camera);
        ll_Camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doc_type = 1;
                mBottomSheetDialog1.dismiss();
                // Without an output URI, the camera app returns only a small thumbnail bitmap in
                // the "data" extra, and that is what onActivityResult reads.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, 1000);
            }
        });
        LinearLayout ll_Gallery = view.findViewById(R.id.ll_Gallery);
        ll_Gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doc_type = 1;
                mBottomSheetDialog1.dismiss();
                try {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 2000);

                } catch (Exception e) {
                    Toast.makeText(context, "Something Wrong !", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ImageView img_close = view.findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog1.dismiss();
            }
        });
        mBottomSheetDialog1.setContentView(view);
        // mBehavior comes from the sheet's parent view, which exists only after setContentView. On
        // show, the peek height is set to the full content height so the sheet opens fully
        // expanded.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        mBottomSheetDialog1.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mBehavior.setPeekHeight(view.getHeight());
            }
        });
        mBottomSheetDialog1.setCanceledOnTouchOutside(false);
        mBottomSheetDialog1.show();
        mBottomSheetDialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The field is cleared when the sheet closes, and the next open creates a new
                // sheet.
                mBottomSheetDialog1 = null;
            }
        });
    }

    /**
     * Sets up the multipicker's gallery picker under request id 1234 with thumbnails. Its callback
     * decodes the first chosen image from its original path, stores it in MediaStore to get a uri,
     * and appends it as a new local image.
     */
    public void pickImageSingle() {
        Toast.makeText(context,"test",Toast.LENGTH_SHORT).show();
        imagePickerGallery = new ImagePicker(this);
        imagePickerGallery.setFolderName("Random");
        imagePickerGallery.setRequestId(1234);
        imagePickerGallery.shouldGenerateThumbnails(true);
        imagePickerGallery.setImagePickerCallback(new ImagePickerCallback() {
            @Override
            public void onImagesChosen(List<ChosenImage> list) {
                Toast.makeText(context,"test2",Toast.LENGTH_SHORT).show();
                // Only the first chosen image is used, and only when the picker produced a
                // thumbnail for it.
                if (list.get(0).getThumbnailPath() != null) {
                    Log.e("SelectedPATH", list.get(0).getThumbnailPath());
                    Bitmap bitmap = BitmapFactory.decodeFile(list.get(0).getOriginalPath());
                    ImageGet_Set imageGet_set = new ImageGet_Set();
                    Uri uri = getImageUri(getApplicationContext(), bitmap);
                    imageGet_set.setBitmap(bitmap);
                    imageGet_set.setUri(uri);
                    imageGet_set.setImg("");
                    imageGet_set.setId("");
                    imageGet_sets.add(imageGet_set);
                    imageAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(context, "null", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String s) {
                Log.e("IMGChoose",s);
                Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
            }
        });
        Bundle bundle = new Bundle();
        bundle.putInt("android.intent.extras.CAMERA_FACING", 1);
        imagePickerGallery.pickImage();
    }

    /**
     * Sets up a camera picker whose callback decodes the first chosen image's thumbnail and
     * appends it as a new local image with an empty img and id.
     */
    public void takePicture() {
        cameraImagePicker = new CameraImagePicker(this);
        cameraImagePicker.setDebugglable(true);
        cameraImagePicker.setCacheLocation(200);
        cameraImagePicker.setImagePickerCallback(new ImagePickerCallback() {
            @Override
            public void onImagesChosen(List<ChosenImage> list) {
                if (list.get(0).getThumbnailPath() != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(list.get(0).getThumbnailPath());
                    ImageGet_Set imageGet_set = new ImageGet_Set();
                    Uri uri = getImageUri(getApplicationContext(), bitmap);
                    imageGet_set.setBitmap(bitmap);
                    imageGet_set.setUri(uri);
                    imageGet_set.setImg("");
                    imageGet_set.setId("");
                    imageGet_sets.add(imageGet_set);
                    imageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String s) {
                Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
            }
        });
        cameraImagePicker.shouldGenerateMetadata(true);
        cameraImagePicker.shouldGenerateThumbnails(true);
    }

    /**
     * Attachment chooser. The image, PDF and audio options each set doc_type, show only their own
     * list and clear both link fields. The two link options only switch which link field is
     * visible; they leave doc_type and the lists as they are.
     */
    private void showAddDocBottomSheetDialog() {
        mBottomSheetDialog = new BottomSheetDialog(AddRegularNote.this);
        final View view = getLayoutInflater().inflate(R.layout.adddoc_bottom_sheet, (ViewGroup) getWindow().getDecorView().getRootView(), false);
        mBottomSheetDialog = new BottomSheetDialog(this, R.style.DialogStyle);

        LinearLayout ll_Image = view.findViewById(R.id.ll_Image);
        ll_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doc_type = 1;
                // Choosing images again starts from an empty list, including any images that were
                // loaded from the note.
                imageGet_sets.clear();
                imageAdapter.notifyDataSetChanged();
                mBottomSheetDialog.dismiss();
                ll_Image_List.setVisibility(View.VISIBLE);
                ll_Audio_List.setVisibility(View.GONE);
                ll_PDF_List.setVisibility(View.GONE);
                et_PostYoutubeLink.setVisibility(View.GONE);
                et_PostYoutubeLink.setText("");
                et_gDriveLink.setVisibility(View.GONE);
                et_gDriveLink.setText("");
                if (checkPermission()) {
                    showAddPhotoBottomSheetDialog();
                } else {
                    Toast.makeText(context, "Permission is Denied", Toast.LENGTH_SHORT).show();
                }
            }
        });
        LinearLayout ll_Pdf = view.findViewById(R.id.ll_Pdf);
        ll_Pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doc_type = 2;
                uploadPDFGet_sets.clear();
                uploadPDFAdapter.notifyDataSetChanged();
                mBottomSheetDialog.dismiss();
                ll_Image_List.setVisibility(View.GONE);
                ll_Audio_List.setVisibility(View.GONE);
                ll_PDF_List.setVisibility(View.VISIBLE);
                et_PostYoutubeLink.setVisibility(View.GONE);
                et_PostYoutubeLink.setText("");
                et_gDriveLink.setVisibility(View.GONE);
                et_gDriveLink.setText("");
                // From Android 11, ACTION_OPEN_DOCUMENT is used; its URIs allow
                // takePersistableUriPermission in onActivityResult. Older versions use a
                // GET_CONTENT chooser limited to local files. Both return under code 3000.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.setType("application/pdf");
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    Intent createChooser = Intent.createChooser(intent, "Choose a file");
                    startActivityForResult(intent, 3000);
                } else {
                    Intent intent = new Intent();
                    intent.setType("application/pdf");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(Intent.createChooser(intent, "Select PDF Document"), 3000);
                }
            }
        });
        LinearLayout ll_Audio = view.findViewById(R.id.ll_Audio);
        ll_Audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the image and PDF options, choosing audio keeps the current audio items
                // and adds the new pick to them.
                doc_type = 3;
                mBottomSheetDialog.dismiss();
                ll_Image_List.setVisibility(View.GONE);
                ll_Audio_List.setVisibility(View.VISIBLE);
                ll_PDF_List.setVisibility(View.GONE);
                et_PostYoutubeLink.setVisibility(View.GONE);
                et_PostYoutubeLink.setText("");
                et_gDriveLink.setVisibility(View.GONE);
                et_gDriveLink.setText("");
                // Any audio MIME type can be picked. The code 4000 branch of onActivityResult then
                // refuses URIs whose text looks like an image or a video.
                Intent intent = new Intent();
                intent.setType("audio/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 4000);
            }
        });
        LinearLayout ll_YoutubeLink = view.findViewById(R.id.ll_YoutubeLink);
        ll_YoutubeLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only one link field is visible at a time. The hidden field is cleared, so
                // validation and the upload see an empty value for it.
                et_gDriveLink.setVisibility(View.GONE);
                et_gDriveLink.setText("");
                et_PostYoutubeLink.setVisibility(View.VISIBLE);
                mBottomSheetDialog.dismiss();
            }
        });
        LinearLayout ll_DriveLink = view.findViewById(R.id.ll_DriveLink);
        ll_DriveLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_PostYoutubeLink.setVisibility(View.GONE);
                et_PostYoutubeLink.setText("");
                et_gDriveLink.setVisibility(View.VISIBLE);
                mBottomSheetDialog.dismiss();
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
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });
    }


    /**
     * Copies a picked document into the app cache and returns the copy's absolute path, so the
     * upload can read it as a plain file. When the query returns no cursor or any step throws, the
     * URI's own path is returned instead.
     */
    private String makeFileCopyInCacheDir(Uri pdfFile) {
        try {
            String[] filePathColumn = {MediaStore.Images.Media._ID, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATA, MediaStore.MediaColumns.SIZE
                    , MediaStore.Images.ImageColumns.DATE_ADDED, MediaStore.Images.Media.DISPLAY_NAME
                    , MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE, OpenableColumns.DISPLAY_NAME};
            Cursor cursor = getContentResolver().query(pdfFile,
                    filePathColumn, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                // File.getName keeps only the last segment of the display name, and the
                // canonical-path check below rejects any name that would still resolve outside the
                // cache directory. Example: "notes.pdf" becomes <cache>/notes.pdf, and a later
                // pick with the same name overwrites that copy.
                String fileName = new File(cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))).getName();
                File copyFile = new File(getCacheDir(), fileName);
                if (!copyFile.getCanonicalPath().startsWith(getCacheDir().getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid file name: " + fileName);
                }
                InputStream input = getContentResolver().openInputStream(pdfFile);
                OutputStream fos = new FileOutputStream(copyFile);
                int read = 0, bufferSize = 1024;
                // available() may report 0 for streamed content, so keep a minimum buffer size
                final byte[] buffers = new byte[Math.max(bufferSize, Math.min(input.available(), 1024 * 1024))];
                // The buffer ends up between 1 KiB and 1 MiB. If available() reports 5000, the
                // buffer is 5000 bytes; 0 gives 1024; 3 MB gives 1048576. The loop copies until
                // read returns -1.
                while ((read = input.read(buffers)) != -1) {
                    fos.write(buffers, 0, read);
                }
                input.close();
                fos.close();
                Log.e("File Path", "Path " + copyFile.getPath());
                Log.e("File Size", "Size " + copyFile.length());
                return copyFile.getAbsolutePath();
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
        return pdfFile.getPath();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            Uri selectedimage = data.getData();
            // The camera thumbnail is stored in MediaStore through getImageUri to get a content
            // URI. AddNoteApiCall later resolves that URI to a file path.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            ImageGet_Set imageGet_set = new ImageGet_Set();
            Uri uri = getImageUri(getApplicationContext(), photo);
            imageGet_set.setBitmap(photo);
            imageGet_set.setUri(uri);
            imageGet_set.setImg("");
            imageGet_set.setId("");
            imageGet_sets.add(imageGet_set);
            imageAdapter.notifyDataSetChanged();
        } else if (requestCode == 2000) {
            if (resultCode == RESULT_OK) {
                try {
                    Uri selectedimage = data.getData();// here you will get image URI
                    if (selectedimage.toString().contains("image")) {
                        // The full image is decoded for the preview, and the original URI is kept
                        // for the upload.
                        Bitmap bp = BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedimage));
                        ImageGet_Set imageGet_set = new ImageGet_Set();
                        imageGet_set.setBitmap(bp);
                        imageGet_set.setUri(selectedimage);
                        imageGet_set.setImg("");
                        imageGet_set.setId("");
                        imageGet_sets.add(imageGet_set);
                        imageAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(this, "You haven't picked Image.", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 3000) {
            if (resultCode == RESULT_OK) {
                try {
                    String path = "";
                    // From Android 11 the read grant is made persistent and the document is copied
                    // into the cache. The item then stores a file URI and a cache path that the
                    // upload can open directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Uri pdfFile = data.getData();
                        getContentResolver().takePersistableUriPermission(pdfFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        String uriString = makeFileCopyInCacheDir(pdfFile);
                        UploadPDFGet_Set uploadPDFGet_set = new UploadPDFGet_Set();
                        uploadPDFGet_set.setLink("");
                        uploadPDFGet_set.setName("");
                        uploadPDFGet_set.setUri(Uri.fromFile(new File(uriString)));
                        uploadPDFGet_set.setPicturePath(uriString);
                        uploadPDFGet_set.setId("");
                        uploadPDFGet_sets.add(uploadPDFGet_set);
                        uploadPDFAdapter.notifyDataSetChanged();

                    } else {
                        Uri selectedimage = data.getData();
                        String srt = selectedimage.toString();
                        File file = new File(srt);
                        path = file.getAbsolutePath();
                        String displayName = null;

                        if (srt.startsWith("content://")) {
                            Cursor cursor = null;
                            try {
                                cursor = context.getContentResolver().query(selectedimage, null, null, null, null);
                                if (cursor != null && cursor.moveToFirst()) {
                                    displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));

                                }
                            } finally {
                                cursor.close();
                            }
                        } else if (srt.startsWith("file://")) {
                            displayName = file.getName();
                        }
                        Uri uri = data.getData();
                        // URIs whose text contains "image" or "video" are refused. Any other URI
                        // is treated as a PDF and resolved to a file path with ImageFilePath.
                        if (uri.toString().contains("image") || uri.toString().contains("video")) {
                            Toast.makeText(context, "please select pdf document", Toast.LENGTH_SHORT).show();
                        } else {
                            path = ImageFilePath.getPath(context, selectedimage);
                            UploadPDFGet_Set uploadPDFGet_set = new UploadPDFGet_Set();
                            uploadPDFGet_set.setLink("");
                            uploadPDFGet_set.setName("");
                            uploadPDFGet_set.setUri(uri);
                            uploadPDFGet_set.setPicturePath(path);
                            uploadPDFGet_set.setId("");
                            uploadPDFGet_sets.add(uploadPDFGet_set);
                            uploadPDFAdapter.notifyDataSetChanged();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("err", e.getMessage());
                    Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == 4000) {
            if (resultCode == RESULT_OK) {
                try {
                    // Audio follows the same steps as the pre-Android-11 PDF branch above.
                    Uri selectedimage = data.getData();
                    String srt = selectedimage.toString();
                    File file = new File(srt);
                    String path = file.getAbsolutePath();
                    String displayName = null;

                    if (srt.startsWith("content://")) {
                        Cursor cursor = null;
                        try {
                            cursor = context.getContentResolver().query(selectedimage, null, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            }
                        } finally {
                            cursor.close();
                        }
                    } else if (srt.startsWith("file://")) {
                        displayName = file.getName();
                    }
                    Log.e("path....", path);
                    Uri uri = data.getData();
                    Log.e("uri", String.valueOf(uri));
                    // The same image or video filter applies to audio. Accepted items store the
                    // resolved path, and AddNoteApiCall reads the file from that path.
                    if (uri.toString().contains("image") || uri.toString().contains("video")) {
                        Toast.makeText(context, "please select audio file", Toast.LENGTH_SHORT).show();
                    } else {
                        path = ImageFilePath.getPath(context, selectedimage);

                        Log.e("path", path);
                        UploadAudioGet_Set uploadAudioGet_set = new UploadAudioGet_Set();
                        uploadAudioGet_set.setLink("");
                        uploadAudioGet_set.setName("");
                        uploadAudioGet_set.setUri(uri);
                        uploadAudioGet_set.setPicturePath(path);
                        uploadAudioGet_set.setId("");
                        uploadAudioGet_sets.add(uploadAudioGet_set);
                        uploadAudioAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("err", e.getMessage());
                    Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == 3111 && resultCode == RESULT_OK) {
            imagePickerGallery.submit(data);
            return;
        }
    }

    /**
     * Scales the bitmap so its larger side relative to maxImageSize equals maxImageSize, keeping
     * the aspect ratio. Example: 4000×3000 with 1000 gives ratio min(0.25, 0.333) = 0.25, so
     * 1000×750. Smaller images are enlarged: 500×400 with 1000 gives ratio 2, so 1000×800.
     */
    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize, boolean filter) {
        float ratio = Math.min(maxImageSize / realImage.getWidth(), maxImageSize / realImage.getHeight());

        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());

        return Bitmap.createScaledBitmap(realImage, width, height, filter);

    }

    /**
     * Saves the bitmap into the shared MediaStore images collection with the title "Title" and
     * returns its content URI. Each call adds another entry there.
     */
    public Uri getImageUri(Context context, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Writes the bitmap as a PNG to temp.png at the external storage root, replacing any earlier
     * file. Returns null when writing fails.
     */
    private File savebitmap(Bitmap bitmap) {
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        OutputStream outStream = null;

        //Create a new image from bitmap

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
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    @SuppressLint("SimpleDateFormat")
    private File createPdfFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String pdfFileName = "PDF_" + timeStamp + "_";
        return File.createTempFile(pdfFileName, ".pdf", getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS));
    }

    @Override
    public void block(int position) {
        sp_Subject.setText(dataArrayList.get(position).getTitle());
        subject_id = dataArrayList.get(position).getId();
        dialog.dismiss();
    }
}
