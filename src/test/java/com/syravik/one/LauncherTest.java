/*
 * Checks that tapping log-in with both fields empty on the launcher screen, built by
 * Start.launcher from the manifest's launch intent, shows a toast and starts no other screen.
 */
package com.syravik.one;

import android.app.Activity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LauncherTest extends Jobs {

    @Test
    public void launcherLogInWithEmptyFieldsToastsAndStartsNothing() throws Exception {
        Activity login = Start.launcher();
        click(login, R.id.btn_login);
        assertEquals("手机号或者密码不能为空", awaitToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
