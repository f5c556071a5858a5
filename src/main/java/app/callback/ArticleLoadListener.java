/*
 * Receives a load outcome: result text, an error flag, and the caller's tag.
 */
package app.callback;

public interface ArticleLoadListener {
   public void onResult(String result, boolean error, String tag);
}
