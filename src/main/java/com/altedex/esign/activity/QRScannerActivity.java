/*
 * Scans QR codes through a ZXingScannerView and shows each result in a dialog that can copy the
 * text to the clipboard. The screen opens with a reveal animation that starts from a location
 * passed in the intent. onCreate adds the scanner view to content_frame. The camera is started in
 * onResume and stopped in onPause. A decode reaches handleResult, which builds the dialog. Its
 * positive and negative buttons close it and call resumeCameraPreview, which registers this
 * activity as the handler again and restarts the preview.
 */
package com.altedex.esign.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;
import com.altedex.esign.R;
import com.altedex.esign.views.RevealBackgroundView;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QRScannerActivity extends AppCompatActivity
        implements ZXingScannerView.ResultHandler, RevealBackgroundView.OnStateChangeListener {

    public static final String ARG_REVEAL_START_LOCATION = "reveal_start_location";
    private ZXingScannerView mScannerView;
    private Dialog dialog;
    private ImageView tool_back;
    private TextView txt_title;

    RevealBackgroundView vRevealBackground;


    /**
     * On a fresh start the reveal runs from the int-array extra. After recreation it jumps
     * straight to its finished frame, so the animation does not play again.
     */
    private void setupRevealBackground(Bundle savedInstanceState) {
        vRevealBackground.setFillPaintColor(getResources().getColor(R.color.colorAccent));
        vRevealBackground.setOnStateChangeListener(this);
        if (savedInstanceState == null) {
            final int[] startingLocation = getIntent().getIntArrayExtra(ARG_REVEAL_START_LOCATION);
            // The start waits for the first pre-draw, when the view has been laid out and has its
            // size.
            vRevealBackground.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself so the reveal starts only once. Returning true
                    // lets that frame draw.
                    vRevealBackground.getViewTreeObserver().removeOnPreDrawListener(this);
                    vRevealBackground.startFromLocation(startingLocation);
                    return true;
                }
            });
        } else {
            vRevealBackground.setToFinishedFrame();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscanner);
        vRevealBackground = findViewById(R.id.vRevealBackground);

        setupRevealBackground(savedInstanceState);

        tool_back = findViewById(R.id.tool_back);
        txt_title = findViewById(R.id.txt_title);
        txt_title.setText("QR Scanner");
        tool_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ViewGroup contentFrame = findViewById(R.id.content_frame);
        // The scanner view is built in code and placed into content_frame rather than declared in
        // the layout.
        mScannerView = new ZXingScannerView(this);
        mScannerView.setIsBorderCornerRounded(true);
        mScannerView.setBorderCornerRadius(100);
        mScannerView.setSquareViewFinder(false);
        contentFrame.addView(mScannerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is set on every resume unless a result dialog is still open, whose buttons
        // set it again. The camera starts here and stops in onPause, so it is held only while the
        // activity is in the foreground.
        if (dialog == null || !dialog.isShowing())
            mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here releases the camera whenever the activity leaves the foreground.
        mScannerView.stopCamera();
    }

    @Override
    public void onStateChange(int state) {
    }

    @Override
    public void handleResult(Result rawResult) {
        showResultDialog(rawResult);
    }

    private void showResultDialog(final Result rawResult){
        final ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Each result replaces the dialog field, and onResume checks this field to decide whether
        // to register the handler.
        dialog = new Dialog(QRScannerActivity.this);
        View viewDialogContent = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.custom_dialog, null);
        dialog.setContentView(viewDialogContent);
        // The dialog cannot be cancelled, so back or an outside tap does not close it. Only the
        // positive or negative button does, and each of them also resumes scanning.
        dialog.setCancelable(false);

        TextView txtDesc = dialog.findViewById(R.id.txtDesc);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView btnNeutral = dialog.findViewById(R.id.btnNeutral);
        TextView btnNegative = dialog.findViewById(R.id.btnNegative);
        TextView btnPositive = dialog.findViewById(R.id.btnPositive);

        txtTitle.setText("QRScanner");
        // A QR code holding "hello" reads as "QRFormat:QR_CODE", a blank line, then
        // "Contents:hello".
        txtDesc.setText("QRFormat:"+rawResult.getBarcodeFormat().toString()+"\n\nContents:"+rawResult.getText());

        btnNeutral.setVisibility(View.VISIBLE);
        // Copying leaves the dialog open and scanning paused. The user still has to press one of
        // the other two buttons.
        btnNeutral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipData clipData = ClipData.newPlainText("Scanned QR",rawResult.getText());
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(QRScannerActivity.this,"Content has been copied to system clipboard.", Toast.LENGTH_SHORT).show();

            }
        });

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                mScannerView.resumeCameraPreview(QRScannerActivity.this);
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                mScannerView.resumeCameraPreview(QRScannerActivity.this);
            }
        });

        dialog.show();
    }

}
