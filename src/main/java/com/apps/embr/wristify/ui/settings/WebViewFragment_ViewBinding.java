/*
 * Connects a WebViewFragment to its inflated layout. The constructor looks up the web view,
 * contact button and toolbar by id into the fragment's fields. It then attaches debounced click
 * listeners that call the fragment's contact, skip and back handlers. unbind undoes this by
 * clearing the fields and listeners, and it may be called only once per binding.
 */
package com.apps.embr.wristify.ui.settings;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.ui.widgets.Toolbar;

public class WebViewFragment_ViewBinding implements Unbinder {
  private WebViewFragment target;

  private View contactUsBtnView;

  private View skipView;

  private View backView;

  public WebViewFragment_ViewBinding(final WebViewFragment target, View source) {
    this.target = target;

    View view;
    // The required lookups fail at bind time if a view is missing or has the wrong type. So the
    // layout must contain webview, contact_us_btn, toolbar_view, skip and back.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.contact_us_btn, "field 'contactUsBtn' and method 'onContactUsClicked'");
    target.contactUsBtn = Utils.castView(view, R.id.contact_us_btn, "field 'contactUsBtn'", TextView.class);
    // The contact button is both a field and a click target. It is kept here so unbind can remove
    // its listener after the fragment's field is nulled.
    contactUsBtnView = view;
    // The debouncing listener keeps a quick double tap from running the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onContactUsClicked();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_view, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.skip, "method 'onSkipClicked'");
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSkipClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackClicked();
      }
    });
  }

  @Override
  public void unbind() {
    WebViewFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.contactUsBtn = null;
    target.toolbar = null;

    // Clearing the listeners drops the anonymous classes, which hold the fragment, from the views.
    contactUsBtnView.setOnClickListener(null);
    contactUsBtnView = null;
    skipView.setOnClickListener(null);
    skipView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
