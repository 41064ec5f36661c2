/*
 * A plain stand-in for the ad SDK's error here: its message is its toString().
 */
package org.trade.saturn.stark.core.api;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
