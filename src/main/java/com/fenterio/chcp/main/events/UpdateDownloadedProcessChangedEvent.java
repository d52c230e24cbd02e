package com.fenterio.chcp.main.events;

import com.fenterio.chcp.main.model.DownloadProcess;

/**
 * Plugin event, which is fired when some update files are downloaded.
 * This event will hold download process data {@link DownloadProcess}.
 * <p/>
 * Event name: {@link #EVENT_NAME}
 */
public class UpdateDownloadedProcessChangedEvent extends PluginEventImpl {

    public static final String EVENT_NAME = "chcp_updateDownloadedProcessChanged";
    private static final String KEY = "downloadProcess";

    /**
     * Event carrying the file counts of an update download.
     */
    public UpdateDownloadedProcessChangedEvent(DownloadProcess downloadProcess) {
        super(EVENT_NAME, null);
        // A null process gives an event whose data lacks the "downloadProcess" key.
        if (downloadProcess != null)
            data().put(KEY, downloadProcess.toJson());
    }

}
