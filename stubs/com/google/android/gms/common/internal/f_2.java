// Stand-in for Play services' account accessor, a library internal this fragment reaches.
package com.google.android.gms.common.internal;

public interface f_2 {
}
