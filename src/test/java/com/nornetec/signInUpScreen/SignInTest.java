package com.nornetec.signInUpScreen;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornetec.R;
import com.nornetec.ServerTest;

/** Helpers of the sign-in area's tests: started screens, field errors, picker rows. */
abstract class SignInTest extends ServerTest {

    /** Size of a (private) list field of a screen, e.g. what a server answer filled. */
    static int sizeOf(Object screen, String field) {
        try {
            java.lang.reflect.Field f = screen.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return ((java.util.List<?>) f.get(screen)).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the text of the picker dialog's row (main_subject_recycleview) that shows this text. */
    static void pick(Dialog d, String text) {
        TextView tv = row(d, text).findViewById(R.id.tv_MainSubject);
        (tv != null ? tv : row(d, text).findViewById(R.id.tv_SubSubject)).performClick();
    }

    static View row(Dialog d, String text) {
        RecyclerView rv = d.findViewById(R.id.rv_MainSubject);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(R.id.tv_MainSubject);
            if (tv == null) {
                tv = rv.getChildAt(i).findViewById(R.id.tv_SubSubject);
            }
            if (text.contentEquals(tv.getText())) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }
}
