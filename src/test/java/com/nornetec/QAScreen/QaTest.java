/*
 * QaTest: helpers of the Q&A tests on top of ServerTest: queries, replies and purchases
 * are made through the replacement server's own HTTP API (as the app would send them), and the
 * Q&A tab is opened the way the app opens it (the role's bottom menu with its "Index" extra).
 */
package com.nornetec.QAScreen;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nornetec.R;
import com.nornetec.ServerTest;
import com.nornetec.bottomMenu.ProfessorBottomMenu;
import com.nornetec.bottomMenu.StudentBottomMenu;

import org.robolectric.Robolectric;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import stubserver.Records;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public abstract class QaTest extends ServerTest {
    protected static final String SUBJECT = "subject-physics";
    /** The bottom menu last opened by openQaTab. */
    protected org.robolectric.android.controller.ActivityController<? extends AppCompatActivity> qaController;

    /** POSTs to the server as the app does; returns the JSON answer (asserting success). */
    protected JsonObject post(String token, String path, RequestBody body) {
        JsonObject o = JsonParser.parseString(call(token, path, body)).getAsJsonObject();
        assertTrue(path + ": " + o, o.get("success").getAsBoolean());
        return o;
    }

    /**
     * A query from the student to the professor (api/post-query, multipart); returns its uuid. Each
     * file is "part/name" (e.g. "pdf_files[]/a.pdf"); its content is the name's bytes.
     */
    protected String ask(String studentToken, Records.User st, Records.User prof, String title, String link, String drive,
                         String... files) {
        MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("from_user_uuid", st.uuid).addFormDataPart("to_user_uuid", prof.uuid)
                .addFormDataPart("subject_uuid", SUBJECT).addFormDataPart("title", title)
                .addFormDataPart("description", "About " + title)
                .addFormDataPart("link_files", link == null ? "" : link)
                .addFormDataPart("drive_url", drive == null ? "" : drive);
        for (String f : files) {
            String name = f.substring(f.indexOf('/') + 1);
            b.addFormDataPart(f.substring(0, f.indexOf('/')), name,
                    RequestBody.create(MediaType.parse("application/octet-stream"), name.getBytes()));
        }
        return post(studentToken, "api/post-query", b.build()).getAsJsonObject("data").get("uuid").getAsString();
    }

    protected String ask(String studentToken, Records.User st, Records.User prof, String title) {
        return ask(studentToken, st, prof, title, null, null);
    }

    /** The professor's answer (api/professor-reply-query, multipart). */
    protected void answer(String profToken, String queryUuid, String text, String link) {
        post(profToken, "api/professor-reply-query", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("post_query_uuid", queryUuid).addFormDataPart("description", text)
                .addFormDataPart("link_files", link == null ? "" : link).addFormDataPart("drive_url", "").build());
    }

    /** Opens the Q&A tab as the app does for the logged-in role (bottom menu, Index 4 student / 3 professor). */
    protected AppCompatActivity openQaTab(boolean professor) {
        Class<? extends AppCompatActivity> menu = professor ? ProfessorBottomMenu.class : StudentBottomMenu.class;
        Intent i = new Intent(context(), menu).putExtra("Index", professor ? 3 : 4);
        qaController = Robolectric.buildActivity(menu, i).setup();
        settle();
        return qaController.get();
    }

    /** The next activity started by a for the class (skipping others it started), or null. */
    protected static Intent started(android.app.Activity a, Class<?> c) {
        for (Intent i; (i = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) {
                return i;
            }
        }
        return null;
    }

    protected static QAFragment qaFragment(AppCompatActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof QAFragment) {
                return (QAFragment) f;
            }
        }
        throw new AssertionError("QAFragment not shown");
    }

    protected static RecyclerView list(AppCompatActivity a) {
        return qaFragment(a).requireView().findViewById(R.id.rv_list);
    }

    protected static int rows(AppCompatActivity a) {
        return list(a).getAdapter().getItemCount();
    }

    /** The bound row view at position (lays the list out first). */
    protected static View row(AppCompatActivity a, int position) {
        RecyclerView rv = list(a);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1000, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The bound row whose title is title. */
    protected static View rowWithTitle(AppCompatActivity a, String title) {
        for (int i = 0; i < rows(a); i++) {
            View v = row(a, i);
            if (text(v, R.id.tv_Title).equals(title)) {
                return v;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Denies what the form asked for at its start (request 2); asserts that it asks for nothing again. */
    protected static void denyAndSeeNoNewRequest(android.app.Activity form) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        assertSame(asked, shadowOf(form).getLastRequestedPermission());
    }

    /** Opens the form's PDF picker and answers it (data null when cancelled); returns the PDF rows laid out. */
    protected static int pickPdf(android.app.Activity form, int result, Intent data) {
        form.findViewById(R.id.ll_uploadDocumentSelection).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ll_Pdf).performClick();
        Intent picker;
        do {
            picker = shadowOf(form).getNextStartedActivity();
        } while (!Intent.ACTION_CHOOSER.equals(picker.getAction()));
        shadowOf(form).receiveResult(picker, result, data);
        layOut(form.getWindow().getDecorView());
        return ((RecyclerView) form.findViewById(R.id.rv_PDF)).getChildCount();
    }

    /** Scrolls the Q&A list's NestedScrollView to its very bottom (QAFragment pages there). */
    protected static void scrollToBottom(AppCompatActivity a) {
        NestedScrollView sv = qaFragment(a).requireView().findViewById(R.id.scrollView);
        row(a, 0);
        sv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        sv.layout(0, 0, 1000, 400);
        sv.scrollTo(0, 0);
        sv.scrollTo(0, sv.getChildAt(0).getMeasuredHeight() - 400);
    }
}
