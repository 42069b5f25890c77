/*
 * Shows the front and back pages of an ID as two images, taken from file paths passed in the
 * "images" string-list extra. onCreate binds the views and logs each path. Only when exactly two
 * paths arrive does it start loading them. Each path goes through ImageManager.instance.loadPhoto,
 * sized to the screen, and comes back through its own Picasso Target. That Target stores the
 * bitmap in its side's field and shows it in imgEdit1 (front) or imgEdit2 (back). Failed loads and
 * placeholders are ignored, so a side that fails to load stays as the layout draws it.
 */
package com.altedex.esign.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.altedex.esign.R;
import com.altedex.esign.manager.ImageManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class IDCropActivity extends AppCompatActivity {


    Bitmap bitmap;
    Bitmap bitmapFront;
    Bitmap bitmapBack;

    ImageView imgEdit1;
    ImageView imgEdit2;
    FrameLayout sourceFrame;
    ImageView sourceImageView;

    LinearLayout lay_idView;
    ImageView imgActive;
    private ArrayList<String> pathList=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcrop);



        imgEdit1 = findViewById(R.id.imgEdit1);
        imgEdit2 = findViewById(R.id.imgEdit2);
        lay_idView = findViewById(R.id.lay_idView);

        sourceImageView = findViewById(R.id.sourceImageView);
        sourceFrame = findViewById(R.id.sourceFrame);

        pathList=getIntent().getStringArrayListExtra("images");
        Log.e("MMMKKK","IDPreviewActivity:"+ pathList.size());
        for( int i=0;i<pathList.size();i++)
            Log.e("IDPreviewActivity:",i+":name:"+pathList.get(i));
        // The first path is taken as the front and the second as the back. With one, three or no
        // paths, nothing is loaded.
        if(pathList.size()==2) {
            loadFront(pathList.get(0));
            loadBack(pathList.get(1));
        }
    }

    /**
     * Picasso keeps only a weak reference to a Target, so each callback is held in a field to stay
     * reachable until its load finishes.
     */
    private Target loadingFrontPage = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            bitmapFront = bitmap;
            imgEdit1.setImageBitmap(bitmapFront);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    private Target loadingBackPage = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            bitmapBack = bitmap;
            imgEdit2.setImageBitmap(bitmapBack);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };


    /**
     * The current display size in pixels is passed as the requested size, for example 1080 by 1920
     * on such a screen. loadBack differs only in the Target it hands over.
     */
    protected void loadFront(String path) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        ImageManager.instance.loadPhoto(path, width, height, loadingFrontPage);
    }

    protected void loadBack(String path) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        ImageManager.instance.loadPhoto(path, width, height, loadingBackPage);
    }


}
