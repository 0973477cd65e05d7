/*
 * Keeps static state shared between screens: a stack of live Activity instances, which
 * BaseActivity pushes and removes, and a feature callback left for a later screen to run.
 * ActivityStack adds class-based lookups to java.util.Stack and synchronizes them like the Stack's
 * own methods.
 */
package com.jalnetec.app.atlasbook;

import android.app.Activity;

import com.jalnetec.app.atlasbook.feature.FeatureCallBack;

import java.util.Stack;

/**
 * Objects that the app's screens share.
 */
public class StaticObjectHolder {

    /** The app's screens that exist, the newest on top. */
    public static final ActivityStack baseActStack = new ActivityStack();

    /** What to do once a feature that needed an upgrade has been bought. */
    public static FeatureCallBack featureContinueCallback;

    public static class ActivityStack extends Stack<Activity> {

        private static final long serialVersionUID = 1L;

        /** How many screens of a class are on the stack. */
        public synchronized int occursTimes(Class<?> screen) {
            int count = 0;
            for (Activity activity : this) {
                // Compares exact classes, so an instance of a subclass of the given screen isn't
                // counted.
                if (activity.getClass() == screen) {
                    count++;
                }
            }
            return count;
        }

        /** Where the lowest screen of a class stands, or -1. */
        public synchronized int indexOf(Class<?> screen) {
            for (int i = 0; i < size(); i++) {
                // Searches from the bottom at index 0, so with the same class at 1 and 3 it
                // returns 1.
                if (get(i).getClass() == screen) {
                    return i;
                }
            }
            return -1;
        }
    }
}
