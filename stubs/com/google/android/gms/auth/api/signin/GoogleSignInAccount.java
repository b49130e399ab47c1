// Stand-in for Play services' GoogleSignInAccount, a library internal this fragment reaches.
package com.google.android.gms.auth.api.signin;

import android.os.Parcel;
import android.os.Parcelable;

public class GoogleSignInAccount extends safeparcel.SafeParcelable {
    public static final Parcelable.Creator<GoogleSignInAccount> CREATOR = new Parcelable.Creator<GoogleSignInAccount>() {
        @Override
        public GoogleSignInAccount createFromParcel(Parcel parcel) {
            return new GoogleSignInAccount();
        }

        @Override
        public GoogleSignInAccount[] newArray(int size) {
            return new GoogleSignInAccount[size];
        }
    };

    /**
     * Writes no fields, unlike the Play services account, which parcels them.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
