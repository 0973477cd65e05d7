/*
 * A single shared factory whose one method builds a FeatureCommand and executes it on the calling
 * thread, so the chosen callback has already run when the command is returned.
 */
package com.jalnetec.app.atlasbook.feature;

/**
 * Makes and runs the feature checks.
 */
public class FeatureCommandFactory {

    private static final FeatureCommandFactory instance = new FeatureCommandFactory();

    public static FeatureCommandFactory getInstance() {
        return instance;
    }

    /**
     * Checks a feature wherever the client is, and runs the callback that fits (see
     * FeatureCommand).
     */
    public FeatureCommand createFeatureCommandWithoutRegionCheck(String featureId,
            FeatureCallBack subscribed, FeatureCallBack unavailable, FeatureCallBack upgradable,
            boolean defaultUpgradable, FeatureCallBack continueCallback) {
        FeatureCommand command = new FeatureCommand(featureId, subscribed, unavailable, upgradable,
                defaultUpgradable, continueCallback);
        // Runs before returning, so the caller cannot set anything on the command first.
        command.execute();
        return command;
    }
}
