/*
 * Pager adapter that makes one SignSingleFragment per image path, in list order.
 */
package com.altedex.esign.fragment.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.altedex.esign.fragment.SignSingleFragment;

import java.util.List;

/**
 * One SignSingleFragment page per image path.
 */
public class SignPagerAdapter extends FragmentPagerAdapter {

    private List<String> paths;

    public SignPagerAdapter(FragmentManager fm, List<String> paths) {
        super(fm);
        // The list is stored as given, and its size is read again on each getCount call.
        this.paths = paths;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager calls this only for positions that have no fragment yet.
        return SignSingleFragment.newInstance(paths.get(position));
    }

    @Override
    public int getCount() {
        return paths.size();
    }
}
