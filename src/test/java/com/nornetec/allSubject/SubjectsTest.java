/*
 * Exercises the student's Subjects tab in Robolectric against the stub server from ServerTest.
 * Most tests seed and log in a student, then open StudentBottomMenu through show, which records
 * each controller in opened. After each test, destroyActivities interrupts Razorpay threads,
 * dismisses shown dialogs and detaches windows. Rows are found by matching each pager child to its
 * fragment class (pageOf, pageClass, listOf). Payment tests build PaymentActivity step by step in
 * openPayment, call onPaymentSuccess or onPaymentError directly, and compare server.purchases()
 * and the lists that follow.
 */
package com.nornetec.allSubject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nornetec.R;
import com.nornetec.ServerTest;
import com.nornetec.bottomMenu.StudentBottomMenu;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.Records;
import stubserver.StubServer;

/**
 * The student's Subjects tab (packages, plan choice, payment, purchased subjects) against
 * the replacement server. Razorpay never reports a payment here; the tests call onPaymentSuccess.
 */
public class SubjectsTest extends ServerTest {

    /**
     * Set by openSubjectsTab or openPayment; tests compare its uuid with the recorded purchase.
     */
    private Records.User student;
    /**
     * Holds every controller built by show or openPayment; destroyActivities reads it to detach
     * their windows.
     */
    private final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<>();

    /** Builds and shows an activity; @After detaches it, so its spinners stop animating before the next test. */
    private <T extends android.app.Activity> T show(Class<T> c, Intent i) {
        ActivityController<T> ctl = Robolectric.buildActivity(c, i);
        opened.add(ctl);
        // setup() drives create, start, postCreate, resume and visible in one call, so the
        // returned activity is already laid out and shown.
        return ctl.setup().get();
    }

    /**
     * Razorpay's checkout keeps its state in statics. After an earlier test's checkout (same JVM,
     * where a device would have a new process) the next open shows its loader dialog, whose
     * endless spinner never lets the looper go idle; the checkout itself never answers here.
     */
    private static void closeRazorpayLoader() {
        try {
            // The method is found by name on the Razorpay class and invoked statically with no
            // receiver; any reflective failure becomes an AssertionError, so the test fails
            // instead of hanging.
            java.lang.reflect.Method dismiss = Class.forName("com.razorpay.CheckoutUtils").getDeclaredMethod("a");
            dismiss.setAccessible(true);
            dismiss.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void destroyActivities() {
        // Razorpay's background work (e.g. its advertising-id lookup) waits for Google Play services,
        // which never answer here; it would hold AsyncTask's single serial thread for later tests.
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement st : e.getValue()) {
                if (st.getClassName().startsWith("com.razorpay")) {
                    e.getKey().interrupt();
                    // Stops at the first matching frame, so each thread is interrupted at most
                    // once.
                    break;
                }
            }
        }
        // Closes dialogs left open by the test, such as the Buy Now sheet or the note's subject
        // picker.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
        for (ActivityController<?> c : opened) {
            android.app.Activity a = c.get();
            try {
                // detach the window as Android does on destroy, so spinners stop their endless animations
                a.getWindowManager().removeViewImmediate(a.getWindow().getDecorView());
            } catch (IllegalArgumentException notAttached) {
                // the window was never shown or is gone already
            }
        }
    }

    /** Logs a student in, opens the student menu and its Subjects tab; returns the tab's pager. */
    private ViewPager openSubjectsTab() {
        // Always seeds the same email, so each test that calls this gets one fresh student.
        student = seedStudent("ann@x.com");
        logIn(student);
        return subjectsTab();
    }

    /** Opens the signed-in student's menu on its Subjects tab; returns the tab's pager. */
    private ViewPager subjectsTab() {
        // Android creates the manifest's providers at app start; Robolectric doesn't (Picasso needs its context).
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.nornetec.com.squareup.picasso");
        StudentBottomMenu menu = show(StudentBottomMenu.class, null);
        ((BottomNavigationView) menu.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.bnv_subject);
        // Gives the tab switch time to attach the Subjects fragments before the pager is looked
        // up.
        idleFor(50);
        // drop what the menu started on its own (its permission request)
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // next
        }
        // If the tab switch did not happen, the pager is missing and the assertion fails here.
        ViewPager pager = menu.findViewById(R.id.viewPager);
        assertNotNull(pager);
        return pager;
    }

    private static RecyclerView listOf(ViewPager pager, Class<? extends Fragment> page) {
        // Returns the list inside the page whose fragment is exactly the given class.
        return pageOf(pager, page).findViewById(R.id.rv_list);
    }

    private static View pageOf(ViewPager pager, Class<? extends Fragment> page) {
        // A child qualifies only if it holds rv_list and its fragment class is identical to page
        // (== compare, so subclasses never match). With no match, the AssertionError names the
        // page, for example when the pager has not created that page yet.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            if (v.findViewById(R.id.rv_list) != null && pageClass(pager, v) == page) {
                return v;
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    private static Class<?> pageClass(ViewPager pager, View v) {
        androidx.fragment.app.FragmentActivity a = (androidx.fragment.app.FragmentActivity) pager.getContext();
        // Searches only the child fragments of the activity's fragments. A page is found only when
        // it belongs to a tab fragment's child manager. null means no fragment owns the view, and
        // pageOf then skips it.
        for (Fragment tab : a.getSupportFragmentManager().getFragments()) {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (f.getView() == v) {
                    return f.getClass();
                }
            }
        }
        return null;
    }

    private JsonObject pkg(String uuid) {
        // Linear scan of the server's packages. The first uuid match wins, and an unknown uuid
        // fails with that uuid as the message.
        for (com.google.gson.JsonElement e : server.data().getAsJsonArray("packages")) {
            if (e.getAsJsonObject().get("uuid").getAsString().equals(uuid)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(uuid);
    }

    @Test
    public void subjectsTabListsThePackagesOnSale() {
        ViewPager pager = openSubjectsTab();
        RecyclerView rv = listOf(pager, AllSubjectFragment.class);
        int packages = server.data().getAsJsonArray("packages").size();
        // Waits until every package the server holds is in the adapter, not just the first page.
        waitFor(() -> rv.getAdapter().getItemCount() == packages);
        // RecyclerView creates child rows only when laid out; the tall 1000x5000 box makes room
        // for more than the first row.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        View first = rv.getChildAt(0);
        JsonObject p = server.data().getAsJsonArray("packages").get(0).getAsJsonObject();
        // A package on sale shows its first plan's price.
        assertEquals(p.getAsJsonArray("plans").get(0).getAsJsonObject().get("price").getAsString(), text(first, R.id.tv_Price));
        assertEquals(p.get("description").getAsString(), text(first, R.id.tv_Description));
        // An unbought row offers Buy Now and hides the validity line, the inverse of a bought row.
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_BuyNow).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.ll_ValidTill).getVisibility());
    }

    /** The Intent that the Buy Now sheet starts for the package row at 0 and plan radio rb. */
    private Intent choosePlan(ViewPager pager, int rb) {
        RecyclerView rv = listOf(pager, AllSubjectFragment.class);
        // Waits for at least one package, because the sheet belongs to row 0.
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        rv.getChildAt(0).findViewById(R.id.ll_BuyNow).performClick();
        // The latest dialog is the sheet that the Buy Now click just opened.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // rb 0 means no plan is checked, which tests the refusal path.
        if (rb != 0) {
            ((RadioButton) sheet.findViewById(rb)).setChecked(true);
        }
        sheet.findViewById(R.id.ll_Submit).performClick();
        // Returns null when the sheet started nothing, for example after the refusal toast.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aPlanOpensThePaymentWithItsPriceAndDays() {
        ViewPager pager = openSubjectsTab();
        // Submitting without a plan starts no payment and only toasts.
        assertNull(choosePlan(pager, 0));
        assertEquals("Finalize The Best Plan of Your Choice", lastToast());
        // rb2 stands for the package's second plan, index 1, which the assertions below compare
        // against.
        Intent pay = choosePlan(pager, R.id.rb2);
        JsonObject p = server.data().getAsJsonArray("packages").get(0).getAsJsonObject();
        JsonObject plan = p.getAsJsonArray("plans").get(1).getAsJsonObject();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(p.get("uuid").getAsString(), pay.getStringExtra("Id"));
        assertEquals(p.get("subject_uuid").getAsString(), pay.getStringExtra("sub_id"));
        assertEquals(plan.get("price").getAsString(), pay.getStringExtra("Amount"));
        assertEquals(plan.get("days").getAsString(), pay.getStringExtra("Days"));
    }

    /** The package list the server sells (data.json's "packages", as an admin enters it). */
    private JsonArray packagesOnSale() throws ReflectiveOperationException {
        // Reads StubServer's private data field. The returned array is the one the server holds,
        // so edits made before the tab opens change what the app loads.
        java.lang.reflect.Field data = StubServer.class.getDeclaredField("data");
        data.setAccessible(true);
        return ((JsonObject) data.get(server)).getAsJsonArray("packages");
    }

    @Test
    public void aPlanWithoutAPriceOpensNoPayment() throws Exception {
        // the physics package has no 6-month plan: its price reaches the app as null
        packagesOnSale().get(0).getAsJsonObject().getAsJsonArray("plans").remove(1);
        // With the second plan removed, rb2 has no price. choosePlan returns null and shows the
        // same toast as choosing nothing.
        assertNull(choosePlan(openSubjectsTab(), R.id.rb2));
        assertEquals("Finalize The Best Plan of Your Choice", lastToast());
    }

    @Test
    public void packagesPageOneAtATimeAndAFailedPageIsAskedForAgain() throws Exception {
        JsonArray packages = packagesOnSale();
        // Pads the list to 12 packages by deep-copying the first. The uuid edit leaves the
        // original untouched. Copies are numbered from the current size: with 2 seeded packages
        // they become package-2 through package-11.
        for (int i = packages.size(); i < 12; i++) {
            JsonObject copy = packages.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("uuid", "package-" + i);
            packages.add(copy);
        }
        ViewPager pager = openSubjectsTab();
        // Passes the page, the endpoint it loads from and the total the paging must end with.
        pagesOneAtATimeAndAgainAfterAFailure(pageOf(pager, AllSubjectFragment.class), "api/all-package-list", 12);
    }

    @Test
    public void boughtSubjectsPageOneAtATimeAndAFailedPageIsAskedForAgain() {
        student = seedStudent("ann@x.com");
        String token = logIn(student);
        // Buys physics 11 times through the API before the tab opens, so the bought list has 11
        // rows to page. subjectsTab is used because the student is already logged in.
        for (int i = 0; i < 11; i++) {
            buyPhysics(token, student.uuid);
        }
        ViewPager pager = subjectsTab();
        pagesOneAtATimeAndAgainAfterAFailure(pageOf(pager, MySubjectFragment.class), "api/student-package-list", 11);
    }

    /** PaymentActivity as the 3-month plan of package-physics opens it. */
    private PaymentActivity openPayment(String amount) {
        student = seedStudent("ann@x.com");
        logIn(student);
        // Extras match those the Buy Now sheet sends (Id, sub_id, Amount, Days), plus Name and
        // Desc. The amount is chosen by the caller.
        Intent i = new Intent(context(), PaymentActivity.class).putExtra("Id", "package-physics")
                .putExtra("Name", "Physics").putExtra("sub_id", "subject-physics").putExtra("Days", "90")
                .putExtra("Desc", "Id :- package-physics\nName :- Physics").putExtra("Amount", amount);
        ActivityController<PaymentActivity> ctl = Robolectric.buildActivity(PaymentActivity.class, i);
        opened.add(ctl);
        // With the main looper paused, tasks posted during create wait. closeRazorpayLoader then
        // runs between create and start, which setup() would not allow.
        shadowOf(android.os.Looper.getMainLooper()).pause();
        ctl.create();
        closeRazorpayLoader();
        return ctl.start().postCreate(null).resume().visible().get();
    }

    @Test
    public void paymentRecordsThePurchaseOnlyWhenRazorpayReportsIt() {
        PaymentActivity a = openPayment("499");
        // Merely opening the payment screen must record nothing.
        idleFor(300);
        assertTrue(server.purchases().isEmpty());
        a.onPaymentSuccess("pay_test_1");
        // The app posts the purchase only after onPaymentSuccess. Each field must echo the intent
        // extras plus the payment id.
        waitFor(() -> !server.purchases().isEmpty());
        Records.Purchase p = server.purchases().get(0);
        assertEquals(student.uuid, p.userUuid);
        assertEquals("package-physics", p.packageUuid);
        assertEquals("subject-physics", p.subjectUuid);
        assertEquals("90", p.durationInDays);
        assertEquals("499", p.price);
        assertEquals("pay_test_1", p.paymentId);
        // After recording the purchase, the screen finishes and returns to the student menu.
        waitFor(() -> a.isFinishing());
        assertEquals(StudentBottomMenu.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedPaymentBuysNothing() {
        PaymentActivity a = openPayment("499");
        // Error code 0 with a message, as when checkout is cancelled.
        a.onPaymentError(0, "cancelled");
        assertEquals("Payment failed.", lastToast());
        idleFor(300);
        assertTrue(server.purchases().isEmpty());
    }

    @Test
    public void aPriceThatIsNoPlanOfThePackageIsRefused() {
        // "1" matches no plan price of package-physics (its 3-month plan costs 499 in the other
        // tests), so the purchase is refused.
        PaymentActivity a = openPayment("1");
        a.onPaymentSuccess("pay_test_2");
        waitFor(() -> "Unknown plan of this package.".equals(lastToast()));
        assertTrue(server.purchases().isEmpty());
        // On refusal the screen stays open so the student can retry.
        assertTrue(!a.isFinishing());
    }

    @Test
    public void aBoughtSubjectIsListedWithItsValidity() {
        PaymentActivity a = openPayment("499");
        a.onPaymentSuccess("pay_test_3");
        waitFor(() -> !server.purchases().isEmpty());
        // Same steps as subjectsTab, except the login was already done in openPayment.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.nornetec.com.squareup.picasso");
        StudentBottomMenu menu = show(StudentBottomMenu.class, null);
        ((BottomNavigationView) menu.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.bnv_subject);
        idleFor(50);
        RecyclerView rv = listOf(menu.findViewById(R.id.viewPager), MySubjectFragment.class);
        // Exactly one bought subject, the purchase just made.
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        View row = rv.getChildAt(0);
        assertEquals("499", text(row, R.id.tv_Price));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_ValidTill).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.ll_BuyNow).getVisibility());
        // The expected date is the purchase's validUntil formatted as dd MMM yyyy in English at
        // UTC. The row must show the same text.
        String validTill = java.time.format.DateTimeFormatter.ofPattern("dd MMM yyyy", java.util.Locale.ENGLISH)
                .withZone(java.time.ZoneOffset.UTC).format(server.purchases().get(0).validUntil);
        assertEquals(validTill, text(row, R.id.tv_validDate));
    }

    @Test
    public void aBoughtSubjectCanBeChosenForANewNote() {
        PaymentActivity pay = openPayment("499");
        pay.onPaymentSuccess("pay_test_4");
        waitFor(() -> !server.purchases().isEmpty());
        com.nornetec.homeScreen.AddRegularNote a = show(com.nornetec.homeScreen.AddRegularNote.class, null);
        // llData becoming visible means the note screen has loaded its subject data.
        waitFor(() -> a.findViewById(R.id.llData).getVisibility() == View.VISIBLE);
        // Clicking the subject field opens a dialog listing the student's subjects.
        a.findViewById(R.id.sp_Subject).performClick();
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.rv_MainSubject);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 2000);
        // Only the one bought subject is offered.
        assertEquals(1, rv.getAdapter().getItemCount());
        rv.getLayoutManager().findViewByPosition(0).performClick();
        // Picking the row writes its name into the subject field.
        assertEquals("Physics", ((TextView) a.findViewById(R.id.sp_Subject)).getText().toString());
    }
}
