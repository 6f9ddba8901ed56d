/*
 * Hosts a tab strip bound to a two-page pager whose pages the adapter fills with mode rows. The
 * adapter is created during construction with whatever callback exists then, and setCallback
 * forwards a later one to it. When the adapter reports a finished write, a posted refreshAdapter
 * rebuilds the current page. updateWristifyState picks the starting tab once, from the first state
 * it receives, and every page change recolors the tabs.
 */
package com.apps.embr.wristify.ui.devicescreen.modes;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.viewpager.widget.ViewPager;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.ui.devicescreen.widgets.AdapterToViewCallBack;
import com.apps.embr.wristify.util.EmbrPrefs;
import com.apps.embr.wristify.util.ExtensionsKt;
import com.apps.embr.wristify.util.Logger;
import com.google.android.material.tabs.TabLayout;

public class ModesView extends LinearLayout {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ScrollView scrollView;
    private ModesDialogCallback callback;
    private ModesViewPagerAdapter adapter;
    /**
     * Stays -1 until the first updateWristifyState call; any other value makes later calls return
     * without changing the tab.
     */
    private int wristifyState = -1;

    private AdapterToViewCallBack adapterToViewCallBack = () -> {
        // Posting runs the rebuild later on the view's message queue rather than inside the
        // adapter callback; getHandler is null while the view is detached, so the view must be
        // attached when this fires.
        getHandler().post(ModesView.this::refreshAdapter);
    };

    public ModesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ModesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    public ModesView(Context context, ModesDialogCallback callback) {
        super(context);
        // Assigned before init so setupViewPager hands this callback to the new adapter; the other
        // constructors leave it null until setCallback.
        this.callback = callback;
        init();
    }

    private void init() {
        Logger.DEBUG_LOG(getClass().getName()," init ");
        setOrientation(LinearLayout.VERTICAL);
        if(getContext() == null){
            // Without a context nothing is inflated and the widget fields stay null.
            return;
        }
        // attachToRoot is true, so the inflated children become children of this layout and the
        // findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.modes_dialog_view, this, true);
        tabLayout = findViewById(R.id.tabs);
        viewPager =  findViewById(R.id.viewpager);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        setLayoutTransition(new LayoutTransition());
        // Must follow the tabLayout lookup, since setupViewPager binds the tabs to the pager.
        setupViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                Logger.DEBUG_LOG(getClass().getName()," page changed "+position);
              updateTabColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public void setCallback(ModesDialogCallback callback) {
        this.callback = callback;
        // The adapter exists unless init returned early, so it must receive the new callback
        // directly.
        if(adapter!=null){
            adapter.setCustomModeListener(callback);
        }
    }


    @Deprecated
    private boolean canScroll() {
        View child = scrollView.getChildAt(0);
        if (child != null) {
            int childHeight = child.getHeight();
            return scrollView.getHeight() < childHeight + scrollView.getPaddingTop() + scrollView.getPaddingBottom();
        }
        return false;
    }

    private void updateTabColor(int position){
        ExtensionsKt.setCustomTabColors(tabLayout,position,getTabColor(position));
    }

    public void updateWristifyState(int state) {
        if(wristifyState!=-1){
            return;
        }
        wristifyState = state;
        Logger.DEBUG_LOG("updateWristifyState "," state "+state);
        updateTab();

    }

    /**
     * Example: state 22 selects index 1, the warming tab; state 19 defers to the stored
     * last-modified mode; any other state selects cooling.
     */
    private void updateTab() {
        switch (wristifyState) {
            case 19:
                updateLastSelectedTab();
                break;
            case 22:
                updateSelectedTab(ModesViewPagerAdapter.WARMING_INDEX);
                break;
            default:
                updateSelectedTab(ModesViewPagerAdapter.COOLING_INDEX);
                break;
        }
    }

    private void updateLastSelectedTab() {
        // The adapter stores a tapped mode's session type here, 1 for cooling rows and 2 for
        // warming rows; any other value leaves the tab and its colors as they are.
        int lastModified = EmbrPrefs.getLastModifiedTemperatureMode(getContext());
        Logger.DEBUG_LOG("updateWristifyState "," type "+lastModified);
        switch (lastModified) {
            case 1:
                updateSelectedTab(ModesViewPagerAdapter.COOLING_INDEX);
                break;
            case 2:
                updateSelectedTab(ModesViewPagerAdapter.WARMING_INDEX);
                break;

            default:
                break;
        }
    }

    private void updateSelectedTab(int index) {
        // getTabAt returns null for an index with no tab, in which case only the colors are
        // updated.
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab != null) {
            tab.select();
        }
        updateTabColor(index);
    }


    private void setupViewPager(ViewPager viewPager) {
        // The callback and view listener are set before setAdapter so pages built by the pager
        // already have them; setupWithViewPager creates tabs from the page titles before
        // setTabViews is given the titles array.
        adapter = new ModesViewPagerAdapter();
        adapter.setCustomModeListener(callback);
        adapter.setAdapterToViewCallBack(adapterToViewCallBack);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        ExtensionsKt.setTabViews(tabLayout,adapter.titles);
    }

    public void refreshAdapter() {
      int position = viewPager.getCurrentItem();
      Logger.LOG_I(getClass().getName(),"refreshAdapter position"+position);
        // instantiateItem tags each page with its boxed position and findViewWithTag compares tags
        // with equals, so this finds the page of the current item, which must still be attached to
        // the pager.
        ViewGroup page = (ViewGroup) viewPager.findViewWithTag(position);
        adapter.showViews(position,page);
    }

    private int getTabColor(int position) {
        // Index 1 is WARMING_INDEX; every other index gets the cooling color.
        if (position == 1) {
            return R.color.warming_color;
        } else {
            return R.color.cooling_color;
        }
    }

}
