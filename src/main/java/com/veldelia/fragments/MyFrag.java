/*
 * Hosts three child lists in a ViewPager, in the order connections, gifts, dates, with one
 * TextView tab per page; the tab for the current page is marked selected and set in the medium
 * font. After loading, each child posts a ConnectionEvent carrying its page index. When that index
 * is the visible page, TabPagerAdapter.refreshPage reads that child's static state and shows the
 * page's empty layout, a no-network page or nothing. Scrolling also calls refreshPage, so
 * switching tabs shows the state of the new page.
 */
package com.veldelia.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldelia.R;
import com.veldelia.events.ConnectionEvent;
import com.veldelia.helpers.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyFrag extends BaseFragment {

    public static final String TAG = MyFrag.class.getSimpleName();
    /**
     * Last page reported by onPageScrolled; it outlives the view, so a re-created view opens on
     * the same page.
     */
    private int currentPage;
    private TabPagerAdapter pagerAdapter;
    private Typeface boldFont, regularFont;

    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.my_conn_img)
    TextView myConnImg;
    @BindView(R.id.my_gift_img)
    TextView myGiftImg;
    @BindView(R.id.my_date_img)
    TextView myDateImg;

    public MyFrag() { }

    public static MyFrag newInstance() {
        return new MyFrag();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setCurrentScreen(activity, "My");
        boldFont = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        regularFont = Typeface.create("sans-serif", Typeface.NORMAL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_my, container, false);
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        pagerAdapter.addFragment(MyConnFrag.newInstance());
        pagerAdapter.addFragment(MyGiftFrag.newInstance());
        pagerAdapter.addFragment(MyDateFrag.newInstance());
        viewPager.setAdapter(pagerAdapter);
        // With three pages this keeps every child alive, so their loaded lists and static states
        // persist while the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(currentPage);
        selectTab(currentPage);
        return view;
    }

    private void selectTab(int position) {
        // Skips the update while the tab views are unbound and null. Any position other than 1 or
        // 2 selects the connections tab.
        if (myConnImg != null) {
            TextView imgView = myConnImg;
            if (position == 1)
                imgView = myGiftImg;
            else if (position == 2)
                imgView = myDateImg;
            myConnImg.setSelected(false);
            myGiftImg.setSelected(false);
            myDateImg.setSelected(false);
            myConnImg.setTypeface(regularFont);
            myGiftImg.setTypeface(regularFont);
            myDateImg.setTypeface(regularFont);
            imgView.setSelected(true);
            imgView.setTypeface(boldFont);
        }
    }

    @Subscribe
    public void connectionEvent(ConnectionEvent event) {
        // Results from a tab that is not showing are ignored. For example, gifts posting 1 while
        // dates (2) is shown does nothing, and the gifts state is applied once the user scrolls
        // there.
        if (pagerAdapter != null && event.position == viewPager.getCurrentItem())
            pagerAdapter.refreshPage(event.position);
    }

    @OnClick(R.id.my_conn_img)
    public void connClick(View view) {
        // Clicking the tab that is already shown does nothing.
        if (viewPager.getCurrentItem() != 0) {
            selectTab(0);
            viewPager.setCurrentItem(0);
        }
    }

    @OnClick(R.id.my_gift_img)
    public void giftClick(View view) {
        if (viewPager.getCurrentItem() != 1) {
            selectTab(1);
            viewPager.setCurrentItem(1);
        }
    }

    @OnClick(R.id.my_date_img)
    public void dateClick(View view) {
        if (viewPager.getCurrentItem() != 2) {
            selectTab(2);
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            pagerAdapter.refreshPage(position);
            currentPage = position;
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) { }
    };

    /**
     * Inner, so hideEmptyLayout, showEmptyLayout and showNoNetwork act on the enclosing MyFrag.
     * Pages are held in the order they were added, and their positions are the indexes used by
     * ConnectionEvent.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();

        private TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        private void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

        /**
         * position must be a valid page index or fragments.get throws, and anything other than 0
         * or 1 is read as the dates page. Status 0 hides the empty layout, 1 shows that page's own
         * empty layout, and any other value shows the no-network page.
         */
        public void refreshPage(int position) {
            int status;
            int layoutId;
            Fragment frag = fragments.get(position);
            if (position == 0) {
                status = MyConnFrag.connStatus;
                layoutId = R.layout.empty_conn;
            } else if (position == 1) {
                status = MyGiftFrag.emptyState;
                layoutId = R.layout.empty_gift;
            } else {
                status = MyDateFrag.emptyState;
                layoutId = R.layout.empty_date;
            }
            if (status == 0)
                hideEmptyLayout();
            else if (status == 1)
                showEmptyLayout(layoutId);
            else
                showNoNetwork();
        }
    }
}
