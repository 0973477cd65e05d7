/*
 * Keeps the billing state in static fields that every method reads or writes under the class lock.
 * UiEngine's sync sends the stored timestamp and passes the server's answer to update, which
 * parses it line by line. FeatureCommand then reads the subscribed set and the store map to choose
 * a callback.
 */
package com.jalnetec.app.atlasbook.feature;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the client knows of the server's billing part: the bundles on offer (the client store
 * message), the subscribed features and the timestamp of the store message.
 */
public class ClientStoredInfo {

    /**
     * Sent by the sync as the request body; update overwrites it with the answer's timestamp line.
     */
    private static long purchaseMessageTimestamp;
    private static Map<String, List<String>> clientStoreMessage;
    private static Set<String> subscribedMessage;

    public static synchronized void setPurchaseMessageTimestamp(long timestamp) {
        purchaseMessageTimestamp = timestamp;
    }

    public static synchronized long getPurchaseMessageTimestamp() {
        return purchaseMessageTimestamp;
    }

    /** The features of each bundle on offer, by bundle id; null before the first sync. */
    public static synchronized Map<String, List<String>> getClientStoreMessage() {
        // Returns the kept map itself. update swaps in a new map rather than changing this one, so
        // a map already handed out keeps its old content.
        return clientStoreMessage;
    }

    /** The subscribed features; null before the first sync. */
    public static synchronized Set<String> getSubscribedMessage() {
        return subscribedMessage;
    }

    /**
     * Keeps the billing part's answer: "timestamp=", then "bundle=id:feature,..." lines where the
     * store message is newer than ours, and "subscribed=feature,...".
     */
    public static synchronized void update(String answer) {
        Map<String, List<String>> bundles = new LinkedHashMap<String, List<String>>();
        // A line without '=' gets an empty key and is skipped, as is any unknown key.
        for (String line : answer.split("\n")) {
            int equals = line.indexOf('=');
            String key = line.substring(0, equals + 1);
            String value = line.substring(equals + 1);
            if (key.equals("timestamp=")) {
                purchaseMessageTimestamp = Long.parseLong(value);
            } else if (key.equals("bundle=")) {
                int colon = value.indexOf(':');
                // For example, "bundle=b1:nav,traffic" maps b1 to [nav, traffic]; a repeated
                // bundle id keeps the features of its last line.
                bundles.put(value.substring(0, colon), Arrays.asList(value.substring(colon + 1).split(",")));
            } else if (key.equals("subscribed=")) {
                subscribedMessage = new LinkedHashSet<String>(Arrays.asList(value.split(",")));
                // "subscribed=" splits into one empty string, which is removed here, so it yields
                // an empty set rather than null.
                subscribedMessage.remove("");
            }
        }
        // An answer with no bundle lines leaves the earlier store message in place, while the
        // subscribed set is replaced whenever its line is present.
        if (!bundles.isEmpty()) {
            clientStoreMessage = bundles;
        }
    }
}
