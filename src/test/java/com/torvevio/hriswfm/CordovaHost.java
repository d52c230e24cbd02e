/*
 * A test harness that starts MainActivity under Robolectric and acts as Cordova's JavaScript side.
 * exec reaches a plugin through the current activity's PluginManager, and Results collects what
 * the plugin sends back. open and reply handle the screens a plugin starts for result, so a test
 * runs exec, open, acts on the screen, calls reply, and then reads Results.
 */
package com.torvevio.hriswfm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts MainActivity under Robolectric and does the JavaScript bridge's part: calls a plugin
 * from config.xml as PluginManager.exec does, and hands results of started activities back.
 */
public class CordovaHost {

    /**
     * setup() takes the activity through create, start and resume, so the web view and its plugins
     * exist as soon as the host is built.
     */
    public final ActivityController<MainActivity> controller =
            Robolectric.buildActivity(MainActivity.class).setup();

    public MainActivity activity() {
        return controller.get();
    }

    public PluginManager plugins() {
        // Reads from whatever activity the controller holds now, so after a recreate this returns
        // the new activity's plugins. The view under id 100 must be an EngineView, or the cast
        // throws.
        return ((CordovaWebViewEngine.EngineView) activity().findViewById(100)).getCordovaWebView()
                .getPluginManager();
    }

    /** Calls execute(action, rawArgs, callback) on the plugin of that service name. */
    public Results exec(String service, String action, String rawArgs) throws JSONException {
        Results results = new Results();
        // Calls the plugin's execute directly, which parses rawArgs as a JSON array. handled is
        // its return value, false for an action the plugin does not know. A service name that is
        // not registered gives a null plugin and a NullPointerException.
        results.handled = plugins().getPlugin(service).execute(action, rawArgs, results);
        return results;
    }

    /** Starts the activity that `from` asked for last, with the intent it gave. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        // Takes one intent off Robolectric's queue of activities started for result, so each call
        // uses up one. The test fails if that intent is not for type.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result that `screen` set back to the activity that started it. */
    public static void reply(Activity to, Activity screen) {
        // Robolectric finds the request code by matching screen.getIntent() against the intents
        // that `to` started. This works because open built the screen from that exact intent.
        shadowOf(to).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    /** A callback that records the results that the plugin sends. */
    public static class Results extends CallbackContext {
        public final List<PluginResult> list = new ArrayList<PluginResult>();
        public boolean handled;

        Results() {
            super("test", null);
        }

        /**
         * Records every result. There is no web view behind it, and unlike CallbackContext it does
         * not check whether the callback has already finished.
         */
        @Override
        public void sendPluginResult(PluginResult result) {
            list.add(result);
        }

        public PluginResult last() {
            return list.get(list.size() - 1);
        }

        public JSONObject json() throws JSONException {
            // The last result must be OK, and its message must be the JSON object the plugin sent.
            assertEquals(PluginResult.Status.OK.ordinal(), last().getStatus());
            return new JSONObject(last().getMessage());
        }
    }
}
