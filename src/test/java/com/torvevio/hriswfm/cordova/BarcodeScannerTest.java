/*
 * Runs BarcodeScanner's scan through CaptureActivity, which decodes a frame.png from the app's
 * files folder in place of a camera. Each test optionally grants the two permissions and calls
 * scan. It then opens the capture screen the plugin started, hands its result back, and reads the
 * JSON the plugin sends last.
 */
package com.torvevio.hriswfm.cordova;

import static com.torvevio.hriswfm.CordovaHost.open;
import static com.torvevio.hriswfm.CordovaHost.reply;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torvevio.hriswfm.CordovaHost;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/** BarcodeScanner's scan, from execute through the capture screen and back to JavaScript. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerTest {

    private final CordovaHost host = new CordovaHost();

    /**
     * Without the grant, the plugin has to ask for CAMERA and VIBRATE. scanWaitsForBothPermissions
     * answers that request by hand.
     */
    private CordovaHost.Results scan(boolean granted) throws Exception {
        if (granted) {
            shadowOf(host.activity().getApplication())
                    .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.VIBRATE);
        }
        return host.exec("BarcodeScanner", "scan", "[]");
    }

    private JSONObject capture(CordovaHost.Results results) throws Exception {
        // The first result must be NO_RESULT, sent while the capture screen is pending. Only then
        // is the screen opened and its result returned.
        assertEquals(PluginResult.Status.NO_RESULT.ordinal(), results.list.get(0).getStatus());
        reply(host.activity(), open(host.activity(), CaptureActivity.class));
        return results.json();
    }

    @Test
    public void scanRepliesTheTextOfTheQrCodeInTheFrame() throws Exception {
        // In the 200 by 200 matrix, true marks a dark module. It is painted black on white so that
        // the capture screen's decoder can read the PNG back.
        BitMatrix code = new QRCodeWriter().encode("badge 4711", BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage frame = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                frame.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // Same file name and files folder that CaptureActivity reads from.
        ImageIO.write(frame, "png", new File(host.activity().getFilesDir(), CaptureActivity.FRAME));
        JSONObject reply = capture(scan(true));
        assertEquals(false, reply.getBoolean("cancelled"));
        assertEquals("badge 4711", reply.getString("text"));
    }

    @Test
    public void scanWithoutACodeIsCancelled() throws Exception {
        // No frame.png is written here, so there is nothing to decode, and the plugin reports the
        // scan as cancelled with empty text.
        JSONObject reply = capture(scan(true));
        assertEquals(true, reply.getBoolean("cancelled"));
        assertEquals("", reply.getString("text"));
    }

    @Test
    public void scanWaitsForBothPermissions() throws Exception {
        // Nothing is granted, so scan makes a permission request. The test answers it by calling
        // onRequestPermissionsResult with that request's code and permissions.
        CordovaHost.Results results = scan(false);
        PermissionsRequest request = shadowOf(host.activity()).getLastRequestedPermission();
        host.activity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // With one of the two permissions denied, the call ends in ILLEGAL_ACCESS_EXCEPTION, and
        // that is the only result sent, with no NO_RESULT before it.
        assertEquals(PluginResult.Status.ILLEGAL_ACCESS_EXCEPTION.ordinal(), results.last().getStatus());
        assertEquals(1, results.list.size());

        results = scan(false);
        request = shadowOf(host.activity()).getLastRequestedPermission();
        host.activity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // With both granted, the plugin goes on to the capture screen. No frame is written, so the
        // reply is cancelled.
        assertEquals(true, capture(results).getBoolean("cancelled"));
    }
}
