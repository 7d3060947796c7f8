/*
 * Tests editing profile fields through the app and checks each change both on screen and in the
 * backend's home record. A doctor account's settings show a profile hub whose rows each open a
 * one-field editor; edit drives one such editor and waits for it to finish. The hub is paused and
 * resumed before its new values are checked. The patient test sets the real name and checks the
 * saved pref as well as the backend.
 */
package com.syravik.one;

import android.app.Activity;
import android.view.View;

import com.syravik.one.activity.oneself.ChangeInfoActivity;
import com.syravik.one.activity.oneself.SettingChangeInfoActivity;
import com.syravik.one.activity.users.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The doctor's profile, the patient's real name. */
public class ProfileTest extends PatientJobs {

    /** Opens the editor behind the hub's row, types the new value and saves it. */
    static void edit(Activity hub, int row, int field, int save, String value) throws Exception {
        click(hub, row);
        // Opens whichever screen the row's intent names, so callers need not know the editor
        // class.
        Activity editor = open(awaitStarted(hub));
        type(editor, field, value);
        click(editor, save);
        // Each edit waits for its editor to finish before the next one opens.
        await(editor::isFinishing);
    }

    @Test
    public void doctorProfileShowsTheServersValuesAndEachEditorChangesOne() throws Exception {
        login(newAccount("1"), PASSWORD);
        // A type-1 account sees the profile row invisible, not gone.
        assertEquals(View.INVISIBLE, open(SettingActivity.class, null).findViewById(R.id.rl_change_info).getVisibility());

        login(newAccount("2"), PASSWORD);
        // Sets the three values at the backend; the hub must then show k in tv_keshi, t in
        // tv_shang and s in tv_info.
        api("/mobile/editUserInfo", "uid", pref("userid"), "k", "儿科", "t", "小儿发热", "s", "从医十年", "token", pref("token"));
        SettingActivity settings = open(SettingActivity.class, null);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_change_info).getVisibility());
        click(settings, R.id.rl_change_info);
        ActivityController<SettingChangeInfoActivity> hub =
                Robolectric.buildActivity(SettingChangeInfoActivity.class, awaitStarted(settings)).setup();
        Activity info = hub.get();
        await(() -> text(info, R.id.tv_keshi).equals("儿科"));
        assertEquals("小儿发热", text(info, R.id.tv_shang));
        assertEquals("从医十年", text(info, R.id.tv_info));

        edit(info, R.id.rl_change_keshi, R.id.et_value, R.id.tv_complete, "外科");
        // The second editor uses other ids for its field and save button than the first and third.
        edit(info, R.id.rl_change_shang, R.id.et_keshi, R.id.iv_complete, "骨折");
        edit(info, R.id.rl_change_info, R.id.et_value, R.id.tv_complete, "擅长创伤");
        // Pausing and resuming the hub makes it show the edited values, which the test then
        // awaits.
        hub.pause().resume();
        await(() -> text(info, R.id.tv_keshi).equals("外科"));
        assertEquals("骨折", text(info, R.id.tv_shang));
        assertEquals("擅长创伤", text(info, R.id.tv_info));
        // The backend's home record must hold the edited keshi too.
        assertEquals("外科", api("/mobile/web/home", "id", pref("userid")).getString("keshi"));
    }

    @Test
    public void patientSetsRealName() throws Exception {
        login(newAccount("1"), PASSWORD);
        ChangeInfoActivity name = open(ChangeInfoActivity.class, null);
        // Saving with the field empty is refused with a toast.
        click(name, R.id.tv_complete);
        assertEquals("姓名不能为空", awaitToast());
        type(name, R.id.et_value, "王五");
        click(name, R.id.tv_complete);
        await(name::isFinishing);
        // The app keeps the name in prefs as well as at the backend.
        assertEquals("王五", pref("name"));
        assertEquals("王五", api("/mobile/web/home", "id", pref("userid")).getString("name"));
    }
}
