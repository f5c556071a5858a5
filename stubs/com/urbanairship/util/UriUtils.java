// Stand-in for the Urban Airship Android SDK's UriUtils (SDK 9.x; not served by any registry):
// parse turns a Uri or a string into a Uri, anything else into null.
package com.urbanairship.util;

import android.net.Uri;

public class UriUtils {

    public static Uri parse(Object value) {
        if (value instanceof Uri) {
            return (Uri) value;
        }
        if (value instanceof String) {
            return Uri.parse((String) value);
        }
        return null;
    }
}
