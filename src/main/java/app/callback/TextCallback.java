/*
 * Declares a callback that receives a single string value.
 */
package app.callback;

public interface TextCallback {

   void onText(String status);
}
