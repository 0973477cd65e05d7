/*
 * Holds a feature id and its callbacks. execute reads ClientStoredInfo's subscribed set and store
 * map to pick one callback. FeatureCommandFactory makes and executes each command at once. Any
 * callback may be null, and that outcome then does nothing.
 */
package com.jalnetec.app.atlasbook.feature;

import com.jalnetec.app.atlasbook.StaticObjectHolder;

import java.util.List;
import java.util.Map;

/**
 * Checks one feature against what the client knows of its subscriptions and runs the callback
 * that fits.
 */
public class FeatureCommand {

    private final String featureId;
    private final FeatureCallBack subscribed;
    private final FeatureCallBack unavailable;
    private final FeatureCallBack upgradable;
    /**
     * Used only while no store message has been received, as the answer to whether the feature is
     * on offer.
     */
    private final boolean defaultUpgradable;
    private final FeatureCallBack continueCallback;

    FeatureCommand(String featureId, FeatureCallBack subscribed, FeatureCallBack unavailable,
            FeatureCallBack upgradable, boolean defaultUpgradable, FeatureCallBack continueCallback) {
        this.featureId = featureId;
        this.subscribed = subscribed;
        this.unavailable = unavailable;
        this.upgradable = upgradable;
        this.defaultUpgradable = defaultUpgradable;
        this.continueCallback = continueCallback;
    }

    public String getFeatureID() {
        return featureId;
    }

    /**
     * Subscribed: the first callback. Held by a bundle on offer (or, with no store message known,
     * where the command is upgradable by default): the continue callback is kept and the
     * upgradable one runs. Otherwise the unavailable one, where given.
     */
    void execute() {
        FeatureCallBack next;
        // Subscribed wins over on offer: a feature that is both subscribed and in a bundle runs
        // only the subscribed callback.
        if (ClientStoredInfo.getSubscribedMessage() != null
                && ClientStoredInfo.getSubscribedMessage().contains(featureId)) {
            next = subscribed;
        } else if (isOnOffer()) {
            // Held in a static field, so a later upgradable check overwrites the one before it,
            // even for another feature.
            StaticObjectHolder.featureContinueCallback = continueCallback;
            next = upgradable;
        } else {
            next = unavailable;
        }
        if (next != null) {
            // Set before run, so the callback can read this command's feature id.
            next.setFeatureCommand(this);
            next.run();
        }
    }

    private boolean isOnOffer() {
        Map<String, List<String>> bundles = ClientStoredInfo.getClientStoreMessage();
        if (bundles == null) {
            return defaultUpgradable;
        }
        // For example, bundles {b1: [nav]} puts "nav" on offer and not "maps"; an empty map
        // answers false.
        for (List<String> features : bundles.values()) {
            if (features.contains(featureId)) {
                return true;
            }
        }
        return false;
    }
}
