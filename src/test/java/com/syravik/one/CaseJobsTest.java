/*
 * Robolectric tests for the consult-record screen and the patient's case screens: each test
 * prepares the backend through direct api calls, builds the activity, waits for its asynchronous
 * load and then drives it by taps, typing and dialog clicks. Results are checked both on screen
 * (rows, pages, toasts, started intents) and against the server's own replies or its in-process
 * store. The pager helper waits until the case ViewPager's adapter holds an exact page count, and
 * page flips to one page and returns its view. Tests that reload a screen do it with
 * pause().resume() on the same controller, so view references taken earlier stay valid.
 */
package com.syravik.one;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.Gson;
import com.syravik.one.activity.consult.ConsultActivity;
import com.syravik.one.activity.consult.ConsultEvaActivity;
import com.syravik.one.activity.doctor.DoctorDetailActivity;
import com.syravik.one.activity.patient.CaseActivity;
import com.syravik.one.activity.patient.ShareCaseActivity;
import com.syravik.one.activity.users.AddCase;
import com.syravik.one.activity.users.GrapImageActivity;
import com.syravik.one.activity.users.MycaseActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every helper not declared here (await, api, tap, row, rows, text, confirm, awaitToast and the
 * rest) is inherited from PatientJobs; each test starts with newPatient or login, and later calls
 * read pref("token") as that user's token.
 */
public class CaseJobsTest extends PatientJobs {

    /** The cases pager the screen shows, once loaded. */
    static ViewPager pager(Activity cases, int count) throws Exception {
        // The pager is looked up afresh on each poll, and the adapter is checked for null before
        // its count is read, because the adapter is only set once the cases have loaded; with
        // count 3 the wait ends only when exactly three pages exist, not two or four.
        await(() -> {
            ViewPager pager = (ViewPager) cases.findViewById(R.id.case_view_pager);
            return pager.getAdapter() != null && pager.getAdapter().getCount() == count;
        });
        // Looked up again after the wait rather than kept from the lambda, which cannot hand its
        // local out.
        return (ViewPager) cases.findViewById(R.id.case_view_pager);
    }

    static View page(ViewPager pager, int item) {
        // smoothScroll is false so the item changes at once, with no animation to run, before
        // shown reads the displayed page view.
        pager.setCurrentItem(item, false);
        return shown(pager);
    }

    @Test
    public void consultRecordsRatedOnceDeletedAndLinkedToTheDoctor() throws Exception {
        // mobile is kept so that account(mobile) can later log the same patient in again on the
        // server side, which makes the app's stored token stop working.
        String mobile = newPatient();
        String doctor = account(newAccount("2")).getString("userid");
        // The consult call is made twice with the same doctor, giving two records in the list; row
        // 0 is the one rated and row 1 the one deleted.
        api("/mobile/user/calldo_301", "did", doctor, "t", "2", "token", pref("token"));
        api("/mobile/user/calldo_301", "did", doctor, "t", "2", "token", pref("token"));
        ActivityController<ConsultActivity> controller = Robolectric.buildActivity(ConsultActivity.class).setup();
        ConsultActivity records = controller.get();
        ListView list = (ListView) records.findViewById(R.id.lv_record);
        await(() -> rows(list) == 2);
        assertEquals("服务评价", text(row(list, 0), R.id.tv_service));
        tap(row(list, 0), R.id.ll_service);
        Intent rate = shadowOf(records).getNextStartedActivity();
        assertEquals(doctor, rate.getStringExtra("d"));
        // The same rating intent is opened twice: the first submit is accepted and closes the
        // screen, the second is refused as already rated and leaves the screen open, which is what
        // the isFinishing check expects for each message.
        for (String told : new String[]{"评价成功", "您已经评价过了"}) {
            ConsultEvaActivity eva = (ConsultEvaActivity) open(rate);
            ((RatingBar) eva.findViewById(R.id.ratingBar4)).setRating(5);
            type(eva, R.id.et_comment, "很耐心");
            click(eva, R.id.btn_comment);
            assertEquals(told, awaitToast());
            assertEquals(told.equals("评价成功"), eva.isFinishing());
        }
        // pause then resume makes the screen reload its records, after which row 0 must show the
        // rated label instead of the rating prompt.
        controller.pause().resume();
        await(() -> rows(list) == 2 && "已评价".equals(text(row(list, 0), R.id.tv_service)));
        tap(row(list, 0), R.id.ll_service);
        assertEquals("你已经评价，不能再评价！", awaitToast());
        tap(row(list, 0), R.id.tv_con);
        Intent detail = shadowOf(records).getNextStartedActivity();
        assertEquals(DoctorDetailActivity.class.getName(), screen(detail));
        assertEquals(doctor, detail.getStringExtra("userid"));
        tap(row(list, 1), R.id.tv_del);
        confirm();
        assertEquals("删除成功", awaitToast());
        assertEquals(1, rows(list));
        JSONArray left = api("/mobile/manage/advice", "token", pref("token")).getJSONArray("data");
        // Count and status are folded into one string so a single assertion checks both: one
        // record left whose status is "1"; any other status leaves "1 " and fails.
        assertEquals("1 rated", left.length() + " " + (left.getJSONObject(0).getString("status").equals("1") ? "rated" : ""));
        account(mobile); // logged in elsewhere: the reload fails, and a tap on the list finds no stale row
        // This reload runs with the now rejected token.
        controller.pause().resume();
        assertEquals("登录已失效，请重新登录", awaitToast());
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // obtain(downTime 0, eventTime 0, action, x 10, y 10, metaState 0); the down and up
            // pair makes a tap near the top-left corner of the list.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
        }
        assertEquals(0, rows(list));
    }

    @Test
    public void twoConsultRecordsDeletedBeforeTheFirstReplyAreBothDropped() throws Exception {
        // Both records go to one doctor, so the two delete requests below act on sibling rows of
        // one list.
        newPatient();
        String doctor = account(newAccount("2")).getString("userid");
        for (int i = 0; i < 2; i++) {
            api("/mobile/user/calldo_301", "did", doctor, "t", "2", "token", pref("token"));
        }
        ListView list = (ListView) Robolectric.buildActivity(ConsultActivity.class).setup().get().findViewById(R.id.lv_record);
        await(() -> rows(list) == 2);
        tap(row(list, 0), R.id.tv_del);
        // the dialog's confirm listener, run at once: a turn of the main looper could handle the reply too
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // mAlert is the dialog's controller, and its positive-button Message carries the confirm
        // listener in obj; calling onClick straight away skips the message being posted to the
        // looper.
        Message click = ReflectionHelpers.getField(ReflectionHelpers.getField(confirm, "mAlert"), "mButtonPositiveMessage");
        ((DialogInterface.OnClickListener) click.obj).onClick(confirm, AlertDialog.BUTTON_POSITIVE);
        // Waits on the server alone, until one of the two records is gone, while leaving the app's
        // reply to that delete unprocessed.
        doneUnhandled(() -> api("/mobile/manage/advice", "token", pref("token")).getJSONArray("data").length() == 1);
        // Row 1 is deleted while the first reply is still pending; the test expects both rows to
        // vanish, not one to come back.
        tap(row(list, 1), R.id.tv_del);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> rows(list) == 0);
    }

    @Test
    public void myCasesAddedShownDeletedTheirAlbumAndTheDoctorCalledFromThePageShown() throws Exception {
        login(PATIENT, PASSWORD);
        // The page count is read from the server before the screen is built, so the pager can be
        // awaited at exactly that size and the added case later expected at index count.
        int count = api("/mobile/manage/mycase", "token", pref("token")).getJSONArray("data").length();
        ActivityController<MycaseActivity> controller = Robolectric.buildActivity(MycaseActivity.class).setup();
        MycaseActivity cases = controller.get();
        ViewPager pager = pager(cases, count);
        // the own case 1 on the first page: sharing acts on it, not on the page built next to it
        tap(page(pager, 0), R.id.bt_share);
        Intent share = shadowOf(cases).getNextStartedActivity();
        assertEquals(ShareCaseActivity.class.getName(), screen(share));
        // The extra must be the first page's case id, not that of the neighbouring page the pager
        // also builds.
        assertEquals("1", share.getStringExtra("id"));
        // the doctor-made case 2 on the second page: its doctor (always within his hours) is called
        BigDecimal before = new BigDecimal(money());
        tap(page(pager, 1), R.id.iv_phone);
        // BigDecimal.equals also compares scale, so money() must come back with two decimals:
        // "10.00" minus "1.00" is "9.00", which matches only a "9.00" reply.
        await(() -> new BigDecimal(money()).equals(before.subtract(new BigDecimal("1.00"))));
        account(PATIENT); // logged in elsewhere: the call is refused, and its progress closes
        tap(page(pager, 1), R.id.iv_phone);
        assertEquals("登录已失效，请重新登录", awaitToast());
        // The latest dialog is the call's progress dialog, which must be closed after the refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Logging in again gives the app a working token for the add-case flow below.
        login(PATIENT, PASSWORD);

        click(cases, R.id.iv_add);
        AddCase add = (AddCase) open(shadowOf(cases).getNextStartedActivity());
        // Nothing filled in yet, so the submit is rejected as incomplete.
        click(add, R.id.bt_submit);
        assertEquals("填写数据不完整！", awaitToast());
        type(add, R.id.et_keshi, "呼吸科");
        type(add, R.id.et_hos, "市第二人民医院");
        type(add, R.id.et_case, "咳嗽一周");
        click(add, R.id.tv_dialog);
        // Item 0 of the chooser dialog is the option that starts a picker for result with
        // ACTION_PICK.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A content Uri answered by stubs: the cursor supplies the file's path and the registered
        // stream supplies its bytes, so the screen can read the picked image whichever way it
        // asks.
        Uri photo = Uri.parse("content://com.android.gallery3d.provider/picasa/item/7");
        String path = new File("stubs/backend/files/case1.png").getAbsolutePath();
        shadowOf(add.getContentResolver()).setCursor(photo, new BaseCursor() {
            // Every column name maps to index 0, the cursor always has a first row, and getString
            // returns the real path, enough for a single path lookup.
            @Override public int getColumnIndexOrThrow(String column) { return 0; }
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int column) { return path; }
        });
        shadowOf(add.getContentResolver()).registerInputStream(photo, new FileInputStream(path));
        // Delivers the picker's result as if the user chose the photo, with the Uri as the
        // returned data.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        click(add, R.id.bt_submit);
        assertEquals("添加成功", awaitToast());
        assertTrue(add.isFinishing());

        // back on the screen: the new case is the last page, with a dot of its own
        controller.pause().resume();
        pager = pager(cases, count + 1);
        ViewGroup dots = (ViewGroup) cases.findViewById(R.id.case_ll_point_group);
        // The dot row holds one child per page, including the new one.
        assertEquals(count + 1, dots.getChildCount());
        View added = page(pager, count);
        assertEquals("呼吸科", text(added, R.id.tv_keshi_name));
        // No type was entered on the add screen, yet the new case is shown with this type.
        assertEquals("门诊病历", text(added, R.id.tv_dang));
        assertEquals("市第二人民医院", text(added, R.id.tv_hospital_name));
        tap(added, R.id.iv_xiangce);
        CaseActivity album = (CaseActivity) open(shadowOf(cases).getNextStartedActivity());
        GridView grid = (GridView) album.findViewById(R.id.gv_case);
        // The first album image opens the image viewer, whose path extra is a file name under the
        // server's upload directory.
        grid.performItemClick(null, 0, 0);
        Intent image = shadowOf(album).getNextStartedActivity();
        assertEquals(GrapImageActivity.class.getName(), screen(image));
        URL served = new URL("http://www.clinic-host.example/public/upfile/file/" + image.getStringExtra("path"));
        // Fetching the file and finding bytes proves the uploaded image is really served.
        assertTrue(served.openStream().readAllBytes().length > 0);

        tap(added, R.id.iv_delete);
        confirm();
        assertEquals("删除成功", awaitToast());
        // The pager shrinks back to count pages, while the dot at index count stays in the group,
        // hidden with GONE rather than removed.
        assertEquals(count, ((ViewPager) cases.findViewById(R.id.case_view_pager)).getAdapter().getCount());
        assertEquals(View.GONE, dots.getChildAt(count).getVisibility());
        assertEquals(count, api("/mobile/manage/mycase", "token", pref("token")).getJSONArray("data").length());
    }

    @Test
    public void caseSharedWithExactlyOneFollowedDoctorWhoThenHasThePatient() throws Exception {
        // A fresh patient, so the share list holds only the two doctors followed below.
        newPatient();
        api("/mobile/manage/follow", "did", "2", "token", pref("token"));
        api("/mobile/manage/follow", "did", "3", "token", pref("token"));
        // The case is added straight through the api, with a three-byte Base64 image, so the pager
        // opens with exactly one page.
        api("/mobile/add_case", "id", pref("userid"), "type", "检查报告", "k", "内科", "hos", "市第一人民医院",
                "content", "血压偏高", "p", Base64.getEncoder().encodeToString(new byte[]{1, 2, 3}));
        MycaseActivity cases = Robolectric.buildActivity(MycaseActivity.class).setup().get();
        tap(page(pager(cases, 1), 0), R.id.bt_share);
        ShareCaseActivity share = (ShareCaseActivity) open(shadowOf(cases).getNextStartedActivity());
        ListView doctors = (ListView) share.findViewById(R.id.lv_gzdoc);
        await(() -> rows(doctors) == 2);
        click(share, R.id.bt_submit);
        // Submitting with no doctor ticked is refused.
        assertEquals("您还没选择要分享的医生", awaitToast());
        // a row view reused for another doctor shows that doctor's own choice
        View reused = row(doctors, 1);
        tap(reused, R.id.cb1);
        // The view shown for row 1, just ticked, is passed as the convertView for row 0; its
        // checkbox must come back unticked, so the tick belongs to the doctor, not to the view.
        assertFalse(((CheckBox) doctors.getAdapter().getView(0, reused, doctors).findViewById(R.id.cb1)).isChecked());
        CheckBox chosen = (CheckBox) row(doctors, 1).findViewById(R.id.cb1);
        // Fetched again for row 1, the tick is still there.
        assertTrue(chosen.isChecked());
        // Unticks row 1, so both rows start the next step unticked.
        chosen.performClick();
        CheckBox first = (CheckBox) row(doctors, 0).findViewById(R.id.cb1);
        CheckBox second = (CheckBox) row(doctors, 1).findViewById(R.id.cb1);
        first.performClick();
        // Two doctors ticked at once is refused with the one-doctor-only message.
        second.performClick();
        click(share, R.id.bt_submit);
        assertEquals("一次只能分享给一个医生", awaitToast());
        // Unticking the second leaves exactly one chosen, and the share then succeeds.
        second.performClick();
        click(share, R.id.bt_submit);
        assertEquals("分享成功", awaitToast());
        assertTrue(share.isFinishing());
        // the doctor's patient list (as the backend keeps it) now holds this patient, diagnosed from the case
        Object store = ClassLoader.getSystemClassLoader().loadClass("backend.Backend").getField("store").get(null);
        String patients = new Gson().toJson(store.getClass().getField("patients").get(store));
        // The match relies on the serialized order placing doctor directly before userid in each
        // entry.
        assertTrue(patients.contains("\"doctor\":\"2\",\"userid\":\"" + pref("userid") + "\""));
        assertTrue(patients.contains("\"zhenduan\":\"血压偏高\""));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void ownCaseWithNoHospitalShowsItsDepartment() throws Exception {
        newPatient();
        // an own case kept with no hospital: the type line the server sends for it ends with an empty field
        Object c = ClassLoader.getSystemClassLoader().loadClass("backend.Store$Case").getConstructor().newInstance();
        // Prefixing "c" to the user id gives the case an id of its own that cannot clash with a
        // numeric one.
        for (String[] f : new String[][]{{"id", "c" + pref("userid")}, {"uid", pref("userid")}, {"type", "门诊病历"}, {"keshi", "内科"}, {"content", "头痛"}}) {
            c.getClass().getField(f[0]).set(c, f[1]);
        }
        ((List<Object>) stored("cases")).add(c);
        MycaseActivity cases = Robolectric.buildActivity(MycaseActivity.class).setup().get();
        View shown = page(pager(cases, 1), 0);
        // Both the department and the type must be parsed out of the type line despite its empty
        // trailing field.
        assertEquals("内科", text(shown, R.id.tv_keshi_name));
        assertEquals("门诊病历", text(shown, R.id.tv_dang));
    }
}
