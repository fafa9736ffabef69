/*
 * Manages the same fragment-list pager as FragmentListPagerAdapter, but with a stricter
 * destroyItem. The base teardown runs only for the fragment just passed to removeFragment, even
 * when the list is empty. Because getItemPosition always returns POSITION_NONE, every
 * notifyDataSetChanged makes the pager call destroyItem on each page. All other fragments skip the
 * base-class removal.
 */
package com.norlatro.layout.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SafeFragmentPagerAdapter extends FragmentStatePagerAdapter {
    List<Fragment> fragments;
    private Fragment activeFragment = null;
    private FragmentManager mFragmentManager;

    public SafeFragmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        mFragmentManager = fragmentManager;
        fragments = new ArrayList<Fragment>();
    }

    public void removeFragment(Fragment fragment) {
        // activeFragment is set before notifying, because notifyDataSetChanged drives the
        // destroyItem calls that compare against it.
        activeFragment = fragment;
        fragments.remove(fragment);
        this.notifyDataSetChanged();
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        this.notifyDataSetChanged();
    }

    public void setFragments(List<Fragment> fragments, ArrayList<String> titles) {
        // The caller's list is kept by reference, not copied.
        this.fragments = fragments;
        this.notifyDataSetChanged();
    }

    public void setFragments(List<Fragment> fragments, List<String> titles) {
        this.fragments = fragments;
        this.notifyDataSetChanged();
    }

    public void clearFragments() {
        // Empties the list in place, so a list passed to setFragments is emptied too. No fragment
        // gets the base teardown here, since activeFragment is not set.
        this.fragments.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the fragment passed to removeFragment is destroyed
        if (activeFragment != null
                && activeFragment.equals(object)) {
            super.destroyItem(container, position, object);
            // Reset so that only one destroyItem call acts on each removal.
            activeFragment = null;
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
