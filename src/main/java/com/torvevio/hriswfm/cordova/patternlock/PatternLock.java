/*
 * Opens pattern-lock screens for four actions: validate, validate with an extra no-cancel flag,
 * reset, and set. Each one starts its activity with request code 200 and keeps the caller's
 * callback in cbCtx. onActivityResult replies with "success" and "fingerpattern" taken from the
 * returned extras. Only setLock sends a kept-open NO_RESULT first.
 */
package com.torvevio.hriswfm.cordova.patternlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zaltadex.partternlock.ResetPasswordActivity;
import com.zaltadex.partternlock.SetPasswordActivity;
import com.zaltadex.partternlock.ValidatePasswordActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class PatternLock extends CordovaPlugin {

	private static final String TAG = PatternLock.class.getSimpleName();
	/**
	 * This is shared by all actions. Each call overwrites it, so only the most recently started
	 * screen's caller receives a result.
	 */
	private CallbackContext cbCtx;
	
    @Override
    public boolean execute(final String action, final CordovaArgs args,
                           final CallbackContext callbackContext) throws JSONException {
    	boolean isValid = false;

    	if (action.equals("validateLock")) {
    		isValid = true;
    		validateLock(args, callbackContext);
    	}
    	else if (action.equals("resetLock")) {
    		isValid = true;
    		resetLock(args, callbackContext);
    	}
    	else if (action.equals("setLock")) {
    		isValid = true;
    		// This action reads no arguments from JavaScript.
    		setLock("", callbackContext);
    	}
    	else if (action.equals("validateLockforwake")) {
    		isValid = true;
    		validateLockforwake(args, callbackContext);    		
    	}
    	
    	
        
    	return isValid;
    }

    public void validateLock(CordovaArgs args, CallbackContext callbackContext) {
        cbCtx = callbackContext;
        Intent intent = new Intent(cordova.getActivity(), ValidatePasswordActivity.class);
        try {
			// If an argument is missing, the exception is only printed and the activity still
			// starts. For example, with one argument, pwdhash is set and fingerpattern is absent.
			intent.putExtra("pwdhash", args.getString(0));
			intent.putExtra("fingerpattern", args.getString(1));
		} catch (JSONException e) {
			e.printStackTrace();
		}
        cordova.startActivityForResult(this, intent, 200);
    }
    
    public void validateLockforwake(CordovaArgs args, CallbackContext callbackContext) {
        cbCtx = callbackContext;
        Intent intent = new Intent(cordova.getActivity(), ValidatePasswordActivity.class);
        try {
			intent.putExtra("pwdhash", args.getString(0));
			intent.putExtra("fingerpattern", args.getString(1));
			// The third argument is passed as a string extra, not a boolean.
			intent.putExtra("nocancelbutton", args.getString(2));
		} catch (JSONException e) {
			e.printStackTrace();
		}
        cordova.startActivityForResult(this, intent, 200);
    }    

    public void resetLock(CordovaArgs args, CallbackContext callbackContext) {
        cbCtx = callbackContext;
        Intent intent = new Intent(cordova.getActivity(), ResetPasswordActivity.class);
        try {
			intent.putExtra("pwdhash", args.getString(0));
			intent.putExtra("fingerpattern", args.getString(1));
		} catch (JSONException e) {
			e.printStackTrace();
		}
        cordova.startActivityForResult(this, intent, 200);
    }        

    public void setLock(String message, CallbackContext callbackContext) {
        cbCtx = callbackContext;
        Intent intent = new Intent(cordova.getActivity(), SetPasswordActivity.class);
        cordova.startActivityForResult(this, intent, 200);

        // Keeps the JavaScript callback open until onActivityResult answers through cbCtx.
        PluginResult mPlugin = new PluginResult(PluginResult.Status.NO_RESULT);
        mPlugin.setKeepCallback(true); // Keep callback
        cbCtx.sendPluginResult(mPlugin);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	// When the screen returns no intent, no reply is sent at all and super is not called.
    	if(intent!=null){
	        final Bundle b = intent.getExtras();
	        final JSONObject message = new JSONObject();
	
	        super.onActivityResult(requestCode, resultCode, intent);
	
	        // OK and CANCELED produce the same reply. The caller relies on the "success" extra,
	        // which reads as false when absent.
	        switch (resultCode) {
	            case Activity.RESULT_OK:
	                try {
	                	message.put("success", b.getBoolean("success"));
		                message.put("fingerpattern", b.getString("fingerpattern"));
	                } catch (JSONException e) {
	                    e.printStackTrace();
	                }
	                cbCtx.success(message);
	                break;
	            case Activity.RESULT_CANCELED:
	                try {
	                	message.put("success", b.getBoolean("success"));
		                message.put("fingerpattern", b.getString("fingerpattern"));
	                } catch (JSONException e) {
	                    e.printStackTrace();
	                }
	                cbCtx.success(message);
	                break;
	            // Any other result code sends nothing, so the caller's callback stays unanswered.
	            default:			 
	        }
    	}
    }

    
    @Override
    public void onRestoreStateForActivityResult(Bundle state,
                                                CallbackContext callbackContext) {
        // Rebinds the callback that Cordova supplies after the activity is recreated, so the
        // pending lock result can still be delivered.
        cbCtx = callbackContext;
    }
}
