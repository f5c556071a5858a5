/*
 * Holds one ApiInvoker for an app id and hands out auth, access and conversion services, each
 * built on first request around that same invoker and then reused. The public constructor picks
 * the sandbox or live v3 base URL and passes no network configuration. setAuthorization changes
 * the invoker's default Authorization header.
 */
package com.ap.sjr.utility;

import android.content.Context;
import android.text.TextUtils;

import sdk.api.auth.AuthApi;

import io.piano.android.api.common.ApiInvoker;
import io.piano.android.api.common.Network;

public class PianoClient {

    private ApiInvoker client;
    private String aid;
    private AuthApi authService;
    private AccessChecker accessService;
    private Context appContext;
    private ConversionService conversionService;

    public PianoClient(Context context, String aid, boolean apiSandbox) {
        this(context, aid, apiSandbox, null, null);
    }

    /**
     * A token prefixed with {oauth} has those seven characters removed, so "{oauth}abc" is sent as
     * "Bearer abc"; a null token passes null as the header value.
     */
    public void setAuthorization(String clientToken) {

        if (clientToken == null) {
            client.addDefaultHeader("Authorization", null);
        } else {
            String jwtToken = clientToken;
            if (clientToken.startsWith("{oauth}")) {
                jwtToken = clientToken.substring(7);
            }
            client.addDefaultHeader("Authorization", "Bearer " + jwtToken);
        }

    }

    public AuthApi getAuthService() {
        if (authService == null) {
            authService = new AuthApi(client);
        }
        return authService;
    }

    public String getAid() {
        return aid;
    }

    public ConversionService getConversionService() {
        if (conversionService == null) {
            conversionService = new ConversionService(client, appContext);
        }
        return conversionService;
    }

    private PianoClient(Context context, String aid, boolean apiSandbox, String apiUrl, Network httpConfig) {
        // Only the application context is kept, so no activity is held by this client.
        this.appContext = context.getApplicationContext();
        this.aid = aid;
        if (TextUtils.isEmpty(apiUrl)) {
            if (apiSandbox) {
                apiUrl = "https://sandbox.tinypass.com/api/v3";
            } else {
                apiUrl = "https://api.tinypass.com/api/v3";
            }
        }
        client = new ApiInvoker(apiUrl, httpConfig);
    }

    public AccessChecker getAccessService() {
        if (accessService == null) {
            accessService = new AccessChecker(client);
        }
        return accessService;
    }

}
