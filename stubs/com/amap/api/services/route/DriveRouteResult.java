package com.amap.api.services.route;

/**
 * Stand-in for the AMap search SDK's DriveRouteResult (the vendor's SDK is not served): the app asks
 * for bus plans only, so this never carries a plan.
 */
public class DriveRouteResult {
}
