/*
 * Callbacks for the right and left buttons of a two-button dialog.
 */
package com.aq.sdk.base.interfaces;

public interface IDialogClickListener {

    void onRight();

    void onLeft();
}
