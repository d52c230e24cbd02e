/*
 * Checks the exchangebystring action, which stores a key and value pair in DataExchangeUtil's
 * static fields.
 */
package com.torvevio.hriswfm.cordova;

import static org.junit.Assert.assertEquals;

import com.torvevio.hriswfm.CordovaHost;
import com.zaltadex.utils.DataExchangeUtil;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataExchangeTest {

    @Test
    public void exchangebystringKeepsTheLatestPairAndAValuePerKey() throws Exception {
        CordovaHost host = new CordovaHost();
        // The first pair stays in strMap after the second replaces uid and strValue. strMap
        // collects every key, while uid and strValue hold only the latest pair.
        host.exec("DataExchange", "exchangebystring", "[\"Msg_Cancel\",\"Cancel\"]");
        CordovaHost.Results results = host.exec("DataExchange", "exchangebystring", "[\"Msg_Commit\",\"OK\"]");
        assertEquals(PluginResult.Status.OK.ordinal(), results.last().getStatus());
        assertEquals("Msg_Commit", DataExchangeUtil.uid);
        assertEquals("OK", DataExchangeUtil.strValue);
        assertEquals("Cancel", DataExchangeUtil.strMap.get("Msg_Cancel"));
    }

    @Test
    public void exchangebystringWithoutAValueReportsAnError() throws Exception {
        // A key without a value must end in ERROR.
        CordovaHost.Results results = new CordovaHost().exec("DataExchange", "exchangebystring", "[\"Msg_Cancel\"]");
        assertEquals(PluginResult.Status.ERROR.ordinal(), results.last().getStatus());
    }
}
