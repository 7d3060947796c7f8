package com.syravik.one;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the patient job tests share beside Jobs: screens opened from intents, list rows, prefs. */
public abstract class PatientJobs extends Jobs {

    /** Starts the screen that the intent names, as the app would, and returns it. */
    static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(screen(intent)).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts that screen with that intent (or none), as the app would, and returns it. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The row view the list's adapter builds for that position (its buttons act as on screen). */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The text a view (of a row, a page or a screen) shows. */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The position of the first row whose view with that id shows that text. */
    static int indexOf(ListView list, int id, String shown) {
        int i = 0;
        while (!shown.equals(text(row(list, i), id))) {
            i++;
        }
        return i;
    }

    /** The class name of the screen an intent starts. */
    static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The balance of the account the app is logged in with, as the backend keeps it. */
    static String money() throws Exception {
        return api("/mobile/user/money", "token", pref("token")).getJSONArray("data").getJSONObject(0).getString("money");
    }

    /**
     * The page a pager shows once its scroll has settled (the child at its scroll position). A pager
     * settles within 600 ms, and Robolectric draws no frames, so the settled scroll is taken here.
     */
    static View shown(ViewGroup pager) {
        wait(600);
        pager.computeScroll();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Waits for a dialog (not a progress one) to show, and returns it. */
    static AlertDialog awaitDialog() throws Exception {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Confirms the dialog that shows next (its positive button). */
    static void confirm() throws Exception {
        awaitDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Taps a view of a row or page. */
    static void tap(View parent, int id) {
        parent.findViewById(id).performClick();
    }

    /** Lets the main looper's clock run on (delayed posts, layout passes). */
    static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Rows a list shows from its adapter, footers left out. */
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** Scrolls a page-by-page list to its end: the list reports its rows, the screen hears it come to rest. */
    static void scrollToEnd(ListView list, AbsListView.OnScrollListener screen) {
        list.setSelection(list.getAdapter().getCount() - 1);
        wait(50);
        screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        wait(800);
    }

    /** That account's log-in data (userid, token, ...), from a log-in straight to the backend (not the app's account). */
    static JSONObject account(String mobile) throws Exception {
        return api("/mobile/web/login", "u", mobile, "p", PASSWORD).getJSONArray("data").getJSONObject(0);
    }

    /** A fresh patient account, logged in through the app; returns its mobile. */
    static String newPatient() throws Exception {
        String mobile = newAccount("1");
        login(mobile, PASSWORD);
        return mobile;
    }

    /** Binds the row with a photo into a row view and, once the photo shows, the photoless row into that same view (as a scrolled list reuses it): the photo goes. */
    static void photoNotKept(ListView list, int withPhoto, int photoless, int image) throws Exception {
        View v = list.getAdapter().getView(photoless, null, list);
        ImageView photo = v.findViewById(image);
        Drawable none = photo.getDrawable();
        list.getAdapter().getView(withPhoto, v, list);
        await(() -> {
            wait(50); // the loaders' delayed posts run on the looper clock
            return photo.getDrawable() instanceof BitmapDrawable && photo.getDrawable() != none;
        });
        Drawable shown = photo.getDrawable();
        list.getAdapter().getView(photoless, v, list);
        wait(100);
        assertNotSame(shown, photo.getDrawable());
    }

    /** Waits until the backend has done what was asked and its reply is back, leaving that reply unhandled on the main thread. */
    static void doneUnhandled(Callable<Boolean> done) throws Exception {
        for (int i = 0; !done.call(); i++) {
            assertTrue("not done", i < 500);
            Thread.sleep(20);
        }
        Thread.sleep(300);
    }
}
