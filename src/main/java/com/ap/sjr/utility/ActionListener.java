/*
 * Two no-argument callbacks an implementer supplies for the accept and cancel outcomes.
 */
package com.ap.sjr.utility;

public interface ActionListener {
    void onAccept();

    void onCancel();
}
