/*
 * Answers the "checkMainActivityIsInForeground" action by comparing a package name with the
 * package of the top activity in the most recently running task, and replies with a JSON object
 * whose "result" is true only on an exact match. The name comes from the first argument when one
 * is given, otherwise from the host activity's own package. Any other action makes execute return
 * false, which Cordova reports to the caller as an invalid action.
 */
package com.torvevio.hriswfm.cordova.activityutil;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUtil extends CordovaPlugin {

	private static final String TAG = ActivityUtil.class.getSimpleName();
	
    @Override
    public boolean execute(final String action, final JSONArray args,
                           final CallbackContext callbackContext) throws JSONException {
    	boolean isValid = false;

    	if(action.equals("checkMainActivityIsInForeground")){
    		String packageName=null;
			// A supplied first argument always wins over the default, even an empty string.
			if(args.length()>0){
				packageName=args.getString(0);
			}
			else{
				Context context=this.cordova.getActivity();
				packageName = context.getPackageName();
				LOG.d(TAG, "ActivityUtil# packageName:" + packageName);
			}
			checkMainActivityIsInForeground(packageName, callbackContext);
    		
    		isValid = true;
    	}
        
    	return isValid;
    }

    private void checkMainActivityIsInForeground(String packageName, CallbackContext callbackContext){
    	boolean rvl;
    	// Only an explicit empty string argument reaches the error branch, because the default
    	// from getPackageName is used when no argument is passed.
    	if (packageName != null && packageName.length() > 0){
    		ActivityManager am = (ActivityManager)this.cordova.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
    		// Asking for one task returns just the most recent one, which is what the comparison
    		// below needs.
    		List<RunningTaskInfo> taskList = am.getRunningTasks(1);
    		// The foreground task is at the head of the list
    		String fgPackageName = taskList.get(0).topActivity.getPackageName();
    		// The comparison is exact and case-sensitive: "com.example.app" does not match
    		// "com.example.app.debug".
    		rvl = packageName.equals(fgPackageName);
    		
    		LOG.d(TAG, packageName);
    		LOG.d(TAG, fgPackageName);
			JSONObject msg = new JSONObject();
			try {
				msg.put("result", rvl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		callbackContext.success(msg);		
    	}
    	else{
    		callbackContext.error("Expected one non-empty string argument.");        	
    	}
    }

   
}
