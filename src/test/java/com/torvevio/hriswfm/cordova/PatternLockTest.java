/*
 * Drives each PatternLock action end to end: execute, the pattern and password screens it opens,
 * the gestures on them, and the reply that JavaScript gets. Gestures go through the real touch
 * handling of the pattern view via draw. Screens are chained with CordovaHost.open and reply. Each
 * test gets a fresh host whose message map setUp fills first. validateLock and resetLock take the
 * MD5 of the user's password and of the stored pattern, and a successful set or reset replies with
 * the MD5 of the new digit string.
 */
package com.torvevio.hriswfm.cordova;

import static com.torvevio.hriswfm.CordovaHost.open;
import static com.torvevio.hriswfm.CordovaHost.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torvevio.hriswfm.CordovaHost;
import com.torvevio.hriswfm.R;
import com.zaltadex.partternlock.ResetPasswordActivity;
import com.zaltadex.partternlock.SetPasswordActivity;
import com.zaltadex.partternlock.SysPasswordActivity;
import com.zaltadex.partternlock.ValidatePasswordActivity;
import com.zaltadex.utils.StringUtil;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PatternLock's actions, each from execute through its screens and back to JavaScript. */
@RunWith(RobolectricTestRunner.class)
public class PatternLockTest {

    /**
     * Passed as the password hash. Entering "secret" on SysPasswordActivity matches it, and
     * "wrong" does not.
     */
    private static final String PWDHASH = StringUtil.md5("secret");
    private static final String FAILURE = "Msg_failure";
    private static final String TOO_SHORT = "Msg_FingerPatternMustGreaterThanThree";
    private static final String PASSWORD_FAILURE = "Msg_PasswordFailure";

    private CordovaHost host;

    @Before
    public void setUp() throws JSONException {
        host = new CordovaHost();
        // Each key is stored with itself as its value. A screen that shows the message for a key
        // therefore shows the key itself, and that is what the text assertions compare.
        for (String key : new String[] {FAILURE, TOO_SHORT, PASSWORD_FAILURE}) {
            host.exec("DataExchange", "exchangebystring", new JSONArray().put(key).put(key).toString());
        }
    }

    /** Drags a finger across the points (0-8, row by row) of the screen's pattern view. */
    private static void draw(Activity screen, int... points) {
        View view = screen.findViewById(R.id.mLocusPassWordView);
        // Same cell size as LocusPassWordView, so the view must already be laid out by setup. For
        // example, a 900-pixel square gives cell 300 and puts point 5 at (750, 450).
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        for (int i = 0; i < points.length; i++) {
            // The first touch is DOWN, which clears the old pattern; the last is UP, which reports
            // it; any in between are MOVE. A single point sends only DOWN and never reports.
            // Touches jump from center to center, so no point between two listed ones is picked
            // up.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    (points[i] % 3 + 0.5f) * cell, (points[i] / 3 + 0.5f) * cell, 0));
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private CordovaHost.Results lock(String action, String... args) throws JSONException {
        // The args become the JSON array string that execute parses; lock("setLock") with no args
        // sends "[]".
        return host.exec("PatternLock", action, new JSONArray(java.util.Arrays.asList(args)).toString());
    }

    private static void assertReply(CordovaHost.Results results, boolean success, String fingerpattern)
            throws JSONException {
        JSONObject reply = results.json();
        assertEquals(success, reply.getBoolean("success"));
        assertEquals(fingerpattern, reply.getString("fingerpattern"));
    }

    @Test
    public void setLockRepliesTheHashOfThePatternDrawnTwice() throws JSONException {
        CordovaHost.Results results = lock("setLock");
        // The plugin first sends NO_RESULT with keepCallback, keeping the callback open until the
        // screen returns.
        assertEquals(PluginResult.Status.NO_RESULT.ordinal(), results.list.get(0).getStatus());
        assertTrue(results.list.get(0).getKeepCallback());
        SetPasswordActivity screen = open(host.activity(), SetPasswordActivity.class);
        // The same four points twice: entered, then confirmed. The reply's fingerpattern is the
        // MD5 of "0125", the digits the view reported.
        draw(screen, 0, 1, 2, 5);
        draw(screen, 0, 1, 2, 5);
        reply(host.activity(), screen);
        assertReply(results, true, StringUtil.md5("0125"));
    }

    @Test
    public void validateLockRepliesSuccessForTheRightPattern() throws JSONException {
        // Drawing 0,1,2,5 matches the stored pattern hash, and validation replies success with an
        // empty fingerpattern.
        CordovaHost.Results results = lock("validateLock", PWDHASH, StringUtil.md5("0125"));
        ValidatePasswordActivity screen = open(host.activity(), ValidatePasswordActivity.class);
        draw(screen, 0, 1, 2, 5);
        reply(host.activity(), screen);
        assertReply(results, true, "");
    }

    @Test
    public void validateLockforwakeHidesCancelAndIgnoresBack() throws JSONException {
        // A third argument "true" makes the screen impossible to leave: cancel is hidden, and the
        // back key is neither handled nor finishes the screen.
        lock("validateLockforwake", PWDHASH, StringUtil.md5("0125"), "true");
        ValidatePasswordActivity screen = open(host.activity(), ValidatePasswordActivity.class);
        assertEquals(View.GONE, screen.findViewById(R.id.tvCanel).getVisibility());
        assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void resetLockChecksTheOldPatternThenSetsANewOne() throws JSONException {
        CordovaHost.Results results = lock("resetLock", PWDHASH, StringUtil.md5("0125"));
        ResetPasswordActivity screen = open(host.activity(), ResetPasswordActivity.class);
        // The first drawing checks the old pattern. The next two set and confirm 6,7,8,4, whose
        // digit string "6784" is hashed in the reply.
        draw(screen, 0, 1, 2, 5);
        draw(screen, 6, 7, 8, 4);
        draw(screen, 6, 7, 8, 4);
        reply(host.activity(), screen);
        assertReply(results, true, StringUtil.md5("6784"));
    }

    /** The forgotten pattern: the user's password opens the validate and the reset screen. */
    @Test
    public void forgottenPatternIsReplacedByThePassword() throws JSONException {
        CordovaHost.Results results = lock("validateLock", PWDHASH, StringUtil.md5("0125"));
        ValidatePasswordActivity validate = open(host.activity(), ValidatePasswordActivity.class);
        // Forgetting the pattern opens SysPasswordActivity for result from the pattern screen
        // itself. The password screen replies to that screen, which then replies to the host.
        validate.findViewById(R.id.tvForgetPassword).performClick();
        reply(validate, enterPassword(open(validate, SysPasswordActivity.class), "secret"));
        reply(host.activity(), validate);
        assertReply(results, true, "");

        results = lock("resetLock", PWDHASH, StringUtil.md5("0125"));
        ResetPasswordActivity reset = open(host.activity(), ResetPasswordActivity.class);
        reset.findViewById(R.id.tvForgetPassword).performClick();
        reply(reset, enterPassword(open(reset, SysPasswordActivity.class), "secret"));
        // After the right password, the reset screen no longer asks for the old pattern; it asks
        // for the new one twice.
        draw(reset, 6, 7, 8, 4);
        draw(reset, 6, 7, 8, 4);
        reply(host.activity(), reset);
        assertReply(results, true, StringUtil.md5("6784"));
    }

    /**
     * Types the password and submits it. The screen's result is left for reply to deliver.
     */
    private static SysPasswordActivity enterPassword(SysPasswordActivity screen, String password) {
        ((TextView) screen.findViewById(R.id.EtPwd)).setText(password);
        screen.findViewById(R.id.tvsubmit).performClick();
        return screen;
    }

    /** A reply still reaches JavaScript after the app's activity was recreated under the screen. */
    @Test
    public void replyAfterTheAppWasRecreatedComesWithTheResumeEvent() throws JSONException {
        lock("validateLock", PWDHASH, StringUtil.md5("0125"));
        ValidatePasswordActivity screen = open(host.activity(), ValidatePasswordActivity.class);
        // recreate replaces MainActivity while the validate screen is up, and host.activity() and
        // plugins() now read the new instance. The message channel must therefore be opened after
        // this, on the new activity's CoreAndroid.
        host.controller.recreate();
        CordovaHost.Results channel = host.exec("CoreAndroid", "messageChannel", "[]");
        draw(screen, 0, 1, 2, 5);
        reply(host.activity(), screen);
        // The result arrives with the resume event. Part 0 carries pendingResult naming the
        // plugin, and part 1 is the plugin's own reply.
        PluginResult resume = channel.last();
        assertEquals("PatternLock", new JSONObject(resume.getMultipartMessage(0).getMessage())
                .getJSONObject("pendingResult").getString("pluginServiceName"));
        assertTrue(new JSONObject(resume.getMultipartMessage(1).getMessage()).getBoolean("success"));
    }

    @Test
    public void wrongInputIsShownAndAskedAgain() throws JSONException {
        CordovaHost.Results results = lock("setLock");
        SetPasswordActivity set = open(host.activity(), SetPasswordActivity.class);
        // Three points make the view report "-1", answered with the TOO_SHORT message. A
        // confirmation that differs (4 in place of 5) shows FAILURE, and the screen starts over,
        // so the next two drawings set 3,4,5,8.
        draw(set, 0, 1, 2);
        assertEquals(TOO_SHORT, text(set, R.id.txtInfo));
        draw(set, 0, 1, 2, 5);
        draw(set, 0, 1, 2, 4);
        assertEquals(FAILURE, text(set, R.id.txtInfo));
        draw(set, 3, 4, 5, 8);
        draw(set, 3, 4, 5, 8);
        reply(host.activity(), set);
        assertReply(results, true, StringUtil.md5("3458"));

        results = lock("validateLock", PWDHASH, StringUtil.md5("0125"));
        ValidatePasswordActivity validate = open(host.activity(), ValidatePasswordActivity.class);
        // A wrong pattern shows FAILURE and leaves the screen open. Here back is handled, unlike
        // in the wake variant, and the reply is failure with an empty fingerpattern.
        draw(validate, 0, 1, 2, 4);
        assertEquals(FAILURE, text(validate, R.id.txtInfo));
        assertTrue(validate.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        reply(host.activity(), validate);
        assertReply(results, false, "");

        results = lock("resetLock", PWDHASH, StringUtil.md5("0125"));
        ResetPasswordActivity reset = open(host.activity(), ResetPasswordActivity.class);
        draw(reset, 0, 1, 2, 4);
        assertEquals(FAILURE, text(reset, R.id.txtInfo));
        reset.findViewById(R.id.tvForgetPassword).performClick();
        // A wrong password shows PASSWORD_FAILURE and clears the field. The password screen is
        // then left without a reply, and cancel on the reset screen ends the call with failure.
        SysPasswordActivity sys = enterPassword(open(reset, SysPasswordActivity.class), "wrong");
        assertEquals(PASSWORD_FAILURE, text(sys, R.id.txtInfo));
        assertEquals("", text(sys, R.id.EtPwd));
        reset.findViewById(R.id.tvCanel).performClick();
        reply(host.activity(), reset);
        assertReply(results, false, "");
    }
}
