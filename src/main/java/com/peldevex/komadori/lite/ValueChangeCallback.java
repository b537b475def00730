/*
 * Callback receiving a new integer value and whether the user caused the change.
 */
package com.peldevex.komadori.lite;

public interface ValueChangeCallback
{
    void onValueChanged(final int value, final boolean byUser);
}
