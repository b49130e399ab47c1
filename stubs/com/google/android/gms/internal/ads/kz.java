// Stand-in for the media player's message, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

public class kz {
}
