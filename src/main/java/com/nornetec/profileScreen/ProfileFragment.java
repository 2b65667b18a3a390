/*
 * onCreateView inflates the layout, caches the views and wires every click once, while onResume
 * refills name, email, role and picture from stored values each time the tab returns. The stored
 * role decides the reviews label, whether the muted-students row shows and which benefits screen
 * opens. Each menu row starts its screen through open, and the two account actions share one
 * confirm sheet and one network method that branches on a flag.
 */
package com.nornetec.profileScreen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.nornetec.MyCommunication.MyConnection;
import com.nornetec.R;
import com.nornetec.Utils.BaseFragment;
import com.nornetec.Utils.Utils;
import com.nornetec.homeScreen.LogoutGet_Set;
import com.nornetec.myNotesScreen.MyNotes;
import com.nornetec.myReviewsScreen.MyReviews;
import com.nornetec.preference.AppPersistence;
import com.nornetec.retrofit.API;
import com.nornetec.retrofit.APIClient;
import com.nornetec.signInUpScreen.EditStuRegistration1;
import com.nornetec.signInUpScreen.Login;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * More tab of both bottom menus (bnv_more). Shows the stored user and opens the account screens
 * that nothing else starts. Logout and delete account ask first on logout_bottom_sheet and both end
 * at Login with the stored user cleared.
 */
public class ProfileFragment extends BaseFragment {

    /**
     * Stored once in onCreateView and then used by every helper and callback for Utils reads,
     * Glide, toasts and intents.
     */
    Context context;
    private View view;
    private ImageView img_User;
    private TextView tv_Name, tv_EmailID, tv_UserType, tv_MyReviews;
    private LinearLayout ll_MutedStudents;
    BottomSheetDialog mBottomSheetDialog;

    public ProfileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_profile, container, false);
        context = getContext();
        // context has to be set before init, because init's role check reads it; init also caches
        // the text views that showUser fills in onResume.
        init();
        onClick();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Filled on every resume, so a name or picture changed by Edit Profile shows on return.
        showUser();
    }

    private void init() {
        img_User = view.findViewById(R.id.img_User);
        tv_Name = view.findViewById(R.id.tv_Name);
        tv_EmailID = view.findViewById(R.id.tv_EmailID);
        tv_UserType = view.findViewById(R.id.tv_UserType);
        tv_MyReviews = view.findViewById(R.id.tv_MyReviews);
        ll_MutedStudents = view.findViewById(R.id.ll_MutedStudents);
        // Students write reviews; professors receive ratings and mute students.
        if (isStudent()) {
            tv_MyReviews.setText("My Reviews");
            ll_MutedStudents.setVisibility(View.GONE);
        } else {
            tv_MyReviews.setText("My Ratings");
            ll_MutedStudents.setVisibility(View.VISIBLE);
        }
    }

    private boolean isStudent() {
        return "STUDENT".equalsIgnoreCase(Utils.getUserRoleName(context));
    }

    private void showUser() {
        tv_Name.setText(Utils.getUserName(context));
        tv_EmailID.setText(Utils.getEmail(context));
        tv_UserType.setText(Utils.getUserRoleName(context));
        String image = Utils.getUserImage(context);
        // Glide runs only for a non-empty path, and a failed load shows ic_user_grey; without a
        // stored path the view keeps whatever it showed before, so a picture is not cleared here.
        if (image != null && !image.equalsIgnoreCase("")) {
            Glide.with(context).load(image).placeholder(R.drawable.ic_user_grey).error(R.drawable.ic_user_grey).into(img_User);
        }
    }

    private void open(int id, Class<?> screen) {
        // Binds one row id to one screen; the Intent carries no extras.
        view.findViewById(id).setOnClickListener(v -> startActivity(new Intent(context, screen)));
    }

    private void onClick() {
        open(R.id.ll_EditProfile, EditStuRegistration1.class);
        open(R.id.ll_MyNotes, MyNotes.class);
        open(R.id.ll_MyConnection, MyConnection.class);
        open(R.id.ll_MyReviews, MyReviews.class);
        open(R.id.ll_DocRequests, DocRequests.class);
        open(R.id.ll_MutedStudents, BlockedStudent.class);
        open(R.id.ll_MySocialLinks, MySocialLink.class);
        open(R.id.ll_ChangePassword, ChangePassword.class);
        // The benefits target is chosen once when the listener is set, so a role change while this
        // view exists does not switch it until the view is rebuilt.
        open(R.id.ll_MajorBenefits, isStudent() ? AppBenefitStudent.class : AppBenefitProfessor.class);
        open(R.id.ll_AboutUs, AboutUs.class);
        open(R.id.ll_Help, HelpForm.class);
        open(R.id.ll_ConnectUs, HelpActivity.class);
        open(R.id.ll_PrivacyPolicy, PrivacyPolicyActivity.class);
        open(R.id.ll_Terms, TermsConditionsActivity.class);
        view.findViewById(R.id.ll_MenuLogout).setOnClickListener(v ->
                showConfirmBottomSheetDialog("Logout", "Are you sure you want to logout?", "Logout", false));
        view.findViewById(R.id.ll_MenuDeleteAccount).setOnClickListener(v ->
                showConfirmBottomSheetDialog("Delete Account", "Your account and all its data will be deleted. This can not be undone.", "Delete", true));
    }

    /**
     * Confirm sheet on logout_bottom_sheet. deleteAccount picks which call the confirm button
     * makes.
     */
    private void showConfirmBottomSheetDialog(String title, String content, String button, boolean deleteAccount) {
        mBottomSheetDialog = new BottomSheetDialog(context);
        View sheetView = getLayoutInflater().inflate(R.layout.logout_bottom_sheet, (ViewGroup) view.getRootView(), false);
        ((TextView) sheetView.findViewById(R.id.tv_Title)).setText(title);
        ((TextView) sheetView.findViewById(R.id.tv_content)).setText(content);
        ((TextView) sheetView.findViewById(R.id.tv_Logout)).setText(button);
        sheetView.findViewById(R.id.ll_Cancel).setOnClickListener(v -> mBottomSheetDialog.cancel());
        sheetView.findViewById(R.id.img_close).setOnClickListener(v -> mBottomSheetDialog.dismiss());
        sheetView.findViewById(R.id.ll_Logout).setOnClickListener(v -> {
            // The sheet closes before the network check, so with no connection the user sees only
            // the toast and has to reopen the sheet to try again.
            mBottomSheetDialog.cancel();
            if (Utils.isNetworkAvailable(context)) {
                accountApiCall(deleteAccount);
            } else {
                Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
            }
        });
        mBottomSheetDialog.setContentView(sheetView);
        // sheetView only has a parent after setContentView has wrapped it, so this line has to
        // stay below that call.
        BottomSheetBehavior<View> mBehavior = BottomSheetBehavior.from((View) sheetView.getParent());
        // The height is read in the show listener rather than here because the view has not been
        // laid out yet, and getHeight would return 0.
        mBottomSheetDialog.setOnShowListener(dialog -> mBehavior.setPeekHeight(sheetView.getHeight()));
        mBottomSheetDialog.show();
        // Touches outside no longer close the sheet; only the close controls, Back or a confirm
        // do.
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        mBottomSheetDialog.setOnDismissListener((DialogInterface dialog) -> mBottomSheetDialog = null);
    }

    /**
     * api/logout (no token) or api/delete-myaccount (Bearer token). On success the stored user is
     * cleared and Login opens as a new task.
     */
    private void accountApiCall(boolean deleteAccount) {
        // The progress dialog opens before the call and both callbacks close it first, so no path
        // leaves it showing.
        startProgressDialog();
        API api = APIClient.getClient(context).create(API.class);
        // Example: deleteAccount true sends "Bearer " plus the stored token and the user id; false
        // sends only the user id.
        Call<LogoutGet_Set> call = deleteAccount
                ? api.deleteAccount("Bearer " + Utils.getToken(context), Utils.getUserId(context))
                : api.Logout(Utils.getUserId(context));
        call.enqueue(new Callback<LogoutGet_Set>() {
            @Override
            public void onResponse(Call<LogoutGet_Set> call, Response<LogoutGet_Set> response) {
                dismissProgressDialog();
                // Utils.logoutCode is checked first, so a response with that status goes to
                // logoutProgressDialog whatever its body holds.
                if (response.code() == Utils.logoutCode) {
                    logoutProgressDialog();
                } else if (response.isSuccessful() && response.body() != null && response.body().getSuccess()) {
                    Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    AppPersistence.logoutApp(context);
                    Intent intent = new Intent(context, Login.class);
                    // NEW_TASK with CLEAR_TASK removes every activity of the old task, so Back
                    // from Login cannot return to the signed-in screens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    // getActivity is null if the fragment was detached while the call ran; the
                    // guard skips finish then.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LogoutGet_Set> call, Throwable t) {
                // A network or parse failure leaves the user logged in with stored data untouched;
                // the sheet can be opened again to retry.
                dismissProgressDialog();
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
