/*
 * Handles the "exchangebystring" action by copying two string arguments, an id and a value, into
 * static fields of DataExchangeUtil and adding them as a pair to its strMap. The native side can
 * then read what the JavaScript side sent.
 */
package com.torvevio.hriswfm.cordova.dataexchange;

import com.zaltadex.utils.DataExchangeUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class DataExchange extends CordovaPlugin {

	private static final String TAG = DataExchange.class.getSimpleName();
	
    @Override
    public boolean execute(final String action, final CordovaArgs args,
                           final CallbackContext callbackContext) throws JSONException {
    	boolean isValid = false;

    	if (action.equals("exchangebystring")) {
    		isValid = true;
    		exchangebystring(args, callbackContext);
    	}
        
    	return isValid;
    }

    public void exchangebystring(CordovaArgs args, CallbackContext callbackContext) {
        try {
        	// The fields are written one by one. If the second argument is missing, uid has
        	// already been overwritten before the exception reaches the error callback.
        	DataExchangeUtil.uid = args.getString(0);
    	    DataExchangeUtil.strValue = args.getString(1);
    	    DataExchangeUtil.strMap.put(args.getString(0), args.getString(1));
    	    callbackContext.success();
		} catch (JSONException e) {
			e.printStackTrace();
			callbackContext.error(e.getMessage());
		}
    }

   
}
