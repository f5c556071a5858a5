/*
 * Declares a single callback method with no arguments and no result.
 */
package app.callback;

public interface RefreshCallback {

   void refresh();
}
