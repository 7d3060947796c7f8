/*
 * Robolectric tests for the settings and about screens and the personal centre, each opening
 * activities, clicking rows or buttons and checking the screen started next, the toast shown, or
 * what the backend stored. allText flattens a view tree into its concatenated text so a page can
 * be checked for content without knowing its layout. entries clicks every row of the personal
 * centre in order and pairs each row's label with the short class name of the activity it starts,
 * so one list comparison checks both labels and destinations per role.
 */
package com.syravik.one;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.syravik.one.activity.about.FankuiActivity;
import com.syravik.one.activity.about.GuanyuActivity;
import com.syravik.one.activity.about.HelpActivity;
import com.syravik.one.activity.about.MeActivity;
import com.syravik.one.activity.about.QueActivity;
import com.syravik.one.activity.about.ServerActivity;
import com.syravik.one.activity.oneself.RegistActivity;
import com.syravik.one.activity.users.PersonCenterActivity;
import com.syravik.one.activity.users.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Log out, feedback, the about pages, the personal centre. */
public class CentreTest extends PatientJobs {

    @Test
    public void logOutClosesTheScreensAndTheChatAccount() throws Exception {
        login(PATIENT, PASSWORD);
        Activity centre = open(PersonCenterActivity.class, null);
        SettingActivity settings = open(SettingActivity.class, null);
        click(settings, R.id.btn_exit);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The stored "login" flag turning "0" marks the logout as done, and the chat and screen
        // checks follow it.
        await(() -> "0".equals(pref("login")));
        assertFalse(EMChatManager.getInstance().isLoggedIn());
        assertTrue(centre.isFinishing());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void feedbackIsKeptByTheServer() throws Exception {
        login(PATIENT, PASSWORD);
        GuanyuActivity about = open(GuanyuActivity.class, null);
        click(about, R.id.rl_fankui);
        // The feedback screen is built from the intent the about screen actually started, so its
        // extras are the real ones.
        FankuiActivity feedback = open(FankuiActivity.class, awaitStarted(about));
        click(feedback, R.id.btn_tijiao);
        // An empty feedback is refused before any request.
        assertEquals("内容不能为空！", awaitToast());
        type(feedback, R.id.et_fankui, "希望增加夜间门诊");
        click(feedback, R.id.btn_tijiao);
        assertEquals("感谢您的反馈", awaitToast());
        assertTrue(feedback.isFinishing());
        // The last element of the backend's feedback list is the entry just sent; its content
        // field is read by reflection.
        Object kept = stored("feedback").get(stored("feedback").size() - 1);
        assertEquals("希望增加夜间门诊", kept.getClass().getField("content").get(kept));
    }

    static String allText(View v) {
        // TextView covers its subclasses too, such as Button and EditText, whose text is returned
        // whole without descending.
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder s = new StringBuilder();
        // The instanceof test in the loop condition makes plain views and null yield an empty
        // string; groups are walked depth-first, so text comes in child order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(allText(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    @Test
    public void aboutPagesShowTheirText() throws Exception {
        // rows and pages are paired by index: the i-th row of the about screen must open the i-th
        // class.
        int[] rows = {R.id.rl_help, R.id.rl_me, R.id.rl_que, R.id.rl_server};
        List<Class<?>> pages = Arrays.asList(HelpActivity.class, MeActivity.class, QueActivity.class, ServerActivity.class);
        GuanyuActivity about = open(GuanyuActivity.class, null);
        for (int i = 0; i < rows.length; i++) {
            click(about, rows[i]);
            Activity page = open(awaitStarted(about));
            assertEquals(pages.get(i), page.getClass());
            // More than 30 characters of text under the content root is taken as proof the page
            // shows real text, not an empty layout.
            assertTrue(allText(page.findViewById(android.R.id.content)).length() > 30);
        }
        TextView terms = (TextView) open(RegistActivity.class, null).findViewById(R.id.tv_fuwu);
        Spanned link = (Spanned) terms.getText();
        // The first clickable span in the terms text is invoked directly, as a tap on the link
        // would do.
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(terms);
        assertEquals(ServerActivity.class.getName(), awaitStarted(about).getComponent().getClassName());
    }

    /** Each row of the personal centre, with the screen it opens. */
    static List<String> entries(Activity centre) throws Exception {
        LinearLayout items = (LinearLayout) centre.findViewById(R.id.ll_items);
        List<String> found = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            // Each row is clicked in turn and the started intent read right after, so every label
            // pairs with its own destination; each row is cast to TextView for its label.
            items.getChildAt(i).performClick();
            // getShortClassName drops the application package, leaving e.g.
            // ".activity.users.SettingActivity" after a space following the label.
            found.add(((TextView) items.getChildAt(i)).getText() + " " + awaitStarted(centre).getComponent().getShortClassName());
        }
        return found;
    }

    @Test
    public void personalCentreOffersEachRolesEntries() throws Exception {
        // Logged in as a patient, the centre must list exactly these twelve rows in this order.
        login(PATIENT, PASSWORD);
        assertEquals(Arrays.asList("首页 .activity.users.HomeActivity", "消息 .activity.users.MessageCenter",
                "我的咨询 .activity.consult.ConsultActivity", "我的医生 .activity.users.MyDoctorActivity",
                "我的关注 .activity.users.MyCareActivity", "视频预约 .activity.users.MyvideoOrderActivity",
                "电话预约 .activity.users.ReservationActivity", "余额 .activity.money.ChongZhiActivity",
                "充值 .activity.money.MoneyActivity", "商城 .h5.H5Activity", "设置 .activity.users.SettingActivity",
                "关于 .activity.about.GuanyuActivity"), entries(open(PersonCenterActivity.class, null)));
        // Logging in as the doctor and opening a fresh centre must give a different list of eleven
        // rows, sharing only the message, settings and about entries with the patient's.
        login(DOCTOR, PASSWORD);
        assertEquals(Arrays.asList("我的患者 .activity.patient.PatientManageActivity",
                "咨询记录 .activity.consult.DocConsultActivity", "通话订单 .activity.users.DocCallOrderActivity",
                "视频订单 .activity.users.DocvideoOrderActivity", "咨询时间 .activity.consult.ConsultTimeActivity",
                "视频时间 .activity.users.NewSetTimeActivity", "我的名片 .activity.users.MyCodeActivity",
                "钱包 .activity.money.TixianActivityone", "消息 .activity.users.MessageCenter",
                "设置 .activity.users.SettingActivity", "关于 .activity.about.GuanyuActivity"),
                entries(open(PersonCenterActivity.class, null)));
    }
}
