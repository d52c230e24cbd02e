/*
 * Holds an event's name and error, both fixed when the event is built, and a map that subclasses
 * fill with the event's payload.
 */
package com.fenterio.chcp.main.events;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the plugin's events: a name, an error (null when there is none) and the data that the
 * event carries.
 */
public class PluginEventImpl {

    private final String name;
    private final String error;
    private final Map<String, Object> data = new HashMap<String, Object>();

    protected PluginEventImpl(String name, String error) {
        this.name = name;
        this.error = error;
    }

    /**
     * Data of the event, filled by the subclasses.
     */
    public Map<String, Object> data() {
        // Returns the field itself, so a caller that changes the map changes the event.
        return data;
    }
}
