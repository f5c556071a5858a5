/*
 * Process-wide holder for one Volley RequestQueue and ImageLoader, created lazily by the
 * synchronized getInstance. The queue uses a disk cache in the app cache directory with HurlStack
 * networking, and the image loader keeps recent bitmaps in memory. add records the last queued
 * request for getLastRequest, and cancelAll cancels everything on the queue.
 */
package app.network.loaders;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

public class RequestManager {

   @SuppressLint("StaticFieldLeak")
   private static RequestManager instance;
   private RequestQueue requestQueue;
   @SuppressLint("StaticFieldLeak")
   private static Context appContext;
   private ImageLoader imageLoader;
   private Request<?> lastRequest;

   private RequestManager(Context context) {
      // Set before getRequestQueue, which reads this context's cache directory.
      appContext = context;
      requestQueue = getRequestQueue();
      imageLoader = new ImageLoader(
         requestQueue,
         new ImageLoader.ImageCache() {
            // This LruCache counts entries, so at most 20 bitmaps stay in memory.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
               return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
               cache.put(url, bitmap);
            }
         });
   }

   public static synchronized RequestManager getInstance(Context context) {
      // Later calls return the first instance and ignore their context argument.
      if (instance == null) instance = new RequestManager(context);
      return instance;
   }

   public RequestQueue getRequestQueue() {
      if (requestQueue == null) {
         // 10 * 1024 * 1024 = 10,485,760 bytes of disk cache.
         DiskBasedCache cache = new DiskBasedCache(appContext.getCacheDir(), 10 * 1024 * 1024);
         BasicNetwork network = new BasicNetwork(new HurlStack());
         requestQueue = new RequestQueue(cache, network);
         requestQueue.start();
      }
      return requestQueue;
   }

   public ImageLoader getImageLoader() {
      return imageLoader;
   }

   /**
    * Queues the request and keeps it as the one a retry sends again.
    */
   public void add(Request<?> request) {
      lastRequest = request;
      requestQueue.add(request);
   }

   public Request<?> getLastRequest() {
      return lastRequest;
   }

   public void cancelAll() {
      // The filter accepts every request, so all requests in the queue are cancelled.
      requestQueue.cancelAll(request -> true);
   }
}
