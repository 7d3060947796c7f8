package com.syravik.one;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.syravik.one.activity.doctor.TixianActivity;
import com.syravik.one.activity.money.BaoPay;
import com.syravik.one.activity.money.CardPay;
import com.syravik.one.activity.money.ChongZhiActivity;
import com.syravik.one.activity.money.MoneyActivity;
import com.syravik.one.activity.money.MoneyWayActivity;
import com.syravik.one.activity.money.PayInfoActivity;
import com.syravik.one.activity.money.TixianActivityone;
import com.syravik.one.activity.money.TixianStateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Balance, card and Alipay top-ups, money records, withdrawals. */
public class MoneyTest extends PatientJobs {

    /** A fresh patient, topped up with seeded card 8800000n (password 66666n), logged in afresh. */
    private static void patientWithCard(int n) throws Exception {
        // The first login saves the userid and token that the card request below needs.
        String mobile = newAccount("1");
        login(mobile, PASSWORD);
        // Tops up at the backend directly with a seeded card: for n = 2 the card is 88000002 and
        // the password 666662.
        api("/mobile/card", "uid", pref("userid"), "c", "8800000" + n, "p", "66666" + n, "jigou", "2", "token", pref("token"));
        // Logs in again so the prefs are those the app saves for the account after the top-up;
        // moneyRecordsListTheCardTopUpAsIncome reads the wallet balance right after setup, with no
        // await.
        login(mobile, PASSWORD);
    }

    /** The screen that the activity started, built from the very intent it sent. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        // Fails the test after 15 s if nothing was started.
        Intent intent = awaitStarted(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the sent intent keeps its extras, as BaoPay's amount field shows in the
        // Alipay test.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Types a card number and password into CardPay, pays, and returns the toast. */
    private static String payWith(CardPay pay, String number, String password) throws Exception {
        type(pay, R.id.card_num, number);
        type(pay, R.id.card_psw, password);
        // The toast returned is the next one not yet seen, so a text repeated from an earlier pay
        // still needs a newly shown toast.
        click(pay, R.id.btn_pay);
        return awaitToast();
    }

    /** Fills TixianActivity's form (bank 工商银行), submits it, and returns the toast. */
    private static String withdraw(TixianActivity apply, String money, String holder) throws Exception {
        type(apply, R.id.et_money, money);
        type(apply, R.id.et_banktype, "工商银行");
        type(apply, R.id.et_banknum, "6222000011112222");
        type(apply, R.id.et_truname, holder);
        // Only the amount and the holder vary between callers; the bank fields are fixed, so the
        // state list row can be checked against 工商银行.
        click(apply, R.id.btn_tijiao);
        return awaitToast();
    }

    /** The screen's list once its reply has come, holding exactly one row. */
    private static ListView oneRow(Activity a, int id) throws Exception {
        ListView list = a.findViewById(id);
        // The adapter is expected only after the list reply has come, so reading it earlier could
        // find no rows.
        await(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        return list;
    }

    @Test
    public void balanceScreenShowsTheServersBalanceAndOpensTheTopUpWays() throws Exception {
        // Card 2 leaves 100.00, which the balance screen shows only once its reply is handled,
        // hence the await rather than a direct read.
        patientWithCard(2);
        ChongZhiActivity screen = Robolectric.buildActivity(ChongZhiActivity.class).setup().get();
        await(() -> "100.00".equals(text(screen, R.id.tv_yue)));
        click(screen, R.id.btn_chongzhi);
        MoneyWayActivity ways = next(screen, MoneyWayActivity.class);
        // A type-1 account is offered the card top-up row.
        assertEquals(View.VISIBLE, ways.findViewById(R.id.rl_cardpay).getVisibility());

        // Logging in with a type-2 account replaces the saved prefs, and its ways screen hides the
        // card row.
        login(newAccount("2"), PASSWORD);
        ways = Robolectric.buildActivity(MoneyWayActivity.class).setup().get();
        assertEquals(View.GONE, ways.findViewById(R.id.rl_cardpay).getVisibility());
    }

    @Test
    public void prepaidCardRaisesTheBalanceByItsValue() throws Exception {
        // A fresh account with no card, so the balance goes from 0.00 to 100.00 with card 3.
        login(newAccount("1"), PASSWORD);
        MoneyWayActivity ways = Robolectric.buildActivity(MoneyWayActivity.class).setup().get();
        click(ways, R.id.rl_cardpay);
        CardPay pay = next(ways, CardPay.class);
        assertEquals("充值成功，到账100.00元", payWith(pay, "88000003", "666663"));
        // On success CardPay finishes itself.
        assertTrue(pay.isFinishing());
        assertEquals("100.00", money());
    }

    @Test
    public void usedCardWrongPasswordAndEmptyFieldAreToldAndAddNothing() throws Exception {
        // Card 5 was already spent during setup, so the first pay gets the used-card message.
        patientWithCard(5);
        CardPay pay = Robolectric.buildActivity(CardPay.class).setup().get();
        assertEquals("该充值卡已被使用", payWith(pay, "88000005", "666665"));
        // Card 6 with card 5's password is refused as a wrong number or password.
        assertEquals("卡号或密码错误", payWith(pay, "88000006", "666665"));
        assertEquals("卡号或者密码不能为空", payWith(pay, "88000006", ""));
        assertFalse(pay.isFinishing());
        // None of the three attempts changes the 50.00 that card 5 gave, and the screen stays
        // open.
        assertEquals("50.00", money());
    }

    @Test
    public void alipayTopUpAnsweredUnpaidTellsTheUserAndLeavesTheBalance() throws Exception {
        login(newAccount("1"), PASSWORD);
        MoneyActivity amount = Robolectric.buildActivity(MoneyActivity.class).setup().get();
        // The 30 typed here travels in the intent to BaoPay's amount field.
        type(amount, R.id.et_money, "30");
        click(amount, R.id.btn_tijiao);
        BaoPay pay = next(amount, BaoPay.class);
        assertEquals("30", ((EditText) pay.findViewById(R.id.et_money)).getText().toString());
        click(pay, R.id.btn_pay);
        assertEquals("支付未完成，余额未变动", awaitToast());
        assertEquals("0.00", money());
    }

    @Test
    public void topUpWithoutAnAmountIsToasted() throws Exception {
        // No account is logged in; the empty amount alone decides the toast, and no screen starts.
        MoneyActivity amount = Robolectric.buildActivity(MoneyActivity.class).setup().get();
        click(amount, R.id.btn_tijiao);
        assertEquals("请输入要充值的金额", awaitToast());
        assertNull(shadowOf(amount).getNextStartedActivity());

        MoneyWayActivity ways = Robolectric.buildActivity(MoneyWayActivity.class).setup().get();
        click(ways, R.id.rl_zhifubao);
        // BaoPay reached from the ways screen carries no amount, so its own pay button gives the
        // same message; the second awaitToast still needs a newly shown toast.
        BaoPay pay = next(ways, BaoPay.class);
        click(pay, R.id.btn_pay);
        assertEquals("请输入要充值的金额", awaitToast());
    }

    @Test
    public void moneyRecordsListTheCardTopUpAsIncome() throws Exception {
        patientWithCard(4);
        // The balance is read at once after setup, so the wallet must already show card 4's
        // 200.00.
        TixianActivityone wallet = Robolectric.buildActivity(TixianActivityone.class).setup().get();
        assertEquals("200.00", text(wallet, R.id.tv_yue));
        click(wallet, R.id.rl_money_info);
        ListView list = oneRow(next(wallet, PayInfoActivity.class), R.id.lv_payinfo);
        // Builds row 0's view from the adapter with no recycled view.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("充值卡充值", text(row, R.id.tv_statu));
        assertEquals("收入", text(row, R.id.tv_paynum));
        assertEquals("+200.00", text(row, R.id.tv_paymoney));
    }

    @Test
    public void withdrawalIsAppliedForListedAndCancelledWithTheMoneyBack() throws Exception {
        // Card 7 gives 100.00, and withdrawing 30 leaves 100 - 30 = 70.00 at the backend.
        patientWithCard(7);
        TixianActivityone wallet = Robolectric.buildActivity(TixianActivityone.class).setup().get();
        click(wallet, R.id.rl_tixian);
        TixianActivity apply = next(wallet, TixianActivity.class);
        assertEquals("提现申请已提交", withdraw(apply, "30", "李四"));
        assertTrue(apply.isFinishing());
        assertEquals("70.00", money());

        // The wallet is the same screen as before, so its state row opens the list of
        // applications.
        click(wallet, R.id.rl_state);
        ListView list = oneRow(next(wallet, TixianStateActivity.class), R.id.lv_state);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("工商银行", text(row, R.id.tv_bank));
        assertEquals("\uffe530.00", text(row, R.id.tv_state_money));
        assertEquals("审核中", text(row, R.id.tv_tixian_state));
        // Cancelling the only application empties the list and returns the 30, giving 100.00
        // again.
        row.findViewById(R.id.tv_cancel).performClick();
        assertEquals("已取消申请，金额已退回余额", awaitToast());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("100.00", money());
    }

    @Test
    public void twoWithdrawalsCancelledBeforeTheFirstReplyAreBothDropped() throws Exception {
        // Card 8 gives 200.00; the two applications sent straight to the backend take 10 + 20 =
        // 30, leaving 170.00 until both are cancelled.
        patientWithCard(8);
        for (String money : new String[]{"10", "20"}) {
            api("/mobile/user/cash", "money", money, "banktype", "工商银行", "banknum", "6222", "truname", "李四", "token", pref("token"));
        }
        // Built with no intent, so the list is fetched for the logged-in prefs.
        ListView list = Robolectric.buildActivity(TixianStateActivity.class).setup().get().findViewById(R.id.lv_state);
        await(() -> rows(list) == 2);
        // Both row views come from the same two-row adapter, before either cancel's reply is
        // handled.
        tap(row(list, 0), R.id.tv_cancel);
        // Polls the backend until one application is left, then sleeps without running the looper,
        // so the first cancel's reply waits unhandled on the main thread while the second cancel
        // is tapped.
        doneUnhandled(() -> api("/mobile/user/cashlist", "token", pref("token")).getJSONArray("data").length() == 1);
        tap(row(list, 1), R.id.tv_cancel);
        // Running the looper now handles both replies; the list must end empty and all 30 come
        // back, giving 200.00.
        await(() -> rows(list) == 0);
        assertEquals("200.00", money());
    }

    @Test
    public void withdrawalOverTheBalanceOrIncompleteIsRefused() throws Exception {
        // A fresh account has 0.00, so any amount is above the balance.
        login(newAccount("1"), PASSWORD);
        TixianActivity apply = Robolectric.buildActivity(TixianActivity.class).setup().get();
        // The empty holder is reported even though 10 is also over the balance, so incompleteness
        // is checked first.
        assertEquals("请填写完整的提现信息", withdraw(apply, "10", ""));
        assertEquals("提现金额不能超过余额", withdraw(apply, "10", "李四"));
        // Neither refusal closes the screen or moves money.
        assertFalse(apply.isFinishing());
        assertEquals("0.00", money());
    }
}
