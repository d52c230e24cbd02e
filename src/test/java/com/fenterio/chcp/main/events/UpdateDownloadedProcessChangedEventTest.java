/*
 * Pins the data map of the download-progress event.
 */
package com.fenterio.chcp.main.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fenterio.chcp.main.model.DownloadProcess;

import org.junit.Test;

public class UpdateDownloadedProcessChangedEventTest {

    @Test
    public void dataHoldsTheDownloadProcessAsJson() {
        // A process of 10 files with 3 downloaded appears under "downloadProcess" as JSON with
        // these snake_case keys in this order. A null process leaves the key out.
        assertEquals("{\"total_file_count\":10,\"downloaded_file_count\":3}",
                new UpdateDownloadedProcessChangedEvent(new DownloadProcess(10, 3)).data()
                        .get("downloadProcess").toString());
        assertFalse(new UpdateDownloadedProcessChangedEvent(null).data().containsKey("downloadProcess"));
    }
}
