// Stand-in for sdk.api.conversion.VerificationResponse, the Piano conversion model the code was
// written against (it is in no published library): the answer to an external verification,
// holding the UserAccess.
package sdk.api.conversion;

public class VerificationResponse {

    private UserAccess userAccess;

    public UserAccess getUserAccess() {
        return userAccess;
    }

    public void setUserAccess(UserAccess userAccess) {
        this.userAccess = userAccess;
    }
}
