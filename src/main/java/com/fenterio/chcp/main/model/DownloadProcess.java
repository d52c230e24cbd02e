package com.fenterio.chcp.main.model;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Model, which represents download/installation process of the update files.
 *
 */
public class DownloadProcess {

    /**
     * Counts are stored as given, with no range check. For example, (10, 3) serializes to
     * {"total_file_count":10,"downloaded_file_count":3}.
     */
    private int totalFileCount;
    private int downloadedFileCount;

    /**
     * Built on the first toJson call and reused afterwards. The counts are only set in the
     * constructor, so the cache cannot go stale. Every caller receives the same mutable node.
     */
    private JsonNode jsonNode;

    /**
     * Models constructor.
     *
     * @param totalFileCount      total file count, which will be downloaded
     * @param downloadedFileCount already downloaded file count
     */
    public DownloadProcess(int totalFileCount, int downloadedFileCount) {
        this.totalFileCount = totalFileCount;
        this.downloadedFileCount = downloadedFileCount;
    }

    /**
     * Serialize model to json.
     *
     * @return json object with properties according to {@link JsonKeys}
     * @see #generateJson()
     */
    public JsonNode toJson() {
        // Not synchronized. Concurrent first calls may each build a node, but the nodes hold equal
        // values.
        if (jsonNode == null) {
            jsonNode = generateJson();
        }
        return jsonNode;
    }

    /**
     * Create json object with properties:
     * <ul>
     * <li>{@link JsonKeys#PROCESS_TOTAL_FILE_COUNT_KEY};</li>
     * <li>{@link JsonKeys#PROCESS_DOWNLOADED_FILE_COUNT_KEY}</li>
     * </ul>
     *
     * @return json object, which represents the model object.
     */
    private JsonNode generateJson() {
    	JsonNodeFactory nodeFactory = JsonNodeFactory.instance;
    	ObjectNode node = nodeFactory.objectNode();
    	node.set(JsonKeys.PROCESS_TOTAL_FILE_COUNT_KEY, nodeFactory.numberNode(totalFileCount));
    	node.set(JsonKeys.PROCESS_DOWNLOADED_FILE_COUNT_KEY, nodeFactory.numberNode(downloadedFileCount));
        return node;
    }

    /**
     * Json property keys.
     */
    private static class JsonKeys {
        public static final String PROCESS_TOTAL_FILE_COUNT_KEY = "total_file_count";
        public static final String PROCESS_DOWNLOADED_FILE_COUNT_KEY = "downloaded_file_count";
    }
}
