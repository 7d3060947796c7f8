/*
 * Drives the doctor's patient screens under Robolectric: patients are put on file straight through
 * the add endpoint, then PatientManageActivity, AddPatient, SendSmsActivity, SmsSuifangActivity
 * and SmsQunfaActivity are worked by typing, clicks and list taps. Each test logs in first, so the
 * token the screens and the helpers read from preferences belongs to that account. Outcomes are
 * checked on the list adapters' items, on toasts and dialogs, and on records read back through
 * api: consultation records for calls, and the patient's MessageCenter for texts. owe writes a
 * negative balance into the stored user objects by reflection, since no screen lowers one.
 */
package com.syravik.one;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.syravik.one.activity.money.ChongZhiActivity;
import com.syravik.one.activity.patient.AddPatient;
import com.syravik.one.activity.patient.PatientDetaileActivity;
import com.syravik.one.activity.patient.PatientManageActivity;
import com.syravik.one.activity.users.MessageCenter;
import com.syravik.one.activity.users.SendSmsActivity;
import com.syravik.one.activity.users.SmsQunfaActivity;
import com.syravik.one.activity.users.SmsSuifangActivity;
import com.syravik.one.bean.MessageBean;
import com.syravik.one.bean.PatientManagerBean;
import com.syravik.one.utils.MyDateUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Doctor jobs: my patients, calling a patient and texts to patients. */
public class DoctorPatientsTest extends PatientJobs {

    /**
     * Covers paging of the patient list, search by diagnosis, the detail screen, adding through
     * the form and the reload that follows.
     */
    @Test
    public void patientListPagesSearchesOpensDetailsAndAdds() throws Exception {
        login(newAccount("2"), PASSWORD);
        // Eleven patients give one full first page of 10 and one patient left for the second page;
        // mobiles run from "13700000001" to "13700000011".
        for (int i = 1; i <= 11; i++) {
            addPatient("患者" + i, "137" + String.format("%08d", i), "诊断" + i);
        }
        ActivityController<PatientManageActivity> c = Robolectric.buildActivity(PatientManageActivity.class).setup();
        PatientManageActivity a = c.get();
        ListView lv = shows(a, 10);
        // The newest patient heads the list, so the last one added ("患者11") is row 0.
        assertEquals("患者11", patient(lv, 0).truename);
        // Reaching the end loads the second page, which holds only the oldest patient.
        scrollToEnd(lv, a);
        await(() -> rows(lv) == 11);
        assertEquals("患者1", patient(lv, 10).truename);
        // Position 11 lies past the 11 patients, on the loading row, and a tap there must start
        // nothing.
        lv.performItemClick(null, 11, 0); // the loading row below the last patient
        assertNull(shadowOf(a).getNextStartedActivity());

        // "诊断7" matches a single diagnosis; "诊断1" would also match "诊断10" and "诊断11".
        type(a, R.id.et_search, "诊断7");
        click(a, R.id.iv_search);
        await(() -> rows(lv) == 1);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Activity detail = open(awaitStarted(a));
        assertEquals(PatientDetaileActivity.class, detail.getClass());
        assertEquals("患者7", text(detail, R.id.tv_truename));
        // The symptom field was filled with "症状" by addPatient, not typed on any screen.
        assertEquals("症状", text(detail, R.id.tv_zhengz));
        // The add time is expected in today's date, formatted by the same MyDateUtils call the app
        // uses.
        assertEquals(MyDateUtils.getDateToString(System.currentTimeMillis()), text(detail, R.id.tv_addtime));

        click(a, R.id.ll_add);
        Activity add = open(awaitStarted(a));
        assertEquals(AddPatient.class, add.getClass());
        type(add, R.id.et_truename, "新患者");
        type(add, R.id.et_mobile, "13612345678");
        type(add, R.id.et_zhenduan, "胃炎");
        click(add, R.id.btn_add);
        assertEquals("添加成功", awaitToast());
        // A successful add closes the form.
        assertTrue(add.isFinishing());
        // Resuming reloads the first page: 12 patients are on file now, so it still shows 10, with
        // the new one on top.
        c.pause().resume();
        await(() -> rows(lv) == 10 && "新患者".equals(patient(lv, 0).truename));
        type(a, R.id.et_search, "新患者");
        click(a, R.id.iv_search);
        await(() -> rows(lv) == 1);
        // The scroll runs with the search result showing, and it must not append a page.
        scrollToEnd(lv, a); // the search shows all it found: no page is added to it
        long t = System.currentTimeMillis();
        // Gives a page load more than a second to arrive before the row count is checked again.
        await(() -> System.currentTimeMillis() > t + 1000);
        assertEquals(1, rows(lv));
    }

    /**
     * Covers the toasts for an empty list, an empty search and bad form input, and the select and
     * cancel buttons on an empty pick list.
     */
    @Test
    public void patientScreensRefuseEmptySearchNameAndBadMobile() throws Exception {
        login(newAccount("2"), PASSWORD);
        PatientManageActivity a = Robolectric.buildActivity(PatientManageActivity.class).setup().get();
        // A doctor with no patients is told so as soon as the list opens.
        assertEquals("暂无患者", awaitToast());
        click(a, R.id.iv_search);
        assertEquals("搜索内容不能为空", awaitToast());
        type(a, R.id.et_search, "患者");
        // A search that finds nothing, with no list loaded yet, must go through without failing.
        click(a, R.id.iv_search); // nobody to find, and no list yet
        SendSmsActivity pick = Robolectric.buildActivity(SendSmsActivity.class).setup().get();
        assertEquals("暂无患者", awaitToast());
        // The pick screen's loading dialog has to be closed once the empty result arrives.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // its loading dialog
        button(pick, "全选").performClick(); // nobody to pick
        button(pick, "取消").performClick();

        AddPatient add = Robolectric.buildActivity(AddPatient.class).setup().get();
        type(add, R.id.et_mobile, "13612345678");
        // The name is checked before the mobile, so a valid mobile still gets the empty-name
        // toast.
        click(add, R.id.btn_add);
        assertEquals("患者姓名不能为空", awaitToast());
        type(add, R.id.et_truename, "新患者");
        // Ten digits, one short of a mobile, are refused.
        type(add, R.id.et_mobile, "1361234567");
        click(add, R.id.btn_add);
        assertEquals("您输入的手机号不合法，请重新输入！", awaitToast());
    }

    /**
     * Two patients with distinct user ids show that the tapped row decides whom the call goes to.
     */
    @Test
    public void callingFromTheRowOrItsButtonCallsThatVeryPatient() throws Exception {
        login(newAccount("2"), PASSWORD);
        addPatient("患者甲", newAccount("1"), "高血压");
        addPatient("患者乙", newAccount("1"), "糖尿病");
        ListView lv = shows(Robolectric.buildActivity(PatientManageActivity.class).setup().get(), 2);
        String first = patient(lv, 0).userid, second = patient(lv, 1).userid;
        assertNotEquals(first, second);

        // The row's own area (ll) starts a call as well as the call icon does.
        tap(lv.getChildAt(0), R.id.ll);
        confirmCall();
        // Each confirmed call adds a consultation record whose mid is the called patient's user
        // id.
        await(() -> calls().length() == 1);
        assertEquals(first, calls().getJSONObject(0).getString("mid"));

        tap(lv.getChildAt(1), R.id.iv_call);
        confirmCall();
        await(() -> calls().length() == 2);
        assertEquals(second, calls().getJSONObject(1).getString("mid"));
    }

    /**
     * A balance below zero turns the confirmed call into the top-up dialog, whose positive button
     * opens ChongZhiActivity.
     */
    @Test
    public void callingWithTheBalanceBelowZeroOffersTheTopUp() throws Exception {
        String doctor = newAccount("2");
        login(doctor, PASSWORD);
        addPatient("患者丙", newAccount("1"), "冠心病");
        // Must run before the list opens, so the call made from it meets the negative balance.
        owe(doctor);
        PatientManageActivity a = Robolectric.buildActivity(PatientManageActivity.class).setup().get();
        tap(shows(a, 1).getChildAt(0), R.id.iv_call);
        confirmCall();
        AlertDialog topUp = awaitDialog();
        assertEquals("余额不足，请您先充值！", shadowOf(topUp).getMessage().toString());
        topUp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ChongZhiActivity.class.getName(), screen(awaitStarted(a)));
    }

    /**
     * An eight-digit landline is shown in full, while an eleven-digit mobile is masked as in
     * textsNeedAPickedPatientAndAText.
     */
    @Test
    public void aLandlineIsListedAsItIsAndACallAfterLoggingInElsewhereIsTold() throws Exception {
        String doctor = newAccount("2");
        login(doctor, PASSWORD);
        addPatient("患者己", "88886666", "胃炎");
        ListView lv = shows(Robolectric.buildActivity(PatientManageActivity.class).setup().get(), 1);
        assertEquals("88886666", text(lv.getChildAt(0), R.id.tv_patient_phonenum));
        // account(doctor) is called again here so that the call below meets the expired-login
        // toast.
        account(doctor); // the app's token no longer holds
        tap(lv.getChildAt(0), R.id.iv_call);
        confirmCall();
        assertEquals("登录已失效，请重新登录", awaitToast());
        // The call's loading dialog must not stay open after the login error.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Texts the patient once from the list's text icon and once through the pick screen, then
     * reads both back in the patient's own message center.
     */
    @Test
    public void textsToOnePatientAndToThePickedOnesReachTheirMessages() throws Exception {
        String patient = newAccount("1");
        login(newAccount("2"), PASSWORD);
        addPatient("患者丁", patient, "胃炎");
        PatientManageActivity a = Robolectric.buildActivity(PatientManageActivity.class).setup().get();
        tap(shows(a, 1).getChildAt(0), R.id.iv_sms);
        Intent one = awaitStarted(a);
        // The text icon hands the patient's mobile to SmsSuifangActivity in the "mobile" extra.
        assertEquals(patient, one.getStringExtra("mobile"));
        Activity suifang = open(one);
        assertEquals(SmsSuifangActivity.class, suifang.getClass());
        type(suifang, R.id.et_sms, "请按时服药");
        button(suifang, "发送").performClick();
        assertEquals("发送成功", awaitToast());
        assertTrue(suifang.isFinishing());

        click(a, R.id.ll_qunfa);
        Activity pick = open(awaitStarted(a));
        assertEquals(SendSmsActivity.class, pick.getClass());
        await(() -> rows(pick.findViewById(R.id.lv_qunfa)) == 1);
        button(pick, "全选").performClick();
        button(pick, "确定").performClick();
        Intent bulk = awaitStarted(pick);
        // With every row picked, the bulk screen gets the mobiles in the "phone" string list, here
        // just the one patient.
        assertEquals(Arrays.asList(patient), bulk.getStringArrayListExtra("phone"));
        Activity qunfa = open(bulk);
        assertEquals(SmsQunfaActivity.class, qunfa.getClass());
        type(qunfa, R.id.et_sms, "明天复诊");
        button(qunfa, "发送").performClick();
        assertEquals("发送成功", awaitToast());

        // Logging in as the patient switches the token, so MessageCenter lists that patient's
        // messages.
        login(patient, PASSWORD);
        ListView msgs = Robolectric.buildActivity(MessageCenter.class).setup().get().findViewById(R.id.lv_msg);
        await(() -> rows(msgs) == 2);
        // The two texts are compared as a set, so the test does not depend on the order of the
        // messages.
        Set<String> texts = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            texts.add(((MessageBean.MessageData) msgs.getItemAtPosition(i)).content);
        }
        assertEquals(new HashSet<>(Arrays.asList("请按时服药", "明天复诊")), texts);
    }

    /**
     * Covers the pick screen's mobile display and its refusal to go on with nobody picked, and a
     * blank text refused by SmsSuifangActivity.
     */
    @Test
    public void textsNeedAPickedPatientAndAText() throws Exception {
        login(newAccount("2"), PASSWORD);
        addPatient("患者戊", "13700001234", "胃炎");
        // An empty mobile checks that such a row shows blank rather than a mask.
        addPatient("患者己", "", "胃炎"); // no mobile on file
        SendSmsActivity pick = Robolectric.buildActivity(SendSmsActivity.class).setup().get();
        await(() -> rows(pick.findViewById(R.id.lv_qunfa)) == 2);
        // Newest first, so row 0 is the patient without a mobile.
        assertEquals("", text(row(pick.findViewById(R.id.lv_qunfa), 0), R.id.tv_patient_phonenum));
        // The mask keeps the first three and last four digits: "13700001234" shows as
        // "137****1234".
        assertEquals("137****1234", text(row(pick.findViewById(R.id.lv_qunfa), 1), R.id.tv_patient_phonenum));
        button(pick, "确定").performClick();
        assertEquals("请选择要发送短信的用户", awaitToast());
        button(pick, "全选").performClick();
        // Cancel clears what select-all ticked, so confirming again meets the same toast.
        button(pick, "取消").performClick();
        button(pick, "确定").performClick();
        assertEquals("请选择要发送短信的用户", awaitToast());

        SmsSuifangActivity suifang = Robolectric.buildActivity(SmsSuifangActivity.class,
                new Intent().putExtra("mobile", "13700001234")).setup().get();
        // A single space counts as no content.
        type(suifang, R.id.et_sms, " ");
        button(suifang, "发送").performClick();
        assertEquals("短信内容不能为空", awaitToast());
    }

    /** Adds a patient to the logged-in doctor's list (as AddPatient does). */
    private static void addPatient(String name, String mobile, String diagnosis) throws Exception {
        // Sends the same fields the add form does, with fixed symptom and treatment text, under
        // the current login token.
        api("/mobile/pat_add", "token", pref("token"), "truename", name, "mobile", mobile,
                "zhenduan", diagnosis, "zhengz", "症状", "zhiliao", "治疗");
    }

    /** Waits until my patients' list shows that many rows, and returns it. */
    private static ListView shows(PatientManageActivity a, int n) throws Exception {
        ListView lv = a.findViewById(R.id.lv_patient_detail);
        // Blocks until the adapter holds exactly n rows, so later position lookups see a loaded
        // list.
        await(() -> rows(lv) == n);
        return lv;
    }

    private static PatientManagerBean.PatientData patient(ListView lv, int position) {
        // The row's data object is read from the adapter, not from its views.
        return (PatientManagerBean.PatientData) lv.getItemAtPosition(position);
    }

    /** Lets the list rebind, then confirms the latest "是否接通电话？" dialog. */
    private static void confirmCall() throws Exception {
        // The short wait lets the list finish rebinding before the latest dialog is fetched, so it
        // is the one this tap opened.
        wait(100);
        AlertDialog ask = awaitDialog();
        assertEquals("是否接通电话？", shadowOf(ask).getMessage().toString());
        // The positive button is the confirmation that places the call.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The logged-in doctor's consultation records, where each call is noted. */
    private static JSONArray calls() throws Exception {
        // optJSONArray gives null when "data" is missing or not an array.
        JSONArray rows = api("/mobile/manage/docadvice", "token", pref("token")).optJSONArray("data");
        // An empty array keeps the length checks polling instead of failing on null.
        return rows == null ? new JSONArray() : rows;
    }

    /** A button found by its label (the SMS screens' buttons have handlers but no ids). */
    static Button button(Activity a, String label) {
        // The search starts at the decor view, so it covers the whole window.
        return find(a.getWindow().getDecorView(), label);
    }

    private static Button find(View v, String label) {
        // contentEquals compares against the button's CharSequence text without converting it to a
        // String first.
        if (v instanceof Button && label.contentEquals(((Button) v).getText())) {
            return (Button) v;
        }
        // Depth-first in child order: the first matching button found wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = find(((ViewGroup) v).getChildAt(i), label);
            if (b != null) {
                return b;
            }
        }
        // null when nothing in this subtree matches, so a caller's performClick would then throw.
        return null;
    }

    /** No job of the app puts a doctor in debt, so the test sets the balance in the stand-in's state. */
    private static void owe(String mobile) throws Exception {
        for (Object user : stored("users")) {
            // getField reaches only public fields and throws if the stored class has no "mobile"
            // field.
            if (mobile.equals(user.getClass().getField("mobile").get(user))) {
                // Every stored user with that mobile gets -1.00, which is below zero.
                user.getClass().getField("money").set(user, new BigDecimal("-1.00"));
            }
        }
    }
}
