/*
 * Reads a ServiceEntry back from a Parcel. It walks the fields of one header-framed object, stores
 * each known id in a local, and passes the locals to the ServiceEntry constructor.
 */
package app.playservices;

import android.os.Parcel;
import android.os.Parcelable;

public final class ServiceEntryCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int readHeader = safeparcel.SafeParcelReader.readHeader(parcel);
        // Each local starts at 0 or null, and it keeps that value if the parcel doesn't carry its
        // field.
        int typeCode = 0;
        long startTime = 0;
        long endTime = 0;
        String name = null;
        String label = null;
        int subtype = 0;
        int priority = 0;
        int weight = 0;
        // Fields may arrive in any order, since each case reads only its own value; the loop ends
        // once the read position reaches the bound returned by readHeader.
        while (parcel.dataPosition() < readHeader) {
            int header = parcel.readInt();
            switch ((char) header) {
                case 1:
                    typeCode = safeparcel.SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    subtype = safeparcel.SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    priority = safeparcel.SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    startTime = safeparcel.SafeParcelReader.readLong(parcel, header);
                    break;
                case 5:
                    endTime = safeparcel.SafeParcelReader.readLong(parcel, header);
                    break;
                case 6:
                    name = safeparcel.SafeParcelReader.readString(parcel, header);
                    break;
                case 7:
                    label = safeparcel.SafeParcelReader.readString(parcel, header);
                    break;
                case 8:
                    weight = safeparcel.SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    safeparcel.SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        safeparcel.SafeParcelReader.finishHeader(parcel, readHeader);
        // Example: a parcel that holds only ids 1 and 6 yields ServiceEntry(typeCode, 0, 0, 0, 0,
        // name, null, 0).
        return new ServiceEntry(typeCode, subtype, priority, startTime, endTime, name, label, weight);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ServiceEntry[size];
    }
}
