/*
 * Holds the base URL that every request task builds on, and the folder prefix that package ids are
 * appended to when extracting.
 */
package com.privirex.quickstep.android.utils;

public class Constants {

    /**
     * The system property quickstep.server points the app at another server, such as the
     * stand-in in stubs/ on this machine.
     */
    public static final String SERVER_URL = System.getProperty("quickstep.server", "http://content.example");

    public static final String EXTRACT_LOCATION = "ExtractLoc/";

}
