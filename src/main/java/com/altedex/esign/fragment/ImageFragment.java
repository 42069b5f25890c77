/*
 * Hosts a ViewPager over the stored signature image paths and passes back presses to the page on
 * screen. newInstance or setNoteGroup supply the start index, which init applies after the pager
 * has its adapter.
 */
package com.altedex.esign.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.altedex.esign.R;
import com.altedex.esign.fragment.adapters.SignPagerAdapter;
import com.altedex.esign.utils.FileUtils;

/**
 * Pages through the images in FileUtils.signImagePaths, opening at the given position.
 */
public class ImageFragment extends BaseFragment {

    private String noteGroup;
    ViewPager viewPager;
    /**
     * Start page index, used only when the view is created, so a later setNoteGroup call takes
     * effect the next time the view is created.
     */
    private int position;

    public static ImageFragment newInstance(String noteGroup, int position) {
        ImageFragment fragment = new ImageFragment();
        fragment.noteGroup = noteGroup;
        fragment.position = position;
        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview, container, false);
        viewPager = view.findViewById(R.id.photo_vp);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init() {
        // Pages are nested fragments, so the child manager owns them. FileUtils.signImagePaths is
        // read each time the view is created.
        SignPagerAdapter previewAdapter = new SignPagerAdapter(getChildFragmentManager(), FileUtils.signImagePaths);
        viewPager.setAdapter(previewAdapter);
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);


    }

    public void setNoteGroup(String noteGroup, int position) {
        this.noteGroup = noteGroup;
        this.position = position;
    }

    /**
     * Finds the visible page by the tag pattern FragmentPagerAdapter uses for its pages, which is
     * the pager id followed by the page index. If no fragment has that tag, the back press is
     * ignored; otherwise the page is cast to SignSingleFragment.
     */
    public void onBackPressed() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.photo_vp + ":" + viewPager.getCurrentItem());
        if (fragment != null) {
            ((SignSingleFragment) fragment).onBackPressed();
        }
    }
}
