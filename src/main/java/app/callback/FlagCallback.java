/*
 * Declares a callback that receives one boolean value, passed as isChecked.
 */
package app.callback;

public interface FlagCallback {

   void onFlag(boolean isChecked);
}
