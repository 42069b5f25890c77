/*
 * One pager page that decodes the image file named by its "path" argument and shows it fit-centre,
 * filling its container.
 */
package com.altedex.esign.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page of the pager: shows the image at the "path" argument.
 */
public class SignSingleFragment extends BaseFragment {

    public static SignSingleFragment newInstance(String path) {
        SignSingleFragment fragment = new SignSingleFragment();
        Bundle args = new Bundle();
        // The path goes into arguments so the page can be rebuilt when the fragment is recreated.
        args.putString("path", path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // decodeFile returns null for a missing or unreadable file, which leaves the page blank.
        imageView.setImageBitmap(BitmapFactory.decodeFile(getArguments().getString("path")));
        return imageView;
    }

    /**
     * This is not a Fragment callback, so the host must call it, and it closes the whole activity.
     */
    public void onBackPressed() {
        getActivity().finish();
    }
}
