/*
 * Exercises the doctor's work screens: the video and phone order lists with their case screen,
 * consultation records, consultation hours and fee, weekly video slots, and the QR card. Calls are
 * checked through RongCallKit's static lastTargetId, lastExtra and lastMediaType, and lastExtra is
 * cleared before each tap so a stale value cannot pass a check. Orders and records are located by
 * id or by predicate over the adapter's items, not by fixed rows, because list order and tab
 * contents vary. Saved settings are read back through api calls made with a patient's "uid", the
 * same data patients are shown.
 */
package com.syravik.one;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.syravik.one.activity.consult.ConsultTimeActivity;
import com.syravik.one.activity.consult.DocConsultActivity;
import com.syravik.one.activity.users.DocCallOrderActivity;
import com.syravik.one.activity.users.DocCheckCaseActivity;
import com.syravik.one.activity.users.DocvideoOrderActivity;
import com.syravik.one.activity.users.MyCodeActivity;
import com.syravik.one.activity.users.NewSetTimeActivity;
import com.syravik.one.bean.ConsultBean;
import com.syravik.one.bean.OrderBean;
import com.syravik.one.view.SelectImageView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

import io.rong.imkit.RongCallKit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Doctor jobs: video orders, consultation records, hours and fee, video times and the card. */
public class DoctorWorkTest extends PatientJobs {

    /**
     * Runs the same steps on both order lists (video and phone), and then opens the case screen
     * reached from the last one.
     */
    @Test
    public void videoOrdersListCallTheDueOneAndOpenItsCase() throws Exception {
        login(DOCTOR, PASSWORD);
        Intent toCase = null;
        for (Class<? extends Activity> list : Arrays.asList(DocvideoOrderActivity.class, DocCallOrderActivity.class)) {
            Activity a = Robolectric.buildActivity(list).setup().get();
            ListView lv = a.findViewById(R.id.lv_order);
            // Order "2" belongs to patient "1" and its slot is due now, so the call is allowed.
            await(() -> position(lv, "2") >= 0);
            RongCallKit.lastExtra = null;
            // The tap on the row's signed_tv places a video call to patient "1" that carries order
            // id "2".
            tap(row(lv, position(lv, "2")), R.id.signed_tv);
            assertCalled("1", "2");
            lv.performItemClick(null, position(lv, "2"), 0);
            // A tap on the row opens DocCheckCaseActivity, carrying the order id in "id".
            toCase = awaitStarted(a);
            assertEquals(DocCheckCaseActivity.class.getName(), screen(toCase));
            assertEquals("2", toCase.getStringExtra("id"));
            // The other tab lists order "1" in place of order "2".
            click(a, R.id.tv_completed);
            await(() -> position(lv, "1") >= 0 && position(lv, "2") < 0);
        }

        // toCase holds the intent from the second pass, the phone order list's.
        Activity c = open(toCase);
        await(() -> "张三".equals(text(c, R.id.tv_name)));
        // The slot is today from 00:00 to 23:59, joined to the date by two spaces.
        assertEquals(LocalDate.now() + "  00:00-23:59", text(c, R.id.tv_time));
        // The case text and image list come straight from the API, so the screen is checked
        // against the data behind it.
        JSONObject kase = api("/subject/video/video_case", "id", "2").getJSONArray("data").getJSONObject(0);
        assertFalse(kase.getString("content").isEmpty());
        assertEquals(kase.getString("content"), text(c, R.id.tv_patient));
        GridView grid = c.findViewById(R.id.video_reservation_gd);
        grid.performItemClick(null, 0, 0);
        // "imgs" is comma-separated; tapping grid item 0 opens the viewer with the first path,
        // e.g. "a.jpg" from "a.jpg,b.jpg".
        assertEquals(kase.getString("imgs").split(",")[0], awaitStarted(c).getStringExtra("path"));
        RongCallKit.lastExtra = null;
        click(c, R.id.btn_video);
        assertCalled("1", "2");
    }

    /**
     * A slot that starts tomorrow must be refused with a toast and no call placed.
     */
    @Test
    public void callingBeforeTheSlotIsRefused() throws Exception {
        String patient = newAccount("1");
        String uid = account(patient).getString("userid");
        api("/subject/video/appointment", "mid", uid, "did", "2", "t", LocalDate.now().plusDays(1) + "|08:00-12:00");
        login(DOCTOR, PASSWORD);
        DocvideoOrderActivity a = Robolectric.buildActivity(DocvideoOrderActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.lv_order);
        await(() -> position(lv, o -> uid.equals(o.mid)) >= 0);
        RongCallKit.lastExtra = null;
        tap(row(lv, position(lv, o -> uid.equals(o.mid))), R.id.signed_tv);
        assertEquals("未到预约时间！", awaitToast());
        // lastExtra was cleared just before the tap, so null proves no call was placed.
        assertNull(RongCallKit.lastExtra);
    }

    /**
     * Rows are reused as the list scrolls; a patient with no photo must not show the photo left in
     * the row by the preceding patient.
     */
    @Test
    public void orderRowsOfAPhotolessPatientShowNoOtherPatientsPhotoInAReusedRow() throws Exception {
        String uid = account(newAccount("1")).getString("userid");
        api("/subject/video/appointment", "mid", uid, "did", "2", "t", LocalDate.now().plusDays(1) + "|08:00-12:00");
        // One slot tomorrow and one yesterday give the photoless patient an order on each tab.
        api("/subject/video/appointment", "mid", uid, "did", "2", "t", LocalDate.now().minusDays(1) + "|09:00-09:30");
        login(DOCTOR, PASSWORD);
        DocvideoOrderActivity a = Robolectric.buildActivity(DocvideoOrderActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.lv_order);
        // The first pass checks the current tab against seeded order "2", then the tab switches
        // and the second checks it against order "1".
        for (String seeded : new String[]{"2", "1"}) {
            await(() -> position(lv, seeded) >= 0 && position(lv, o -> uid.equals(o.mid)) >= 0);
            photoNotKept(lv, position(lv, seeded), position(lv, o -> uid.equals(o.mid)), R.id.intro_icon);
            click(a, R.id.tv_completed);
        }
    }

    @Test
    public void consultationRecordsListTheDoctorsRecords() throws Exception {
        login(DOCTOR, PASSWORD);
        ActivityController<DocConsultActivity> screen = Robolectric.buildActivity(DocConsultActivity.class).setup();
        DocConsultActivity a = screen.get();
        ListView lv = a.findViewById(R.id.lv_record);
        // Waits for the adapter first, because record reads it without a null check.
        await(() -> lv.getAdapter() != null && record(lv, "1") >= 0);
        assertEquals("电话咨询", text(row(lv, record(lv, "1")), R.id.tv_status));
        // The fee is shown with a yuan sign and two decimals.
        assertEquals("￥5.00", text(row(lv, record(lv, "1")), R.id.tv_ddmoney));
        // Logging in again issues a new token, so the screen's reload on resume fails with the
        // expired-login toast.
        account(DOCTOR); // logged in elsewhere: the reload fails, and a tap on the list finds no stale row
        screen.pause().resume();
        assertEquals("登录已失效，请重新登录", awaitToast());
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up at (10, 10) make a tap on the top of the list, where a row left
            // from before the failed reload would sit.
            lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
        }
        // The failed reload leaves the adapter empty.
        assertEquals(0, lv.getAdapter().getCount());
    }

    /**
     * Sets today's hours and a fee for a new doctor, with a word refused as the fee, then checks
     * what patients see and that the doctor now counts as online.
     */
    @Test
    public void consultationHoursAndFeeAreSavedAndShownToPatients() throws Exception {
        String doctor = newAccount("2");
        login(doctor, PASSWORD);
        String uid = pref("userid");
        // A new doctor has no hours yet and reads as offline.
        assertEquals("0", api("/mobile/web/home", "id", uid).getString("isonline"));
        ConsultTimeActivity a = Robolectric.buildActivity(ConsultTimeActivity.class).setup().get();
        assertEquals("暂无详细咨询时间！", awaitToast());
        // getDayOfWeek counts Monday as 1, so Monday maps to 0 and Sunday to 6.
        int day = LocalDate.now().getDayOfWeek().getValue() - 1;
        // Cell ids are named by weekday plus 1 for the start or 2 for the end; on a Wednesday (day
        // 2) they are "tv_thr1" and "tv_thr2".
        String cell = "tv_" + new String[]{"one", "two", "thr", "thi", "wu", "liu", "sev"}[day];
        pickTime(a, cell + "1", 0, 0);
        pickTime(a, cell + "2", 23, 59);
        // A fee written in words is not a number and is refused.
        type(a, R.id.et_feilv, "两元");
        click(a, R.id.tv_timecomplete);
        assertEquals("请正确设置您的咨询费率", awaitToast());
        type(a, R.id.et_feilv, "2.5");
        click(a, R.id.tv_timecomplete);
        assertEquals("保存成功", awaitToast());

        JSONObject home = api("/mobile/web/home", "id", uid, "uid", "1");
        // The limit of -1 keeps trailing empty fields, so every weekday's pair stays at the same
        // index.
        String[] am = home.getString("am").split("[|]", -1);
        // Each weekday takes a start and an end: Wednesday (day 2) sits at indexes 4 and 5.
        assertEquals("00:00", am[day * 2]);
        assertEquals("23:59", am[day * 2 + 1]);
        assertEquals("2.5", home.getString("price"));
        // Saving hours for today makes the doctor online.
        assertEquals("1", home.getString("isonline"));
    }

    /**
     * Ticks two slots, checks that a new screen shows just those ticked, and that patients are
     * offered the same two.
     */
    @Test
    public void videoTimesTickedAreSavedAndOfferedToPatients() throws Exception {
        login(newAccount("2"), PASSWORD);
        // create() alone runs no start or resume, so the commit tap comes before the grid has
        // loaded and must not fail.
        click(Robolectric.buildActivity(NewSetTimeActivity.class).create().get(), R.id.tv_commit); // before its grid has come
        NewSetTimeActivity a = Robolectric.buildActivity(NewSetTimeActivity.class).setup().get();
        ViewGroup grid = a.findViewById(R.id.ll_time_selete);
        // The grid holds one row per weekday.
        await(() -> grid.getChildCount() == 7);
        assertFalse(slot(grid, 0, 0).isChecked());
        // Slot (0, 0) is Monday morning and (2, 2) is Wednesday evening.
        slot(grid, 0, 0).performClick();
        slot(grid, 2, 2).performClick();
        click(a, R.id.tv_commit);
        assertEquals("保存成功", awaitToast());

        NewSetTimeActivity again = Robolectric.buildActivity(NewSetTimeActivity.class).setup().get();
        ViewGroup saved = again.findViewById(R.id.ll_time_selete);
        await(() -> saved.getChildCount() == 7);
        assertTrue(slot(saved, 0, 0).isChecked() && slot(saved, 2, 2).isChecked());
        // Two unticked slots, one beside a ticked one and one on another day, must stay clear.
        assertFalse(slot(saved, 0, 1).isChecked() || slot(saved, 6, 0).isChecked());

        JSONArray offered = api("/subject/video/video_chat", "did", pref("userid"), "uid", "1").getJSONArray("data");
        Set<String> slots = new HashSet<>();
        for (int i = 0; i < offered.length(); i++) {
            slots.add(offered.getJSONObject(i).getString("week") + " " + offered.getJSONObject(i).getString("time"));
        }
        // The ticked slots come back as weekday plus hours: Monday 08:00-12:00 and Wednesday
        // 19:00-21:00.
        assertEquals(new HashSet<>(Arrays.asList("周一 08:00-12:00", "周三 19:00-21:00")), slots);
        // The length check catches a duplicate slot that the set would hide.
        assertEquals(2, offered.length());
    }

    /**
     * The card shows the doctor's details, a 64 px wide photo and a 200 px wide QR image; a doctor
     * without a photo still gets the QR image.
     */
    @Test
    public void cardShowsNameHospitalTitlePhotoAndQrImage() throws Exception {
        login(DOCTOR, PASSWORD);
        MyCodeActivity a = Robolectric.buildActivity(MyCodeActivity.class).setup().get();
        await(() -> "李明".equals(text(a, R.id.tv_name)));
        assertEquals("市第一人民医院", text(a, R.id.tv_hos));
        assertEquals("主任医师", text(a, R.id.tv_zhi));
        await(() -> width(a, R.id.iv_head) == 64 && width(a, R.id.iv_code) == 200);

        login(newAccount("2"), PASSWORD); // no photo yet: still the QR code
        MyCodeActivity fresh = Robolectric.buildActivity(MyCodeActivity.class).setup().get();
        await(() -> width(fresh, R.id.iv_code) == 200);
    }

    private static void assertCalled(String patient, String order) {
        // Patient "1" is the call's target, and the order id travels as the call's extra.
        assertEquals(patient, RongCallKit.lastTargetId);
        assertEquals(order, RongCallKit.lastExtra);
        assertEquals(RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO, RongCallKit.lastMediaType);
    }

    /** The list position of the order with that id, -1 when not listed. */
    private static int position(ListView lv, String id) {
        // Matches on the order's id field.
        return position(lv, o -> id.equals(o.id));
    }

    private static int position(ListView lv, Predicate<OrderBean.OrderData> which) {
        // A missing adapter counts as no match, so callers can poll before the list has loaded.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            if (which.test((OrderBean.OrderData) lv.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    private static int record(ListView lv, String id) {
        // Unlike position, this reads the adapter without a null check, so the list must be loaded
        // first.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (id.equals(((ConsultBean.ConsultData) lv.getAdapter().getItem(i)).id)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the hours cell and sets the time in the picker that opens. */
    private static void pickTime(Activity a, String cell, int hour, int minute) {
        // The id is looked up by name at run time, because the weekday cell is only chosen while
        // the test runs.
        a.findViewById(a.getResources().getIdentifier(cell, "id", a.getPackageName())).performClick();
        // The tapped cell has just opened a time picker, so the latest dialog is taken as it.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // The positive button writes the chosen time to the cell.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The grid's tick box of day (Monday 0) and time (morning 0, afternoon 1, evening 2). */
    private static SelectImageView slot(ViewGroup grid, int day, int time) {
        // Each day's row holds a cell per time of day, and child 1 of that cell is its tick box.
        return (SelectImageView) ((ViewGroup) ((ViewGroup) grid.getChildAt(day)).getChildAt(time)).getChildAt(1);
    }

    private static int width(Activity a, int id) {
        Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
        // Anything but a bitmap gives -1, so a wait on the width keeps polling until the image has
        // been decoded.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }
}
