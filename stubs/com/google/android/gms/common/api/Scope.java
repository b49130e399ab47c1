// Stand-in for Play services' OAuth scope, a library internal this fragment reaches.
package com.google.android.gms.common.api;

public class Scope {
}
