/*
 * Posts an external-verification request to the conversion endpoint through a shared ApiInvoker
 * and turns the JSON reply into a VerificationResponse. The required arguments are checked first,
 * and the first missing one raises a 400 ApiException. All seven values travel as form fields,
 * because the empty content-type list always falls back to JSON. A reply carrying conversion
 * yields the granted flag, and one carrying message yields a denial with that text. Any other
 * reply, a null reply, or any exception yields null.
 */
package com.ap.sjr.utility;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import sdk.api.conversion.UserAccess;
import sdk.api.conversion.VerificationResponse;

import io.piano.android.api.common.ApiException;
import io.piano.android.api.common.ApiInvoker;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConversionService {
    private ApiInvoker apiClient;

    public ConversionService(ApiInvoker apiClient, Context context) {
        this.apiClient = apiClient;
    }

    /**
     * Callers must treat a null result as "no usable answer", which is distinct from a denial with
     * granted set to false.
     */
    public VerificationResponse createExternalVerification(String aid, String termId, String uid, String fields, Boolean checkValidity, Date accessTo, String apiToken) throws ApiException {

        if (aid == null) {
            throw new ApiException(400, "Missing the required parameter 'aid' when calling externalVerificationCreate");
        }

        if (termId == null) {
            throw new ApiException(400, "Missing the required parameter 'termId' when calling externalVerificationCreate");
        }

        if (uid == null) {
            throw new ApiException(400, "Missing the required parameter 'uid' when calling externalVerificationCreate");
        }

        if (fields == null) {
            throw new ApiException(400, "Missing the required parameter 'fields' when calling externalVerificationCreate");
        }


        if (apiToken == null) {
            throw new ApiException(400, "Missing the required parameter 'apiToken' when calling externalVerificationCreate");
        }

        // create path and map variables
        String path = "/publisher/conversion/external/create";

        // query params
        ArrayList<Pair<String, String>> queryParams = new ArrayList<Pair<String, String>>();
        HashMap<String, String> headerParams = new HashMap<String, String>();
        Map<String, String> formParams = new HashMap<String, String>();

        String[] localVarContentTypes = {};
        // With no listed types the content type is always application/json, so the multipart check
        // below always passes and the form fields are filled.
        String localVarContentType = localVarContentTypes.length > 0 ? localVarContentTypes[0] : "application/json";
        // form params
        if (!localVarContentType.startsWith("multipart/form-data")) {
            formParams.put("api_token", ApiInvoker.parameterToString((Object) apiToken));
            formParams.put("aid", ApiInvoker.parameterToString((Object) aid));
            formParams.put("term_id", ApiInvoker.parameterToString((Object) termId));
            formParams.put("uid", ApiInvoker.parameterToString((Object) uid));
            formParams.put("fields", ApiInvoker.parameterToString((Object) fields));
            // checkValidity and accessTo are not null-checked above; they are converted as given.
            formParams.put("check_validity", ApiInvoker.parameterToString(checkValidity));
            formParams.put("access_to", ApiInvoker.parameterToString(accessTo));

        }

        try {

            String resp = apiClient.invokeAPI(path, "POST", queryParams, null, headerParams, formParams, localVarContentType);

            if (resp != null) {
                Log.e("check_cnfrm_piano_res= ", resp);
                JSONObject jsonObj = new JSONObject(resp);
                //if the verification has been successfully created
                if (jsonObj.has("conversion")) {

                    // Reads conversion.user_access.granted as text: org.json's getString renders a
                    // JSON boolean as true or false, and the contains check maps that text to the
                    // flag. A missing user_access object throws and ends in the null return.
                    String granted = jsonObj.getJSONObject("conversion").getJSONObject("user_access").getString("granted");
                    VerificationResponse vResponse = new VerificationResponse();
                    UserAccess userAccess = new UserAccess();
                    if (granted.contains("true")) {
                        userAccess.setGranted(true);
                    } else {
                        userAccess.setGranted(false);
                    }

                    vResponse.setUserAccess(userAccess);
                    return vResponse;


                } else if (jsonObj.has("message")) {
                    // Error replies carry only a message, which is returned as a denial so the
                    // caller can show it.
                    VerificationResponse vResponse = new VerificationResponse();
                    UserAccess userAccess = new UserAccess();
                    userAccess.setGranted(false);
                    userAccess.setMessage(jsonObj.getString("message"));
                    vResponse.setUserAccess(userAccess);
                    return vResponse;
                }

            }

        } catch (Exception ex) {
            // Network, HTTP and JSON failures all land here and fall through to the null return.
            ex.getMessage();
        }

        return null;
    }
}
