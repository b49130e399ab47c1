// Stand-in for Play services' ConnectionTelemetryConfiguration creator, a library internal this fragment reaches.
package app.playservices;

import android.os.Parcel;
import android.os.Parcelable;

public final class ConfigParcelCreator implements Parcelable.Creator<ConfigParcel> {
    @Override
    public ConfigParcel createFromParcel(Parcel parcel) {
        int end = safeparcel.SafeParcelReader.readHeader(parcel);
        ServiceOptions options = null;
        boolean enabledFirst = false;
        boolean enabledSecond = false;
        int[] firstIds = null;
        int count = 0;
        int[] secondIds = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch ((char) header) {
                case 1: options = safeparcel.SafeParcelReader.readParcelable(parcel, header, ServiceOptions.CREATOR); break;
                case 2: enabledFirst = safeparcel.SafeParcelReader.readBoolean(parcel, header); break;
                case 3: enabledSecond = safeparcel.SafeParcelReader.readBoolean(parcel, header); break;
                case 4: firstIds = safeparcel.SafeParcelReader.readIntArray(parcel, header); break;
                case 5: count = safeparcel.SafeParcelReader.readInt(parcel, header); break;
                case 6: secondIds = safeparcel.SafeParcelReader.readIntArray(parcel, header); break;
                default: safeparcel.SafeParcelReader.skipUnknownField(parcel, header); break;
            }
        }
        safeparcel.SafeParcelReader.finishHeader(parcel, end);
        return new ConfigParcel(options, enabledFirst, enabledSecond, firstIds, count, secondIds);
    }

    @Override
    public ConfigParcel[] newArray(int size) {
        return new ConfigParcel[size];
    }
}
