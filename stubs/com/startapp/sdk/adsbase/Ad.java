// Stand-in for the Start.io (StartApp) SDK, written for this project from its callers; no registry serves it.
package com.startapp.sdk.adsbase;

public class Ad {
}
