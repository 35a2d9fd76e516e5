package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK's AMapException (the vendor's SDK is not served): only its
 * success code is used.
 */
public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
