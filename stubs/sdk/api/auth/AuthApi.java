// Stand-in for sdk.api.auth.AuthApi, the Piano auth API class the code was written against (it is
// in no published library): made on the PianoClient's ApiInvoker; the code uses only the object
// itself (as text).
package sdk.api.auth;

import io.piano.android.api.common.ApiInvoker;

public class AuthApi {

    private final ApiInvoker apiClient;

    public AuthApi(ApiInvoker apiClient) {
        this.apiClient = apiClient;
    }
}
