/*
 * Volley request whose result is the response body's raw bytes, left uncached and passed unchanged
 * to one listener; PageLoader uses it for gzip pages.
 */
package app.network.loaders;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

// Uncached request that delivers the raw response bytes.
class CompressedRequest extends Request<byte[]> {
   private final Response.Listener<byte[]> listener;

   CompressedRequest(
      int method, String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
      super(method, url, errorListener);
      setShouldCache(false);
      this.listener = listener;
   }

   @Override
   protected void deliverResponse(byte[] response) {
      listener.onResponse(response);
   }

   @Override
   protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
      // Cache headers are parsed, but setShouldCache(false) keeps the response out of the disk
      // cache.
      return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
   }
}
