/*
 * A Runnable that FeatureCommand hands itself to through setFeatureCommand just before running it;
 * getFeatureCommand is null until then.
 */
package com.jalnetec.app.atlasbook.feature;

/**
 * What to do for a feature, run by the command that checked it.
 */
public abstract class FeatureCallBack implements Runnable {

    private FeatureCommand featureCommand;

    public FeatureCommand getFeatureCommand() {
        return featureCommand;
    }

    void setFeatureCommand(FeatureCommand command) {
        featureCommand = command;
    }
}
