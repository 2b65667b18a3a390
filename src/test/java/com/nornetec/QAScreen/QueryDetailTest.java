package com.nornetec.QAScreen;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nornetec.R;
import com.nornetec.notification.MyNotification;
import com.nornetec.Utils.Utils;
import com.nornetec.bottomMenu.StudentBottomMenu;
import com.nornetec.homeScreen.AddPostQueryReply;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** QueryDetail opened by its deep link, with its actions. */
public class QueryDetailTest extends QaTest {

    private QueryDetail open(String uuid) {
        QueryDetail d = Robolectric.buildActivity(QueryDetail.class,
                new Intent(context(), QueryDetail.class).putExtra("uuid", uuid)).setup().get();
        waitFor(() -> !text(d.getWindow().getDecorView(), R.id.tv_Title).isEmpty());
        settle(); // QueryDetail loads twice on open (init and onResume): let the second answer come too
        return d;
    }

    @Test
    public void studentOpensTheQueryFromTheDeepLinkAndCannotReplyToIt() {
        Records.User st = seedStudent("ann@x.com"), prof = seedProfessor("bob@x.com");
        String q = ask(logIn(st), st, prof, "Optics");
        StudentBottomMenu menu = Robolectric.buildActivity(StudentBottomMenu.class,
                new Intent(context(), StudentBottomMenu.class).putExtra("Index", 4)
                        .putExtra("type", Utils.singleQueryDetail).putExtra("uuid", q)).setup().get();
        Intent detail;
        do {
            detail = shadowOf(menu).getNextStartedActivity();
        } while (detail.getComponent() == null || !detail.getComponent().getClassName().equals(QueryDetail.class.getName()));

        QueryDetail d = open(detail.getStringExtra("uuid"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.toolbar).getVisibility());
        assertEquals("Bob", text(d.getWindow().getDecorView(), R.id.tv_ProfStudName));
        assertEquals("Replay awaited", text(d.getWindow().getDecorView(), R.id.tv_Reply));
        assertEquals(View.GONE, d.findViewById(R.id.tv_Block).getVisibility());
        d.findViewById(R.id.tv_Reply).performClick();
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void professorRepliesFromTheDetailAndTogglesTheMute() {
        Records.User st = seedStudent("ann@x.com"), prof = seedProfessor("bob@x.com");
        String q = ask(logIn(st), st, prof, "Optics");
        logIn(prof);
        QueryDetail d = open(q);
        assertEquals("Ann", text(d.getWindow().getDecorView(), R.id.tv_ProfStudName));
        d.findViewById(R.id.tv_Reply).performClick();
        Intent reply = shadowOf(d).getNextStartedActivity();
        assertEquals(AddPostQueryReply.class.getName(), reply.getComponent().getClassName());
        assertEquals(q, reply.getStringExtra("query_id"));

        d.findViewById(R.id.tv_Block).performClick();
        waitFor(() -> text(d.getWindow().getDecorView(), R.id.tv_Block).equals("UnMute"));
        assertEquals(st.uuid, server.blocks().get(0).studentUuid);
        d.findViewById(R.id.tv_Block).performClick();
        waitFor(() -> text(d.getWindow().getDecorView(), R.id.tv_Block).equals("Mute"));
        assertTrue(server.blocks().isEmpty());
    }

    @Test
    public void anOpenAudioSheetGoesWithTheScreen() {
        Records.User st = seedStudent("ann@x.com"), prof = seedProfessor("bob@x.com");
        String q = ask(logIn(st), st, prof, "Optics", null, null, "audio_files[]/c.mp3");
        org.robolectric.android.controller.ActivityController<QueryDetail> c = Robolectric.buildActivity(QueryDetail.class,
                new Intent(context(), QueryDetail.class).putExtra("uuid", q)).setup();
        waitFor(() -> !text(c.get().getWindow().getDecorView(), R.id.tv_Title).isEmpty());
        settle();
        c.get().findViewById(R.id.img_Audio).performClick();
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        c.pause().stop().destroy(); // e.g. a rotation
        assertFalse(sheet.isShowing());
    }

    @Test
    public void theMuteLabelStartsFromTheServersState() {
        Records.User st = seedStudent("ann@x.com"), prof = seedProfessor("bob@x.com");
        String q = ask(logIn(st), st, prof, "Optics");
        post(logIn(prof), "api/block-student", new okhttp3.FormBody.Builder().add("user_uuid", prof.uuid)
                .add("student_uuid", st.uuid).build());
        QueryDetail d = open(q);
        assertEquals("UnMute", text(d.getWindow().getDecorView(), R.id.tv_Block));
        d.findViewById(R.id.tv_Block).performClick();
        waitFor(() -> server.blocks().isEmpty() && text(d.getWindow().getDecorView(), R.id.tv_Block).equals("Mute"));
    }

    @Test
    public void theProfessorsQueryNotificationOpensTheDetail() {
        Records.User st = seedStudent("ann@x.com"), prof = seedProfessor("bob@x.com");
        String q = ask(logIn(st), st, prof, "Optics");
        logIn(prof);
        MyNotification n = Robolectric.buildActivity(MyNotification.class).setup().get();
        RecyclerView list = n.findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        layOut(n.getWindow().getDecorView());
        list.getChildAt(0).performClick();
        Intent detail = started(n, QueryDetail.class);
        assertEquals(q, detail.getStringExtra("uuid"));
        assertEquals("Ann", text(open(q).getWindow().getDecorView(), R.id.tv_ProfStudName));
    }

    @Test
    public void anUnknownQueryOnlyToasts() {
        logIn(seedStudent("ann@x.com"));
        Robolectric.buildActivity(QueryDetail.class,
                new Intent(context(), QueryDetail.class).putExtra("uuid", "nope")).setup();
        waitFor(() -> "something went wrong...".equals(lastToast()));
    }
}
