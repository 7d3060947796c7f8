/*
 * Robolectric tests for the doctor-facing flows a patient uses: the department doctor list with
 * paging and drop-down filters, a doctor's detail and consult screens, the phone consult
 * application, phone reservations, and the my-doctors and my-follows lists. Each test prepares
 * accounts, follows or appointments through direct api calls, then builds the screen, waits for
 * its load and drives it. choose picks an entry from the latest popup, only checks that every
 * shown row belongs to one department, and names reduces a reply to its list of names for compact
 * comparison. doctorDetail and consultDetail chain to reach a doctor's consult screen once the
 * profile has loaded.
 */
package com.syravik.one;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.syravik.one.activity.consult.ConsultDetailActivity;
import com.syravik.one.activity.consult.ConsultPhoneApplyActivity;
import com.syravik.one.activity.doctor.DoctorDetailActivity;
import com.syravik.one.activity.money.ChongZhiActivity;
import com.syravik.one.activity.oneself.ChangeInfoActivity;
import com.syravik.one.activity.oneself.LoginActivity;
import com.syravik.one.activity.users.KeshiActivity;
import com.syravik.one.activity.users.MyCareActivity;
import com.syravik.one.activity.users.MyDoctorActivity;
import com.syravik.one.activity.users.ReservationActivity;
import com.syravik.one.utils.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DoctorJobsTest extends PatientJobs {

    /** Picks an option of one of the screen's drop-downs (the latest popup). */
    static void choose(String option) {
        // The drop-downs are PopupWindows, so the last one shown by the application is the one
        // just opened by the preceding click.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = (ListView) popup.getContentView().findViewById(R.id.listView);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            // Adapter items are compared with equals against the option text, so they must be
            // strings equal to it; the first match is clicked, with its position also used as the
            // id and no view.
            if (option.equals(options.getAdapter().getItem(i))) {
                options.performItemClick(null, i, i);
                return;
            }
        }
        // Failing loudly when the option is absent stops a filter test from silently running on
        // the unfiltered list.
        throw new AssertionError("no option " + option);
    }

    /** Whether the list shows doctors of that department only. */
    static boolean only(ListView list, String department) {
        for (int i = 0; i < rows(list); i++) {
            // Each row's address line must start with the department followed by " |", e.g. "眼科 |
            // ..." for the eye department.
            if (!text(row(list, i), R.id.tv_address).startsWith(department + " |")) {
                return false;
            }
        }
        // An empty list returns false, so a filter that shows nothing cannot pass as filtered.
        return rows(list) > 0;
    }

    /** The names in a reply's data rows. */
    static String names(JSONObject reply) throws Exception {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < reply.getJSONArray("data").length(); i++) {
            names.add(reply.getJSONArray("data").getJSONObject(i).getString("name"));
        }
        // List.toString gives a bracketed, comma-separated string such as "[A, B]", which the
        // tests compare as a whole.
        return names.toString();
    }

    @Test
    public void doctorsPageByPageDepartmentAndSatisfactionFiltersAndARowOpensTheDoctor() throws Exception {
        // nine more eye doctors make that department two pages long; the last one is rated five stars
        JSONObject doctor = null;
        // Each of the nine new accounts gets a numbered name 0 to 8 and the eye department; doctor
        // ends up holding the last one, number 8.
        for (int i = 0; i < 9; i++) {
            doctor = account(newAccount("2"));
            api("/mobile/editUserInfo", "uid", doctor.getString("userid"), "n", "眼科医生" + i, "k", "眼科", "token", doctor.getString("token"));
        }
        String patient = account(newAccount("1")).getString("token");
        api("/mobile/user/calldo_301", "did", doctor.getString("userid"), "t", "2", "token", patient);
        // The fresh patient has just one consult record, so entry 0 is the one made with the last
        // doctor and is the record the comment rates.
        String record = api("/mobile/manage/advice", "token", patient).getJSONArray("data").getJSONObject(0).getString("id");
        // h "5" is the five-star rating that makes this the only doctor shown under the highest
        // satisfaction filter.
        api("/mobile/manage/comment", "did", record, "d", doctor.getString("userid"), "h", "5", "c", "好", "token", patient);

        KeshiActivity keshi = Robolectric.buildActivity(KeshiActivity.class).setup().get();
        ListView list = (ListView) keshi.findViewById(R.id.lv_doctor);
        // The first page holds ten doctors; the list has one more row after them, the loading row.
        await(() -> rows(list) == 10);
        list.performItemClick(null, 10, 10); // the loading row opens no doctor
        assertNull(shadowOf(keshi).getNextStartedActivity());
        // Scrolling to the end loads the next page, so the list must grow past ten rows.
        scrollToEnd(list, keshi);
        await(() -> rows(list) > 10);
        // The department button only gets its listener after the screen's options have loaded, so
        // clicking earlier would do nothing.
        await(() -> keshi.findViewById(R.id.iv_keshi).hasOnClickListeners());
        click(keshi, R.id.iv_keshi);
        choose("眼科");
        // The filter restarts paging: a first page of ten, all of the eye department, then more
        // after another scroll.
        await(() -> rows(list) == 10 && only(list, "眼科"));
        scrollToEnd(list, keshi);
        await(() -> rows(list) > 10 && only(list, "眼科"));
        click(keshi, R.id.iv_evaluate);
        choose("非常满意");
        // The satisfaction filter combines with the department one and leaves just the doctor
        // rated five stars.
        await(() -> rows(list) == 1);
        assertEquals("眼科医生8", text(row(list, 0), R.id.tv_doctor_name));
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(keshi).getNextStartedActivity();
        assertEquals(doctor.getString("userid"), detail.getStringExtra("userid"));
        assertEquals("眼科医生8", detail.getStringExtra("name"));
    }

    /** DoctorDetailActivity for that doctor, once it shows the doctor's profile. */
    static DoctorDetailActivity doctorDetail(String userid) throws Exception {
        // The doctor is passed only by the userid extra, the one the screen reads to load its
        // profile.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorDetailActivity.class).putExtra("userid", userid);
        DoctorDetailActivity detail = Robolectric.buildActivity(DoctorDetailActivity.class, intent).setup().get();
        // A non-empty expertise line is the sign that the profile reply has arrived and been
        // shown.
        await(() -> !text(detail, R.id.tv_nashou).isEmpty());
        return detail;
    }

    /** The consult screen that the doctor's detail screen opens. */
    static ConsultDetailActivity consultDetail(String userid) throws Exception {
        DoctorDetailActivity detail = doctorDetail(userid);
        click(detail, R.id.btn_consult);
        // The consult button on the detail screen starts the consult screen, which is opened from
        // that very intent.
        return (ConsultDetailActivity) open(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void doctorProfileFollowCallBackInHoursAndTextChat() throws Exception {
        login(PATIENT, PASSWORD);
        DoctorDetailActivity detail = doctorDetail("2");
        assertEquals("李明", text(detail, R.id.tv_name));
        assertEquals("高血压、糖尿病", text(detail, R.id.tv_nashou));
        String followed = text(detail, R.id.btn_follow);
        // Following is toggled twice and only the label change is checked, so the test holds
        // whether or not the patient already followed this doctor.
        click(detail, R.id.btn_follow);
        await(() -> !followed.equals(text(detail, R.id.btn_follow)));
        click(detail, R.id.btn_follow);
        await(() -> followed.equals(text(detail, R.id.btn_follow)));

        BigDecimal before = new BigDecimal(money());
        click(detail, R.id.btn_consult);
        ConsultDetailActivity consult = (ConsultDetailActivity) open(shadowOf(detail).getNextStartedActivity());
        click(consult, R.id.ll_phone);
        // The doctor is within his consult hours, so the phone consult is placed and one unit is
        // taken from the balance.
        await(() -> new BigDecimal(money()).equals(before.subtract(new BigDecimal("1.00"))));
        click(consult, R.id.ll_tuwen);
        Intent chat = shadowOf(consult).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), screen(chat));
        // The chat screen is started with the doctor's id and name as extras.
        assertEquals("2", chat.getStringExtra("userId"));
        assertEquals("李明", chat.getStringExtra("truename"));
    }

    @Test
    public void consultDetailWithLowBalanceOutsideHoursWithoutNameOrLoggedOut() throws Exception {
        String mobile = newPatient();
        ConsultDetailActivity online = consultDetail("2");
        click(online, R.id.ll_phone);
        // A fresh patient's balance is too low, so the phone consult shows a dialog whose confirm
        // opens the recharge screen.
        assertEquals("余额不足，请您先充值！", shadowOf(awaitDialog()).getMessage().toString());
        confirm();
        assertEquals(ChongZhiActivity.class.getName(), screen(awaitStarted(online)));
        ConsultDetailActivity elsewhere = consultDetail("2");
        // After this login elsewhere the app's token is rejected, so a second consult screen's
        // call must fail.
        account(mobile); // logged in elsewhere: the call is refused, and its progress closes
        click(elsewhere, R.id.ll_phone);
        assertEquals("登录已失效，请重新登录", awaitToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ConsultDetailActivity offline = consultDetail("3");
        // Doctor 3 has set no consult times, which is toasted as soon as the screen opens.
        assertEquals("暂无详细咨询时间！", awaitToast());
        click(offline, R.id.ll_phone);
        // Outside the doctor's hours the call is refused and the phone application screen started
        // instead.
        assertEquals("非咨询时间，请在医生设置的咨询时间内再拨！", awaitToast());
        assertEquals(ConsultPhoneApplyActivity.class.getName(), screen(shadowOf(offline).getNextStartedActivity()));
        click(offline, R.id.ll_tuwen);
        // A fresh patient lacks a real name, so text chat is refused and the profile editing
        // screen started.
        assertEquals("您的资料未填写完整，不能发起图文咨询，请先填写真实的个人资料", awaitToast());
        assertEquals(ChangeInfoActivity.class.getName(), screen(shadowOf(offline).getNextStartedActivity()));
        // "0" in the login preference is the logged-out state, as in the logout test, so text chat
        // now goes to the login screen.
        SharedPreferencesUtils.saveString(offline, "login", "0");
        click(offline, R.id.ll_tuwen);
        assertEquals(LoginActivity.class.getName(), screen(shadowOf(offline).getNextStartedActivity()));
    }

    @Test
    public void phoneConsultApplicationToAnOfflineDoctorOnceOnly() throws Exception {
        login(PATIENT, PASSWORD);
        api("/mobile/m_bespoke/qx_bes_list", "meid", pref("userid"));
        KeshiActivity keshi = Robolectric.buildActivity(KeshiActivity.class).setup().get();
        ListView list = (ListView) keshi.findViewById(R.id.lv_doctor);
        await(() -> rows(list) > 0);
        // The row is found by the doctor's name rather than by position, since the list order
        // depends on other seeded doctors.
        tap(row(list, indexOf(list, R.id.tv_doctor_name, "王芳")), R.id.iv_zixun);
        assertEquals("当前医生不在线", awaitToast());
        Intent apply = shadowOf(keshi).getNextStartedActivity();
        // The same intent is opened twice: the first application succeeds and its confirm closes
        // the screen, the second is refused while the first is still pending.
        for (int attempt = 0; attempt < 2; attempt++) {
            ConsultPhoneApplyActivity screen = (ConsultPhoneApplyActivity) open(apply);
            String balance = money();
            // The screen must show the same balance as the server reports before a message is
            // typed.
            await(() -> balance.equals(text(screen, R.id.apply_money_two)));
            type(screen, R.id.apply_editext, "请尽快回电");
            click(screen, R.id.apply_button);
            if (attempt == 0) {
                assertEquals("申请成功", awaitToast());
                confirm();
                await(screen::isFinishing);
            } else {
                assertEquals("您已有一个待处理的电话预约，请勿重复申请", awaitToast());
            }
        }
        // Exactly one application exists afterwards, for the one offline doctor.
        assertEquals("[王芳]", names(api("/mobile/m_bespoke/mob_bes_list", "meid", pref("userid"))));
        api("/mobile/m_bespoke/qx_bes_list", "meid", pref("userid"));
    }

    @Test
    public void myPhoneReservationShownAndCancelled() throws Exception {
        newPatient();
        // The reservation is created straight through the api, so the screen has one to show on
        // load.
        api("/mobile/m_bespoke/mob_bes", "doid", "3", "meid", pref("userid"), "mess", "请回电");
        ReservationActivity screen = Robolectric.buildActivity(ReservationActivity.class).setup().get();
        await(() -> screen.findViewById(R.id.reservation_relativelayout_all).getVisibility() == View.VISIBLE);
        assertEquals("王芳", text(screen, R.id.reservation_name));
        click(screen, R.id.reservation_cancel);
        confirm();
        assertEquals("已取消预约", awaitToast());
        // After cancelling, the list endpoint answers with status "1005" instead of a reservation.
        assertEquals("1005", api("/mobile/m_bespoke/mob_bes_list", "meid", pref("userid")).getString("status"));
        Robolectric.buildActivity(ReservationActivity.class).setup();
        // Building the screen again finds no reservation and toasts so.
        assertEquals("您还没有电话预约", awaitToast());
    }

    @Test
    public void myDoctorsListedTheirIconsCallOrApplyARowOpensTheDoctor() throws Exception {
        newPatient();
        api("/mobile/m_bespoke/mob_bes", "doid", "3", "meid", pref("userid"), "mess", "");
        // The appointment slot is tomorrow's ISO date from LocalDate, then "|" and the time range,
        // e.g. a date followed by "|08:00-12:00".
        api("/subject/video/appointment", "mid", pref("userid"), "did", "2", "t", LocalDate.now().plusDays(1) + "|08:00-12:00");
        MyDoctorActivity screen = Robolectric.buildActivity(MyDoctorActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_mydoctor);
        // One doctor from the phone reservation and one from the video appointment make two rows,
        // with doctor 3 expected first.
        await(() -> rows(list) == 2);
        assertEquals("王芳", text(row(list, 0), R.id.tv_doctor_name));
        assertEquals("李明", text(row(list, 1), R.id.tv_doctor_name));
        list.performItemClick(null, 1, 1);
        // Clicking a row opens that doctor's details with his id as the userid extra.
        assertEquals("2", shadowOf(screen).getNextStartedActivity().getStringExtra("userid"));
        tap(row(list, 0), R.id.iv_zixun);
        assertEquals("当前医生不在线", awaitToast());
        assertEquals(ConsultPhoneApplyActivity.class.getName(), screen(shadowOf(screen).getNextStartedActivity()));
        tap(row(list, 1), R.id.iv_zixun);
        // Doctor 2 is online, but the new patient's balance is too low, so the dialog's confirm
        // opens the recharge screen.
        confirm();
        assertEquals(ChongZhiActivity.class.getName(), screen(awaitStarted(screen)));
    }

    @Test
    public void myFollowsListedAnUnfollowDropsTheRowARowOpensTheDoctor() throws Exception {
        newPatient();
        api("/mobile/manage/follow", "did", "2", "token", pref("token"));
        api("/mobile/manage/follow", "did", "3", "token", pref("token"));
        MyCareActivity screen = Robolectric.buildActivity(MyCareActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_doctor);
        await(() -> rows(list) == 2);
        list.performItemClick(null, 0, 0);
        assertEquals("2", shadowOf(screen).getNextStartedActivity().getStringExtra("userid"));
        // Unfollowing from the row's state icon removes that row at once, and the server's follow
        // list then holds only the other doctor.
        tap(row(list, 1), R.id.iv_state);
        assertEquals("取消成功", awaitToast());
        assertEquals(1, rows(list));
        assertEquals("[李明]", names(api("/mobile/manage/myfollow", "token", pref("token"))));
    }

    @Test
    public void myFollowsTwoUnfollowedAtOnceAPhotolessRowAndACallAfterLoggingInElsewhere() throws Exception {
        String mobile = newPatient();
        String photoless = account(newAccount("2")).getString("userid");
        // Three follows in this order put the doctor without a photo in row 1, after the doctor at
        // row 0 that has one.
        for (String did : new String[]{"3", photoless, "2"}) {
            api("/mobile/manage/follow", "did", did, "token", pref("token"));
        }
        ListView list = (ListView) Robolectric.buildActivity(MyCareActivity.class).setup().get().findViewById(R.id.lv_doctor);
        await(() -> rows(list) == 3);
        // The photo shown for row 0 must not stay on the reused row for the doctor without a
        // photo.
        photoNotKept(list, 0, 1, R.id.iv_photo);
        tap(row(list, 0), R.id.iv_state);
        // The first unfollow is waited for on the server only, leaving its reply to the app
        // unprocessed while the second unfollow is sent.
        doneUnhandled(() -> !names(api("/mobile/manage/myfollow", "token", pref("token"))).contains("王芳"));
        tap(row(list, 1), R.id.iv_state);
        // Both unfollowed rows must leave the list, so one doctor remains.
        await(() -> rows(list) == 1);
        assertEquals("取消成功", awaitToast());
        assertEquals("李明", text(row(list, 0), R.id.tv_doctor_name));
        account(mobile); // the app's token no longer holds
        tap(row(list, 0), R.id.iv_zixun);
        assertEquals("登录已失效，请重新登录", awaitToast());
        // The refused call must close its progress dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void myDoctorsAndADepartmentsDoctorsShowNoPhotoForAPhotolessDoctorInAReusedRow() throws Exception {
        newPatient();
        JSONObject doctor = account(newAccount("2"));
        // The new doctor gets a name and the obstetrics department but no photo.
        api("/mobile/editUserInfo", "uid", doctor.getString("userid"), "n", "新医生", "k", "妇产科", "token", doctor.getString("token"));
        api("/mobile/m_bespoke/mob_bes", "doid", doctor.getString("userid"), "meid", pref("userid"), "mess", "");
        api("/subject/video/appointment", "mid", pref("userid"), "did", "2", "t", LocalDate.now().plusDays(1) + "|08:00-12:00");
        ListView mine = (ListView) Robolectric.buildActivity(MyDoctorActivity.class).setup().get().findViewById(R.id.lv_mydoctor);
        await(() -> rows(mine) == 2);
        // Rows are found by name since their order is not what is under test.
        photoNotKept(mine, indexOf(mine, R.id.tv_doctor_name, "李明"), indexOf(mine, R.id.tv_doctor_name, "新医生"), R.id.iv_photo);

        KeshiActivity keshi = Robolectric.buildActivity(KeshiActivity.class).setup().get();
        ListView list = (ListView) keshi.findViewById(R.id.lv_doctor);
        await(() -> rows(list) == 10 && keshi.findViewById(R.id.iv_keshi).hasOnClickListeners());
        click(keshi, R.id.iv_keshi);
        choose("妇产科");
        // With the new doctor, that department's filter is expected to show three doctors.
        await(() -> rows(list) == 3 && only(list, "妇产科"));
        photoNotKept(list, 0, indexOf(list, R.id.tv_doctor_name, "新医生"), R.id.iv_photo);
    }

    @Test
    public void emptyListsAndLowBalanceAreToasted() throws Exception {
        String mobile = newPatient();
        Robolectric.buildActivity(MyDoctorActivity.class).setup();
        // A fresh patient has no doctors and no follows, and each screen toasts its empty state.
        assertEquals("您还没有咨询过医生", awaitToast());
        Robolectric.buildActivity(MyCareActivity.class).setup();
        assertEquals("您还没有关注的医生", awaitToast());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsultPhoneApplyActivity.class)
                .putExtra("userid", "3").putExtra("name", "王芳");
        ConsultPhoneApplyActivity apply = Robolectric.buildActivity(ConsultPhoneApplyActivity.class, intent).setup().get();
        // The fresh patient's balance is shown as "0.00" once loaded.
        await(() -> "0.00".equals(text(apply, R.id.apply_money_two)));
        // The typed text is ten characters repeated three times, exactly the 30-character limit.
        type(apply, R.id.apply_editext, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十");
        EditText message = (EditText) apply.findViewById(R.id.apply_editext);
        message.setSelection(30);
        // Inserting a 31st character at the end trips the limit toast.
        message.getText().insert(30, "一");
        assertEquals("超出最大限制30个字符!", awaitToast());
        click(apply, R.id.apply_button);
        // With a balance of 0.00, the application is refused as below the required 50.
        assertEquals("余额不足50,请充值!", awaitToast());
        account(mobile); // logged in elsewhere: no balance read, none assumed
        ConsultPhoneApplyActivity unread = Robolectric.buildActivity(ConsultPhoneApplyActivity.class, intent).setup().get();
        assertEquals("登录已失效，请重新登录", awaitToast());
        // Even with no balance read, the submit is still refused rather than sent.
        click(unread, R.id.apply_button);
        assertEquals("余额不足50,请充值!", awaitToast());
    }
}
