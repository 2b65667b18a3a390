/*
 * Tests student sign-up across its two screens. fillStep1 fills step one through the country,
 * state and city pickers. Step one checks its fields, then the server checks for a duplicate phone
 * or e-mail, and only then does it start step two with its values as extras. Step two loads
 * streams and languages, loads subjects for the chosen stream, and registers. Other tests inject
 * network failures to check how lists clear and how the retry dialog reloads.
 */
package com.nornetec.signInUpScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.nornetec.R;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;

import stubserver.Records;

/** Student sign-up in two steps, with the pickers and each rule's message. */
public class StudentSignUpTest extends SignInTest {

    /** Fills step 1 up to the password (state and city picked with the list pickers). */
    private void fillStep1(StuRegistration1 a, String email, String phone) {
        // The country and state lists load after setup, so nothing is typed or picked before both
        // arrive.
        waitFor(() -> a.countryList.size() > 0 && a.stateList.size() > 0);
        type(a, R.id.et_Name, "Sam");
        type(a, R.id.et_emailID, email);
        type(a, R.id.et_PhoneNo, phone);
        a.findViewById(R.id.et_Country).performClick();
        pick(StuRegistration1.dialog, "India");
        // Picking a country reloads the state list, which has to be back before the state picker
        // opens.
        waitFor(() -> a.stateList.size() > 0);
        a.findViewById(R.id.et_State).performClick();
        ((EditText) StuRegistration1.dialog.findViewById(R.id.et_search)).setText("mahA");
        assertEquals(1, ((RecyclerView) StuRegistration1.dialog.findViewById(R.id.rv_MainSubject)).getAdapter().getItemCount());
        pick(StuRegistration1.dialog, "Maharashtra");
        // The chosen state loads its cities, and the city picker has to wait for them.
        waitFor(() -> a.cityList.size() > 0);
        a.findViewById(R.id.et_City).performClick();
        pick(StuRegistration1.dialog, "Pune");
        type(a, R.id.et_SetPassword, "secret9");
    }

    @Test
    public void studentSignsUpAndIsAskedForTheCode() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.tv_Register).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_Student).performClick();
        // No wait is needed because the dialog option starts step one directly.
        Intent start = shadowOf(login).getNextStartedActivity();
        assertEquals(StuRegistration1.class.getName(), start.getComponent().getClassName());

        StuRegistration1 a = Robolectric.buildActivity(StuRegistration1.class, start).setup().get();
        fillStep1(a, "sam@x.com", "9876543210");
        ((CheckBox) a.findViewById(R.id.cb_TC)).setChecked(true);
        a.findViewById(R.id.ll_Next).performClick();
        Intent step2 = waitStarted();
        assertEquals(StuRegistration2.class.getName(), step2.getComponent().getClassName());
        // Step one passes state and city as ids in string extras: "2" and "5" for Maharashtra and
        // Pune on the stub.
        assertEquals("2", step2.getStringExtra("str_State"));
        assertEquals("5", step2.getStringExtra("str_City"));

        StuRegistration2 b = Robolectric.buildActivity(StuRegistration2.class, step2).setup().get();
        waitFor(() -> b.StreamList.size() > 0 && sizeOf(b, "languageLists") > 0);
        type(b, R.id.et_UniversityName, "Pune University");
        type(b, R.id.et_CollegeName, "Fergusson");
        MaterialBetterSpinner stream = b.findViewById(R.id.sp_Stream);
        stream.setText("Commerce");
        // Position 1 is the Commerce stream; the call loads that stream's subjects.
        stream.getOnItemClickListener().onItemClick(null, null, 1, 1);
        // Commerce has two subjects on the stub server.
        waitFor(() -> sizeOf(b, "mainSubjectGet_sets") == 2);
        b.findViewById(R.id.et_SelectSubject).performClick();
        pick(StuRegistration2.dialog, "Economics");
        StuRegistration2.dialog.findViewById(R.id.ll_Ok_Button).performClick();
        // Confirming the dialog writes the chosen subject names into the field.
        assertEquals("Economics", ((EditText) b.findViewById(R.id.et_SelectSubject)).getText().toString());
        b.findViewById(R.id.et_SelectLanguage).performClick();
        pick(StuRegistration2.languageDialog, "English");
        // Languages allow several picks.
        pick(StuRegistration2.languageDialog, "Marathi");
        StuRegistration2.languageDialog.findViewById(R.id.ll_Ok_Button).performClick();
        ((CheckBox) b.findViewById(R.id.cb_TC)).setChecked(true);
        b.findViewById(R.id.ll_Register).performClick();
        Intent otp = waitStarted();
        assertEquals(OtpVerifyActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals("sam@x.com", otp.getStringExtra("Email"));

        Records.User sam = server.user("sam@x.com");
        assertEquals(Records.STUDENT, sam.role);
        assertEquals("9876543210", sam.mobile);
        assertEquals("secret9", sam.password);
        assertEquals("stream-commerce", sam.streamUuid);
        assertEquals(Arrays.asList("subject-economics"), sam.subjects);
        // Several languages are sent as one comma-joined string in the order they were picked.
        assertEquals("English,Marathi", sam.preferredLanguage);
        assertEquals("2", sam.state);
        assertEquals("5", sam.city);
        assertEquals("Fergusson", sam.collegeName);
        // A new account stays unverified until its code is entered.
        assertFalse(sam.verified);
    }

    @Test
    public void aPickedCountryGivesItsStatesAndIsSent() {
        StuRegistration1 a = Robolectric.buildActivity(StuRegistration1.class).setup().get();
        waitFor(() -> a.countryList.size() > 0 && a.stateList.size() > 0);
        a.findViewById(R.id.et_Country).performClick();
        pick(StuRegistration1.dialog, "United States");
        // Checking the first state's name tells the new country's list apart from the initial one.
        waitFor(() -> "California".equals(a.stateList.get(0).getName()));
        type(a, R.id.et_Name, "Sam");
        type(a, R.id.et_emailID, "sam@x.com");
        type(a, R.id.et_PhoneNo, "2025550123");
        a.findViewById(R.id.et_State).performClick();
        pick(StuRegistration1.dialog, "New York");
        type(a, R.id.et_SetPassword, "secret9");
        ((CheckBox) a.findViewById(R.id.cb_TC)).setChecked(true);
        a.findViewById(R.id.ll_Next).performClick();
        Intent step2 = waitStarted();
        // Step two receives the values for the picked country and state, "1" and "5" here, not the
        // initial ones.
        assertEquals("1", step2.getStringExtra("str_Country"));
        assertEquals("5", step2.getStringExtra("str_State"));
    }

    @Test
    public void aStateOrCountryWhoseListFailsOffersNoneOfTheOldOnes() {
        StuRegistration1 a = Robolectric.buildActivity(StuRegistration1.class).setup().get();
        waitFor(() -> a.countryList.size() > 0 && a.stateList.size() > 0);
        a.findViewById(R.id.et_State).performClick();
        // A good state first fills the city list, so the test below can see it cleared.
        pick(StuRegistration1.dialog, "Gujarat");
        waitFor(() -> a.cityList.size() > 0);
        // From here every request fails with an IOException through the injected network
        // interceptor.
        network = chain -> { throw new IOException("offline"); };
        a.findViewById(R.id.et_State).performClick();
        pick(StuRegistration1.dialog, "Maharashtra");
        // Each failed load shows one toast, and the count tells when the failure has been handled.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        // The cities of the earlier state are cleared instead of staying on offer.
        assertEquals(0, a.cityList.size());
        a.findViewById(R.id.et_Country).performClick();
        pick(StuRegistration1.dialog, "United Kingdom");
        waitFor(() -> ShadowToast.shownToastCount() >= 2);
        // A failed country change likewise leaves no states from the previous country.
        assertEquals(0, a.stateList.size());
    }

    @Test
    public void retryLoadsTheLanguagesAfterAnOfflineOpenOrAFailedLoad() {
        ShadowConnectivityManager cm = shadowOf(context().getSystemService(ConnectivityManager.class));
        NetworkInfo online = context().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // With no active network the screen opens its retry dialog instead of loading.
        cm.setActiveNetworkInfo(null);
        StuRegistration2 b = Robolectric.buildActivity(StuRegistration2.class, new Intent()).setup().get();
        cm.setActiveNetworkInfo(online);
        // Restoring the network and tapping retry loads both streams and languages.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRetryinternet).performClick();
        waitFor(() -> b.StreamList.size() > 0 && sizeOf(b, "languageLists") > 0, 5000);

        network = chain -> {
            // Only the language request fails; every other request goes through.
            if (chain.request().url().encodedPath().endsWith("get-languages")) throw new IOException("offline");
            return chain.proceed(chain.request());
        };
        StuRegistration2 c = Robolectric.buildActivity(StuRegistration2.class, new Intent()).setup().get();
        // The failed language load opens the same retry dialog.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnRetryinternet) != null, 5000);
        // A null interceptor lets requests through again before retrying.
        network = null;
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRetryinternet).performClick();
        waitFor(() -> sizeOf(c, "languageLists") > 0, 5000);
    }

    @Test
    public void stepOneRulesShowOnTheirFields() {
        Records.User ann = seedStudent("ann@x.com");
        StuRegistration1 a = Robolectric.buildActivity(StuRegistration1.class).setup().get();
        waitFor(() -> a.stateList.size() > 0);
        // Opening the city picker before a state is chosen puts the error on the state field.
        a.findViewById(R.id.et_City).performClick();
        assertEquals("Select states", error(a, R.id.et_State));
        Object[][] rules = {
                {R.id.et_Name, "", "Enter your name", "Sam"},
                {R.id.et_emailID, "", "Enter email id", "sam@x"},
                {R.id.et_emailID, null, "Please enter valid email id", "sam@x.com"},
                {R.id.et_PhoneNo, "", "Enter Mobile number", "98765"},
                {R.id.et_PhoneNo, null, "Enter Valid Mobile number", "9876543210"},
        };
        for (Object[] r : rules) {
            if (r[1] != null) type(a, (int) r[0], (String) r[1]);
            a.findViewById(R.id.ll_Next).performClick();
            assertEquals(r[2], error(a, (int) r[0]));
            type(a, (int) r[0], (String) r[3]);
        }
        a.findViewById(R.id.ll_Next).performClick();
        // With name, e-mail and phone valid, the missing state is the next error.
        assertEquals("Enter states", error(a, R.id.et_State));
        fillStep1(a, "sam@x.com", "9876543210");
        type(a, R.id.et_SetPassword, "");
        a.findViewById(R.id.ll_Next).performClick();
        assertEquals("Enter password", error(a, R.id.et_SetPassword));
        // " abc  " trims to 3 characters, so the length rule applies, not the empty rule.
        type(a, R.id.et_SetPassword, " abc  ");
        a.findViewById(R.id.ll_Next).performClick();
        assertEquals("Enter minimum 6 character password", error(a, R.id.et_SetPassword));
        type(a, R.id.et_SetPassword, "secret9");
        a.findViewById(R.id.ll_Next).performClick();
        // With the terms unchecked the refusal is a toast, not a field error.
        assertEquals("Please accept Terms & Condition and Privacy Policy", lastToast());

        ((CheckBox) a.findViewById(R.id.cb_TC)).setChecked(true);
        // The seeded user's phone passes the local checks; the server reports it as taken, and the
        // message is shown on the phone field.
        type(a, R.id.et_PhoneNo, ann.mobile);
        a.findViewById(R.id.ll_Next).performClick();
        waitFor(() -> "This mobile number is already registered.".equals(error(a, R.id.et_PhoneNo)));
        type(a, R.id.et_PhoneNo, "9876543210");
        type(a, R.id.et_emailID, "ann@x.com");
        a.findViewById(R.id.ll_Next).performClick();
        waitFor(() -> "This email is already registered.".equals(error(a, R.id.et_emailID)));
        // Neither duplicate lets step one start step two.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void stepTwoRulesShowOnTheirFields() {
        // Step two is started directly with the extras step one would pass, so its rules can be
        // tested alone.
        Intent in = new Intent().putExtra("str_Name", "Sam").putExtra("str_emailID", "sam@x.com")
                .putExtra("str_PhoneNo", "9876543210").putExtra("str_Country", "91").putExtra("str_State", "1")
                .putExtra("str_City", "").putExtra("str_SetPassword", "secret9");
        StuRegistration2 b = Robolectric.buildActivity(StuRegistration2.class, in).setup().get();
        waitFor(() -> b.StreamList.size() > 0 && sizeOf(b, "languageLists") > 0);
        b.findViewById(R.id.ll_Register).performClick();
        assertEquals("Enter your university name", error(b, R.id.et_UniversityName));
        type(b, R.id.et_UniversityName, "GU");
        b.findViewById(R.id.ll_Register).performClick();
        assertEquals("Enter your college name", error(b, R.id.et_CollegeName));
        type(b, R.id.et_CollegeName, "LD");
        // Opening the subject picker before a stream is chosen puts the error on the stream field.
        b.findViewById(R.id.et_SelectSubject).performClick();
        assertEquals("Select your stream", error(b, R.id.sp_Stream));
        MaterialBetterSpinner stream = b.findViewById(R.id.sp_Stream);
        stream.setText("Science");
        stream.getOnItemClickListener().onItemClick(null, null, 0, 0);
        waitFor(() -> sizeOf(b, "mainSubjectGet_sets") == 4);
        b.findViewById(R.id.ll_Register).performClick();
        assertEquals("Select your subject (Max 3)", error(b, R.id.et_SelectSubject));
        b.findViewById(R.id.et_SelectSubject).performClick();
        Dialog subjects = StuRegistration2.dialog;
        subjects.findViewById(R.id.ll_Ok_Button).performClick();
        // Confirming with no subject ticked is refused with a toast.
        assertEquals("Select atleast one subject", lastToast());
        pick(subjects, "Physics");
        pick(subjects, "Biology");
        // A second subject is refused with a toast, and its row stays unticked.
        assertEquals("You can not select more then 1 subject", lastToast());
        assertFalse(((CheckBox) row(subjects, "Biology").findViewById(R.id.checkbox)).isChecked());
        // Confirms with just Physics ticked.
        subjects.findViewById(R.id.ll_Ok_Button).performClick();
        b.findViewById(R.id.ll_Register).performClick();
        assertEquals("Select your preferred language", error(b, R.id.et_SelectLanguage));
        b.findViewById(R.id.et_SelectLanguage).performClick();
        pick(StuRegistration2.languageDialog, "Hindi");
        StuRegistration2.languageDialog.findViewById(R.id.ll_Ok_Button).performClick();
        b.findViewById(R.id.ll_Register).performClick();
        assertEquals("Please accept Terms & Condition and Privacy Policy", lastToast());
        ((CheckBox) b.findViewById(R.id.cb_TC)).setChecked(true);
        // Another stream drops the subject picked in the first one.
        stream.setText("Commerce");
        // Choosing Commerce reloads the subjects and drops Physics from the selection.
        stream.getOnItemClickListener().onItemClick(null, null, 1, 1);
        waitFor(() -> sizeOf(b, "mainSubjectGet_sets") == 2);
        ((EditText) b.findViewById(R.id.et_SelectSubject)).setError(null);
        b.findViewById(R.id.ll_Register).performClick();
        // The dropped subject makes the register tap fail on the subject field again.
        assertEquals("Select your subject (Max 3)", error(b, R.id.et_SelectSubject));
        idleFor(300);
        // After the pause there is still no user, so the refused tap sent nothing.
        assertNull(server.user("sam@x.com"));
        b.findViewById(R.id.et_SelectSubject).performClick();
        pick(StuRegistration2.dialog, "Accountancy");
        StuRegistration2.dialog.findViewById(R.id.ll_Ok_Button).performClick();
        b.findViewById(R.id.ll_Register).performClick();
        waitStarted();
        Records.User sam = server.user("sam@x.com");
        assertEquals("stream-commerce", sam.streamUuid);
        assertEquals(Arrays.asList("subject-accountancy"), sam.subjects);
        // The state stored is the "1" passed in the extras.
        assertEquals("1", sam.state);
    }
}
