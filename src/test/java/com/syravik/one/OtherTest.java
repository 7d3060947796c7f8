package com.syravik.one;

import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.syravik.one.activity.tools_feature.SaoMiaoActivity;
import com.syravik.one.bean.UpdateInfo;
import com.syravik.one.h5.H5Activity;
import com.syravik.one.service.UpdateInfoService;
import com.syravik.one.wxapi.WXEntryActivity;
import com.youzan.sdk.YouzanSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shop, scanned link, WeChat callback, update check. */
public class OtherTest extends Jobs {

    /** H5Activity's WebView: the second child of the layout it builds in code. */
    private static WebView shopPage(H5Activity shop) {
        // Relies on the tree H5Activity builds: content's first child is a ViewGroup whose second
        // child is the WebView, and a change to that layout breaks these casts.
        ViewGroup content = shop.findViewById(android.R.id.content);
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
    }

    private static WebView scanned(String add) {
        // The address goes in the extra named add; the tests expect it loaded by the end of setup,
        // with no await.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaoMiaoActivity.class).putExtra("add", add);
        return Robolectric.buildActivity(SaoMiaoActivity.class, intent).setup().get().findViewById(R.id.webview);
    }

    @Test
    public void shopRegistersTheUserAndLoadsItsPageWithTheBridgeSettings() throws Exception {
        String mobile = newAccount("1");
        // Login saves the mobile that the shop then registers as its user ID.
        login(mobile, PASSWORD);
        WebView page = shopPage(Robolectric.buildActivity(H5Activity.class).setup().get());
        // The page loads only after registration, so the test waits for any load before checking
        // which one.
        await(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals(H5Activity.SIGN_URL, shadowOf(page).getLastLoadedUrl());
        assertEquals(mobile, YouzanSDK.registeredUser.getUserId());
        WebSettings settings = page.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertEquals(WebSettings.LOAD_NO_CACHE, settings.getCacheMode());
        assertTrue(settings.getDomStorageEnabled());
        assertFalse(settings.getSaveFormData());
    }

    @Test
    public void shopWithoutASavedMobileToastsTheFailedRegistrationAndLoadsNothing() throws Exception {
        WebView page = shopPage(Robolectric.buildActivity(H5Activity.class).setup().get());
        // With no login the prefs hold no mobile, so registration fails with a toast and the page
        // stays unloaded.
        assertEquals("用户ID为空，无法注册", awaitToast());
        assertNull(shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void scannedWebAddressIsLoaded() {
        String add = "https://www.clinic.example/news/1.html";
        assertEquals(add, shadowOf(scanned(add)).getLastLoadedUrl());
    }

    @Test
    public void scannedAddressOfAnotherSchemeLoadsNothing() {
        // A file address is not loaded, so the WebView's last URL stays null.
        assertNull(shadowOf(scanned("file:///sdcard/page.html")).getLastLoadedUrl());
    }

    @Test
    public void wechatCallbackScreenIsExportedAndStarts() throws Exception {
        ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        // Reads the manifest entry through the package manager; exported must be true.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(name, 0).exported);
        assertFalse(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }

    @Test
    public void updateCheckReadsVersionDescriptionAndAddressOfTheServedFile() throws Exception {
        UpdateInfo info = new UpdateInfoService(RuntimeEnvironment.getApplication()).getUpDateInfo();
        assertEquals("2.0", info.getVersion());
        assertEquals("修复已知问题，提升稳定性", info.getDescription());
        assertEquals("http://www.service-a.example/301.apk/app.apk", info.getUrl());
    }
}
