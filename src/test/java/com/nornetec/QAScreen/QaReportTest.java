package com.nornetec.QAScreen;

import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.nornetec.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Reporting a query needs a reason and ends on the "done" sheet; nothing is sent. */
public class QaReportTest extends QaTest {

    @Test
    public void reportNeedsAReasonThenShowsTheDoneSheet() {
        Records.User st = seedStudent("ann@x.com"), prof = seedProfessor("bob@x.com");
        ask(logIn(st), st, prof, "Optics");
        AppCompatActivity a = openQaTab(false);
        waitFor(() -> rows(a) == 1);
        row(a, 0).findViewById(R.id.img_report).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.ll_Submit).performClick();
        assertSame(sheet, ShadowDialog.getLatestDialog());
        assertTrue(sheet.isShowing());

        RadioButton spam = sheet.findViewById(R.id.rb1);
        spam.setChecked(true);
        sheet.findViewById(R.id.ll_Submit).performClick();
        assertFalse(sheet.isShowing());
        BottomSheetDialog done = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertEquals(spam.getText().toString(), ((TextView) done.findViewById(R.id.tv_Title)).getText().toString());
        done.findViewById(R.id.ll_Done).performClick();
        assertFalse(done.isShowing());
        assertEquals(1, server.queries().size());
    }
}
