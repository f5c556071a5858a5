/*
 * Loads a page for one listener and tag in one of two ways: as gzip bytes decompressed to text, or
 * as a string request that follows 301/302 redirects. Both go through RequestManager's shared
 * queue and report through onResult with the loader's tag. loadWithRedirects overwrites the stored
 * url with each Location, so a later call starts from the last redirect target.
 */
package app.network.loaders;

import android.content.Context;

import app.callback.ArticleLoadListener;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

/**
 * Fetches one URL and reports to the listener with this loader's tag. All loads share the app's
 * Volley queue.
 */
public class PageLoader {

   /**
    * Receives each outcome with tag; the result holds page text or an error description.
    */
   private ArticleLoadListener callback;
   /**
    * url is rewritten by each redirect that is followed.
    */
   private String url, tag;

   public PageLoader(ArticleLoadListener callback, String url, String tag) {
      this.callback = callback;
      this.url = url;
      this.tag = tag;
   }

   public void loadCompressed(Context context) {
      CompressedRequest compressedRequest =
         new CompressedRequest(
            Request.Method.GET,
            this.url,
            bytes -> {
               // A null body produces no callback at all. Network errors and a failed gunzip
               // reach the listener with error set to true.
               if (bytes != null) {
                  String page = null;
                  try {
                     page = decompress(bytes);
                     callback.onResult(page, false, tag);
                  } catch (Exception e) {
                     e.printStackTrace();
                     // If decompress threw, page is still null and the error is reported. If the
                     // listener itself threw after a successful decompress, no second callback is
                     // made.
                     if (page == null) callback.onResult(e.toString(), true, tag);
                  }
               }
            },
            error -> {
               callback.onResult(error.toString(), true, tag);
            });
      RequestManager.getInstance(context.getApplicationContext()).getRequestQueue().add(compressedRequest);
   }

   public void loadWithRedirects(Context context) {
      StringRequest result = new StringRequest(
         Request.Method.GET,
         url,
         response -> {
            if (response != null) {
               try {
                  // An exception thrown by the listener is printed and not reported.
                  callback.onResult(response,false,tag);
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         },
         error -> {
            // A failure with no networkResponse, such as a timeout, throws here and is reported
            // from the catch.
            try {
               // Follow 301/302 redirects by reloading from the Location header.
               if (301 == error.networkResponse.statusCode || error.networkResponse.statusCode == 302)
               {
                  // Each redirect overwrites url and reissues the request with the same listener
                  // and tag.
                  url = error.networkResponse.headers.get("Location");
                  this.loadWithRedirects(context);
               } else {
                  callback.onResult(error.toString(),true, tag);
               }
            }
            catch (Exception e){
               e.getMessage();
               callback.onResult(error.toString(),true,tag);
            }
         }
      );
      // 5 s timeout with one retry. Multiplier 1 doubles the timeout, so the retry waits 10 s.
      result.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1));
      RequestManager.getInstance(context.getApplicationContext()).getRequestQueue().add(result);
   }

   /**
    * Gunzips and reads the bytes as UTF-8 lines. Every line gets a '\n', so "a\r\nb" becomes
    * "a\nb\n".
    */
   private String decompress(byte[] compressed) throws IOException {
      ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(compressed);
      GZIPInputStream gzipInputStream = new GZIPInputStream(byteArrayInputStream);
      BufferedReader bufferedReader =
         new BufferedReader(new InputStreamReader(gzipInputStream, "UTF-8"));
      StringBuilder out = new StringBuilder();
      String line;
      // readLine drops line breaks, so each line is followed by '\n' again.
      while ((line = bufferedReader.readLine()) != null) {
         out.append(line).append('\n');
      }
      bufferedReader.close();
      gzipInputStream.close();
      byteArrayInputStream.close();
      return out.toString();
   }
}
