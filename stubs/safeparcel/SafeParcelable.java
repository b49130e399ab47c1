// Stand-in for Play services' AbstractSafeParcelable, a library internal this fragment reaches.
package safeparcel;

import android.os.Parcelable;

public abstract class SafeParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
