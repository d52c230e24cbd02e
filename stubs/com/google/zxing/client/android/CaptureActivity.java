/*
 * Stand-in for the barcode capture screen: these machines have no camera. It reads the camera's
 * frame from the image file "frame.png" in the app's own files folder (Context.getFilesDir()),
 * decodes it with com.google.zxing:core and finishes RESULT_OK with the extras success = true and
 * result = the decoded text. With no frame, or no code in it, it finishes RESULT_CANCELED with
 * success = false and result = "".
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;

public class CaptureActivity extends Activity {

    public static final String FRAME = "frame.png";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = decode(new File(getFilesDir(), FRAME));
        Intent result = new Intent();
        result.putExtra("success", text != null);
        result.putExtra("result", text == null ? "" : text);
        setResult(text == null ? RESULT_CANCELED : RESULT_OK, result);
        finish();
    }

    private static String decode(File frame) {
        Bitmap bitmap = BitmapFactory.decodeFile(frame.getPath());
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
