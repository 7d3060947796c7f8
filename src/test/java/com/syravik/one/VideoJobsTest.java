package com.syravik.one;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.syravik.one.activity.doctor.DoctorDetailActivity;
import com.syravik.one.activity.users.MyvideoOrderActivity;
import com.syravik.one.activity.users.VideoConsultActivity;
import com.syravik.one.adapter.FinishAdapter;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class VideoJobsTest extends PatientJobs {

    /** The slots screen that a video doctor's consult icon opens (王芳: 19:00-21:00 every day). */
    static ListView slotsOfWangFang() throws Exception {
        VideoConsultActivity video = Robolectric.buildActivity(VideoConsultActivity.class).setup().get();
        ListView doctors = (ListView) video.findViewById(R.id.lv_doctor);
        await(() -> rows(doctors) > 0);
        tap(row(doctors, indexOf(doctors, R.id.tv_doctor_name, "王芳")), R.id.iv_zixun);
        Intent select = awaitStarted(video);
        assertEquals("3", select.getStringExtra("id"));
        return (ListView) open(select).findViewById(R.id.select_time_lv);
    }

    static String book(ListView slots, int i) throws Exception {
        ShadowAlertDialog.reset();
        tap(row(slots, i), R.id.time_order);
        AlertDialog done = awaitDialog();
        String told = text(done.getWindow().getDecorView(), R.id.dialog_title);
        done.dismiss();
        return told;
    }

    @Test
    public void videoDoctorSlotsBookedOnceWithTheBookingsLeftShown() throws Exception {
        newPatient();
        ListView slots = slotsOfWangFang();
        assertEquals(7, rows(slots));
        String last = LocalDate.now().plusDays(7).toString();
        assertEquals("19:00-21:00", text(row(slots, 6), R.id.time_section));
        assertEquals(last.substring(5), text(row(slots, 6), R.id.time_today).split("\n")[1]);
        assertEquals("预约成功！您还可预约2次", book(slots, 6));
        tap(row(slots, 6), R.id.time_order);
        assertEquals("您已预约，请勿重复提交！", awaitToast());
        JSONArray pending = api("/subject/video/bespoke", "mid", pref("userid")).getJSONArray("data");
        assertEquals(1, pending.length());
        assertEquals(last + "|19:00-21:00", pending.getJSONObject(0).getString("datetime"));
    }

    @Test
    public void videoBookingsLeftCountDownAndAFourthIsRefused() throws Exception {
        newPatient();
        ListView slots = slotsOfWangFang();
        assertEquals("预约成功！您还可预约2次", book(slots, 0));
        assertEquals("预约成功！您还可预约1次", book(slots, 1));
        assertEquals("预约成功！您还可预约0次", book(slots, 2));
        tap(row(slots, 3), R.id.time_order);
        assertEquals("最多只能同时预约3次", awaitToast());
    }

    @Test
    public void videoDoctorsShowNoPhotoForAPhotolessDoctorInAReusedRow() throws Exception {
        newPatient();
        api("/subject/video/videotime", "uid", account(newAccount("2")).getString("userid"), "am", "周一,08:00-12:00", "pm", "", "nit", "");
        ListView doctors = (ListView) Robolectric.buildActivity(VideoConsultActivity.class).setup().get().findViewById(R.id.lv_doctor);
        await(() -> rows(doctors) > 2);
        photoNotKept(doctors, indexOf(doctors, R.id.tv_doctor_name, "王芳"), indexOf(doctors, R.id.tv_doctor_name, "未填写"), R.id.iv_photo);
    }

    @Test
    public void twoBookingsCancelledBeforeTheFirstReplyAreBothDropped() throws Exception {
        newPatient();
        for (int day = 1; day <= 2; day++) {
            api("/subject/video/appointment", "mid", pref("userid"), "did", "2", "t", LocalDate.now().plusDays(day) + "|08:00-12:00");
        }
        ListView list = (ListView) Robolectric.buildActivity(MyvideoOrderActivity.class).setup().get().findViewById(R.id.lv_order);
        await(() -> rows(list) == 2);
        tap(row(list, 0), R.id.signed_tv);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.right_button).performClick();
        doneUnhandled(() -> api("/subject/video/bespoke", "mid", pref("userid")).getJSONArray("data").length() == 1);
        tap(row(list, 1), R.id.signed_tv);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.right_button).performClick();
        await(() -> rows(list) == 0);
        assertEquals("0", api("/subject/video/bespoke", "mid", pref("userid")).getString("status"));
    }

    @Test
    public void myVideoAppointmentsPendingCancelledCompletedBookedAgain() throws Exception {
        newPatient();
        api("/subject/video/appointment", "mid", pref("userid"), "did", "2", "t", LocalDate.now().plusDays(1) + "|08:00-12:00");
        api("/subject/video/appointment", "mid", pref("userid"), "did", "2", "t", LocalDate.now().minusDays(1) + "|09:00-09:30");
        MyvideoOrderActivity screen = Robolectric.buildActivity(MyvideoOrderActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_order);
        await(() -> rows(list) == 1);
        assertEquals("订单已预约", text(row(list, 0), R.id.order_status));
        assertEquals("1.00", text(row(list, 0), R.id.order_price));
        ListAdapter shown = list.getAdapter();
        click(screen, R.id.tv_order);
        await(() -> list.getAdapter() != shown);
        assertEquals(1, rows(list));
        tap(row(list, 0), R.id.signed_tv);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.right_button).performClick();
        assertEquals("已取消预约", awaitToast());
        assertEquals(0, rows(list));
        assertEquals("0", api("/subject/video/bespoke", "mid", pref("userid")).getString("status"));

        click(screen, R.id.tv_completed);
        await(() -> list.getAdapter() instanceof FinishAdapter);
        ListAdapter completed = list.getAdapter();
        click(screen, R.id.tv_completed);
        await(() -> list.getAdapter() != completed);
        assertEquals(1, rows(list));
        assertEquals("预约已完成", text(row(list, 0), R.id.order_status));
        tap(row(list, 0), R.id.signed_tv);
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertEquals(DoctorDetailActivity.class.getName(), screen(again));
        assertEquals("2", again.getStringExtra("userid"));
    }

    @Test
    public void videoDoctorsLoadingRowOpensNoDoctor() throws Exception {
        VideoConsultActivity video = Robolectric.buildActivity(VideoConsultActivity.class).setup().get();
        ListView doctors = (ListView) video.findViewById(R.id.lv_doctor);
        await(() -> rows(doctors) > 0);
        doctors.performItemClick(null, rows(doctors), rows(doctors));
        assertNull(shadowOf(video).getNextStartedActivity());
    }
}
