/*
 * Checks that starting MainActivity registers each plugin service name of config.xml with the
 * class the app provides for it.
 */
package com.torvevio.hriswfm;

import static org.junit.Assert.assertEquals;

import com.torvevio.hriswfm.cordova.activityutil.ActivityUtil;
import com.torvevio.hriswfm.cordova.barcodescanner.BarcodeScanner;
import com.torvevio.hriswfm.cordova.dataexchange.DataExchange;
import com.torvevio.hriswfm.cordova.patternlock.PatternLock;

import org.apache.cordova.PluginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: MainActivity comes up with every plugin of config.xml. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithThePluginsOfConfigXml() {
        PluginManager plugins = new CordovaHost().plugins();
        // getPlugin creates a plugin from config.xml's entries the first time it is asked for. A
        // wrong service name or class therefore fails here, not on the first call from JavaScript.
        assertEquals(DataExchange.class, plugins.getPlugin("DataExchange").getClass());
        assertEquals(PatternLock.class, plugins.getPlugin("PatternLock").getClass());
        assertEquals(BarcodeScanner.class, plugins.getPlugin("BarcodeScanner").getClass());
        assertEquals(ActivityUtil.class, plugins.getPlugin("ActivityUtil").getClass());
    }
}
