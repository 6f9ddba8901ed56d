/*
 * Opens settings on the dashboard of a paired user who is already trained, then taps each web row.
 * page() checks that the row started WebViewActivity and builds that activity from the captured
 * intent with Robolectric. assertPage() compares the WebView's last loaded URL and the visibility
 * of contact_us_btn. Only Support shows the button; tapping it starts an intent that carries a
 * mailto: intent under EXTRA_INTENT, with the Firebase uid in its text. On the manual, a .pdf
 * resource passed to the page's WebViewClient starts an application/pdf viewer, and a pause
 * followed by a resume then finishes the manual.
 */
package com.apps.embr.wristify.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.host.Screens;
import com.apps.embr.wristify.host.Settings;
import com.apps.embr.wristify.host.PairedUser;
import com.apps.embr.wristify.ui.dashboard.DashboardActivity;
import com.apps.embr.wristify.ui.settings.WebViewActivity;
import com.apps.embr.wristify.util.EmbrPrefs;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The settings page's web rows open WebViewActivity on their page; support offers a contact
 * email, and a PDF met on the manual goes to a PDF viewer, after which the manual closes.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesJobTest {

    @Test
    public void settingsRowsOpenTheirPages() throws Exception {
        PairedUser.user();
        // The trained flag is stored before the dashboard launches, so the dashboard reads it from
        // its first start.
        EmbrPrefs.setUserTrained(RuntimeEnvironment.getApplication(), true);
        Activity dashboard = Screens.launch(DashboardActivity.class);
        Screens.idle(1000);
        Settings.open(dashboard);

        assertPage(page(dashboard, "Privacy policy"), "https://www.vendor.example/privacy/", View.GONE);
        assertPage(page(dashboard, "Terms and conditions"), "https://www.vendor.example/eula/", View.GONE);

        // get() is needed here because the contact button and the started activity are read from
        // the activity itself.
        Activity support = page(dashboard, "Support").get();
        assertPage(support, "https://support.vendor.example/", View.VISIBLE);
        support.findViewById(R.id.contact_us_btn).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so the manual's PDF
        // intent read later is not mixed up with this one.
        Intent email = shadowOf(support).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", email.getDataString());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Uid : " + FirebaseAuth.getInstance().getUid()));

        ActivityController<WebViewActivity> manual = page(dashboard, "User manual");
        WebView web = manual.get().findViewById(R.id.webview);
        assertPage(manual.get(), "https://manual.vendor.example/", View.GONE);
        // The WebViewClient is called directly, as a WebView would call it for a subresource,
        // because the shadow WebView loads nothing itself.
        shadowOf(web).getWebViewClient().onLoadResource(web, "https://manual.vendor.example/files/guide.pdf");
        Intent pdf = shadowOf(manual.get()).getNextStartedActivity();
        assertEquals("application/pdf", pdf.getType());
        assertEquals("https://manual.vendor.example/files/guide.pdf", pdf.getDataString());
        // The manual is expected to finish only when it resumes after handing off the PDF, so the
        // controller has to run pause and then resume.
        manual.pause().resume();
        assertTrue(manual.get().isFinishing());
    }

    /** Taps the row and opens the screen it starts. */
    private static ActivityController<WebViewActivity> page(Activity dashboard, String row) throws InterruptedException {
        Settings.tap(dashboard, row);
        Intent next = Screens.nextActivity(dashboard, 1000);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the page load has been
        // requested by the time assertPage reads the last URL.
        return Robolectric.buildActivity(WebViewActivity.class, next).setup();
    }

    private static void assertPage(ActivityController<WebViewActivity> page, String url, int contactButton) {
        assertPage(page.get(), url, contactButton);
    }

    private static void assertPage(Activity page, String url, int contactButton) {
        // getLastLoadedUrl returns the URL passed to the most recent loadUrl call, with no
        // redirects, because the shadow loads nothing.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(contactButton, page.findViewById(R.id.contact_us_btn).getVisibility());
    }
}
