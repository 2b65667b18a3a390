/*
 * An activity for writing a reply to a query, whose id comes from the launching intent's
 * "query_id" extra. The reply is a required description, optional YouTube and Drive links, and
 * attachments of one kind: images, PDFs or audio. On Android M and later it asks for camera and
 * media permissions at start, using a different set from API 33 (TIRAMISU) on. The attachment
 * sheet sets doc_type, shows the matching grid and opens a picker; onActivityResult adds each pick
 * to that kind's list and adapter. validation checks the fields, then sends the multipart request
 * through AddNoteApiCall, or shows a retry dialog when offline. A successful server reply finishes
 * the activity.
 */
package com.nornetec.homeScreen;

import android.Manifest;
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
import com.google.gson.Gson;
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
import java.lang.reflect.Type;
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

public class AddPostQueryReply extends BaseActivity {

	/**
	 * Set to the activity itself in onCreate. Listeners and Retrofit callbacks use it for toasts,
	 * dialogs and the API client.
	 */
	Context context;
	private LinearLayout ll_1,ll_AddPost;
	private TextView tv_toolbar_title;
	private ImageView img_1;
	/**
	 * Loaded in init and attached by validation to whichever field fails a check.
	 */
	Animation shake;
	private MaterialBetterSpinner sp_Subject;
	/**
	 * validation fills the description and link strings from the trimmed field text just before
	 * AddNoteApiCall reads them. RetryInternetAddNote also calls AddNoteApiCall later, so a
	 * retried request sends the values from the last validation.
	 */
	String str_sp_Subject = "",str_PostTitle = "",str_DescriptionBox = "",str_YoutubeVideoLink = "",str_DriveLink = "";
	private EditText et_DescriptionBox,et_PostYoutubeLink,et_gDriveLink;
	/**
	 * checkPermission requires every entry of this array on devices below API 33. Devices on API
	 * 33 and above use permissionList13Above, because there the per-media READ_MEDIA_* permissions
	 * apply instead of external storage access.
	 */
	public static String[] permissionList12Below = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA};
	public static String[] permissionList13Above = {
			Manifest.permission.CAMERA,Manifest.permission.READ_MEDIA_IMAGES,
			Manifest.permission.READ_MEDIA_VIDEO,Manifest.permission.READ_MEDIA_AUDIO};
	private final static int ACTION_REQUEST_CAMERA = 100;
	LinearLayout llData,ll_uploadDocumentSelection,ll_Image_List,ll_PDF_List,ll_Audio_List,ll_uploadDocument;
	SpinKitView spin_kit;
	TextView tv_noRecordFound;
	BottomSheetDialog mBottomSheetDialog,mBottomSheetDialog1;
	BottomSheetBehavior mBehavior;
	ArrayList<String> stringArrayList;
	RecyclerView rv_UploadDoc;
	ImageAdapter imageAdapter;
	/**
	 * Attachment kind: 0 is none yet, 1 is images, 2 is PDFs and 3 is audio. The sheet options and
	 * the camera and gallery buttons set it. AddNoteApiCall sends files only from the list that
	 * matches it.
	 */
	int doc_type = 0;
	UploadAudioAdapter uploadAudioAdapter;
	RecyclerView rv_Audio;
	UploadPDFAdapter uploadPDFAdapter;
	RecyclerView rv_PDF;
	/**
	 * Backs imageAdapter. Camera and gallery picks enter with empty img and id, which
	 * AddNoteApiCall takes as new files to upload. The add-more button refuses a new pick once the
	 * list holds five.
	 */
	List<ImageGet_Set> imageGet_sets = new ArrayList<>();
	/**
	 * Set by the image listener in init when an item reports an action other than 0.
	 */
	int image_position = -1;
	String image_id = "",pro_image = "true";
	/**
	 * Reassigned by AddNoteApiCall for each new image before its length is checked.
	 */
	File file = new File("");
	/**
	 * Stays empty when the intent has no extras or no "query_id" key. It is sent as the first text
	 * part of the request.
	 */
	String query_id = "";
	/**
	 * Back the PDF and audio grids. Items with an empty id are uploaded from their picturePath.
	 */
	private List<UploadPDFGet_Set> uploadPDFGet_sets = new ArrayList<>();
	private List<UploadAudioGet_Set> uploadAudioGet_sets = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_post_query_reply);
		context = this;
		// getExtras returns null when the intent carries no extras, hence the guard.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			query_id = extras.getString("query_id","");
		}
		// init must run before onClick, because onClick attaches listeners to views that init
		// looks up. Swapping the calls would dereference null fields.
		init();

		// Runtime permission calls such as checkSelfPermission and requestPermissions exist only
		// from API 23 (M). Older devices got their permissions at install.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			insertDummyContactWrapper();
		}
		onClick();
	}

	private void insertDummyContactWrapper() {
		// permissionsNeeded gathers readable labels from addPermission's return value. The request
		// itself is built only from permissionsList.
		List<String> permissionsNeeded = new ArrayList<String>();

		final List<String> permissionsList = new ArrayList<String>();
		// API 33 and above check camera plus the three READ_MEDIA_* permissions. Lower levels
		// check camera plus read and write storage, matching the two static arrays.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			if (addPermission(permissionsList, Manifest.permission.CAMERA))
				permissionsNeeded.add("Camera");
			if (addPermission(permissionsList, Manifest.permission.READ_MEDIA_IMAGES))
				permissionsNeeded.add("READ_MEDIA_IMAGES");
			if (addPermission(permissionsList, Manifest.permission.READ_MEDIA_VIDEO))
				permissionsNeeded.add("READ_MEDIA_VIDEO");
			if (addPermission(permissionsList, Manifest.permission.READ_MEDIA_AUDIO))
				permissionsNeeded.add("READ_MEDIA_AUDIO");
			// Requests only the permissions still missing, with code 2, which
			// onRequestPermissionsResult handles. When all are granted, nothing is asked.
			if (permissionsList.size() > 0) {
				requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
						2);
				return;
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
				return;
			}
		}
	}

	/**
	 * Adds the permission to the list only when it is not yet granted. It returns true when it is
	 * missing and the system gives no rationale flag for it. A granted permission returns false
	 * and adds nothing. The result feeds only the label list, not the request.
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
	public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
		switch (requestCode) {
			case 2:

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
					// Every permission starts as granted, so any that were already granted and
					// left out of the request don't count as denied. The loop then overwrites the
					// requested ones with their real results. For example, if only
					// READ_MEDIA_AUDIO was asked for and refused, just that entry ends up not
					// granted.
					Map<String, Integer> perms = new HashMap<String, Integer>();

					perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
					perms.put(Manifest.permission.READ_MEDIA_IMAGES, PackageManager.PERMISSION_GRANTED);
					perms.put(Manifest.permission.READ_MEDIA_VIDEO, PackageManager.PERMISSION_GRANTED);
					perms.put(Manifest.permission.READ_MEDIA_AUDIO, PackageManager.PERMISSION_GRANTED);

					// permissions and grantResults match index by index. A cancelled request gives
					// empty arrays, so the map stays all-granted and no new request follows.
					for (int i = 0; i < permissions.length; i++)
						perms.put(permissions[i], grantResults[i]);
					Log.d("DUMMY", " "+perms.get(Manifest.permission.READ_MEDIA_IMAGES));
					// Any one denial starts another request for whatever is still missing, while
					// the user can still be asked for one of them. One refused for good is
					// answered at once, so asking again would loop.
					if ((perms.get(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED
							|| perms.get(Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED
							|| perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
							|| perms.get(Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED)
							&& (shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES)
							|| shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_VIDEO)
							|| shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
							|| shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_AUDIO))) {
						Log.d("DUMMY PERMISSION", "onRequestPermissionsResult: ");
						insertDummyContactWrapper();
					}
				}else{
					// Same bookkeeping for devices below API 33, with the two storage permissions
					// in place of the media ones.
					Map<String, Integer> perms = new HashMap<String, Integer>();

					perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
					perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
					perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

					for (int i = 0; i < permissions.length; i++)
						perms.put(permissions[i], grantResults[i]);

					// A denial asks again only while at least one of the three can still show a
					// rationale. This mirrors the check in the API 33 branch.
					if ((perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
							|| perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
							|| perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
							&& (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
							|| shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
							|| shouldShowRequestPermissionRationale(Manifest.permission.CAMERA))) {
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
	 * Binds the views, gives the three text fields the Roboto asset font, and sets up three-column
	 * vertical grids for images, PDFs and audio. It also wires the adapters' item callbacks. It
	 * must finish before onClick attaches listeners.
	 */
	private void init(){
		shake = AnimationUtils.loadAnimation(this, R.anim.shakeanim);
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		ll_1 = findViewById(R.id.ll_1);
		tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
		tv_toolbar_title.setText("Query Reply");
		img_1 = findViewById(R.id.img_1);
		img_1.setBackgroundResource(R.drawable.arrow_left);
		ll_AddPost = findViewById(R.id.ll_AddPost);
		et_DescriptionBox = findViewById(R.id.et_DescriptionBox);
		et_DescriptionBox.setTypeface(typeface);
		et_PostYoutubeLink = findViewById(R.id.et_PostYoutubeLink);
		et_PostYoutubeLink.setTypeface(typeface);
		et_gDriveLink = findViewById(R.id.et_gDriveLink);
		et_gDriveLink.setTypeface(typeface);
		llData = findViewById(R.id.llData);
		spin_kit = findViewById(R.id.spin_kit);
		tv_noRecordFound = findViewById(R.id.tv_noRecordFound);
		ll_uploadDocumentSelection = findViewById(R.id.ll_uploadDocumentSelection);
		ll_Audio_List = findViewById(R.id.ll_Audio_List);
		ll_PDF_List = findViewById(R.id.ll_PDF_List);
		ll_Image_List = findViewById(R.id.ll_Image_List);
		// The ll_uploadDocument field is bound to the ll_uploadMoreImage view. onClick gives it
		// the add-one-more-image behaviour with the five-photo limit.
		ll_uploadDocument = findViewById(R.id.ll_uploadMoreImage);
		rv_UploadDoc = findViewById(R.id.rv_UploadDoc);
		// Each change the code makes to imageGet_sets is followed by notifyDataSetChanged on this
		// adapter, and the PDF and audio lists do the same with their adapters.
		imageAdapter = new ImageAdapter(this,imageGet_sets);
		GridLayoutManager mLayoutManager = new GridLayoutManager(this,3);
		mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
		rv_UploadDoc.setLayoutManager(mLayoutManager);
		rv_UploadDoc.setAdapter(imageAdapter);
		rv_UploadDoc.setItemAnimator(new DefaultItemAnimator());
		// Nested scrolling is turned off on each grid, so a grid does not run its own nested
		// scroll inside the page.
		rv_UploadDoc.setNestedScrollingEnabled(false);

		rv_PDF = findViewById(R.id.rv_PDF);
		GridLayoutManager mLayoutManager1 = new GridLayoutManager(this,3);
		uploadPDFAdapter = new UploadPDFAdapter(this,uploadPDFGet_sets);
		rv_PDF.setLayoutManager(mLayoutManager1);
		rv_PDF.setItemAnimator(new DefaultItemAnimator());
		rv_PDF.setNestedScrollingEnabled(false);
		rv_PDF.setAdapter(uploadPDFAdapter);


		rv_Audio = findViewById(R.id.rv_Audio);
		GridLayoutManager mLayoutManager2 = new GridLayoutManager(this,3);
		uploadAudioAdapter = new UploadAudioAdapter(this,uploadAudioGet_sets);
		rv_Audio.setLayoutManager(mLayoutManager2);
		rv_Audio.setItemAnimator(new DefaultItemAnimator());
		rv_Audio.setNestedScrollingEnabled(false);
		rv_Audio.setAdapter(uploadAudioAdapter);


		imageAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position, int action) {
				// Action 0 removes the item at the reported position and refreshes the whole grid.
				// Any other action only records the position and the image's id.
				if(action == 0){
					imageGet_sets.remove(position);
					imageAdapter.notifyDataSetChanged();
					Toast.makeText(context, "Remove Successfully!", Toast.LENGTH_SHORT).show();
				}else {
					image_position = position;
					image_id = imageGet_sets.get(position).getId();
				}
			}
		});
		uploadPDFAdapter.setOnItemClickListener(new UploadPDFAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(int position, int action) {

				if(action == 0){	// remove button clicked
					// Removing shifts the later items down by one. notifyDataSetChanged rebinds
					// every row, so the positions stay in step with the list.
					uploadPDFGet_sets.remove(position);
					uploadPDFAdapter.notifyDataSetChanged();
					Toast.makeText(context, "Remove Successfully!", Toast.LENGTH_SHORT).show();
				}
			}
		});

		uploadAudioAdapter.setOnItemClickListener(new UploadAudioAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(int position, int action) {

				if(action == 0){	// remove button clicked
					uploadAudioGet_sets.remove(position);
					uploadAudioAdapter.notifyDataSetChanged();
					Toast.makeText(context, "Remove Successfully!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Wires the screen's buttons: ll_1 goes back, the upload selection opens the attachment sheet,
	 * ll_AddPost runs validation, and the add-more button opens the photo sheet.
	 */
	private void onClick(){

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
				// The limit counts every image in the list. With four, the sheet opens and a fifth
				// can be added; with five, the toast shows instead.
				if(imageGet_sets.size() < 5){
					// checkPermission returns false at once while it asks for anything missing.
					// The tap that triggers the dialog shows "Permission is Denied", and a tap
					// after granting opens the sheet.
					if(checkPermission()){
						showAddPhotoBottomSheetDialog();
					}else {
						Toast.makeText(context, "Permission is Denied", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(context, "You can't add more then 5 photo", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Rebuilds stringArrayList on each call from the array for the running API level. It returns
	 * true on pre-M devices or when every listed permission is granted. Otherwise it requests the
	 * missing ones with code 1 and returns false without waiting. An exception is logged and also
	 * gives false.
	 */
	public boolean checkPermission() {

		int currentAPIVersion = Build.VERSION.SDK_INT;
		stringArrayList = new ArrayList<>();

		if (currentAPIVersion < Build.VERSION_CODES.M) {
			return true;
		} else {
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					// On API 33 and above, picking images also needs the video and audio
					// permissions, because the whole array must be granted.
					for (String p : permissionList13Above) {
						if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
							stringArrayList.add(p);
						}
					}

					if (stringArrayList.size() <= 0) {
						return true;
					}
					requestPermissions(stringArrayList.toArray(new String[stringArrayList.size()]), 1);
					return false;
				} else {
					for (String p : permissionList12Below) {
						if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
							stringArrayList.add(p);
						}
					}

					if (stringArrayList.size() <= 0) {
						return true;
					}
					requestPermissions(stringArrayList.toArray(new String[stringArrayList.size()]), 1);
					return false;
				}
			} catch (Exception e) {
				Log.e("error-->>", e.toString());
			}
			return false;
		}
	}
	/**
	 * The description is required. Each link is optional, but a non-empty link must match
	 * Patterns.WEB_URL. The first failing field gets the shake animation, an error and focus, and
	 * nothing is sent. When all checks pass, it calls AddNoteApiCall if a network is available and
	 * otherwise opens the retry dialog.
	 */
	private void validation () {
		str_DescriptionBox = et_DescriptionBox.getText().toString().trim();
		str_YoutubeVideoLink = et_PostYoutubeLink.getText().toString().trim();
		str_DriveLink = et_gDriveLink.getText().toString().trim();

		// The text was trimmed above, so a description of only spaces counts as empty.
		if (str_DescriptionBox.equals("")) {
			et_DescriptionBox.setAnimation(shake);
			et_DescriptionBox.setError("Enter post description");
			et_DescriptionBox.requestFocus();
		}else if (!str_YoutubeVideoLink.equals("")) {
			if (!Patterns.WEB_URL.matcher(str_YoutubeVideoLink).matches()) {
				et_PostYoutubeLink.setAnimation(shake);
				et_PostYoutubeLink.setError("Enter valid url");
				et_PostYoutubeLink.requestFocus();
			}else {
				if (!str_DriveLink.equals("")) {
					if (!Patterns.WEB_URL.matcher(str_DriveLink).matches()) {
						et_gDriveLink.setAnimation(shake);
						et_gDriveLink.setError("Enter valid url");
						et_gDriveLink.requestFocus();
					}else {
						if (Utils.isNetworkAvailable(context)) {
							AddNoteApiCall();
						} else {
							RetryInternetAddNote();
						}
					}
				}else {
					if (Utils.isNetworkAvailable(context)) {
						AddNoteApiCall();
					} else {
						RetryInternetAddNote();
					}
				}
			}
		}else if (!str_DriveLink.equals("")) {
			if (!Patterns.WEB_URL.matcher(str_DriveLink).matches()) {
				et_gDriveLink.setAnimation(shake);
				et_gDriveLink.setError("Enter valid url");
				et_gDriveLink.requestFocus();
			}else {
				if (!str_YoutubeVideoLink.equals("")) {
					if (!Patterns.WEB_URL.matcher(str_YoutubeVideoLink).matches()) {
						et_PostYoutubeLink.setAnimation(shake);
						et_PostYoutubeLink.setError("Enter valid url");
						et_PostYoutubeLink.requestFocus();
					}else {
						if (Utils.isNetworkAvailable(context)) {
							AddNoteApiCall();
						} else {
							RetryInternetAddNote();
						}
					}
				}else {
					if (Utils.isNetworkAvailable(context)) {
						AddNoteApiCall();
					} else {
						RetryInternetAddNote();
					}
				}
			}
		}else {
			if (Utils.isNetworkAvailable(context)) {
				AddNoteApiCall();
			} else {
				RetryInternetAddNote();
			}
		}
	}
	/**
	 * Shows the progress dialog and builds four text parts and three file-part lists. It enqueues
	 * the Retrofit call with the stored token as a Bearer header. The callback runs on the main
	 * thread; it closes the dialog and either finishes the activity, shows the server's message,
	 * or handles a logout status.
	 */
	private void AddNoteApiCall() {

		startProgressDialog();
		API apiInterface = APIClient.getClient(context).create(API.class);
		// Empty strings such as a missing link are still sent, as empty parts.
		RequestBody reqBody_QueryId = RequestBody.create(MediaType.parse("multipart/form-data"), query_id);
		RequestBody reqBody_QueryDescription = RequestBody.create(MediaType.parse("multipart/form-data"), str_DescriptionBox);
		RequestBody reqBody_YoutubeLink = RequestBody.create(MediaType.parse("multipart/form-data"), str_YoutubeVideoLink);
		RequestBody reqBody_FileLink = RequestBody.create(MediaType.parse("multipart/form-data"), str_DriveLink);
		List<MultipartBody.Part> imageArray = new ArrayList<>();
		List<MultipartBody.Part> pdfArray = new ArrayList<>();
		List<MultipartBody.Part> audioArray = new ArrayList<>();
		String displayName = "";

		// Only images from the doc_type 1 flow are sent. Within it, only entries whose img is
		// empty are uploaded, which every camera and gallery pick sets.
		if (imageGet_sets.size() > 0 && doc_type == 1) {
			for (int i = 0; i < imageGet_sets.size(); i++) {
				if (imageGet_sets.get(i).getImg().equalsIgnoreCase("")) {
					Uri uri = imageGet_sets.get(i).getUri();
					String realPath;
					// resolve the real path (API 19+), fall back to the raw uri string on failure
					try {
						realPath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? ImageFilePath.getPath(context, uri) : "";
					} catch (Exception e) {
						realPath = uri.toString();
					}
					file = new File(realPath);
					// File.length() gives 0 for a path that does not exist or cannot be read. Such
					// an image is left out of the request with no message, and the rest are still
					// sent.
					if (file.length() != 0) {
						RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), file);
						displayName = "file1.jpg";
						// Every image part shares the form field "image_files[]" and the file name
						// "file1.jpg", and parts go in list order. The PDF and audio parts follow
						// the same pattern with their own names.
						MultipartBody.Part body = MultipartBody.Part.createFormData("image_files[]", "file1.jpg", reqFile);
						imageArray.add(body);
					} else {
						RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), "");
					}
				}
			}
		}

		// Only PDFs with an empty id go into the request, read from the picturePath stored in
		// onActivityResult. There is no length check here. A file that can't be read fails only
		// when the body is written, and that failure arrives in onFailure.
		if (uploadPDFGet_sets.size() > 0 && doc_type == 2) {
			for (int i = 0; i < uploadPDFGet_sets.size(); i++) {
				if (uploadPDFGet_sets.get(i).getId().equalsIgnoreCase("")) {
					String path = uploadPDFGet_sets.get(i).getPicturePath();
					File file = new File(path);
					RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), file);
					Log.e("displayName", displayName);
					displayName = "file1.pdf";
					MultipartBody.Part body = MultipartBody.Part.createFormData("pdf_files[]", "file1.pdf", reqFile);
					pdfArray.add(body);
				}
			}
		}

		// Audio follows the PDF rules: doc_type 3, entries with an empty id, and each file read
		// from its picturePath.
		if (uploadAudioGet_sets.size() > 0 && doc_type == 3) {
			for (int i = 0; i < uploadAudioGet_sets.size(); i++) {
				if (uploadAudioGet_sets.get(i).getId().equalsIgnoreCase("")) {
					String path = uploadAudioGet_sets.get(i).getPicturePath();
					File file = new File(path);
					RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), file);
					Log.e("displayName", displayName);
					displayName = "file1.mp3";
					MultipartBody.Part body = MultipartBody.Part.createFormData("audio_files[]", "file1.mp3", reqFile);
					audioArray.add(body);
				}
			}
		}

		Log.e("imageList size",String.valueOf(imageArray.size()));
		Log.e("pdfList size",String.valueOf(pdfArray.size()));
		Log.e("audioList size",String.valueOf(audioArray.size()));
		Log.e("doc_type",String.valueOf(doc_type));

		// The arguments go by position, so their order must follow the parameter order of the API
		// method. The token is prefixed with "Bearer ".
		Call<ResponseBody> call = apiInterface.AddPostQueryReply("Bearer " + Utils.getToken(context),reqBody_QueryId, reqBody_QueryDescription, reqBody_YoutubeLink, reqBody_FileLink,imageArray,pdfArray,audioArray);
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

				// The logout status is checked before anything else. On a match, the progress
				// dialog is closed, logoutProgressDialog runs, and the body is never read.
				if (response.code() == Utils.logoutCode) {
					dismissProgressDialog();
					logoutProgressDialog();
					return;
				} else {
					dismissProgressDialog();

					if (response.isSuccessful()) {
						try {
							// The body can be read only once. Any failure from here on, such as
							// invalid JSON or a null result, is only printed by the catch, so the
							// user sees no message.
							String responseget = response.body().string();

							Gson gson = new GsonBuilder()
									.setDateFormat("dd/MM/yyyy")
									.create();

							Type type = new TypeToken<AddNoteGet_SetList>() {
							}.getType();
							AddNoteGet_SetList res = gson.fromJson(responseget, type);

							Log.e("res :- ", "message :- " + res.getMessage() + "," + "error :- " + res.getSuccess());
							Log.e("res_code", String.valueOf(response.code()));

							// On success the activity finishes and returns to the previous screen.
							// On failure the server's message is shown and the form stays open, so
							// the user can edit and send again.
							if (res.getSuccess()) {
								Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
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
				Toast.makeText(context, "something went wrong1..." + t.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * A dialog that can't be cancelled by back or an outside tap. Retry closes it and resends only
	 * once a network is available. While offline it stays open and shows the no-network toast.
	 */
	public void RetryInternetAddNote() {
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
					AddNoteApiCall();
				} else {
					Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
				}
			}
		});
		dialog.show();
	}


	private void showAddPhotoBottomSheetDialog() {
		mBottomSheetDialog1 = new BottomSheetDialog(this);

		// The decor view is passed only to supply layout parameters. With attachToRoot false, the
		// view is attached only later through setContentView.
		View view = getLayoutInflater().inflate(R.layout.addphoto_bottom_sheet, (ViewGroup) getWindow().getDecorView().getRootView(), false);
		// The dialog shown is this one, built with R.style.DialogStyle; every listener below
		// refers to the field, so they reach it.
		mBottomSheetDialog1 = new BottomSheetDialog(this, R.style.DialogStyle);

		LinearLayout ll_Camera = view.findViewById(R.id.ll_Camera);
		LinearLayout ll_Gallery = view.findViewById(R.id.ll_Gallery);
		ImageView img_close = view.findViewById(R.id.img_close);

		ll_Camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doc_type = 1;
				mBottomSheetDialog1.dismiss();
				Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(i, SELECT_CAMERA);
			}
		});
		ll_Gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doc_type = 1;
				mBottomSheetDialog1.dismiss();
				try {
					Intent i = new Intent(Intent.ACTION_PICK);
					i.setType("image/*");
					startActivityForResult(i, SELECT_IMAGE);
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

		mBottomSheetDialog1.setContentView(view);
		// setContentView places the view inside the sheet container, so getParent is non-null only
		// after that call. BottomSheetBehavior.from must come after it.
		mBehavior = BottomSheetBehavior.from((View) view.getParent());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			mBottomSheetDialog1
					.setOnShowListener(new DialogInterface.OnShowListener() {
						@Override
						public void onShow(DialogInterface dialogInterface) {
							// By the time the dialog is shown the view has been measured, so using
							// its height as the peek height opens the whole sheet at once.
							mBehavior.setPeekHeight(view.getHeight());
						}
					});
		}
		// An outside tap won't close the sheet; the close icon or a choice does. The dismiss
		// listener then clears the field.
		mBottomSheetDialog1.setCanceledOnTouchOutside(false);
		mBottomSheetDialog1.show();
		mBottomSheetDialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mBottomSheetDialog1 = null;
			}
		});
	}

	/**
	 * Offers five choices. Image, PDF and audio set doc_type, clear and hide both link fields, and
	 * show only their own grid. Image and PDF also empty their own list first. The YouTube and
	 * Drive choices each show their own field and clear and hide the other. They leave doc_type
	 * and the attachment lists unchanged.
	 */
	private void showAddDocBottomSheetDialog() {
		mBottomSheetDialog = new BottomSheetDialog(this);

		View view = getLayoutInflater().inflate(R.layout.adddoc_bottom_sheet, (ViewGroup) getWindow().getDecorView().getRootView(), false);
		mBottomSheetDialog = new BottomSheetDialog(this, R.style.DialogStyle);

		LinearLayout ll_Image = view.findViewById(R.id.ll_Image);
		LinearLayout ll_PDF = view.findViewById(R.id.ll_Pdf);
		LinearLayout ll_Audio = view.findViewById(R.id.ll_Audio);
		LinearLayout ll_YoutubeLink = view.findViewById(R.id.ll_YoutubeLink);
		LinearLayout ll_DriveLink = view.findViewById(R.id.ll_DriveLink);
		ImageView img_close = view.findViewById(R.id.img_close);

		ll_Image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doc_type = 1;
				imageGet_sets.clear();
				imageAdapter.notifyDataSetChanged();
				mBottomSheetDialog.dismiss();
				et_gDriveLink.setText("");
				et_gDriveLink.setVisibility(View.GONE);
				et_PostYoutubeLink.setText("");
				et_PostYoutubeLink.setVisibility(View.GONE);
				ll_Image_List.setVisibility(View.VISIBLE);
				ll_Audio_List.setVisibility(View.GONE);
				ll_PDF_List.setVisibility(View.GONE);
				// The image path clears the list first. Then, once permissions are granted, it
				// opens the camera-or-gallery sheet.
				if(checkPermission()){
					showAddPhotoBottomSheetDialog();
				}else {
					Toast.makeText(context, "Permission is Denied", Toast.LENGTH_SHORT).show();
				}
			}
		});
		ll_PDF.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doc_type = 2;
				uploadPDFGet_sets.clear();
				uploadPDFAdapter.notifyDataSetChanged();
				mBottomSheetDialog.dismiss();
				et_gDriveLink.setText("");
				et_gDriveLink.setVisibility(View.GONE);
				et_PostYoutubeLink.setText("");
				et_PostYoutubeLink.setVisibility(View.GONE);
				ll_Image_List.setVisibility(View.GONE);
				ll_Audio_List.setVisibility(View.GONE);
				ll_PDF_List.setVisibility(View.VISIBLE);
				// ACTION_GET_CONTENT with the openable category and local-only extra asks for PDFs
				// that can be opened as a stream from the device. The chooser titles the picker.
				Intent intent = new Intent();
				intent.setType("application/pdf");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				startActivityForResult(Intent.createChooser(intent, "Select PDF Document"), SELECT_PDF_REQUEST);
			}
		});
		ll_Audio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doc_type = 3;
				mBottomSheetDialog.dismiss();
				et_gDriveLink.setText("");
				et_gDriveLink.setVisibility(View.GONE);
				et_PostYoutubeLink.setText("");
				et_PostYoutubeLink.setVisibility(View.GONE);
				ll_Image_List.setVisibility(View.GONE);
				ll_Audio_List.setVisibility(View.VISIBLE);
				ll_PDF_List.setVisibility(View.GONE);
				Intent intent = new Intent();
				intent.setType("audio/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, SELECT_AUDIO);
			}
		});
		ll_YoutubeLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_gDriveLink.setText("");
				et_gDriveLink.setVisibility(View.GONE);
				et_PostYoutubeLink.setVisibility(View.VISIBLE);
				mBottomSheetDialog.dismiss();
			}
		});
		ll_DriveLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_PostYoutubeLink.setText("");
				et_PostYoutubeLink.setVisibility(View.GONE);
				et_gDriveLink.setVisibility(View.VISIBLE);
				mBottomSheetDialog.dismiss();
			}
		});
		img_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBottomSheetDialog.dismiss();
			}
		});

		mBottomSheetDialog.setContentView(view);
		mBehavior = BottomSheetBehavior.from((View) view.getParent());
		mBottomSheetDialog
				.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialogInterface) {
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
	 * The request codes that route each picker's result in onActivityResult. Camera is 1000,
	 * gallery 2000, PDF 3000 and audio 4000.
	 */
	final int SELECT_IMAGE = 2000, SELECT_CAMERA = 1000, SELECT_PDF_REQUEST = 3000, SELECT_AUDIO = 4000;
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful capture is handled, so a cancelled camera result is ignored.
		if (requestCode == SELECT_CAMERA && resultCode == RESULT_OK) {
			Uri selectedImageUri = data.getData();
			// thumbnail bitmap returned by the camera
			Bitmap bm = (Bitmap) data.getExtras().get("data");
			ImageGet_Set imageGet_set = new ImageGet_Set();
			// The thumbnail is inserted into the shared image store to get a content URI.
			// AddNoteApiCall later turns that URI into a file path for upload.
			Uri tempUri = getImageUri(getApplicationContext(), bm);
			imageGet_set.setBitmap(bm);
			imageGet_set.setUri(tempUri);
			// An empty img and id mark the entry as new, so AddNoteApiCall includes it.
			imageGet_set.setImg("");
			imageGet_set.setId("");
			imageGet_sets.add(imageGet_set);
			imageAdapter.notifyDataSetChanged();


		} else if (requestCode == SELECT_IMAGE) {
			if (resultCode == RESULT_OK) {
				try {
					final Uri imageUri = data.getData();
					// getMimeType returns a file extension, not a MIME type. It can return null,
					// which then throws in the comparison. The catch turns that into the
					// "Something went wrong" toast.
					String extention = getMimeType(context, imageUri);

					// Only jpg, png and jpeg (in any case) are accepted. Any other type gets the
					// "haven't picked" toast and nothing is added.
					if (extention.equalsIgnoreCase("jpg")
							|| extention.equalsIgnoreCase("png")
							|| extention.equalsIgnoreCase("JPEG")) {
						final InputStream imageStream = getContentResolver().openInputStream(imageUri);
						// The full image is decoded into memory for the grid preview. The upload
						// later reads the file from the URI instead.
						Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
						ImageGet_Set imageGet_set = new ImageGet_Set();
						imageGet_set.setBitmap(selectedImage);
						imageGet_set.setUri(imageUri);
						imageGet_set.setImg("");
						imageGet_set.setId("");
						imageGet_sets.add(imageGet_set);
						imageAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(this, "You haven't picked Image.", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("err", e.getMessage());
					Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_LONG).show();
			}
		} else if (requestCode == SELECT_PDF_REQUEST) {
			if (resultCode == RESULT_OK) {
				try {
					// The URI of the selected file
					final Uri uri = data.getData();

					// The display name found below is computed but not stored. The item keeps an
					// empty name, and only the URI and the resolved path are saved.
					String uriString = uri.toString();
					File myFile = new File(uriString);
					String path = myFile.getAbsolutePath();
					String displayName = null;

					if (uriString.startsWith("content://")) {
						Cursor cursor = null;
						try {
							cursor = context.getContentResolver().query(uri, null, null, null, null);
							if (cursor != null && cursor.moveToFirst()) {
								displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
							}
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
					} else if (uriString.startsWith("file://")) {
						displayName = myFile.getName();
					}
					Log.e("path....", path);
					final Uri imageUri = data.getData();
					Log.e("uri", String.valueOf(imageUri));
					if (imageUri.toString().contains("image") || imageUri.toString().contains("video")) {
						Toast.makeText(context, "please select pdf document", Toast.LENGTH_SHORT).show();
					} else {
						// The path comes from ImageFilePath and is what AddNoteApiCall opens at
						// send time. Any exception while resolving it shows the error toast, and
						// no item is added.
						String picturePath = ImageFilePath.getPath(context, uri);
						Log.e("path", picturePath);
						UploadPDFGet_Set uploadPDFGet_set = new UploadPDFGet_Set();
						uploadPDFGet_set.setLink("");
						uploadPDFGet_set.setName("");
						uploadPDFGet_set.setUri(imageUri);
						uploadPDFGet_set.setPicturePath(picturePath);
						// An empty id marks the PDF as new, so it is included in the next request.
						uploadPDFGet_set.setId("");
						uploadPDFGet_sets.add(uploadPDFGet_set);
						uploadPDFAdapter.notifyDataSetChanged();
					}

				} catch (Exception e) {
					e.printStackTrace();
					Log.e("err", e.getMessage());
					Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
				}
			}
		} else if (requestCode == SELECT_AUDIO){
			if (resultCode == RESULT_OK) {
				try {
					// The URI of the selected file
					final Uri uri = data.getData();

					String uriString = uri.toString();
					File myFile = new File(uriString);
					String path = myFile.getAbsolutePath();
					String displayName = null;

					if (uriString.startsWith("content://")) {
						Cursor cursor = null;
						try {
							cursor = context.getContentResolver().query(uri, null, null, null, null);
							if (cursor != null && cursor.moveToFirst()) {
								displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
							}
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
					} else if (uriString.startsWith("file://")) {
						displayName = myFile.getName();
					}
					Log.e("path....", path);
					final Uri imageUri = data.getData();
					Log.e("uri", String.valueOf(imageUri));
					if (imageUri.toString().contains("image") || imageUri.toString().contains("video")) {
						Toast.makeText(context, "please select audio file", Toast.LENGTH_SHORT).show();
					} else {
						String picturePath = ImageFilePath.getPath(context, uri);
						Log.e("path", picturePath);
						UploadAudioGet_Set uploadAudioGet_set = new UploadAudioGet_Set();
						uploadAudioGet_set.setLink("");
						uploadAudioGet_set.setName("");
						uploadAudioGet_set.setUri(imageUri);
						uploadAudioGet_set.setPicturePath(picturePath);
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
		}

	}

	/**
	 * Returns a file extension. For a content URI it asks the resolver for the MIME type and maps
	 * it to an extension, and it can return null when the type is unknown. For other URIs it takes
	 * the extension from the path. The path is rebuilt through Uri.fromFile so spaces become
	 * escaped.
	 */
	public static String getMimeType(Context context, Uri uri) {
		String extension;

		if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
			//If scheme is a content
			final MimeTypeMap mime = MimeTypeMap.getSingleton();
			extension = mime.getExtensionFromMimeType(context.getContentResolver().getType(uri));
		} else {
			//If scheme is a File
			//This will replace white spaces with %20 and also other special characters. This will avoid returning null values on file name with spaces and special characters.
			extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());

		}
		return extension;
	}

	/**
	 * Scales by the smaller of the two ratios, so the longer side becomes maxImageSize and the
	 * aspect ratio is kept. For 4000x3000 with a max of 1000, the ratio is min(0.25, 0.333) =
	 * 0.25, giving 1000x750. A smaller image is enlarged: 500x250 gives a ratio of 2 and 1000x500.
	 * filter is passed to createScaledBitmap to select bilinear filtering.
	 */
	public static Bitmap scaleDown(Bitmap realImage, float maxImageSize, boolean filter) {
		float ratio = Math.min(
				maxImageSize / realImage.getWidth(),
				maxImageSize / realImage.getHeight());
		int width = Math.round(ratio * realImage.getWidth());
		int height = Math.round(ratio * realImage.getHeight());

		return Bitmap.createScaledBitmap(realImage, width,
				height, filter);
	}

	/**
	 * MediaStore.Images.Media.insertImage saves the bitmap under the title "Title" and returns its
	 * content URI as a string, or null if the save fails. Uri.parse then throws on that null.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}

	/**
	 * Writes the bitmap as PNG to temp.png at the external storage root, deleting any earlier file
	 * of that name first. It returns the file after closing the stream. Any exception during the
	 * write is printed, and the method returns null.
	 */
	private File savebitmap(Bitmap bmp) {
		String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
		OutputStream outStream = null;
		File file = new File(extStorageDirectory, "temp.png");
		if (file.exists()) {
			file.delete();
			file = new File(extStorageDirectory, "temp.png");
		}
		try {
			outStream = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.flush();
			outStream.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
