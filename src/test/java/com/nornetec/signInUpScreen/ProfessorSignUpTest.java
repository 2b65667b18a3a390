/*
 * Tests professor sign-up: step one's country, dialing code, state and city pickers, then step
 * two's professor fields, stream, subject and language. Each step starts the next through an
 * intent, and the final registration opens the code screen. The stub server's stored record is
 * then checked field by field, and the code it last sent verifies the new address.
 */
package com.nornetec.signInUpScreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.hbb20.CountryCodePicker;
import com.nornetec.R;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.Records;

/** Professor sign-up (ProRegistration1, then the missing ProRegistration2). */
public class ProfessorSignUpTest extends SignInTest {

    @Test
    public void aPickedCountrySetsTheDialingCodeAndItsStates() {
        ProRegistration1 a = Robolectric.buildActivity(ProRegistration1.class).setup().get();
        // Both lists load after the screen opens, so the picker would show no rows before this.
        waitFor(() -> a.countryList.size() > 0 && a.stateList.size() > 0);
        a.findViewById(R.id.et_Country).performClick();
        // Picking a country in the dialog also sets the dialing code picker.
        pick(ProRegistration1.dialog, "United Kingdom");
        assertEquals("44", ((CountryCodePicker) a.findViewById(R.id.country_code)).getSelectedCountryCode());
        waitFor(() -> "England".equals(a.stateList.get(0).getName()));
    }

    @Test
    public void professorSignsUpWithTheProfessorFields() {
        // Sign-up starts from Login's register dialog, where the professor option opens the first
        // step.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.tv_Register).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_Professor).performClick();
        Intent start = shadowOf(login).getNextStartedActivity();
        assertEquals(ProRegistration1.class.getName(), start.getComponent().getClassName());

        ProRegistration1 a = Robolectric.buildActivity(ProRegistration1.class, start).setup().get();
        waitFor(() -> a.countryList.size() > 0 && a.stateList.size() > 0);
        // A new dialing code reloads the states of that country.
        ((CountryCodePicker) a.findViewById(R.id.country_code)).setCountryForPhoneCode(44);
        // The stub server has two states for this country; checking the size and the first name
        // tells the new list apart from the old one.
        waitFor(() -> a.stateList.size() == 2 && "England".equals(a.stateList.get(0).getName()));
        type(a, R.id.et_Name, "Pat");
        type(a, R.id.et_emailID, "pat@x.com");
        type(a, R.id.et_PhoneNo, "7700900123");
        a.findViewById(R.id.et_State).performClick();
        pick(ProRegistration1.dialog, "Scotland");
        // Picking a state loads its cities, so the city picker has to wait for them.
        waitFor(() -> a.cityList.size() > 0);
        a.findViewById(R.id.et_City).performClick();
        pick(ProRegistration1.dialog, "Glasgow");
        type(a, R.id.et_SetPassword, "secret9");
        ((CheckBox) a.findViewById(R.id.cb_TC)).setChecked(true);
        // With every step-one field valid and the terms checked, Next starts step two.
        a.findViewById(R.id.ll_Next).performClick();
        Intent step2 = waitStarted();
        assertEquals(ProRegistration2.class.getName(), step2.getComponent().getClassName());

        ProRegistration2 b = Robolectric.buildActivity(ProRegistration2.class, step2).setup().get();
        // Streams and languages load after step two opens; sizeOf reads the private language list
        // by reflection.
        waitFor(() -> b.StreamList.size() > 0 && sizeOf(b, "languageLists") > 0);
        type(b, R.id.et_UniversityName, "Glasgow University");
        type(b, R.id.et_CollegeName, "Physics Dept");
        b.findViewById(R.id.ll_Register).performClick();
        // The professor fields are checked one by one after the university and college fields
        // pass.
        assertEquals("Enter your educational qualifications", error(b, R.id.et_eduQualifications));
        type(b, R.id.et_eduQualifications, "PhD");
        b.findViewById(R.id.ll_Register).performClick();
        assertEquals("Enter your research expertise", error(b, R.id.et_ResearchExpertise));
        type(b, R.id.et_ResearchExpertise, "Optics");
        b.findViewById(R.id.ll_Register).performClick();
        assertEquals("Enter achievements", error(b, R.id.et_Achievements));
        type(b, R.id.et_Achievements, "Two patents");
        MaterialBetterSpinner stream = b.findViewById(R.id.sp_Stream);
        stream.setText("Science");
        // Setting the text alone does not load subjects; the listener call with position 0 selects
        // the stream the screen loads them for.
        stream.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // The Science stream has four subjects on the stub server.
        waitFor(() -> sizeOf(b, "mainSubjectGet_sets") == 4);
        b.findViewById(R.id.et_SelectSubject).performClick();
        pick(ProRegistration2.dialog, "Physics");
        // The OK button closes the subject dialog and keeps the ticked subjects.
        ProRegistration2.dialog.findViewById(R.id.ll_Ok_Button).performClick();
        b.findViewById(R.id.et_SelectLanguage).performClick();
        pick(ProRegistration2.languageDialog, "English");
        ProRegistration2.languageDialog.findViewById(R.id.ll_Ok_Button).performClick();
        ((CheckBox) b.findViewById(R.id.cb_TC)).setChecked(true);
        b.findViewById(R.id.ll_Register).performClick();
        // A successful registration opens the code screen.
        Intent otp = waitStarted();
        assertEquals(OtpVerifyActivity.class.getName(), otp.getComponent().getClassName());

        Records.User pat = server.user("pat@x.com");
        assertEquals(Records.PROFESSOR, pat.role);
        assertEquals("44", pat.countryCode);
        // The server stores state and city as ids. On the stub, Scotland is "7" and Glasgow is
        // "15".
        assertEquals("7", pat.state);
        assertEquals("15", pat.city);
        assertEquals("PhD", pat.educationQualification);
        assertEquals("Optics", pat.researchOfExpertise);
        assertEquals("Two patents", pat.achievements);
        // Subjects are stored by their server ids, not by the names shown in the picker.
        assertEquals(Arrays.asList("subject-physics"), pat.subjects);
        assertEquals("English", pat.preferredLanguage);
        // The code sent to the new address verifies it.
        OtpVerifyActivity v = Robolectric.buildActivity(OtpVerifyActivity.class, otp).setup().get();
        type(v, R.id.et_otp, server.lastOtp("pat@x.com"));
        v.findViewById(R.id.ll_Verify).performClick();
        // Verification goes through a request, so the test waits until the server has marked the
        // account.
        waitFor(() -> server.user("pat@x.com").verified);
    }
}
