/*
 * Rebuilds a ResultList from a Parcel by reading a version int and a typed list of ServiceEntry
 * objects from one header-framed object.
 */
package app.playservices;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ResultListCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int readHeader = safeparcel.SafeParcelReader.readHeader(parcel);
        ArrayList arrayList = null;
        int version = 0;
        while (parcel.dataPosition() < readHeader) {
            int header = parcel.readInt();
            // The low 16 bits of each header pick the field; unknown ids are skipped, so extra
            // fields from a newer writer are passed over.
            switch ((char) header) {
                case 1:
                    version = safeparcel.SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    arrayList = safeparcel.SafeParcelReader.readTypedList(parcel, header, ServiceEntry.CREATOR);
                    break;
                default:
                    safeparcel.SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        safeparcel.SafeParcelReader.finishHeader(parcel, readHeader);
        // Fields the parcel didn't carry stay at 0 and null.
        return new com.google.android.gms.common.internal.ResultList(version, arrayList);
    }

    @Override
    public final Object[] newArray(int size) {
        return new com.google.android.gms.common.internal.ResultList[size];
    }
}
