/*
 * Exercises the home screen and the screens it leads to: the slide pager and a slide's link, the
 * unread badge over the message button, the message list and a message's detail, the hotline
 * dialog, and the end of slide turning once home is destroyed. Tests that need no account build
 * HomeActivity without logging in. Results are read from the views, from the intents home starts,
 * and, for read state, from the message list the API returns.
 */
package com.syravik.one;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syravik.one.activity.users.BannerActivity;
import com.syravik.one.activity.users.HomeActivity;
import com.syravik.one.activity.users.MessageCenter;
import com.syravik.one.activity.users.MsgDetail;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeJobsTest extends PatientJobs {

    @Test
    public void homeShowsTheSlidesAndASlideOpensItsLink() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager);
        await(() -> pager.getAdapter() != null);
        // The pager wraps: a copy of the last slide before the first and of the first after the
        // last, so two slides make four pages.
        assertEquals(2 + 2, pager.getAdapter().getCount()); // the two seeded slides, one wrap page each side
        shown(pager).performClick();
        // The slide's link goes to BannerActivity in the "titleurl" extra.
        Intent banner = shadowOf(home).getNextStartedActivity();
        assertEquals(BannerActivity.class.getName(), screen(banner));
        assertEquals("http://www.clinic.example/news/1.html", banner.getStringExtra("titleurl"));
        String picurl = api("/mobile/slide", "classid", "9").getJSONArray("data").getJSONObject(0).getString("picurl");
        // The slide's picture URL must serve a non-empty body.
        assertTrue(new URL(picurl).openStream().readAllBytes().length > 0);
    }

    @Test
    public void unreadBadgeMessageListAndAMessageReadThenCountsAsRead() throws Exception {
        login(PATIENT, PASSWORD);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        View bt_msg = home.findViewById(R.id.bt_msg);
        // The badge is a second child added beside the message button, so its parent reaches two
        // children once the unread count has arrived.
        await(() -> ((ViewGroup) bt_msg.getParent()).getChildCount() == 2);
        View badge = ((ViewGroup) bt_msg.getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, badge.getVisibility());
        bt_msg.performClick();
        // Opening messages hides the badge at once.
        assertEquals(View.GONE, badge.getVisibility());
        controller.pause().resume(); // still unread: the same dot shows again
        await(() -> badge.getVisibility() == View.VISIBLE);
        // The activity started by the earlier click on the message button.
        MessageCenter center = (MessageCenter) open(awaitStarted(home));
        ListView list = (ListView) center.findViewById(R.id.lv_msg);
        await(() -> list.getAdapter().getCount() >= 2);
        int i = indexOf(list, R.id.tv_title, "复诊提醒");
        // Rows are located by title, so the check does not depend on where this message sits in
        // the list.
        assertEquals("未读", text(row(list, i), R.id.tv_read));
        list.performItemClick(null, i, i);
        MsgDetail detail = (MsgDetail) open(shadowOf(center).getNextStartedActivity());
        // The detail body is loaded after the screen opens, so it is awaited.
        await(() -> "请于下周一上午到内科复诊。".equals(text(detail, R.id.tv_msg)));
        JSONArray messages = api("/mobile/user/msg", "mobile", PATIENT, "token", pref("token")).getJSONArray("data");
        for (int m = 0; m < messages.length(); m++) {
            if ("复诊提醒".equals(messages.getJSONObject(m).getString("title"))) {
                // Opening the detail marks the message read on the server.
                assertEquals("1", messages.getJSONObject(m).getString("haveread"));
            }
        }
        controller.pause().resume(); // all read: no dot
        // The child count staying at 2 shows that resuming adds no second badge.
        await(() -> badge.getVisibility() == View.GONE && ((ViewGroup) bt_msg.getParent()).getChildCount() == 2);
    }

    @Test
    public void hotlineTileOffersToDialTheHotline() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.ll_home1);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The hotline number is shown in the dialog's own message view.
        assertEquals("400-820-1200", ((TextView) dialog.findViewById(R.id.message_tv)).getText().toString());
        dialog.findViewById(R.id.right_button).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in and places no call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-820-1200", dial.getDataString());
    }

    @Test
    public void slidesStopTurningOnceHomeIsClosed() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.view_pager);
        await(() -> pager.getAdapter() != null);
        // Home is taken through pause, stop and destroy, so its slide timer must have stopped.
        controller.pause().stop().destroy();
        int shown = pager.getCurrentItem();
        for (int i = 0; i < 3; i++) {
            // Three waits of 2 seconds each give the pager time to turn if anything still drives
            // it.
            wait(2000);
            assertEquals(shown, pager.getCurrentItem());
        }
    }
}
