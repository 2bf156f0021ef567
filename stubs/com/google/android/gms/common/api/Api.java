/*
 * Stand-in for Google Play services' API key type (see GoogleApiClient.java).
 */
package com.google.android.gms.common.api;

public class Api {
}
