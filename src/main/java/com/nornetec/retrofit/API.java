/*
 * Declares the HTTP endpoints the app calls as a Retrofit interface. Each method builds one
 * request to a path relative to the client's base URL and returns a Call that sends nothing until
 * execute or enqueue is invoked. Only getLanguage is a GET; every other method is a POST. The
 * POSTs are form-encoded, except five multipart uploads for notes, queries, query replies and the
 * profile. Sign-in, registration, OTP and location lookups carry no Authorization header, while
 * most other methods take the token as their first argument. Responses are turned into the listed
 * model types by whatever converter the Retrofit instance was built with.
 */
package com.nornetec.retrofit;

import com.nornetec.QAScreen.CommonResponse;
import com.nornetec.QAScreen.QaListGet_Set;
import com.nornetec.allSubject.MySubjectGet_SetList;
import com.nornetec.allSubject.PaymentGet_Set;
import com.nornetec.allSubject.SubjectGet_SetList;
import com.nornetec.homeScreen.HomeBannerGet_Set;
import com.nornetec.homeScreen.LogoutGet_Set;
import com.nornetec.homeScreen.PurchaseSubjectListGet_Set;
import com.nornetec.homeScreen.RegularPostGet_Set;
import com.nornetec.homeScreen.RemoveNoteFileGet_SetList;
import com.nornetec.messageAndRequest.ChatRequestResponse;
import com.nornetec.messageAndRequest.DocRequestResponse;
import com.nornetec.messageAndRequest.RequestInfoResponse;
import com.nornetec.model.LinksResponse;
import com.nornetec.model.NoteDetailResponse;
import com.nornetec.model.QaDetailResponse;
import com.nornetec.myNotesScreen.MyNoteDetailGet_Set;
import com.nornetec.myNotesScreen.MyNoteListGet_Set;
import com.nornetec.myNotesScreen.RemoveNoteGet_SetList;
import com.nornetec.myReviewsScreen.MyReviewsGet_Set;
import com.nornetec.notification.MyNotificationGet_Set;
import com.nornetec.profileScreen.BlockedStudent_GetSet;
import com.nornetec.psList.AddReviewGet_SetList;
import com.nornetec.psList.ProfStudGet_Set;
import com.nornetec.psList.StudGet_Set;
import com.nornetec.signInUpScreen.ChangePasswordGet_Set;
import com.nornetec.signInUpScreen.CheckEmailGet_Set;
import com.nornetec.signInUpScreen.CheckMobileGet_Set;
import com.nornetec.signInUpScreen.CityGet_Set;
import com.nornetec.signInUpScreen.CountryGet_Set;
import com.nornetec.signInUpScreen.ForgotPasswordGet_Set;
import com.nornetec.signInUpScreen.GetProfileGet_SetList;
import com.nornetec.signInUpScreen.LoginGet_Set;
import com.nornetec.signInUpScreen.OtpVerifyGet_Set;
import com.nornetec.signInUpScreen.RegisterProfessorGet_Set;
import com.nornetec.signInUpScreen.RegisterStudentGet_Set;
import com.nornetec.signInUpScreen.StateGet_Set;
import com.nornetec.signInUpScreen.StreamsGet_Set;
import com.nornetec.signInUpScreen.SubjectGet_Set;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Retrofit generates the implementation at runtime, and a method's annotations are checked when
 * that method is first invoked. A form-encoded method with no field parameter fails there with an
 * IllegalArgumentException. Each returned Call is single-use: executing it a second time throws,
 * so a retry needs clone() or a fresh call.
 */
public interface API {


    /**
     * Logout and getLogout build identical requests: the same path, a single user_uuid field and
     * no Authorization header. Either one parses into LogoutGet_Set.
     */
    @FormUrlEncoded
    @POST("api/logout")
    Call<LogoutGet_Set> Logout(@Field("user_uuid") String user_uuid);

    @FormUrlEncoded
    @POST("api/logout")
    Call<LogoutGet_Set> getLogout(@Field("user_uuid") String user_uuid);

    @FormUrlEncoded
    @POST("api/check-mobile")
    Call<CheckMobileGet_Set> getMobileCheck(@Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("api/check-email")
    Call<CheckEmailGet_Set> getEmailCheck(@Field("email") String email);

    @FormUrlEncoded
    @POST("api/forgot-password")
    Call<ForgotPasswordGet_Set> getForgotPassword(@Field("email") String email);

    /**
     * state_id is a String here while registration sends state as an int, so a numeric id must be
     * turned into text first, e.g. 14 becomes "14". The same applies to country_id in getState.
     */
    @FormUrlEncoded
    @POST("api/cities")
    Call<CityGet_Set> getCity(@Field("state_id") String state_id);

    /**
     * getVerifyOtp and getVerifyForgotOtp send the same email and otp pair and share
     * OtpVerifyGet_Set. They differ only in path, so calling the wrong one sends the code to the
     * other endpoint with no client-side error.
     */
    @FormUrlEncoded
    @POST("api/verify-email")
    Call<OtpVerifyGet_Set> getVerifyOtp(@Field("email") String email,
                                        @Field("otp") String otp);

    @FormUrlEncoded
    @POST("api/verify-forgot-password")
    Call<OtpVerifyGet_Set> getVerifyForgotOtp(@Field("email") String email,
                                              @Field("otp") String otp);

    /**
     * Returns the shared CommonResponse type rather than an OTP-specific model.
     */
    @FormUrlEncoded
    @POST("api/resend-otp")
    Call<CommonResponse> getOtpReq(@Field("email") String email);

    /**
     * The token string becomes the entire Authorization header value, so any scheme prefix must
     * already be in it. A null token drops the header altogether. Both points apply to every
     * Authorization parameter below.
     */
    @FormUrlEncoded
    @POST("api/delete-myaccount")
    Call<LogoutGet_Set> deleteAccount(@Header("Authorization") String token,
                                      @Field("user_uuid") String user_uuid);

    /**
     * Carries no token and no old password, only email and the new password. getChangePassword
     * instead needs the header and sends old, new and confirm values as separate fields.
     */
    @FormUrlEncoded
    @POST("api/verify-change-password")
    Call<ChangePasswordGet_Set> getForgotChangePassword(@Field("email") String email,
                                                        @Field("password") String password);

    /**
     * The three password fields are sent independently; nothing here compares new_password with
     * confirm_password before sending.
     */
    @FormUrlEncoded
    @POST("api/user-change-password")
    Call<ChangePasswordGet_Set> getChangePassword(@Header("Authorization") String token,
                                                  @Field("user_uuid") String user_uuid,
                                                  @Field("old_password") String old_password,
                                                  @Field("new_password") String new_password,
                                                  @Field("confirm_password") String confirm_password);

    /**
     * access_token is an ordinary body field, separate from the Authorization header used by later
     * methods.
     */
    @FormUrlEncoded
    @POST("api/login")
    Call<LoginGet_Set> getLogin(@Field("email") String email,
                                @Field("password") String password,
                                @Field("access_token") String access_token);

    /**
     * The only GET; it takes no arguments, so the request has no body. It reuses SubjectGet_Set,
     * the same response type as getSubject.
     */
    @GET("api/get-languages")
    Call<SubjectGet_Set> getLanguage();

    /**
     * The int fields country, state and city are sent as their decimal text, so 91 goes out as
     * "91". subjects is a single string, so several subjects must already be combined into one
     * value before the call.
     */
    @FormUrlEncoded
    @POST("api/student-register")
    Call<RegisterStudentGet_Set> getRegisterStudent(
            @Field("stream_uuid") String stream_uuid,
            @Field("email") String email,
            @Field("password") String password,
            @Field("name") String name,
            @Field("mobile") String mobile,
            @Field("country") int country,
            @Field("state") int state,
            @Field("city") int city,
            @Field("university_name") String university_name,
            @Field("college_name") String college_name,
            @Field("preferred_language") String preferred_language,
            @Field("other_information") String other_information,
            @Field("access_token") String access_token,
            @Field("subjects") String subjects,
            @Field("country_code") String country_code);

    /**
     * Takes the student registration fields plus education_qualification, research_of_expertise
     * and achievements. Nearly every argument is a String, so swapping two neighbouring arguments
     * still compiles but sends each value under the other key.
     */
    @FormUrlEncoded
    @POST("api/professor-register")
    Call<RegisterProfessorGet_Set> getRegisterProfessor(
            @Field("stream_uuid") String stream_uuid,
            @Field("email") String email,
            @Field("password") String password,
            @Field("name") String name,
            @Field("mobile") String mobile,
            @Field("country") int country,
            @Field("state") int state,
            @Field("city") int city,
            @Field("university_name") String university_name,
            @Field("college_name") String college_name,
            @Field("preferred_language") String preferred_language,
            @Field("other_information") String other_information,
            @Field("education_qualification") String education_qualification,
            @Field("research_of_expertise") String research_of_expertise,
            @Field("achievements") String achievements,
            @Field("access_token") String access_token,
            @Field("subjects") String subjects,
            @Field("country_code") String country_code);

    /**
     * getCountry and getStream post only a mobile value. If it is null, the field is skipped and
     * the form body has no fields at all.
     */
    @FormUrlEncoded
    @POST("api/countries")
    Call<CountryGet_Set> getCountry(@Field("mobile") String mobile);


    @FormUrlEncoded
    @POST("api/states")
    Call<StateGet_Set> getState(@Field("country_id") String country_id);


    @FormUrlEncoded
    @POST("api/streams")
    Call<StreamsGet_Set> getStream(@Field("mobile") String mobile);

    /**
     * The subject list is keyed by stream_uuid, so it follows a stream chosen earlier, such as one
     * from getStream.
     */
    @FormUrlEncoded
    @POST("api/subjects")
    Call<SubjectGet_Set> getSubject(@Field("stream_uuid") String stream_uuid);

    @FormUrlEncoded
    @POST("api/get-editor-profile")
    Call<GetProfileGet_SetList> getEditorProfile(@Header("Authorization") String token,
                                                 @Field("user_uuid") String user_uuid);

    /**
     * getNotesList and getNotesListQA post to the same path; this one adds subject, role flags,
     * page and search. is_student and is_professor are ints sent as decimal text. page is a
     * String, so a counter of 2 must be passed as "2". A null search omits the field.
     */
    @FormUrlEncoded
    @POST("api/get-notes")
    Call<RegularPostGet_Set> getNotesList(@Header("Authorization") String token,
                                          @Field("user_uuid") String user_uuid,
                                          @Field("subject_uuid") String subject_uuid,
                                          @Field("is_student") int is_student,
                                          @Field("is_professor") int is_professor,
                                          @Field("page") String page,
                                          @Field("search") String search);

    /**
     * getBannerList and getModeratorList share this path. This one sends only user_uuid, so
     * subject_uuid and page are absent from the request, not sent empty.
     */
    @FormUrlEncoded
    @POST("api/moderator-posts")
    Call<HomeBannerGet_Set> getBannerList(@Header("Authorization") String token,
                                          @Field("user_uuid") String user_uuid);

    @FormUrlEncoded
    @POST("api/moderator-posts")
    Call<HomeBannerGet_Set> getModeratorList(@Header("Authorization") String token,
                                             @Field("user_uuid") String user_uuid,
                                             @Field("subject_uuid") String subject_uuid,
                                             @Field("page") String page);

    /**
     * Same path as getNotesList but sends only user_uuid, leaving out subject, role flags, page
     * and search.
     */
    @FormUrlEncoded
    @POST("api/get-notes")
    Call<RegularPostGet_Set> getNotesListQA(@Header("Authorization") String token,
                                            @Field("user_uuid") String user_uuid);

    /**
     * Paged like the other list calls, with page sent as text.
     */
    @FormUrlEncoded
    @POST("api/all-package-list")
    Call<SubjectGet_SetList> getAllPackageList(@Header("Authorization") String token,
                                               @Field("user_uuid") String user_uuid,
                                               @Field("page") String page);

    @FormUrlEncoded
    @POST("api/student-purchase-subjects")
    Call<PurchaseSubjectListGet_Set> getPurchaseSubjectList(@Header("Authorization") String token,
                                                            @Field("user_uuid") String user_uuid);

    @FormUrlEncoded
    @POST("api/student-package-list")
    Call<MySubjectGet_SetList> getMyPackageList(@Header("Authorization") String token,
                                                @Field("user_uuid") String user_uuid,
                                                @Field("page") String page);

    /**
     * Every value, including price and duration_in_days, is posted as a String, so the caller's
     * formatting is what the request carries. For example, String.valueOf(499.0) gives "499.0"
     * while String.valueOf(499) gives "499".
     */
    @FormUrlEncoded
    @POST("api/purchase-package")
    Call<PaymentGet_Set> getPaymentStatus(@Header("Authorization") String token,
                                          @Field("package_uuid") String package_uuid,
                                          @Field("user_uuid") String user_uuid,
                                          @Field("subject_uuid") String subject_uuid,
                                          @Field("duration_in_days") String duration_in_days,
                                          @Field("payment_id") String payment_id,
                                          @Field("price") String price,
                                          @Field("payment_status") String payment_status);

    /**
     * Not interchangeable with getMyNoteDetail: this one posts user_uuid and uuid to a different
     * path and parses into NoteDetailResponse. The other sends only note_uuid and returns
     * MyNoteDetailGet_Set.
     */
    @FormUrlEncoded
    @POST("api/get-note-deatils")
    Call<NoteDetailResponse> getMyNoteDetails(@Header("Authorization") String token, @Field("user_uuid") String user_uuid, @Field("uuid") String uuid);



    @FormUrlEncoded
    @POST("api/get-user-notes")
    Call<MyNoteListGet_Set> getMyNoteList(@Header("Authorization") String token,
                                          @Field("user_uuid") String user_uuid,
                                          @Field("subject_uuid") String subject_uuid,
                                          @Field("page") String page);

    @FormUrlEncoded
    @POST("api/get-note-detail")
    Call<MyNoteDetailGet_Set> getMyNoteDetail(@Header("Authorization") String token,
                                              @Field("note_uuid") String note_uuid);

    /**
     * Deletes by note_uuid alone; the caller's identity reaches the request only through the
     * token.
     */
    @FormUrlEncoded
    @POST("api/delete-user-notes")
    Call<RemoveNoteGet_SetList> getMyNoteRemove(@Header("Authorization") String token,
                                                @Field("note_uuid") String note_uuid);

    /**
     * Removes one attached file, keyed by note_file_uuid, rather than a whole note.
     */
    @FormUrlEncoded
    @POST("api/delete-note-file")
    Call<RemoveNoteFileGet_SetList> getRemoveNoteFile(@Header("Authorization") String token,
                                                      @Field("note_file_uuid") String note_file_uuid);

    /**
     * getProfessorList and getStudentList send the same four fields to different paths and parse
     * into different types. A null name omits the filter field.
     */
    @FormUrlEncoded
    @POST("api/get-professor-list")
    Call<ProfStudGet_Set> getProfessorList(@Header("Authorization") String token,
                                           @Field("user_uuid") String user_uuid,
                                           @Field("page") String page,
                                           @Field("name") String name);

    @FormUrlEncoded
    @POST("api/get-student-list")
    Call<StudGet_Set> getStudentList(@Header("Authorization") String token,
                                     @Field("user_uuid") String user_uuid,
                                     @Field("page") String page,
                                     @Field("name") String name);

    /**
     * Keyed by from_user_uuid rather than user_uuid, matching the field addReviewSubmit uses for
     * the reviewer.
     */
    @FormUrlEncoded
    @POST("api/get-submitted-reviews")
    Call<MyReviewsGet_Set> getSubmitedReviewList(@Header("Authorization") String token,
                                                 @Field("from_user_uuid") String from_user_uuid,
                                                 @Field("page") String page);

    @FormUrlEncoded
    @POST("api/get-notification")
    Call<MyNotificationGet_Set> getNotificationList(@Header("Authorization") String token,
                                                    @Field("user_uuid") String user_uuid,
                                                    @Field("page") String page);

    /**
     * getProfile and getLinks post to the same path but parse the response into different types:
     * GetProfileGet_SetList here and LinksResponse there.
     */
    @FormUrlEncoded
    @POST("api/edit-user-profile")
    Call<GetProfileGet_SetList> getProfile(@Header("Authorization") String token,
                                           @Field("user_uuid") String user_uuid);

    /**
     * Each map entry becomes one form field. A null map, key or value makes Retrofit throw
     * IllegalArgumentException while building the request. HashMap order is unspecified, so field
     * order in the body can vary.
     */
    @FormUrlEncoded
    @POST("api/update-link")
    Call<CommonResponse> updateLinks(
            @Header("Authorization") String authToken,
            @FieldMap HashMap<String, String> params);

    /**
     * Same path as getProfile, but its fields come from a caller-built map and the result is read
     * as LinksResponse.
     */
    @FormUrlEncoded
    @POST("api/edit-user-profile")
    Call<LinksResponse> getLinks(
            @Header("Authorization") String authToken,
            @FieldMap HashMap<String, String> params);


    /**
     * Posts search_criteria to the search-professor path and returns ProfStudGet_Set, the type
     * getProfessorList uses. searchStudent has the same shape but uses its own path and
     * StudGet_Set.
     */
    @FormUrlEncoded
    @POST("api/search-professor")
    Call<ProfStudGet_Set> searchProfessorAndStudent(@Header("Authorization") String token,
                                                    @Field("user_uuid") String user_uuid,
                                                    @Field("search_criteria") String search_criteria);

    @FormUrlEncoded
    @POST("api/search-student")
    Call<StudGet_Set> searchStudent(@Header("Authorization") String token,
                                    @Field("user_uuid") String user_uuid,
                                    @Field("search_criteria") String search_criteria);

    /**
     * The float rating is sent as its string form, so 4.5f gives "4.5" and 4f gives "4.0", not
     * "4".
     */
    @FormUrlEncoded
    @POST("api/add-review")
    Call<AddReviewGet_SetList> addReviewSubmit(@Header("Authorization") String token,
                                               @Field("from_user_uuid") String from_user_uuid,
                                               @Field("to_user_uuid") String to_user_uuid,
                                               @Field("subject_uuid") String subject_uuid,
                                               @Field("rating") float rating,
                                               @Field("description") String description);

    /**
     * Sends uuid, role and user_uuid as three separate fields. role is a plain String, so nothing
     * on the client restricts its values.
     */
    @FormUrlEncoded
    @POST("api/get-query-deatils")
    Call<QaDetailResponse> getUserQueryDetail(@Header("Authorization") String token,
                                              @Field("uuid") String uuid,
                                              @Field("role") String role,
                                              @Field("user_uuid") String user_uuid);

    /**
     * A null search or page omits that field instead of sending an empty string.
     */
    @FormUrlEncoded
    @POST("api/user-get-query")
    Call<QaListGet_Set> getUserQueryList(@Header("Authorization") String token,
                                         @Field("user_uuid") String user_uuid,
                                         @Field("search") String search,
                                         @Field("page") String page);

    /**
     * Named parts are RequestBody values the caller builds with a media type. Each unnamed list is
     * added element by element, and each element must already carry its own form name, for example
     * one from MultipartBody.Part.createFormData. Parts go into the body in parameter order: text
     * fields, then files, images, videos. An empty list adds nothing, and a null list or element
     * is skipped. The returned ResponseBody is raw and must be read and closed by the caller.
     */
    @Multipart
    @POST("api/upload-notes")
    Call<ResponseBody> AddNote(
            @Header("Authorization") String token,  // Add token to header
            @Part("user_uuid") RequestBody userUuid,
            @Part("subject_uuid") RequestBody subjectUuid,
            @Part("title") RequestBody title,
            @Part("description") RequestBody description,
            @Part("link_files") RequestBody linkFiles,
            @Part("drive_url") RequestBody driveUrl,
            @Part List<MultipartBody.Part> fileParts,
            @Part List<MultipartBody.Part> imageParts,
            @Part List<MultipartBody.Part> videoParts
    );
    /**
     * Uses the same layout and part rules as AddNote, but the note is chosen by note_uuid instead
     * of subject_uuid.
     */
    @Multipart
    @POST("api/edit-user-notes")
    Call<ResponseBody> UpdateNote(@Header("Authorization") String token,
                                  @Part("user_uuid") RequestBody userUuid,
                                  @Part("note_uuid") RequestBody noteUuid,
                                  @Part("title") RequestBody title,
                                  @Part("description") RequestBody description,
                                  @Part("link_files") RequestBody linkFiles,
                                  @Part("drive_url") RequestBody driveUrl,
                                  @Part List<MultipartBody.Part> fileParts,
                                  @Part List<MultipartBody.Part> imageParts,
                                  @Part List<MultipartBody.Part> videoParts);


    /**
     * Adds from_user_uuid and to_user_uuid parts to the AddNote layout. The three attachment lists
     * follow the same naming, ordering and null rules.
     */
    @Multipart
    @POST("api/post-query")
    Call<ResponseBody> AddPostQuery(
            @Header("Authorization") String token,
            @Part("from_user_uuid") RequestBody fromUserUuid,
            @Part("to_user_uuid") RequestBody toUserUuid,
            @Part("subject_uuid") RequestBody subjectUuid,
            @Part("title") RequestBody title,
            @Part("description") RequestBody description,
            @Part("link_files") RequestBody linkFiles,
            @Part("drive_url") RequestBody driveUrl,
            @Part List<MultipartBody.Part> fileParts,
            @Part List<MultipartBody.Part> imageParts,
            @Part List<MultipartBody.Part> videoParts
    );


    /**
     * Identifies the query only through post_query_uuid and sends no user parts. Attachments
     * follow the AddNote rules.
     */
    @Multipart
    @POST("api/professor-reply-query")
    Call<ResponseBody> AddPostQueryReply(
            @Header("Authorization") String token,
            @Part("post_query_uuid") RequestBody postQueryUuid,
            @Part("description") RequestBody description,
            @Part("link_files") RequestBody linkFiles,
            @Part("drive_url") RequestBody driveUrl,
            @Part List<MultipartBody.Part> fileParts,
            @Part List<MultipartBody.Part> imageParts,
            @Part List<MultipartBody.Part> videoParts
    );


    /**
     * Unlike registration, country, state and city travel here as RequestBody parts, so each id
     * must be converted to text first. profile_image is a single raw part; passing null skips it,
     * so a profile can be updated without an image.
     */
    @Multipart
    @POST("api/update-user-profile")
    Call<ResponseBody> getUpdateProfile(
            @Header("Authorization") String authToken,  // Authorization header
            @Part("user_uuid") RequestBody user_uuid,
            @Part("name") RequestBody name,
            @Part("country") RequestBody country,
            @Part("state") RequestBody state,
            @Part("city") RequestBody city,
            @Part("university_name") RequestBody university_name,
            @Part("college_name") RequestBody college_name,
            @Part("preferred_language") RequestBody preferred_language,
            @Part("other_information") RequestBody other_information,
            @Part("access_token") RequestBody access_token,
            @Part("achievements") RequestBody achievements,
            @Part("research_of_expertise") RequestBody research_of_expertise,
            @Part("education_qualification") RequestBody education_qualification,
            @Part("mobile") RequestBody mobile,
            @Part("country_code") RequestBody country_code,
            @Part MultipartBody.Part profile_image);

    /**
     * The values go out under the keys sender_uuid and reciver_uuid exactly as spelled in the
     * annotations. Java parameter names have no effect on the request.
     */
    @FormUrlEncoded
    @POST("api/chat-request")
    Call<CommonResponse> sendRequest(
            @Header("Authorization") String token,
            @Field("sender_uuid") String senderUuid,
            @Field("reciver_uuid") String receiverUuid);

    /**
     * Paged list of chat requests for userUuid, with page sent as text.
     */
    @FormUrlEncoded
    @POST("api/chat-request-list")
    Call<ChatRequestResponse> chatRequestsListRequest(
            @Header("Authorization") String token,
            @Field("user_uuid") String userUuid,
            @Field("page") String page);

    /**
     * is_accept is a String, so whatever text the caller passes is sent unchecked. The same holds
     * for mute in muteAndUnMute.
     */
    @FormUrlEncoded
    @POST("api/accet-reject-chat-request")
    Call<CommonResponse> acceptRejectRequest(
            @Header("Authorization") String token,
            @Field("request_uuid") String request_uuid,
            @Field("is_accept") String is_accept);

    @FormUrlEncoded
    @POST("api/mute-unmute-chat-request")
    Call<CommonResponse> muteAndUnMute(
            @Header("Authorization") String token,
            @Field("request_uuid") String request_uuid,
            @Field("mute") String mute);


    /**
     * The request has only user_uuid and student_uuid and no action flag, so it does not state
     * whether to block or unblock.
     */
    @FormUrlEncoded
    @POST("api/block-student")
    Call<CommonResponse> blockAndUnBlockStudent(
            @Header("Authorization") String token,
            @Field("user_uuid") String userUuid,
            @Field("student_uuid") String studentuuid);

    /**
     * Paged list parsed into BlockedStudent_GetSet, keyed by the same user_uuid sent when
     * blocking.
     */
    @FormUrlEncoded
    @POST("api/block-student-list")
    Call<BlockedStudent_GetSet> getStudentBlockedList(
            @Header("Authorization") String token,
            @Field("user_uuid") String userUuid,
            @Field("page") String page);

    /**
     * Sends user_uuid and note_uuid. The response is only the shared CommonResponse, so no request
     * id comes back in a typed field.
     */
    @FormUrlEncoded
    @POST("api/req-for-document")
    Call<CommonResponse> sendDocRequest(
            @Header("Authorization") String token,
            @Field("user_uuid") String userUuid,
            @Field("note_uuid") String noteUuid);

    /**
     * Paged like chatRequestsListRequest but parsed into DocRequestResponse.
     */
    @FormUrlEncoded
    @POST("api/my-doc-req-list")
    Call<DocRequestResponse> docRequestsListRequest(
            @Header("Authorization") String token,
            @Field("user_uuid") String userUuid,
            @Field("page") String page);

    /**
     * Takes a free-text status instead of the is_accept field used for chat requests, so the two
     * accept/reject calls are not interchangeable.
     */
    @FormUrlEncoded
    @POST("api/accept-reject-request")
    Call<CommonResponse> acceptAndRejectDocRequest(
            @Header("Authorization") String token,
            @Field("request_uuid") String request_uuid,
            @Field("status") String status);

    /**
     * Sends only the token and a single uuid field, and parses the reply into RequestInfoResponse.
     */
    @FormUrlEncoded
    @POST("api/user-friend-info")
    Call<RequestInfoResponse> friendInfo(
            @Header("Authorization") String token,
            @Field("uuid") String uuid);


}
