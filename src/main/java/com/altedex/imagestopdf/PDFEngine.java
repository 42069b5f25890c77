/*
 * Builds a PDF from image files with PDFBox, and opens or shares PDFs through the app's
 * FileProvider. createPDF runs synchronously on the caller's thread and turns each file into a
 * page through createImage. createImage keeps JPEG data as it is and decodes other formats into
 * lossless images. The single instance is created lazily on the first getInstance call.
 */
package com.altedex.imagestopdf;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.altedex.esign.utils.AppUtility;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PDFEngine {

    private static PDFEngine instance;

    public static PDFEngine getInstance() {
        if (instance == null) {
            instance = new PDFEngine();
        }
        return instance;
    }

    /**
     * Writes one page per image, each page the size of its image, into the folder of the first
     * image. The listener is called on this thread: (file, pages) or (null, 0) on failure.
     */
    public void createPDF(Context context, ArrayList<File> images, CreatePDFListener listener) {
        // PDFBox on Android needs its resources loaded from the context before documents are
        // built.
        PDFBoxResourceLoader.init(context);
        File result = null;
        int pages = 0;
        try {
            // Named by the time to the second, in the same folder as the first image.
            String name = "PDF_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".pdf";
            // An empty list throws here, and the catch below then reports (null, 0).
            File pdfFile = new File(images.get(0).getParentFile(), name);
            PDDocument document = new PDDocument();
            try {
                for (File image : images) {
                    PDImageXObject pdImage = createImage(document, image);
                    // The page's size in points equals the image's pixel size, so drawing at the
                    // origin at natural size fills it exactly. A 60 by 80 image gives a 60 by 80
                    // point page.
                    PDPage page = new PDPage(new PDRectangle(pdImage.getWidth(), pdImage.getHeight()));
                    document.addPage(page);
                    PDPageContentStream contentStream = new PDPageContentStream(document, page);
                    contentStream.drawImage(pdImage, 0, 0);
                    // Each page's stream is closed before the next page is added and before the
                    // save.
                    contentStream.close();
                }
                document.save(pdfFile);
            } finally {
                // Closed whether or not the save succeeded.
                document.close();
            }
            // Set only after save returns, so any failure leaves (null, 0).
            result = pdfFile;
            pages = images.size();
        } catch (Exception e) {
            Log.e("PDFEngine", "createPDF: " + e.getMessage());
        }
        listener.onPDFGenerated(result, pages);
    }

    private PDImageXObject createImage(PDDocument document, File image) throws IOException {
        try (FileInputStream in = new FileInputStream(image)) {
            // Files that start with the two JPEG start bytes are embedded as JPEG. read returns -1
            // at the end, so shorter files fall through.
            if (in.read() == 0xFF && in.read() == 0xD8) {
                // Rewinds the stream, which shares its position with its channel, so the factory
                // reads from the first byte.
                in.getChannel().position(0);
                return JPEGFactory.createFromStream(document, in);
            }
        }
        // Other formats are decoded and stored losslessly.
        Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
        return LosslessFactory.createFromImage(document, bitmap);
    }

    public boolean checkIfPDFExists(ArrayList<File> files, String name) {
        for (File file : files) {
            // True when a file of that name sits beside any of the given files.
            if (new File(file.getParentFile(), name).exists()) {
                return true;
            }
        }
        return false;
    }

    public void openPDF(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(AppUtility.getUri(context, file), "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Without an app that can view PDFs, the failure is only logged.
            Log.e("PDFEngine", "openPDF: no pdf viewer");
        }
    }

    public void sharePDF(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM, AppUtility.getUri(context, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share PDF"));
    }
}
