/*
 * Checks checkMainActivityIsInForeground against a faked task list. It covers the package
 * argument, the default when there is none, the empty-name error, and an unknown action.
 */
package com.torvevio.hriswfm.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.torvevio.hriswfm.CordovaHost;

import java.util.Collections;

import org.apache.cordova.PluginResult;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityUtilTest {

    /**
     * JUnit makes a new instance for each test method, so every test starts its own MainActivity.
     */
    private final CordovaHost host = new CordovaHost();

    /** The app's own activity owns the foreground task. */
    @Before
    public void setUp() {
        // Robolectric's ActivityManager will report exactly this one task, whose top activity is
        // MainActivity in the app's own package.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(host.activity(), host.activity().getClass());
        ActivityManager manager = (ActivityManager) host.activity().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(task));
    }

    private CordovaHost.Results check(String rawArgs) throws Exception {
        return host.exec("ActivityUtil", "checkMainActivityIsInForeground", rawArgs);
    }

    @Test
    public void withoutArgumentTheAppsOwnPackageIsInForeground() throws Exception {
        // With an empty args array the app's own package is checked, and it owns the top task, so
        // result is true.
        assertEquals(true, check("[]").json().getBoolean("result"));
    }

    @Test
    public void otherPackageEmptyNameAndUnknownAction() throws Exception {
        // A package other than the top task's gives false. An empty name is rejected with ERROR,
        // and its message is a JSON string, hence the quotes. An unknown action makes execute
        // return false.
        assertEquals(false, check("[\"com.example.other\"]").json().getBoolean("result"));
        CordovaHost.Results results = check("[\"\"]");
        assertEquals(PluginResult.Status.ERROR.ordinal(), results.last().getStatus());
        assertEquals("\"Expected one non-empty string argument.\"", results.last().getMessage());
        assertFalse(host.exec("ActivityUtil", "other", "[]").handled);
    }
}
