// Stand-in for Play services' internal api handler, a library internal this fragment reaches.
package com.google.android.gms.common.api.internal;

public class j_2 {
}
