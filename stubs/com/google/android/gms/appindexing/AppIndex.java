// Stand-in for Google Play services' App Indexing API, which no registry here serves: only the
// member that Game uses. It indexes nothing.
package com.google.android.gms.appindexing;

public final class AppIndex {
    /**
     * This is a plain Object here; in Play services, API is a typed Api.
     */
    public static final Object API = new Object();
}
