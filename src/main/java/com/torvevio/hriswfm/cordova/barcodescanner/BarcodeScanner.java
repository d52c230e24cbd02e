/*
 * Runs a barcode scan for the "scan" action. It first checks that the camera and vibrate
 * permissions are granted, requesting them if not, then launches the capture activity for a
 * result. The callback context and arguments are stored in fields because the permission answer
 * and the scan result both arrive later, in separate callbacks. onActivityResult turns the
 * returned extras into a JSON object with "cancelled" and "text".
 */
package com.torvevio.hriswfm.cordova.barcodescanner;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.google.zxing.client.android.CaptureActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.apache.cordova.PermissionHelper;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BarcodeScanner extends CordovaPlugin {
    private static String TAG = BarcodeScanner.class.getSimpleName();
    public CallbackContext cbCtx;
	private JSONArray execArgs;
	private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.VIBRATE};
	public static final int PERMISSION_BS_SCAN = 0;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean isValid = false;
        // These must be stored before the permission request below, because
        // onRequestPermissionResult uses cbCtx to reply and execArgs to resume the scan.
        cbCtx = callbackContext;
        execArgs = args; 
        if (action.equals("scan")) {
		    // If any one permission is missing, both are requested together. The scan then starts
		    // from onRequestPermissionResult under the same request code.
		    if(!this.hasPermisssion()){
		        PermissionHelper.requestPermissions(this, PERMISSION_BS_SCAN, permissions);
		    }else{
		    	this.scan(args);
		    }
            // The action counts as handled even when only permissions were requested, since the
            // reply is sent later through cbCtx.
            isValid = true;
        }
        
        return isValid;
    }

    public void scan(JSONArray args) {
        Intent intent = new Intent(cordova.getActivity(), CaptureActivity.class);
        cordova.startActivityForResult(this, intent, 200);

        // A NO_RESULT with keepCallback leaves the JavaScript callback open, so the later success
        // or error from onActivityResult still reaches it.
        PluginResult mPlugin = new PluginResult(PluginResult.Status.NO_RESULT);
        mPlugin.setKeepCallback(true); // Keep callback
        cbCtx.sendPluginResult(mPlugin);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The extras are read before the switch, so every branch expects the capture activity to
        // return an intent.
        final Bundle b = intent.getExtras();
        final JSONObject message = new JSONObject();

        super.onActivityResult(requestCode, resultCode, intent);

        switch (resultCode) {
            case Activity.RESULT_OK:
                Log.d(TAG, "onActivityResult#success:" + b.getBoolean("success"));
                Log.d(TAG, "onActivityResult#result:" + b.getString("result"));
                try {
                    // "cancelled" is the inverse of the "success" extra. For example, success=true
                    // gives cancelled=false, and a missing extra reads as false, which gives
                    // cancelled=true.
                    message.put("cancelled", !b.getBoolean("success"));
                    message.put("text", b.getString("result"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
				cbCtx.success(message);
				
                break;
            // A cancelled scan is still sent through success, with the same shape, so the caller
            // tells the two apart by the "cancelled" flag.
            case Activity.RESULT_CANCELED:
                try {
                    message.put("cancelled", !b.getBoolean("success"));
                    message.put("text", b.getString("result"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cbCtx.success(message);
                break;
            default:
                cbCtx.error("Unexpected error");
        }
    }

    @Override
    public void onRestoreStateForActivityResult(Bundle state,
                                                CallbackContext callbackContext) {
        // After the activity is recreated, Cordova hands over a new callback context, and
        // rebinding it keeps the scan result deliverable.
        cbCtx = callbackContext;
    }
	
	@Override
	public boolean hasPermisssion(){
	    // Returns false at the first permission that is not granted, so it returns true only when
	    // both are held.
	    for(String p : permissions){
	        if(!PermissionHelper.hasPermission(this, p)){
	            return false;
	        }
	    }
	    return true;
	}

	@Override
	public void requestPermissions(int requestCode){
	    PermissionHelper.requestPermissions(this, requestCode, permissions);
	}

	/*
	 * processes the result of permission request
	 *
	 * @params requestCode  The code to get request action
	 */
	@Override
	public void onRequestPermissionResult(int requestCode, String[] permissions,
	                                         int[] grantResults) throws JSONException
	{
	    PluginResult result;
	    // With no stored callback there is nobody to answer, so the permission result is ignored
	    // and no scan starts.
	    if(cbCtx != null) {
	        for (int r : grantResults) {
	            // A single denial is enough to stop. For example, camera granted but vibrate
	            // denied sends ILLEGAL_ACCESS_EXCEPTION and never launches the scanner.
	            if (r == PackageManager.PERMISSION_DENIED) {
	                LOG.d(TAG, "Permission Denied!");
	                result = new PluginResult(PluginResult.Status.ILLEGAL_ACCESS_EXCEPTION);
	                cbCtx.sendPluginResult(result);
	                return;
	            }
	        }
	        switch (requestCode) {
	            case PERMISSION_BS_SCAN:
	                this.scan(execArgs);
	                break;
	        }
	    }
	}		
}
