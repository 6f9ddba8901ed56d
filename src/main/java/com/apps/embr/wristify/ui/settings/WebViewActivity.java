/*
 * Hosts a WebViewFragment that shows a page whose title and URL come from the launching intent's
 * extras.
 */
package com.apps.embr.wristify.ui.settings;

import android.os.Bundle;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.ui.base.BaseActivity;
import com.apps.embr.wristify.util.Constants;

public class WebViewActivity extends BaseActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		loadFragment();

	}

	private void loadFragment() {
		// A missing extra arrives as null and is passed to the fragment unchanged.
		WebViewFragment webViewFragment = WebViewFragment.newInstance(getIntent().getStringExtra(Constants.BUNDLE_KEYS.TITLE),
				getIntent().getStringExtra(Constants.BUNDLE_KEYS.URL_WEBVIEW));
		getFragmentHelper().replaceFragment(webViewFragment, R.id.container, getSupportFragmentManager(), false, "SLIDE");

	}
}
