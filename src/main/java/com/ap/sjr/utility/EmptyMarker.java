/*
 * Declares no members; types implementing it gain no behavior.
 */
package com.ap.sjr.utility;

public interface EmptyMarker {
}
