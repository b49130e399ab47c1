/*
 * Holds eight values (three ints, two longs, two strings and a weight int) and writes them into a
 * Parcel as one SafeParcelable object, which ServiceEntryCreator reads back by field id.
 */
package app.playservices;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

public class ServiceEntry extends safeparcel.SafeParcelable {

    @RecentlyNonNull
    public static final Parcelable.Creator<ServiceEntry> CREATOR = new ServiceEntryCreator();
    public final int typeCode;
    public final int subtype;
    public final int priority;
    public final long startTime;
    public final long endTime;
    public final String name;
    public final String label;
    public final int weight;

    @Override
    public final void writeToParcel(@RecentlyNonNull Parcel parcel, int i) {
        // Writes in the same order in which ServiceEntryCreator's cases 1 to 8 assign fields, with
        // name and label as ids 6 and 7 and weight last, after them.
        int header = safeparcel.SafeParcelWriter.beginHeader(parcel, 20293);
        parcel.writeInt(262145);
        parcel.writeInt(typeCode);
        parcel.writeInt(262146);
        parcel.writeInt(subtype);
        parcel.writeInt(262147);
        parcel.writeInt(priority);
        parcel.writeInt(524292);
        parcel.writeLong(startTime);
        parcel.writeInt(524293);
        parcel.writeLong(endTime);
        safeparcel.SafeParcelWriter.writeString(parcel, 6, name, false);
        safeparcel.SafeParcelWriter.writeString(parcel, 7, label, false);
        parcel.writeInt(262152);
        parcel.writeInt(weight);
        safeparcel.SafeParcelWriter.finishHeader(parcel, header);
    }

    /**
     * Arguments go straight into the fields without checks; this constructor accepts null strings.
     */
    public ServiceEntry(int typeCode, int subtype, int priority, long startTime, long endTime, String name, String label, int weight) {
        this.typeCode = typeCode;
        this.subtype = subtype;
        this.priority = priority;
        this.startTime = startTime;
        this.endTime = endTime;
        this.name = name;
        this.label = label;
        this.weight = weight;
    }
}
