// Stand-in for Play services' RootTelemetryConfiguration creator, a library internal this fragment reaches.
package app.playservices;

import android.os.Parcel;
import android.os.Parcelable;

public final class ServiceOptionsCreator implements Parcelable.Creator<ServiceOptions> {
    @Override
    public ServiceOptions createFromParcel(Parcel parcel) {
        int end = safeparcel.SafeParcelReader.readHeader(parcel);
        int version = 0;
        boolean enabledFirst = false;
        boolean enabledSecond = false;
        int retryCount = 0;
        int timeoutSeconds = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch ((char) header) {
                case 1: version = safeparcel.SafeParcelReader.readInt(parcel, header); break;
                case 2: enabledFirst = safeparcel.SafeParcelReader.readBoolean(parcel, header); break;
                case 3: enabledSecond = safeparcel.SafeParcelReader.readBoolean(parcel, header); break;
                case 4: retryCount = safeparcel.SafeParcelReader.readInt(parcel, header); break;
                case 5: timeoutSeconds = safeparcel.SafeParcelReader.readInt(parcel, header); break;
                default: safeparcel.SafeParcelReader.skipUnknownField(parcel, header); break;
            }
        }
        safeparcel.SafeParcelReader.finishHeader(parcel, end);
        return new ServiceOptions(version, enabledFirst, enabledSecond, retryCount, timeoutSeconds);
    }

    @Override
    public ServiceOptions[] newArray(int size) {
        return new ServiceOptions[size];
    }
}
