/*
 * Shows the settings screen as two swipeable tabs, a looking-for page and a notification page,
 * held in a pager that a tab strip follows. onCreateView inflates and binds the layout, sets the
 * title, fills the pager through the inner adapter and only then links the tabs, so the tab strip
 * reads its titles from an adapter that is already set.
 */
package com.veldelia.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.veldelia.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsNewFrag extends BaseFragment {

    public static final String TAG = SettingsNewFrag.class.getName();

    @BindView(R.id.tab_layout) TabLayout tabLayout;

    @BindView(R.id.view_pager) ViewPager viewPager;

    public static SettingsNewFrag newInstance() {
        return new SettingsNewFrag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_setting_new, container, false);
        initViews(view);
        setActivityTitle("Settings");
        setupViewPager();
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }

    /**
     * Uses the child fragment manager because the pages live inside this fragment. The order of
     * addFragment calls is the tab order, so position 0 is Looking For and position 1 is
     * Notification.
     */
    private void setupViewPager() {
        TabAdapter adapter = new TabAdapter(getChildFragmentManager());
        adapter.addFragment(SettingsLookingForFrag.newInstance(), "Looking For");
        adapter.addFragment(SettingsNotiFrag.newInstance(), "Notification");

        viewPager.setAdapter(adapter);
    }



    /**
     * Keeps pages and titles in two parallel lists that addFragment grows together, so index i in
     * one always matches index i in the other. getItem and getPageTitle throw for a position
     * outside the lists.
     */
    class TabAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabAdapter(FragmentManager fm) {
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

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

}
