/*
 * Four contact kinds: phone, web URL, email address, or NONE when none applies.
 */
package com.ap.sjr.utility;

public enum ContactType {
    PHONE,
    WEB_URL,
    EMAIL_ADDRESS,
    NONE
}
