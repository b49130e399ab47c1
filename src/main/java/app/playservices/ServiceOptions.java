/*
 * Five options (a version, two booleans, a retry count and a timeoutSeconds value) written into a
 * Parcel as one SafeParcelable object; ClientSettings uses an all-zero instance as its default.
 */
package app.playservices;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

public class ServiceOptions extends safeparcel.SafeParcelable {

    @RecentlyNonNull
    public static final Parcelable.Creator<ServiceOptions> CREATOR = new ServiceOptionsCreator();
    public final int version;
    public final boolean enabledFirst;
    public final boolean enabledSecond;
    public final int retryCount;
    public final int timeoutSeconds;

    @Override
    public final void writeToParcel(@RecentlyNonNull Parcel parcel, int i) {
        // Fields are written in declaration order, each as a header int followed by its value, and
        // none depends on null, so every instance writes the same layout.
        int header = safeparcel.SafeParcelWriter.beginHeader(parcel, 20293);
        parcel.writeInt(262145);
        parcel.writeInt(version);
        // Booleans go into the parcel as ints, 1 for true and 0 for false.
        int first = enabledFirst ? 1 : 0;
        parcel.writeInt(262146);
        parcel.writeInt(first);
        int second = enabledSecond ? 1 : 0;
        parcel.writeInt(262147);
        parcel.writeInt(second);
        parcel.writeInt(262148);
        parcel.writeInt(retryCount);
        parcel.writeInt(262149);
        parcel.writeInt(timeoutSeconds);
        safeparcel.SafeParcelWriter.finishHeader(parcel, header);
    }

    public ServiceOptions(int version, boolean enabledFirst, boolean enabledSecond, int retryCount, int timeoutSeconds) {
        this.version = version;
        this.enabledFirst = enabledFirst;
        this.enabledSecond = enabledSecond;
        this.retryCount = retryCount;
        this.timeoutSeconds = timeoutSeconds;
    }
}
