// Stand-in for sdk.api.conversion.UserAccess, the Piano conversion model the code was written
// against (it is in no published library): whether the verified purchase grants access, and the
// server's message. Access is not granted unless set.
package sdk.api.conversion;

public class UserAccess {

    private boolean granted;
    private String message;

    public boolean isGranted() {
        return granted;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
