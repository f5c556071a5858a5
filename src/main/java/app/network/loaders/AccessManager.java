/*
 * Runs a customer login and entitlement check against a remote service through Volley POSTs. The
 * requestType string chooses both the endpoint and how the response is handled. An ACCESS or
 * Signup response yields a customer registration id, which is stored and passed to
 * requestAuthentication, and its AUTHENTICATION response reports to the listener.
 * authenticateInBackground sends AUTHENTICATION_BG from the stored id and, for premium access with
 * a token, stores that token and verifies it with TOKENCHECK; these two types write access flags
 * to PreferenceStore instead of calling back. Every request carries the same AppSettings headers
 * and goes on RequestManager's shared queue.
 */
package app.network.loaders;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import app.callback.ArticleLoadListener;
import app.news.base.model.settings.AppSettings;

import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.utility.PreferenceStore;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.dispatch.coldispatch.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccessManager {
   /**
    * Gets each user-facing outcome. It stays null from the settings-only constructor; the
    * background and token-check response handlers never reach it, and the error handler checks for
    * null.
    */
   private ArticleLoadListener callback;
   /**
    * url is used only as the Signup endpoint. tag is echoed back in every callback, and it must
    * match the sign-up key for a Signup response to be handled as one.
    */
   private String url, tag;
   /**
    * Optional progress dialog. Every dismiss is guarded by a null and isShowing check, and the
    * dialog is left open while a login chains into AUTHENTICATION.
    */
   private Dialog dialog;
   /**
    * Supplies the five request headers and the EntitlementCode placed in each authentication body.
    */
   private AppSettings settings;

   public AccessManager(
      ArticleLoadListener callback, String url, String tag, Dialog dialog, AppSettings settings) {
      this.callback = callback;
      this.url = url;
      this.tag = tag;
      this.dialog = dialog;
      this.settings = settings;
   }

   /**
    * Leaves callback, url, tag and dialog null. This fits authenticateInBackground and checkToken,
    * whose response handling only updates preferences.
    */
   public AccessManager(AppSettings settings) {
      this.settings = settings;
   }
   /**
    * Picks the endpoint, builds a POST with a JSON body and the settings headers, and dispatches
    * the response by requestType. customerId is read only in the AUTHENTICATION handler, where it
    * is stored when no subscription is found.
    */
   public void sendRequest(
      final Context context,
      final String requestBody,
      String url,
      final String requestType,
      final String customerId) {

      // ACCESS and the subscription key always use their string-resource endpoints, and Signup
      // uses the constructor's url, ignoring the url argument. Every other type, such as
      // AUTHENTICATION from requestAuthentication, posts to the url passed in.
      if (requestType.equals("ACCESS")) url = context.getString(R.string.authenticateMG2);
      else if (requestType.equals(AppConstants.SUBSCRIPTION_KEY))
         url = context.getString(R.string.subscribeMG2);
      else if (requestType.equalsIgnoreCase("Signup")) {
         url = this.url;
      }

      // The request is queued straight on RequestManager's queue, not through its add method, so
      // it never becomes RequestManager's last request.
      StringRequest stringRequest =
         new StringRequest(
            com.android.volley.Request.Method.POST,
            url,
            response -> {

               // The body can carry tokens, so it is not written to the log.
               Log.d("TAG", "response received");
               // Login response: Code 200 with a Result that is not the text "null" means the
               // service knows the customer. Anything else is reported from the first Errors
               // entry.
               if (requestType.equals("ACCESS") && response != null) {
                  try {

                     JSONObject jsonObject = new JSONObject(response);
                     // Result is compared as text first, so a null Result goes to the error path
                     // instead of failing when parsed as an object.
                     if (jsonObject.getInt("Code") == 200
                        && !jsonObject.getString("Result").toString().equalsIgnoreCase("null")) {
                        String customerDetails = jsonObject.getString("Result").toString();
                        JSONObject dataObj = new JSONObject(customerDetails);
                        String customerRegistrationId = dataObj.getString("CustomerRegistrationId");
                        // An id given as the text "null" counts as no entitlement and ends the
                        // flow with an error.
                        if (customerRegistrationId == null
                           || customerRegistrationId.equals("null")) {
                           if (dialog != null && dialog.isShowing()) dialog.dismiss();
                           callback.onResult("You are not entitled to access content", true, tag);
                           return;
                        }
                        // The id is saved before the follow-up call so the subscription flow and
                        // authenticateInBackground can read it later. The dialog stays open until
                        // the AUTHENTICATION response arrives.
                        PreferenceStore.putString(context, AppConstants.CUSTOMER_ID_KEY, customerRegistrationId);
                        this.requestAuthentication(customerRegistrationId, context);
                     } else {
                        // Also taken when Code is 200 but Result is null. A response with no
                        // Errors array throws and lands in the catch below.
                        String result = new JSONObject(response).getString("Errors");
                        JSONArray errorArray = new JSONArray(result);
                        // Only the first error's Message is shown; for example, Errors
                        // [{"Message":"X"},{"Message":"Y"}] reports X.
                        String errorObject = new JSONObject(errorArray.get(0).toString()).getString("Message");

                        if (dialog != null && dialog.isShowing()) dialog.dismiss();
                        callback.onResult(errorObject, true, tag);
                     }
                  } catch (JSONException e) {
                     e.printStackTrace();
                     if (dialog != null && dialog.isShowing()) dialog.dismiss();
                     // Any parse failure, including a missing key, is reported with this fixed
                     // text.
                     callback.onResult("Login attempt failed.", true, tag);
                  }
               } else if (requestType.equals("AUTHENTICATION") && response != null) {
                  try {
                     // Dismissed first because this is the last step of the ACCESS, Signup and
                     // subscription chains.
                     if (dialog != null && dialog.isShowing()) dialog.dismiss();
                     JSONObject jsonObject = new JSONObject(response);
                     if (jsonObject.getInt("Code") == 200
                        && !jsonObject.getString("Result").toString().equalsIgnoreCase("null")) {
                        JSONObject data = jsonObject.getJSONObject("Result");
                        if (data.getBoolean("IsAuthorized")) {
                          // On success the whole Result object goes to the listener as JSON text,
                          // with error false.
                          callback.onResult(data.toString(),false,tag);
                        } else {
                           callback.onResult("Authorization failed!",true,tag);
                        }
                     } else {

                        if (dialog != null && dialog.isShowing()) dialog.dismiss();
                        String result = new JSONObject(response).getString("Errors");
                        JSONArray errorArray = new JSONArray(result);
                        String errorObject = new JSONObject(errorArray.get(0).toString()).getString("Message");
                        // Without a subscription, store the given customer id if none is stored yet.
                        if (errorObject.contains("Could not find any subscription")) {
                           String customerID =
                              PreferenceStore.getString2(
                                 context, AppConstants.SETTINGS_KEY, "");
                           // Stored only when SETTINGS_KEY is empty, so an earlier stored value
                           // wins.
                           if (customerID.isEmpty())
                              PreferenceStore.putString(
                                 context,
                                 AppConstants.SETTINGS_KEY,
                                 customerId);
                        }
                       callback.onResult(errorObject,true,tag);
                     }
                  } catch (Exception e) {
                     e.printStackTrace();
                     if (dialog != null && dialog.isShowing()) dialog.dismiss();
                      // The catch is broad: any failure here, parse errors included, is reported
                      // as a missing subscription.
                      callback.onResult("Could not find any subscription!",true,tag);
                  }
               } else if (requestType.equals("TOKENCHECK") && response != null) {
                  try {
                     JSONObject jsonObject = new JSONObject(response);
                     // The token check never calls the listener. A non-200 Code or a parse error
                     // leaves stored state as it is.
                     if (jsonObject.getInt("Code") == 200) {
                        JSONObject data = jsonObject.getJSONObject("Result");
                        if (!data.getBoolean("IsAuthorized")) {
                           // Not authorized: clear every stored access value and reset the access
                           // flags.
                           PreferenceStore.putString(context, AppConstants.TOKEN_STRING_KEY, null);
                           PreferenceStore.putBoolean(context, AppConstants.TOKEN_KEY, false);

                           String customerID =
                              PreferenceStore.getString2(
                                 context, AppConstants.SETTINGS_KEY, "");
                           // This copy must come before Token is blanked below; otherwise
                           // SETTINGS_KEY would receive an empty string.
                           if (customerID.isEmpty())
                              PreferenceStore.putString(
                                 context,
                                 AppConstants.SETTINGS_KEY,
                                 PreferenceStore.getString2(context, "Token", ""));

                           PreferenceStore.putBoolean(context, "IsAuthorized", false);
                           PreferenceStore.putString(context, "eEditionUrl", "");
                           PreferenceStore.putString(context, "AccessLevel", "");
                           PreferenceStore.putString(context, "Token", "");
                           PreferenceStore.putBoolean(context, "cancel_piano", true);
                           PreferenceStore.putBoolean(context, "isAuthorized", false);
                           PreferenceStore.putBoolean(context, "skip_piano", false);

                        } else {
                           // Authorized: set the flags that grant access. The stored token values
                           // are left as they are.
                           PreferenceStore.putBoolean(context, "cancel_piano", false);
                           PreferenceStore.putBoolean(context, "isAuthorized", true);
                           PreferenceStore.putBoolean(context, "skip_piano", true);
                           PreferenceStore.putBoolean(
                              context,
                              "IsAuthorized",
                              data.getBoolean("IsAuthorized"));
                        }
                     }

                  } catch (JSONException e) {
                     e.printStackTrace();
                  }
               } else if (requestType.equals("AUTHENTICATION_BG") && response != null) {
                  try {

                     JSONObject jsonObject = new JSONObject(response);
                     // Only Code 200 changes anything. Other codes and exceptions leave
                     // preferences untouched and, as with TOKENCHECK, the listener is never
                     // called.
                     if (jsonObject.getInt("Code") == 200) {
                        if (!jsonObject.getString("Result").equalsIgnoreCase("null")) {

                           JSONObject data = jsonObject.getJSONObject("Result");
                           if (data.getBoolean("IsAuthorized")) {

                              // Access is kept only for an AccessLevel containing "Premium"
                              // together with a non-empty Token. For example, AccessLevel "Basic"
                              // takes the else branch and clears access.
                              if (data.getString("AccessLevel").contains("Premium")
                                 && data.getString("Token") != null
                                 && !data.getString("Token").isEmpty()) {
                                 PreferenceStore.putString(
                                    context, "eEditionUrl", data.getString("eEditionUrl"));
                                 PreferenceStore.putString(
                                    context,
                                    "AccessLevel",
                                    data.getString("AccessLevel"));
                                 PreferenceStore.putString(
                                    context, "Token", data.getString("Token"));

                                 PreferenceStore.putString(
                                    context,
                                    AppConstants.TOKEN_STRING_KEY,
                                    data.getString("Token"));

                                 // The new token is then verified, and the TOKENCHECK handler sets
                                 // the isAuthorized, skip_piano and cancel_piano flags.
                                 this.checkToken(
                                    context, data.getString("Token"));
                              } else {
                                 // Same reset as the token-check failure, in the same order, so
                                 // Token is copied before it is blanked.
                                 PreferenceStore.putString(context, AppConstants.TOKEN_STRING_KEY, null);
                                 PreferenceStore.putBoolean(context, AppConstants.TOKEN_KEY, false);

                                 String customerID =
                                    PreferenceStore.getString2(
                                       context, AppConstants.SETTINGS_KEY, "");
                                 if (customerID.isEmpty())
                                    PreferenceStore.putString(
                                       context,
                                       AppConstants.SETTINGS_KEY,
                                       PreferenceStore.getString2(context, "Token", ""));

                                 PreferenceStore.putBoolean(context, "IsAuthorized", false);
                                 PreferenceStore.putString(context, "eEditionUrl", "");
                                 PreferenceStore.putString(context, "AccessLevel", "");
                                 PreferenceStore.putString(context, "Token", "");
                                 PreferenceStore.putBoolean(context, "cancel_piano", true);
                                 PreferenceStore.putBoolean(context, "isAuthorized", false);
                                 PreferenceStore.putBoolean(context, "skip_piano", false);
                              }
                           }

                        } else {
                           // A null Result also resets all stored access.
                           PreferenceStore.putString(context, AppConstants.TOKEN_STRING_KEY, null);
                           PreferenceStore.putBoolean(context, AppConstants.TOKEN_KEY, false);

                           String customerID =
                              PreferenceStore.getString2(
                                 context, AppConstants.SETTINGS_KEY, "");
                           if (customerID.isEmpty())
                              PreferenceStore.putString(
                                 context,
                                 AppConstants.SETTINGS_KEY,
                                 PreferenceStore.getString2(context, "Token", ""));

                           PreferenceStore.putBoolean(context, "IsAuthorized", false);
                           PreferenceStore.putString(context, "eEditionUrl", "");
                           PreferenceStore.putString(context, "AccessLevel", "");
                           PreferenceStore.putString(context, "Token", "");
                           PreferenceStore.putBoolean(context, "cancel_piano", true);
                           PreferenceStore.putBoolean(context, "isAuthorized", false);
                           PreferenceStore.putBoolean(context, "skip_piano", false);
                        }
                     }

                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
               else if(requestType.equals("Signup") && response != null && tag.equalsIgnoreCase(AppConstants.SIGN_UP_KEY)){
                  // Dismissed up front, so the following AUTHENTICATION step runs without the
                  // dialog.
                  if (dialog != null && dialog.isShowing()) dialog.dismiss();
                  try{
                     JSONObject jsonObject = new JSONObject(response);
                     if (jsonObject.getInt("Code") == 200
                        && !jsonObject.getString("Result").toString().equalsIgnoreCase("null")) {
                        String customerDetails = jsonObject.getString("Result").toString();
                        JSONObject dataObj = new JSONObject(customerDetails);
                        String customerRegistrationId = dataObj.getString("CustomerRegistrationId");
                        PreferenceStore.putString(context, AppConstants.CUSTOMER_ID_KEY, customerRegistrationId);
                        this.requestAuthentication(customerRegistrationId, context);
                     }
                     else {
                        String result = new JSONObject(response).getString("Errors");
                        JSONArray errorArray = new JSONArray(result);
                        String errorObject = new JSONObject(errorArray.get(0).toString()).getString("Message");

                        callback.onResult(errorObject,true,tag);
                     }
                  }
                  catch (JSONException e){
                     e.printStackTrace();
                     callback.onResult("Login attempt failed.",true,tag);
                  }

               }
               else if (requestType.equals(AppConstants.SUBSCRIPTION_KEY) && response != null) {
                  try {

                     JSONObject jsonObject = new JSONObject(response);
                     // A 200 re-runs authentication for the stored customer id and keeps the
                     // dialog open. Other codes only dismiss the dialog and tell the listener
                     // nothing.
                     if (jsonObject.getInt("Code") == 200) {
                        requestAuthentication(
                           PreferenceStore.getString2(
                              context, AppConstants.CUSTOMER_ID_KEY, ""),
                           context);
                     } else {
                        if (dialog != null && dialog.isShowing()) dialog.dismiss();
                     }
                  } catch (JSONException e) {
                     e.printStackTrace();
                     if (dialog != null && dialog.isShowing()) dialog.dismiss();
                  }
               } else {
                  // Reached for an unmatched requestType, a null response, or a Signup response
                  // with another tag.
                  if (dialog != null && dialog.isShowing()) dialog.dismiss();
                  callback.onResult("Authorization failed!",true,tag);
               }
            },
            error -> {
               Log.d("TAG", "Error = " + error);
               if (dialog != null && dialog.isShowing()) dialog.dismiss();
               // Token checks, and requests made without a callback, fail silently.
               if (!requestType.equals("TOKENCHECK") && callback != null) {
                  callback.onResult(error.toString(),true,tag);
               }
            }) {
            @Override
            public byte[] getBody() {
               try {
                  // A null body sends no payload; otherwise the string is encoded as UTF-8.
                  return requestBody == null ? null : requestBody.getBytes("utf-8");
               } catch (UnsupportedEncodingException uee) {
                  VolleyLog.e(
                     "Unsupported Encoding while trying to get the bytes of %s using %s",
                     requestBody, "utf-8");
                  return null;
               }
            }

            @Override
            public Map<String, String> getHeaders() {
               // Built again on every call, so header values come from settings as they are at
               // send time.
               Map<String, String> params = new HashMap<>();
               params.put("X-MediaGroupCode", settings.getMediaGroupCode());
               params.put("X-ClientCode", settings.getClientCode());
               params.put("X-PaperCode", settings.getPaperCode());
               params.put("X-SourceSystem", settings.getSourceSystem());
               params.put("Authorization", settings.getAuthorization());
               return params;
            }

            @Override
            public String getBodyContentType() {
               return "application/json";
            }
         };

      // Timeout is 100 s with up to 10 retries. Multiplier 0 keeps the timeout at 100 s on each
      // retry.
      stringRequest.setRetryPolicy(
         new DefaultRetryPolicy(100000, 10, 0f));
      // All calls share the app's request queue.
      RequestManager.getInstance(context.getApplicationContext()).getRequestQueue().add(stringRequest);
   }

   /**
    * Second step after a login, sign-up or subscription. It builds the body from the registration
    * id, EntitlementCode and the device user-agent, and passes the id as customerId so the
    * no-subscription case can store it.
    */
   private void requestAuthentication(String customerRegistrationId, Context context) {
      JSONObject authentication = new JSONObject();
      // A WebView exists only to read its default user-agent string and is destroyed at once. That
      // string becomes the Device field.
      final WebView webView = new WebView(context);
      String userAgent = webView.getSettings().getUserAgentString();
      webView.destroy();
      try {
         authentication.put("CustomerRegistrationId", customerRegistrationId);
         authentication.put("EntitlementCode", settings.getEntitlementCode());
         authentication.put("Device", userAgent);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      sendRequest(
         context,
         authentication.toString(),
         context.getString(R.string.digitalAccessMG2),
         "AUTHENTICATION",
         customerRegistrationId);
   }

   /**
    * Sends TOKENCHECK. An empty token returns before any request is made, and the empty customerId
    * is never read for this type.
    */
   public void checkToken(final Context context, String token) {
      JSONObject tokenBody = new JSONObject();
      try {
         if (token.isEmpty()) return;
         tokenBody.put("Token", token);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      sendRequest(
         context,
         tokenBody.toString(),
         context.getString(R.string.digitalAccessTokenMG2),
         "TOKENCHECK",
         "");
   }

   /**
    * Re-checks access from the saved customer id, which is an empty string if none was saved.
    * Results go only into PreferenceStore through the AUTHENTICATION_BG handler.
    */
   public void authenticateInBackground(Context context) {
      JSONObject authentication = new JSONObject();
      String customerRegistrationId =
         PreferenceStore.getString2(context, AppConstants.CUSTOMER_ID_KEY, "");
      final WebView webView = new WebView(context);
      String userAgent = webView.getSettings().getUserAgentString();
      webView.destroy();
      try {
         authentication.put("CustomerRegistrationId", customerRegistrationId);
         authentication.put("EntitlementCode", this.settings.getEntitlementCode());
         authentication.put("Device", userAgent);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      this.sendRequest(
         context,
         authentication.toString(),
         context.getString(R.string.digitalAccessMG2),
         "AUTHENTICATION_BG",
         customerRegistrationId);
   }
}
