/*
 * Lets the user place handwritten signatures on a page image and write the result back over that
 * image. onCreate loads the image named by the "image" extra into the root layout, scans the
 * signature folder through FileUtils and fills a horizontal picker from FileUtils.signImagePaths.
 * A signature drawn in the dialog, or one tapped in the picker, becomes a StickerView in the
 * overlay layout mContentSignView. A newly drawn signature is also saved as a PNG, and the picker
 * is then refreshed. The sign menu action takes the current sticker out of edit mode, then after a
 * delay renders the root layout into a bitmap, saves it to the image URI's path and leaves the
 * screen.
 */
package com.altedex.esign.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altedex.esign.R;
import com.altedex.esign.activity.adapters.MultiSelector;
import com.altedex.esign.activity.adapters.SignPickerAdapter;
import com.altedex.esign.ads.AdsProviders.AdmobAdManager;
import com.altedex.esign.ads.AdsProviders.AppNextAdsManager;
import com.altedex.esign.ads.AdsProviders.FacebookAdsManager;
import com.altedex.esign.ads.Constant;
import com.altedex.esign.ads.Events.AdEventListener;
import com.altedex.esign.db.MyPreference;
import com.altedex.esign.main.Const;
import com.altedex.esign.manager.ImageManager;
import com.altedex.esign.utils.AppUtility;
import com.altedex.esign.utils.FileUtils;
import com.altedex.esign.utils.PhotoUtil;
import com.altedex.esign.views.SignatureView;
import com.altedex.esign.views.StickerView;
import com.mg.colorselector.CustomColorPickerDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import timber.log.Timber;

public class SignActivity extends AppCompatActivity{

    private RelativeLayout mContentRootView;
    private ImageView mRootImageView;
    /**
     * Public static flag that onCreate resets to false and generateBitmap sets to true just before
     * saving, so other code can read afterwards whether this screen wrote a signed page.
     */
    public static Boolean IS_SIGNED = false;
    private MyPreference myPreference;
    private MultiSelector multiSelector;
    SignPickerAdapter signGroupAdapter ;
    RecyclerView signGroupRecyclerView;
    private RelativeLayout mContentSignView;
    /**
     * The sticker currently in edit mode; onEdit and setCurrentEdit switch the previous one off
     * before switching a new one on, and the sign action switches it off before capture.
     */
    private StickerView mCurrentView;
    /**
     * Stickers in the order they were added; onTop moves one to the end and onDeleteClick removes
     * it. Only this list is reordered here; the order of views inside mContentSignView is not
     * touched.
     */
    private ArrayList<View> mViews;
    private ImageView sign_new;
    private LinearLayout layRv;
    SignatureView mSignature;
    private ActionMode actionMode;
    /**
     * Read from the "path" extra and logged, while loading and saving both go through uriMain.
     */
    private String pathMain;
    private Uri uriMain;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        mContentRootView = findViewById(R.id.rl_content_root);
        mContentSignView =  findViewById(R.id.rl_sign_view);
        mRootImageView =  findViewById(R.id.img_content_root);
        sign_new =  findViewById(R.id.sign_new);
        layRv = findViewById(R.id.layRv);

        signGroupRecyclerView = findViewById(R.id.signGroup_rv);
        multiSelector = new MultiSelector(signGroupRecyclerView);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        myPreference = new MyPreference(this);
        IS_SIGNED = false;
        mViews = new ArrayList<>();
        // Requires the "image" extra to hold a URI string; the path of this same URI is later the
        // file that the signed page is written to.
        uriMain = Uri.parse(getIntent().getStringExtra("image"));
        pathMain = getIntent().getStringExtra("path");
        Log.e("path", "uriMain:" + uriMain);
        Log.e("path", "pathMain:" + pathMain);
        try{
            // If the URI can't be opened, the activity closes, as signing would save a blank page
            // over it.
            InputStream inputStream = getContentResolver().openInputStream(uriMain);
            Drawable drawable = Drawable.createFromStream(inputStream, uriMain.toString());
            inputStream.close();
            // The same drawable serves as the root layout's background and the image view's
            // content; the root layout's size later sets the saved bitmap's size, and the image
            // view's size sets the overlay's size.
            mContentRootView.setBackground(drawable);
            mRootImageView.setImageDrawable(drawable);
        }catch (FileNotFoundException e){
            finish();
        }catch (IOException e){
            Timber.e(e, e.getMessage());
        }
        sign_new.setOnClickListener((new View.OnClickListener() {
            public void onClick(View view) {
                dialog_action();
            }
        }));

        // Called before init(), which builds the picker from FileUtils.signImagePaths.
        FileUtils.getSdcardImages();
        init();

        // The ad placeholder is only filled when AppUtility reports a connection.
        if (AppUtility.check_internet(this)) {
            FrameLayout frameNativeAdContainer=findViewById(R.id.fl_adplaceholder);
            showNativeAd(frameNativeAdContainer);
        }
    }

    /**
     * Picks the ad provider from the "ads_plat_form" preference, compared without case against the
     * three provider names below, and starts a native ad load into the container only if that
     * provider's config object in Constant is set. Each listener shows the container once the ad
     * loads and hides it on an error; any other preference value does nothing. An exception thrown
     * while starting the load is logged instead of propagating out of onCreate.
     */
    private void showNativeAd(final FrameLayout frameNativeAdContainer) {
        try {
            String adPlatform = myPreference.getString(SignActivity.this, "ads_plat_form");
            if (adPlatform!=null&&!TextUtils.isEmpty(adPlatform)) {
                if (adPlatform.equalsIgnoreCase("Admob")) {
                    if (Constant.googleAd != null) {
                        new AdmobAdManager(this).LoadNativeAd(this, Constant.googleAd.getNative_id(),
                                frameNativeAdContainer, false, new AdEventListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        frameNativeAdContainer.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onAdClosed() {

                                    }

                                    @Override
                                    public void onLoadError(String errorCode) {
                                        Log.e("errorCode---->", "onLoadError: " + errorCode);
                                        frameNativeAdContainer.setVisibility(View.GONE);
                                    }
                                });

                    }
                } else if (adPlatform.equalsIgnoreCase("Facebook")) {
                    if (Constant.facebookAd != null) {
                        new FacebookAdsManager(SignActivity.this).LoadNativeAd(SignActivity.this,
                                Constant.facebookAd.getNative_id(), frameNativeAdContainer, true, new AdEventListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        frameNativeAdContainer.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onAdClosed() {

                                    }

                                    @Override
                                    public void onLoadError(String errorCode) {
                                        Log.e("errorCode---->", "onLoadError: " + errorCode);
                                        frameNativeAdContainer.setVisibility(View.GONE);
                                    }
                                });
                    }
                } else if (adPlatform.equalsIgnoreCase("Appnext")) {
                    if (Constant.appnextAd != null) {
                        new AppNextAdsManager(this).LoadNativeAd(this, Constant.appnextAd.getNative_id(), frameNativeAdContainer,  false, new AdEventListener() {
                            @Override
                            public void onAdLoaded() {
                                frameNativeAdContainer.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAdClosed() {

                            }

                            @Override
                            public void onLoadError(String errorCode) {
                                Log.e("errorCode---->", "onLoadError: " + errorCode);
                                frameNativeAdContainer.setVisibility(View.GONE);
                            }

                        });
                    }
                }
            }
        } catch (Exception e) {
            Log.e("NativeAdException", "showNativeAd: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Also called again after a delete, and after the first save when no adapter existed yet. When
     * signImagePaths is empty, no adapter is created; an existing one, showing it, is refreshed.
     */
    private void init() {
        // The layout manager is set again on every call, including the re-runs after a delete and
        // after the first save, replacing the previous one.
        signGroupRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        signGroupRecyclerView.setLayoutManager(linearLayoutManager);
        // Returning here also skips requestFocus, and the picker keeps whatever adapter it had.
        if(FileUtils.signImagePaths == null)return;

        if (FileUtils.signImagePaths.size() > 0) {
            // A new adapter is built on each call with a non-empty list, so the click callbacks
            // below are registered anew each time; the one multiSelector is shared by all of them.
            signGroupAdapter = new SignPickerAdapter(this, FileUtils.signImagePaths, multiSelector);

            signGroupAdapter.setCallback(new SignPickerAdapter.Callback() {
                @Override
                public void onItemClick(View view, final int position, final String path) {
                    FileUtils.signImagePaths.get(position);
                    // Tapping a saved signature decodes its file at full size and places it on the
                    // page as a new sticker; nothing is written back to the folder.
                    try {
                        Bitmap mBitmap = BitmapFactory.decodeFile(path);
                        addStickerView(mBitmap);
                    } catch (Exception io) {
                        Log.e("IOException", io + "");
                        io.printStackTrace();
                    }
                }
                @Override
                public void onItemLongClick(View view, final int position, final String path) {
                    AppUtility.askAlertDialog(SignActivity.this, null, "Confirm Delete?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // PhotoUtil.deletePhoto is called on the path first, then the folder
                            // is rescanned so signImagePaths reflects the delete, and only then is
                            // the picker rebuilt; in the other order init would list the old
                            // paths. If the list is now empty, init only refreshes the existing
                            // adapter.
                            PhotoUtil.deletePhoto(path);
                            FileUtils.getSdcardImages();
                            init();
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                }
            });

            signGroupRecyclerView.setAdapter(signGroupAdapter);
        } else if (signGroupAdapter != null) {
            signGroupAdapter.notifyDataSetChanged();
        }
        signGroupRecyclerView.requestFocus();
    }

    /**
     * Opens a dialog with a fresh SignatureView filling its container; mSignature always names the
     * pad currently shown, which the clear, color and save buttons act on.
     */
    public void dialog_action(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_signature);
        dialog.setCancelable(true);

        final LinearLayout mContent = dialog.findViewById(R.id.linearLayout);
        mSignature = new SignatureView(this);
        mContent.addView(mSignature, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        LinearLayout mClear = dialog.findViewById(R.id.clear);
        LinearLayout mGetSign = dialog.findViewById(R.id.getsign);
        LinearLayout mCancel = dialog.findViewById(R.id.cancel);
        LinearLayout mColor = dialog.findViewById(R.id.color);

        mClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.v("log_tag", "Panel Cleared");
                // Clearing swaps in a brand-new pad rather than only wiping strokes; a color
                // picked earlier was applied to the discarded view, not to this one.
                mSignature = new SignatureView(SignActivity.this);

                mContent.removeAllViews();
                mContent.addView(mSignature, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                mSignature.clearSignature();

            }
        });

        mGetSign.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.v("log_tag", "Panel Saved");
                // Nothing is placed or saved when the pad is empty, but the dialog closes either
                // way. A drawn signature goes onto the page as a sticker and into the signature
                // folder through onNewSignAdded.
                if (mSignature.isDrawn()) {
                    addStickerView(mSignature.getImage());
                    onNewSignAdded(mSignature.getImage());
                }
                dialog.dismiss();
            }
        });

        mColor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                CustomColorPickerDialog.newInstance(SignActivity.this, 0,0,
                        new CustomColorPickerDialog.OnAmbilWarnaListener() {
                            @Override
                            public void onCancel(CustomColorPickerDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onOk(CustomColorPickerDialog dialog, int color,int colorAlpha) {
                                // The color goes to whichever pad mSignature names when OK is
                                // pressed, so after a clear it reaches the new pad.
                                mSignature.setSignColor(color);
                                dialog.dismiss();
                            }
                        }).show(getFragmentManager(), "dialog");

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
     * Writes the bitmap as a PNG named Sign_ plus a timestamp into the signature folder, then
     * rescans the folder and refreshes or builds the picker. The SS pattern gives milliseconds
     * with at least two digits, so 7 ms yields 07 and 345 ms yields 345; two saves in the same
     * millisecond get the same name. Android ignores the quality value 90 for lossless PNG.
     */
    public void onNewSignAdded(Bitmap mBitmap){
        Log.e("FilterActivity", "onOkButtonClicked");
        String mFileName = "Sign_"
                + new SimpleDateFormat("yyyyMMdd_HHmmssSS").format(new Date());
        File fileimages = AppUtility.getOutputMediaFile(Const.FOLDERS.SIGN_IMAGE_PATH, mFileName+".png");
        // When no output file is returned, nothing is written, but the folder is still rescanned
        // and the picker updated below.
        if (fileimages != null) {
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(fileimages);
                if (mBitmap != null && !mBitmap.isRecycled()) {
                    mBitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                }
            } catch (FileNotFoundException e) {
                Timber.e(e, "File not found: " + e.getMessage());
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        Timber.e(e, e.getMessage());
                    }
                }
            }
        }
        FileUtils.getSdcardImages();
        // the adapter only exists once there was a saved signature when the list was set up
        if (signGroupAdapter != null) {
            signGroupAdapter.notifyDataSetChanged();
        } else {
            init();
        }
    }

    /**
     * Wraps the bitmap in a StickerView that fills the overlay layout, appends it to mViews and
     * makes it the only sticker in edit mode. The overlay is sized to the page image view's
     * current width and height, both of which are 0 before that view has been laid out.
     */
    private void addStickerView(Bitmap mBitmap) {

        Log.v("addStickerView","ok");
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(mBitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // A delete must update both mViews and the layout; once removed from the layout,
                // the sticker is no longer drawn.
                mViews.remove(stickerView);
                mContentSignView.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                mCurrentView = stickerView;
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(true);
                }
            }

            @Override
            public void onTop(StickerView v) {
                // A sticker already last in the list stays put; otherwise it is taken out and
                // appended, so with three stickers, the one at index 0 ends up at index 2.
                int position = mViews.indexOf(v);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerView = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerView);
            }
        });

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mContentSignView.addView(stickerView, lp);
        // These assignments change the params object already attached to the overlay; addView
        // above has requested a layout, and the new size takes effect in that pass.
        mContentSignView.getLayoutParams().height=mRootImageView.getHeight();
        mContentSignView.getLayoutParams().width=mRootImageView.getWidth();

        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Same switch as onEdit, used right after adding a sticker, which is known to be non-null
     * here.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Renders the root layout and everything it contains into an ARGB_8888 bitmap of its current
     * size, saves that over the file at uriMain's path and then leaves the screen.
     * Bitmap.createBitmap throws if the root has not been laid out and its width or height is 0.
     */
    private void generateBitmap() {
        Log.e("generateBitmap","ok");
        // The flag is set before the save, so it is true even when saving fails.
        IS_SIGNED = true;
        Bitmap bitmap = Bitmap.createBitmap(mContentRootView.getWidth(),
                mContentRootView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mContentRootView.draw(canvas);
        // Uri.getPath() returns only the URI's path component, which names a file on disk only for
        // file-scheme URIs.
        FileUtils.saveBitmapToLocal(this,bitmap , uriMain.getPath()); /// overwrite on same file
        onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle save){
        super.onSaveInstanceState(save);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates signature_menu, which supplies the sign item handled below.
        getMenuInflater().inflate(R.menu.signature_menu, menu);
        return true;

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.sign:
                // Edit mode is switched off before the capture is scheduled, so the sticker is
                // captured outside edit mode.
                if(mCurrentView!=null)
                mCurrentView.setInEdit(false);

                ImageManager.instance.init(this);
                ImageManager.instance.clear();

                // A Handler created here posts to the main thread's looper; true is returned at
                // once and generateBitmap runs about 500 ms later, after this call has ended.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        generateBitmap();
                    }
                }, 500);
                return true;
        }

        // Any other menu item gets the default handling.
        return super.onOptionsItemSelected(item);
    }
}
