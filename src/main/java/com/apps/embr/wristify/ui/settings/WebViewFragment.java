/*
 * Shows a titled web page in a WebView. newInstance passes the title and URL in a Bundle, and
 * onViewCreated reads them back before building the view. A private WebViewClient keeps http and
 * https navigation inside the WebView and hands other schemes to outside apps. It also watches
 * loaded resources, and re-requests links on the manual site, looking for a URL containing ".pdf";
 * it opens that URL in an external PDF viewer and records the launch in pdfLaunched. onResume
 * reads that flag and closes the host activity on return from the viewer. On the support page, a
 * contact button opens an email prefilled with account, device and phone details.
 */
package com.apps.embr.wristify.ui.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.application.Session;
import com.apps.embr.wristify.data.model.User;
import com.apps.embr.wristify.embrwave.bluetooth.BleManager;
import com.apps.embr.wristify.ui.base.BaseFragment;
import com.apps.embr.wristify.ui.widgets.Toolbar;
import com.apps.embr.wristify.util.Constants;
import com.apps.embr.wristify.util.Logger;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebViewFragment extends BaseFragment {

    @BindView(R.id.webview)
    WebView webView;

    @BindView(R.id.contact_us_btn)
    TextView contactUsBtn;

    @BindView(R.id.toolbar_view)
    Toolbar toolbar;

    private String title;
    private String url;
    /**
     * Set to true only after a PDF intent has started without error, and read by onResume to
     * decide whether to close the host activity.
     */
    private boolean pdfLaunched = false;

    /**
     * The same bundle keys are used by getParamsFromArgs, so the title and URL are read back from
     * the fragment's arguments rather than kept in fields set by the caller.
     */
    public static WebViewFragment newInstance(String title, String urlLink) {
        Bundle args = new Bundle();
        args.putString(Constants.BUNDLE_KEYS.TITLE, title);
        args.putString(Constants.BUNDLE_KEYS.URL_WEBVIEW, urlLink);
        WebViewFragment contentFragment = new WebViewFragment();
        contentFragment.setArguments(args);
        return contentFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragmet_webview, container, false);
        // Binding fills webView, contactUsBtn and toolbar and wires the click handlers, so it must
        // run before setView or anything else touches those fields.
        unbinder = ButterKnife.bind(this, rootView);
        this.toolbar.setSkipVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be read first, because setView decides everything from title and url.
        getParamsFromArgs();
        setView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.DEBUG_LOG(getClass().getName(), " onResume pdfLaunched " + pdfLaunched);
        // The manual URL is matched exactly and case-sensitively, and only together with
        // pdfLaunched. So after the PDF viewer returns, the whole screen closes instead of showing
        // the manual page again.
        if (!TextUtils.isEmpty(url) && url.equals("https://manual.vendor.example/") && pdfLaunched) {
            if(getActivity() != null){
                getActivity().finish();
            }
        }
        // here closing the screen after launching PDF Intent
    }

    private void setView() {
        if (title != null) {
            toolbar.setTitle(title);
        }
        // With no URL nothing is loaded and the contact button keeps the visibility set in the
        // layout; a title, if present, is still shown.
        if (url == null) {
            return;
        }
        hideContactUsBtn();
        initWebView();

    }

    private void hideContactUsBtn() {
        // Exact case-insensitive match only: the support page with a different path or query, or
        // without the trailing slash, hides the button.
        if(url.equalsIgnoreCase("https://support.vendor.example/")){
            contactUsBtn.setVisibility(View.VISIBLE);
        }else {
            contactUsBtn.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.skip)
    void onSkipClicked(){
        onBack();
    }

    @OnClick(R.id.back)
    void onBackClicked(){
        onBack();
    }

    @OnClick(R.id.contact_us_btn)
    void onContactUsClicked(){
        openEmailClient();
    }

    /**
     * Skip and back both finish the whole host activity instead of popping this fragment.
     */
    private void onBack() {
        getActivity().finish();
    }

    private void initWebView(){
        // The loading indicator stays up until the client's onPageFinished calls hideLoading.
        showLoading();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The client is installed before loadUrl so that resource loads and request interception
        // for the first page already pass through it.
        webView.setWebViewClient(new MyWebViewClient());

        webView.loadUrl(url);
    }

    private void getParamsFromArgs() {
        Bundle data = getArguments();
        if (data == null) {
            return;
        }
        // A missing key yields null, which setView treats as "no title" or "no URL".
        title = data.getString(Constants.BUNDLE_KEYS.TITLE, null);
        url = data.getString(Constants.BUNDLE_KEYS.URL_WEBVIEW, null);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            // Non-web schemes (mail, phone, app links) are handed to the matching app.
            Uri uri = request.getUrl();
            String scheme = uri.getScheme();
            // A null scheme skips this branch and loads in the WebView. For a "mailto:" or "tel:"
            // link, ACTION_VIEW goes to a matching app; if none exists the error is only printed.
            // The navigation is still consumed, so the page stays where it was.
            if (scheme != null && !scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) {
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
            // Loading the URL here and returning true keeps every web navigation inside this
            // WebView rather than an external browser.
            view.loadUrl(uri.toString());
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideLoading();
            super.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String linkUrl) {
            // onLoadResource fires for every resource, such as images and scripts, not only pages;
            // launchPDF ignores anything without ".pdf" in it.
            if (TextUtils.isEmpty(linkUrl)) return;
            launchPDF(view,linkUrl);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // WebView calls shouldInterceptRequest on a background thread, so the blocking network
            // call below does not stall the UI. That is also why launchPDF posts its toast to the
            // main looper.
            Logger.DEBUG_LOG("shouldInterceptRequest path: ",request.getUrl().getPath());
                return getWebResourceResponse(webView,request);
        }

        // Requests manual links once more to learn the final URL after redirects, which may be a PDF
        private WebResourceResponse getWebResourceResponse(WebView view, WebResourceRequest request) {
            String requestUrl = request.getUrl().toString();
            String method = request.getMethod();
            // Only GET and HEAD requests whose URL contains the manual host are re-sent. The
            // original method and headers are copied with a null body, since these methods carry
            // none.
            if(!TextUtils.isEmpty(requestUrl) && requestUrl.contains("manual.vendor.example")
                    && ("GET".equalsIgnoreCase(method) || "HEAD".equalsIgnoreCase(method))){
                Logger.DEBUG_LOG("sub domain link is clicked by user------------ ",requestUrl);

                OkHttpClient httpClient = new OkHttpClient();
                Call call = httpClient.newCall(new Request.Builder()
                        .url(request.getUrl().toString())
                        .method(request.getMethod(), null)
                        .headers(Headers.of(request.getRequestHeaders()))
                        .build());
                // execute blocks until the response arrives, and try-with-resources closes it; the
                // body is never read.
                try (Response response = call.execute()) {
                    // response.request() is the last request after OkHttp follows redirects. So a
                    // manual link that redirects to ".../guide.pdf" gives that final PDF address
                    // here.
                    HttpUrl requestUrlHttp = response.request().url();
                    if(requestUrlHttp != null){
                        String pdfUrl = requestUrlHttp.toString();
                        Logger.DEBUG_LOG("pdfUrl found:------------------------- ",pdfUrl);
                        launchPDF(view,pdfUrl);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // Returning null, like the default super result below, lets the WebView load
                    // the request itself. The extra request only serves to discover the final URL.
                    return null;
                }
            }
            return super.shouldInterceptRequest(view, request);
        }

        private void launchPDF(WebView view, String linkUrl) {
            // ".pdf" may sit anywhere in the URL; for example, ".../guide.pdf?lang=en" matches.
            // The isAdded and isDetached checks skip launching once the fragment has left its
            // activity.
            if (linkUrl.contains(".pdf") && isAdded() && !isDetached()) {
                Intent httpIntent = new Intent(Intent.ACTION_VIEW);
                httpIntent.setDataAndType(Uri.parse(linkUrl), "application/pdf");
                try {
                    view.getContext().startActivity(httpIntent);
                    pdfLaunched = true;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    // This can run on the WebView's background thread via shouldInterceptRequest,
                    // so the toast is posted to the main looper.
                    new Handler(Looper.getMainLooper()).post(() -> EmbrApplication.toast(getString(R.string.error_pdf_not_installed)));
                }
            }
        }
    }

    private void openEmailClient(){

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"mobile-support@vendor.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Mobile support question");
        intent.putExtra(Intent.EXTRA_TEXT,getEmailBody());
        // A chooser is shown every time, even when only one email app qualifies.
        startActivity(Intent.createChooser(intent, "Send Email"));
    }

    String getEmailBody(){
        // With no session user, a toast is shown and the email body is left empty.
        User user = Session.getInstance().getUser();
        if(user == null){
            EmbrApplication.toast("No user Found");
            return "";
        }
        String emailBody = "";
        emailBody += "\n" + "\n";
        emailBody += "** Please do not change text below **";
        emailBody += "\n" + "Email : " + getStringInValidFormat(user.getEmail());
        FirebaseUser currentFirebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // Without a signed-in Firebase user, the body stops after the email line and no device or
        // phone details are added.
        if(currentFirebaseUser == null){
            return emailBody;
        }
        emailBody += "\n" + "Device connected : " + BleManager.getInstance().isDeviceConnected();
        emailBody += "\n"+"Uid : " + currentFirebaseUser.getUid();
        emailBody += "\n"+"Hardware ID : " + getStringInValidFormat(user.macUpperCase());
        emailBody += "\n"+"Firmware Version : " + getStringInValidFormat(EmbrApplication.getWristifyDeviceModel().getFirmWareVersion());
        emailBody += "\n"+"Android Version : " + Build.VERSION.RELEASE;
        emailBody += "\n"+"App Version Name : 1.1.27";
        emailBody += "\n"+"App Version Code : 63";
        emailBody += "\n"+"Brand : " + Build.BRAND;
        emailBody += "\n"+"ModelName : " + Build.MODEL;
        emailBody += "\n"+"Manufacturer : " + Build.MANUFACTURER;
        emailBody += "\n"+getRamUsage();
        BatteryManager batteryManager = (BatteryManager) EmbrApplication.getContext().getSystemService(Context.BATTERY_SERVICE);
        if(batteryManager != null){
            // The capacity property is a whole-number percentage, for example 83, shown as "83%";
            // this line is skipped when the battery service is unavailable.
            emailBody += "\n" + "Mobile Battery : " + batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) + "%";
        }
        return emailBody;
    }
}
