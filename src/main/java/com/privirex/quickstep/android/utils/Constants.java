package com.privirex.quickstep.android.utils;

public class Constants {

    public static final String SERVER_URL = "http://content.example";

    public static final String EXTRACT_LOCATION = "ExtractLoc/";

}
