/*
 * Bundles a ServiceOptions, two booleans, a count and two optional int arrays into one
 * SafeParcelable object, writing them into a Parcel one after another between an opening header
 * and its finish.
 */
package app.playservices;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

public class ConfigParcel extends safeparcel.SafeParcelable {

    @RecentlyNonNull
    public static final Parcelable.Creator<ConfigParcel> CREATOR = new ConfigParcelCreator();
    public final ServiceOptions options;
    public final boolean enabledFirst;
    public final boolean enabledSecond;
    public final int[] firstIds;
    public final int count;
    public final int[] secondIds;

    @Override
    public final void writeToParcel(@RecentlyNonNull Parcel parcel, int i) {
        int header = safeparcel.SafeParcelWriter.beginHeader(parcel, 20293);
        safeparcel.SafeParcelWriter.writeParcelable(parcel, 1, options, i, false);
        // Booleans go into the parcel as ints, 1 for true and 0 for false.
        int first = enabledFirst ? 1 : 0;
        parcel.writeInt(262146);
        parcel.writeInt(first);
        int second = enabledSecond ? 1 : 0;
        parcel.writeInt(262147);
        parcel.writeInt(second);
        // A null array writes nothing at all, not even a header, so a reader sees the field as
        // absent; a non-null array, even an empty one, is framed by its own header under id 4.
        if (firstIds != null) {
            int idsHeader = safeparcel.SafeParcelWriter.beginHeader(parcel, 4);
            parcel.writeIntArray(firstIds);
            safeparcel.SafeParcelWriter.finishHeader(parcel, idsHeader);
        }
        parcel.writeInt(262149);
        parcel.writeInt(count);
        if (secondIds != null) {
            // The second array gets the same framing under id 6, and it comes after the count.
            int otherIdsHeader = safeparcel.SafeParcelWriter.beginHeader(parcel, 6);
            parcel.writeIntArray(secondIds);
            safeparcel.SafeParcelWriter.finishHeader(parcel, otherIdsHeader);
        }
        safeparcel.SafeParcelWriter.finishHeader(parcel, header);
    }

    public ConfigParcel(@RecentlyNonNull ServiceOptions options, boolean enabledFirst, boolean enabledSecond, int[] firstIds, int count, int[] secondIds) {
        this.options = options;
        this.enabledFirst = enabledFirst;
        this.enabledSecond = enabledSecond;
        this.firstIds = firstIds;
        this.count = count;
        this.secondIds = secondIds;
    }
}
