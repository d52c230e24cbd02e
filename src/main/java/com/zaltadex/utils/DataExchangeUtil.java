/*
 * Holds static, process-wide state with no locking: a uid, string values kept singly and by key,
 * keyed TextViews and a Cordova web view, plus a private logger.
 */
package com.zaltadex.utils;

import android.util.Log;
import android.widget.TextView;

import java.util.HashMap;

import org.apache.cordova.CordovaWebView;

/**
 * 数据交换工具类
 */
public class DataExchangeUtil {
    public static String uid = "";								//唯一uid
    public static String strValue = "";                         //客户端给页面的赋值
    public static HashMap<String, String> strMap = new HashMap<String, String>(); //客户端给页面的赋值（多个）key,value
    public static CordovaWebView appView;						//webview框架
    public static HashMap<String,TextView> tvMap = new HashMap<String,TextView>(); //客户端给页面的赋值（多个）key,TextView
    public static String TAG = "DataExchangeUtil";
    /**
     * 打印日志-内部
     */
    private static void Log_print(String msg){
    	 // Each message goes both to standard output and to Logcat at info level, tagged with the
    	 // current TAG value.
    	 System.out.println(msg);
    	 Log.i(TAG, msg);
    }
}
