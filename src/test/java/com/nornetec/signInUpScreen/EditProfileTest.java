/*
 * Runs the two-step profile edit for a logged-in user against the stub server. Step one fills in
 * the stored profile and the country, state and city lists, and takes a photo through the camera
 * dialog. Step two is built from the intent that step one starts, so its values reach the final
 * update. The tests check what the server stored, what the app keeps locally, and the effect of a
 * country change, of refused permissions and of the professor-only fields.
 */
package com.nornetec.signInUpScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.EditText;

import com.hbb20.CountryCodePicker;
import com.nornetec.R;
import com.nornetec.Utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Records;

/** Edit the profile in two steps, with a camera photo. */
public class EditProfileTest extends SignInTest {

    @Test
    public void studentChangesNameCityAndPhoto() {
        Records.User ann = seedStudent("ann@x.com");
        logIn(ann);
        // Granting these up front lets the photo dialog go straight to the camera without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A device always has one; EditStuRegistration2 sends it as access_token.
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // The screen loads the profile and the city list asynchronously, so the fields are empty
        // right after setup.
        EditStuRegistration1 a = Robolectric.buildActivity(EditStuRegistration1.class).setup().get();
        EditText name = a.findViewById(R.id.et_Name);
        // Waits for both the prefilled name and a loaded city list; picking a city before the list
        // arrives would find no rows.
        waitFor(() -> "Ann".equals(name.getText().toString()) && a.cityList.size() > 0);
        // The state comes from the seeded profile, not from any action taken here.
        assertEquals("Gujarat", ((EditText) a.findViewById(R.id.et_State)).getText().toString());
        name.setText("Ann Lee");
        a.findViewById(R.id.et_City).performClick();
        // The picker is a static dialog field of the screen that the city tap opened; pick taps
        // the row showing this text.
        pick(EditStuRegistration1.dialog, "Surat");

        a.findViewById(R.id.profile_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_Camera).performClick();
        // The dialog's camera option starts the capture intent for a result, and Robolectric
        // records it instead of opening a camera.
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A capture intent returns its thumbnail as a Bitmap under the "data" extra; an 8x8 bitmap
        // is enough for the screen to upload it.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));

        a.findViewById(R.id.ll_Next_Edit).performClick();
        // Step two only starts after the screen's own work is done, so the test waits for the
        // started intent.
        Intent step2 = waitStarted();
        assertEquals(EditStuRegistration2.class.getName(), step2.getComponent().getClassName());
        // Building step two with the captured intent gives it the values step one collected.
        EditStuRegistration2 b = Robolectric.buildActivity(EditStuRegistration2.class, step2).setup().get();
        type(b, R.id.et_CollegeName, "LD College");
        b.findViewById(R.id.ll_Register).performClick();
        // The screen finishes once the update succeeds, so the server is queried only after that.
        waitFor(b::isFinishing);

        Records.User now = server.user("ann@x.com");
        assertEquals("Ann Lee", now.name);
        // The server keeps the picked city as an id. Picking "Surat" stored "2" on the stub.
        assertEquals("2", now.city);
        assertEquals("LD College", now.collegeName);
        assertNotNull(now.image);
        // The stored image is a reference to an uploaded file, and that file must hold bytes.
        assertTrue(server.file(now.image).bytes.length > 0);
        assertEquals("Ann Lee", Utils.getUserName(b));
        // The local name and image are updated to match, so the rest of the app shows the new
        // profile.
        assertEquals(now.image, Utils.getUserImage(b));
    }

    @Test
    public void aPickedCountrySetsTheCodeAndTheStates() {
        logIn(seedStudent("ann@x.com"));
        EditStuRegistration1 a = Robolectric.buildActivity(EditStuRegistration1.class).setup().get();
        waitFor(() -> "Ann".contentEquals(((EditText) a.findViewById(R.id.et_Name)).getText()) && a.cityList.size() > 0);
        a.findViewById(R.id.et_Country).performClick();
        // Picking a country does two things: it sets the dialing code and it reloads the state
        // list.
        pick(EditStuRegistration1.dialog, "United Kingdom");
        assertEquals("44", ((CountryCodePicker) a.findViewById(R.id.country_code)).getSelectedCountryCode());
        // The state list is replaced, and its first entry is checked so that the old Indian list
        // does not count as loaded.
        waitFor(() -> a.stateList.size() > 0 && "England".equals(a.stateList.get(0).getName()));
        // India's state and city are gone with it
        assertEquals("", ((EditText) a.findViewById(R.id.et_State)).getText().toString());
        assertEquals("", ((EditText) a.findViewById(R.id.et_City)).getText().toString());
        a.findViewById(R.id.ll_Next_Edit).performClick();
        // With the state cleared, moving on is blocked on the state field.
        assertEquals("Enter states", error(a, R.id.et_State));
    }

    @Test
    public void refusedPermissionsThatCantBeAskedAgainAreNotAskedAgain() {
        logIn(seedStudent("ann@x.com"));
        EditStuRegistration1 a = Robolectric.buildActivity(EditStuRegistration1.class).setup().get();
        // setup already asked for the permissions; this is the request the screen made.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // write storage is always refused on newer platforms, and nothing may be asked again
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // The same request object is still the last one, so the screen did not ask again.
        assertSame(asked, shadowOf(a).getLastRequestedPermission());
    }

    @Test
    public void professorFillsTheProfessorFields() {
        logIn(seedProfessor("pat@x.com"));
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        EditStuRegistration1 a = Robolectric.buildActivity(EditStuRegistration1.class).setup().get();
        waitFor(() -> "Pat".contentEquals(((EditText) a.findViewById(R.id.et_Name)).getText()) && a.cityList.size() > 0);
        a.findViewById(R.id.ll_Next_Edit).performClick();
        // The professor's stored role makes step two show the professor section.
        EditStuRegistration2 b = Robolectric.buildActivity(EditStuRegistration2.class, waitStarted()).setup().get();
        assertEquals(android.view.View.VISIBLE, b.findViewById(R.id.llProfessorDetail).getVisibility());
        // Each row holds a field id, the error expected while that field is empty, and a value
        // that satisfies it.
        Object[][] rules = {
                {R.id.et_eduQualifications, "Enter your educational qualifications", "PhD"},
                {R.id.et_ResearchExpertise, "Enter your research expertise", "Optics"},
                {R.id.et_Achievements, "Enter achievements", "Two patents"},
                {R.id.et_OtherInfo, "Enter Other Information", "Office hours on Monday"},
        };
        // A register tap reports one missing field. Filling each field after its error moves the
        // next tap on to the next row, so the rows must follow the order the screen checks them
        // in.
        for (Object[] r : rules) {
            b.findViewById(R.id.ll_Register).performClick();
            assertEquals(r[1], error(b, (int) r[0]));
            type(b, (int) r[0], (String) r[2]);
        }
        b.findViewById(R.id.ll_Register).performClick();
        waitFor(b::isFinishing);
        Records.User pat = server.user("pat@x.com");
        assertEquals("PhD", pat.educationQualification);
        assertEquals("Optics", pat.researchOfExpertise);
        assertEquals("Two patents", pat.achievements);
        assertEquals("Office hours on Monday", pat.otherInformation);
        // The name from step one reaches the server unchanged alongside the step-two fields.
        assertEquals("Pat", pat.name);
    }
}
