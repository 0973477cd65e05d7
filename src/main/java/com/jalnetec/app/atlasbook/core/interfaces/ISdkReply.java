/*
 * getType tells a receiver which reply class to cast to.
 */
package com.jalnetec.app.atlasbook.core.interfaces;

/**
 * A reply that a command hands to its callback.
 */
public interface ISdkReply {

    int getType();
}
