package com.ap.sjr.utility;

import android.util.Pair;

import io.piano.android.api.common.ApiException;
import io.piano.android.api.common.ApiInvoker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * Utility class to encapsulate the access check API.
 */
public class AccessChecker {

    /**
     * API client used for the http call.
     */
    private ApiInvoker api;

    /**
     * Constructor injection.
     *
     * @param api API client used for the http call
     */
    public AccessChecker(ApiInvoker api) {
        this.api = api;
    }

    /**
     * Check whether the user has "granted" access to the resource.
     *
     * @param rid          Resource ID (required)
     * @param aid          Application ID (required)
     * @param tpAccessToken access token v2 (optional)
     * @param umc          User access method clause
     * @param userToken    user token
     * @param userProvider Provider name
     * @param userRef      user reference
     * @return ValidationResult, or null if the response holds no result
     */
    @SneakyThrows
    public ValidationResult checkAccess(String rid, String aid, String tpAccessToken, String umc, String userToken, String userProvider, String userRef) {
        // @SneakyThrows lets this method throw checked exceptions without declaring them, so
        // callers see ApiException and anything thrown by the client call even though no throws
        // clause is written.
        String localVarPath = "/access/check";

        // verify the required parameter 'rid' is set
        if (rid == null) {
            throw new ApiException(400, "Missing the required parameter 'rid' when calling check");
        }

        // verify the required parameter 'aid' is set
        if (aid == null) {
            throw new ApiException(400, "Missing the required parameter 'aid' when calling check");
        }



        // The header and form maps are passed to the client empty; only query parameters carry
        // request data.
        List<Pair<String, String>> localVarQueryParams = new ArrayList<Pair<String, String>>();
        HashMap<String, String> localVarHeaderParams = new HashMap<String, String>();
        HashMap<String, String> localVarFormParams = new HashMap<String, String>();


            // Parameters are appended in this order. Only rid and aid are checked for null above;
            // the rest are passed through as given.
            localVarQueryParams.addAll(ApiInvoker.parameterToPairs("", "rid", rid));

            localVarQueryParams.addAll(ApiInvoker.parameterToPairs("", "aid", aid));


            localVarQueryParams.addAll(ApiInvoker.parameterToPairs("", "tp_access_token_v2", tpAccessToken));


        localVarQueryParams.addAll(ApiInvoker.parameterToPairs("", "umc", umc));

        localVarQueryParams.addAll(ApiInvoker.parameterToPairs("", "user_token", userToken));


        localVarQueryParams.addAll(ApiInvoker.parameterToPairs("", "user_provider", userProvider));


            localVarQueryParams.addAll(ApiInvoker.parameterToPairs("", "user_ref", userRef));




        String[] localVarAccepts = {
            };
        // The accepts array is empty, so the Accept value is always "application/json".
        String localVarAccept = localVarAccepts.length > 0 ? localVarAccepts[0] : "application/json";
        try {

            String localVarApiResponse = api.invokeAPI(localVarPath, "GET", localVarQueryParams, null, localVarHeaderParams, localVarFormParams, localVarAccept);
            // A null body from the client makes the method return null instead of failing.
            if (localVarApiResponse != null) {
                return parseCheckResponse(localVarApiResponse);
            }
            return null;


        } catch (ApiException ex) {
            throw ex;
        }
    }

    /**
     * Helper method to parse the check response, reading the "granted" property.
     *
     * @param response raw JSON response
     * @return ValidationResult, or null if nothing could be parsed
     */
    private ValidationResult parseCheckResponse(String response) {
        try {
            // Build JSON object from string
            JSONObject jsObj = new JSONObject(response);

            // A missing "code" becomes -1, so only an explicit code of 0 is parsed further.
            int status = jsObj.optInt("code", -1);
            // getString throws when "ts" is absent; the catch below then makes the method return
            // null.
            String message = jsObj.getString("ts");

            if (status == 0) {
                JSONObject siteObj = null;
                boolean granted = false;
                // Takes the first key, in keys() order, whose value is a JSON object. That nested
                // object is expected to hold the "granted" flag.
                Iterator<String> keys = jsObj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    siteObj = jsObj.optJSONObject(key);
                    if (siteObj != null) {
                        break;
                    }
                }

                if (siteObj != null) {
                    // An empty nested object falls through to the final return null.
                    if (siteObj.length() > 0) {
                        granted = siteObj.getBoolean("granted");

                        ValidationResult validationResult = new ValidationResult();
                        validationResult.setGranted(granted);
                        validationResult.setMessage(message);
                        return validationResult;
                    }
                } else {
                    // No nested object at all: the catch below turns this into a null return.
                    throw new ApiException();
                }
            }


        } catch (Exception e) {
            e.getMessage();
        }


        return null;
    }
}
