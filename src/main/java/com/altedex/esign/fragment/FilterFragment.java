/*
 * Lets the user edit one page image before handing it on: apply filters from a horizontal
 * thumbnail strip, rotate it, and draw signatures that sit over the image as movable stickers. The
 * source bitmap arrives through newInstance or setBitmap and is kept in original. Every displayed
 * result goes through setImageBitmap, which keeps transformed equal to what is on screen, so
 * rotation works from transformed while filters work from original. A signature drawn in the
 * dialog is added as a StickerView child of the sign layer and also written to a PNG file. On OK,
 * the whole content root, image and stickers together, is drawn into one bitmap and passed to the
 * host activity's ScanListener, which onAttach requires before any button can work.
 */
package com.altedex.esign.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.droidninja.imageeditengine.adapters.FilterImageAdapter;
import com.droidninja.imageeditengine.filter.ApplyFilterTask;
import com.droidninja.imageeditengine.filter.GetFiltersTask;
import com.droidninja.imageeditengine.filter.PhotoProcessing;
import com.droidninja.imageeditengine.model.ImageFilter;
import com.droidninja.imageeditengine.utils.FilterHelper;
import com.droidninja.imageeditengine.utils.TaskCallback;
import com.droidninja.imageeditengine.views.ViewTouchListener;
import com.altedex.esign.R;
import com.altedex.esign.ads.AdsProviders.AdmobAdManager;
import com.altedex.esign.ads.AdsProviders.AppNextAdsManager;
import com.altedex.esign.ads.AdsProviders.FacebookAdsManager;
import com.altedex.esign.ads.Constant;
import com.altedex.esign.ads.Events.AdEventListener;
import com.altedex.esign.db.MyPreference;
import com.altedex.esign.interfaces.ScanListener;
import com.altedex.esign.main.Const;
import com.altedex.esign.utils.AppUtility;
import com.altedex.esign.utils.FileUtils;
import com.altedex.esign.views.SignatureView;
import com.altedex.esign.views.StickerView;
import com.mg.colorselector.CustomColorPickerDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import timber.log.Timber;

/**
 * Acts as the filter adapter's listener for thumbnail taps, and as a ViewTouchListener whose start
 * and stop callbacks do nothing here.
 */
public class FilterFragment extends BaseFragment implements FilterImageAdapter.FilterImageAdapterListener, ViewTouchListener {

    /**
     * Static, so it is shared by all instances and outlives this fragment; generateBitmap sets it
     * to true and nothing in this class sets it back.
     */
    public static Boolean IS_SIGNED = false;
    private MyPreference myPreference;
    SignatureView mSignature;
    /**
     * Source that filters are applied to, replaced by each rotation. It is set through newInstance
     * or setBitmap and is not kept in any Bundle, so a fragment the system recreates starts with
     * null and shows the placeholder image.
     */
    private Bitmap original;
    ImageView mainImageView;
    /**
     * Bitmap currently on screen, kept in step by setImageBitmap; generateBitmap replaces it with
     * the rendered composite.
     */
    private Bitmap transformed;
    ImageView tool_back,tool_next;
    private RecyclerView rvFilterView;
    private ImageFilter selectedFilter;
    ImageButton ib_rotateRight, ib_rotateLeft;
    private LinearLayout btn_effect, btn_rotate, btn_sign, layRotate, layRv;
    ProgressBar progressBar;
    private RelativeLayout mContentRootView, mContentSignView;
    /**
     * Sticker in edit mode, if any. Only one sticker is in edit at a time, and a tap on the image
     * or on the effect or rotate buttons ends its edit mode.
     */
    private StickerView mCurrentView;
    private ScanListener scanListener;

    /**
     * Stickers in the order they were added; onTop moves one to the end.
     */
    private ArrayList<View> mViews;

    /**
     * The bitmap goes into a field, not the arguments Bundle, so it is passed by reference and
     * does not survive recreation.
     */
    public static FilterFragment newInstance(Bitmap source) {
        FilterFragment editPhotoFragment = new FilterFragment();
        editPhotoFragment.original = source;
        return editPhotoFragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_filter_layout, container, false);
        progressBar = view.findViewById(R.id.progress);
        tool_next = view.findViewById(R.id.tool_next);
        ib_rotateRight = view.findViewById(R.id.rotate_right_ib);
        ib_rotateLeft = view.findViewById(R.id.rotate_left_ib);
        tool_back = view.findViewById(R.id.tool_back);
        mContentRootView = view.findViewById(R.id.rl_content_root);
        mContentSignView = view.findViewById(R.id.rl_sign_view);
        btn_effect = view.findViewById(R.id.btn_effect);
        btn_sign = view.findViewById(R.id.btn_sign);
        btn_rotate = view.findViewById(R.id.btn_rotate);
        layRv = view.findViewById(R.id.layRv);
        layRotate = view.findViewById(R.id.lay_rotate);
        rvFilterView = view.findViewById(R.id.thumbnails);
        mainImageView = view.findViewById(R.id.image_iv);
        myPreference = new MyPreference(getActivity());
        mViews = new ArrayList<>();
        // Tapping the image closes the filter and rotate panels and brings back the main button
        // row. In this class, this is the only way back to that row once either panel is open.
        mainImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrentView != null)
                    mCurrentView.setInEdit(false);
                rvFilterView.setVisibility(View.GONE);
                layRotate.setVisibility(View.GONE);
                layRv.setVisibility(View.VISIBLE);
            }
        });
        // The effect and rotate buttons each hide the main row and show their own panel.
        btn_effect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrentView != null)
                    mCurrentView.setInEdit(false);
                layRv.setVisibility(View.GONE);
                rvFilterView.setVisibility(View.VISIBLE);
            }
        });
        btn_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_action();
            }
        });
        btn_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrentView != null)
                    mCurrentView.setInEdit(false);
                layRv.setVisibility(View.GONE);
                layRotate.setVisibility(View.VISIBLE);
            }
        });
        tool_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOKClicked();
            }
        });
        ib_rotateRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRotateRightClicked();
            }
        });
        ib_rotateLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRotateLeftClicked();
            }
        });
        tool_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackButtonClicked();
            }
        });


        // The adapter starts with FilterHelper's list; onViewCreated later replaces it with the
        // list GetFiltersTask builds for the source bitmap.
        FilterHelper filterHelper = new FilterHelper();
        rvFilterView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        FilterImageAdapter filtersAdapter = new FilterImageAdapter(getContext(), filterHelper.getFilters(), this);
        rvFilterView.setAdapter(filtersAdapter);
        // A native ad is requested only when AppUtility reports a connection; otherwise the
        // placeholder is left as the layout defines it.
        if (AppUtility.check_internet(getActivity())) {

            FrameLayout rlNativeBanner = view.findViewById(R.id.fl_adplaceholder);
            showNativeAd(rlNativeBanner);
        }
        return view;
    }
    /**
     * Chooses the ad network from the stored "ads_plat_form" preference, compared without regard
     * to case. An unset or unknown value, or a null config object in Constant for the chosen
     * network, loads nothing. The container is shown on load and hidden on error, and any
     * exception is logged and swallowed so an ad failure cannot stop the screen.
     */
    private void showNativeAd(FrameLayout frameNativeAdContainer) {
        try {
            String adPlatform = myPreference.getString(getActivity(), "ads_plat_form");
            if (adPlatform != null && !TextUtils.isEmpty(adPlatform)) {
                if (adPlatform.equalsIgnoreCase("Admob")) {
                    if (Constant.googleAd != null) {
                        new AdmobAdManager(getContext()).LoadNativeAd(getContext(), Constant.googleAd.getNative_id(), frameNativeAdContainer, false, new AdEventListener() {
                            @Override
                            public void onAdLoaded() {
                                frameNativeAdContainer.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadError(String errorCode) {
                                Log.e("errorCode---->", "onLoadError: " + errorCode);
                                frameNativeAdContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdClosed() {

                            }
                        });
                    }
                } else if (adPlatform.equalsIgnoreCase("Facebook")) {
                    if (Constant.facebookAd != null) {
                        new FacebookAdsManager(getContext()).LoadNativeAd(getContext(), Constant.facebookAd.getNative_id(), frameNativeAdContainer, true, new AdEventListener() {
                            @Override
                            public void onAdLoaded() {
                                frameNativeAdContainer.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadError(String errorCode) {
                                Log.e("errorCode---->", "onLoadError: " + errorCode);
                                frameNativeAdContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdClosed() {

                            }
                        });
                    }
                } else if (adPlatform.equalsIgnoreCase("Appnext")) {
                    if (Constant.appnextAd != null) {
                        new AppNextAdsManager(getContext()).LoadNativeAd(getContext(), Constant.appnextAd.getNative_id(), frameNativeAdContainer, false, new AdEventListener() {
                            @Override
                            public void onAdLoaded() {
                                frameNativeAdContainer.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadError(String errorCode) {
                                Log.e("errorCode---->", "onLoadError: " + errorCode);
                                frameNativeAdContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdClosed() {

                            }
                        });
                    }
                }
            }

        }catch (Exception e)
        {
            Log.e("NativeAdException", "showNativeAd: "+e.toString() );
            e.printStackTrace();
        }


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing or recycled source shows the placeholder and leaves transformed null, so both
        // rotate buttons do nothing and filter taps return early.
        if (original != null && !original.isRecycled()) {
            setImageBitmap(original);
            // Filter previews load off the main path; the callback reads the adapter again when it
            // runs and skips the update if there is none.
            GetFiltersTask getFiltersTask = new GetFiltersTask(new TaskCallback<ArrayList<ImageFilter>>() {
                @Override
                public void onTaskDone(ArrayList<ImageFilter> filters) {
                    FilterImageAdapter adapterThumbnails = (FilterImageAdapter) rvFilterView.getAdapter();
                    if (adapterThumbnails != null) {
                        adapterThumbnails.setData(filters);
                        adapterThumbnails.notifyDataSetChanged();
                    }
                }
            }, original);
            getFiltersTask.execute();
            transformed = original;
        } else {
            mainImageView.setImageResource(R.drawable.no_image);
        }

    }

    /**
     * Throws a RuntimeException when the host activity does not implement ScanListener, because
     * the back and OK handlers call it without a null check.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ScanListener) {
            this.scanListener = (ScanListener) activity;
        } else {
            throw new RuntimeException(activity.getClass().getName() + " must implement " +
                    ScanListener.class.getName());
        }
    }

    /**
     * Swaps original and the image view only, leaving transformed as it was, so rotation keeps
     * using the last image passed to setImageBitmap. mainImageView is assigned in onCreateView, so
     * this must not be called before that.
     */
    public void setBitmap(Bitmap bitmap) {
        original = bitmap;
        mainImageView.setImageBitmap(original);
    }

    /**
     * Ends sticker editing first so the sticker is out of edit mode when the layout is captured.
     * The 500 ms delay lets the views redraw after that change before generateBitmap draws them.
     * Nothing in this class hides the progress bar again; the host is expected to call
     * hideProgressBar.
     */
    public void onOKClicked() {
        progressBar.setVisibility(View.VISIBLE);
        if (mCurrentView != null)
            mCurrentView.setInEdit(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                generateBitmap();
            }
        }, 500);

    }
    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Rotates a copy of the displayed image, with any filter applied, and makes it the new
     * original. The filter is therefore baked in, and the next filter is applied on top of it.
     * Right is 90 degrees; left uses 270 degrees, the same as -90. Without a usable source there
     * is nothing to rotate.
     */
    public void onRotateRightClicked() {
        if (transformed == null) return;

        original = PhotoProcessing.rotate(Bitmap.createBitmap(transformed), 90);
        setImageBitmap(original);
    }

    public void onRotateLeftClicked() {
        if (transformed == null) return;
        original = PhotoProcessing.rotate(Bitmap.createBitmap(transformed), 270);
        setImageBitmap(original);
    }

    /**
     * Leaving the screen is handled entirely by the host activity.
     */
    public void onBackButtonClicked() {
        scanListener.onBackClicked();
    }

    /**
     * Each filter is applied to a copy of original, not to transformed, so filters replace one
     * another instead of stacking. A null result, or no usable source, leaves the current image
     * shown.
     */
    @Override
    public void onFilterSelected(ImageFilter imageFilter) {
        selectedFilter = imageFilter;
        if (original == null || original.isRecycled()) return;
        ApplyFilterTask applyFilterTask = new ApplyFilterTask(new TaskCallback<Bitmap>() {
            @Override
            public void onTaskDone(Bitmap bitmap) {
                if (bitmap != null)
                    setImageBitmap(bitmap);

            }
        }, Bitmap.createBitmap(original));
        applyFilterTask.execute(imageFilter);
    }

    /**
     * Single point that keeps transformed equal to the displayed image. It also copies the image
     * view's background onto the content root, so the area behind the image and stickers matches
     * it when generateBitmap draws the root.
     */
    public void setImageBitmap(Bitmap image) {
        transformed = image;
        mainImageView.setImageBitmap(image);
        mContentRootView.setBackground(mainImageView.getBackground());
    }


    /**
     * Opens a cancelable signature pad dialog. Each opening creates a new SignatureView in
     * mSignature, and the clear action replaces it again, so the dialog's buttons always act on
     * the pad currently shown.
     */
    public void dialog_action() {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_signature);
        dialog.setCancelable(true);
        final LinearLayout mContent = dialog.findViewById(R.id.linearLayout);
        mSignature = new SignatureView(getActivity());
        mContent.addView(mSignature, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout mClear = dialog.findViewById(R.id.clear);
        LinearLayout mGetSign = dialog.findViewById(R.id.getsign);
        LinearLayout mCancel = dialog.findViewById(R.id.cancel);
        LinearLayout mColor = dialog.findViewById(R.id.color);
        // Clears by swapping in a fresh SignatureView rather than wiping the old one. The new pad
        // does not get the colour set on the previous pad.
        mClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.v("log_tag", "Panel Cleared");
                mSignature = new SignatureView(getActivity());
                mContent.removeAllViews();
                mContent.addView(mSignature, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mSignature.clearSignature();
            }
        });
        // An undrawn pad adds nothing. Otherwise the signature becomes a sticker over the image
        // and is also saved as a file. The dialog closes in both cases.
        mGetSign.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Log.v("log_tag", "Panel Saved");

                if (mSignature.isDrawn()) {

                    addStickerView(mSignature.getImage());
                    onNewSignAdded(mSignature.getImage());
                }


                dialog.dismiss();
            }
        });

        mColor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the chosen colour is used; the blend mode position returned by the picker
                // is ignored.
                CustomColorPickerDialog.newInstance(getActivity(),
                        0, 0, new CustomColorPickerDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(CustomColorPickerDialog ambilWarnaDialog) {
                        ambilWarnaDialog.dismiss();
                    }

                    @Override
                    public void onOk(CustomColorPickerDialog ambilWarnaDialog, int color, int blendModePosition) {
                        mSignature.setSignColor(color);
                        ambilWarnaDialog.dismiss();
                    }
                }).show(getActivity().getFragmentManager(), "dialog");
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.v("log_tag", "Panel Canceled");
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Saves a signature as a PNG named Sign_ plus the current time down to milliseconds, so saves
     * in different milliseconds get different names. PNG is lossless, so compress ignores the
     * quality value 90. If getOutputMediaFile returns null, nothing is written. A null or recycled
     * bitmap leaves an empty file behind. FileUtils.getSdcardImages runs in every case.
     */
    public void onNewSignAdded(Bitmap bitmap) {
        Log.e("FilterActivity", "onOkButtonClicked");
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSS").format(new Date());
        String mImage_name = "Sign_" + timeStamp;
        File cacheImage = AppUtility.getOutputMediaFile(Const.FOLDERS.SIGN_IMAGE_PATH, mImage_name + ".png");
        if (cacheImage != null) {
            FileOutputStream out = null;

            try {
                out = new FileOutputStream(cacheImage);
                if (bitmap != null && !bitmap.isRecycled())
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            } catch (FileNotFoundException e) {
                Timber.e(e, "File not found: " + e.getMessage());
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    Timber.e(e, e.getMessage());
                }
            }


        }
        FileUtils.getSdcardImages();
    }


    /**
     * Touch start and stop events need no handling in this screen.
     */
    @Override
    public void onStartViewChangeListener(View view) {

    }

    @Override
    public void onStopViewChangeListener(View view) {

    }


    /**
     * Each sticker fills the sign layer, whose layout params are then set to the image view's
     * current width and height so stickers cover the same area as the image. The newest sticker
     * becomes the one in edit.
     */
    private void addStickerView(Bitmap bitmap) {

        Log.v("addStickerView", "ok");


        final StickerView stickerView = new StickerView(getActivity());
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {

            @Override
            public void onDeleteClick() {
                // Removes the sticker from both the list and the layer, keeping the two in step.
                mViews.remove(stickerView);
                mContentSignView.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of mViews unless it is already last. For example,
                // with [a, b, c], topping a gives [b, c, a].
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });
        RelativeLayout.LayoutParams stickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mContentSignView.addView(stickerView, stickerParams);
        ViewGroup.LayoutParams lp = mContentSignView.getLayoutParams();
        lp.height = mainImageView.getHeight();
        lp.width = mainImageView.getWidth();
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }


    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Renders the content root at its laid-out size into an ARGB_8888 bitmap, so the image, its
     * background and every sticker become one picture. For example, a 1080x1440 root gives a
     * 1080x1440 result. A root that has not been laid out has zero width or height, and
     * createBitmap throws. The composite becomes transformed, so later rotations start from the
     * signed image.
     */
    private void generateBitmap() {
        Log.e("generateBitmap", "ok");
        IS_SIGNED = true;
        Bitmap mContentBitmap = Bitmap.createBitmap(mContentRootView.getWidth(), mContentRootView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mContentBitmap);
        mContentRootView.draw(canvas);
        transformed = mContentBitmap;
        scanListener.onOkButtonClicked(mContentBitmap);
    }

    /**
     * Returns null for a missing or recycled source. Otherwise it returns a new bitmap rotated by
     * the matrix with filtering on. For 90 degrees, a 400x300 source gives a 300x400 result.
     */
    private Bitmap rotateBitmap(Bitmap bitmapOrg, int rotationAngleDegree) {

        if (bitmapOrg == null || bitmapOrg.isRecycled()) {
            return null;
        }


        //Create a new matrix object
        Matrix matrix = new Matrix();

        //Put the degrees
        matrix.postRotate(rotationAngleDegree);

        //Create and return the rotated bitmap
        return Bitmap.createBitmap(bitmapOrg, 0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight(), matrix, true);

    }


}
