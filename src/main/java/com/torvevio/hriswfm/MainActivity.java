/*
 * Starts Cordova and loads its start page.
 */
package com.torvevio.hriswfm;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * The app's launcher activity: Cordova's web view, with the plugins that res/xml/config.xml names.
 */
public class MainActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate reads config.xml and sets launchUrl, so this call has to follow it;
        // before that, launchUrl is still null.
        loadUrl(launchUrl);
    }
}
