// Stand-in for Play services' ResolveAccountRequest creator, a library internal this fragment reaches.
package app.playservices;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class AccountRequestCreator implements Parcelable.Creator<AccountRequest> {
    @Override
    public AccountRequest createFromParcel(Parcel parcel) {
        int end = safeparcel.SafeParcelReader.readHeader(parcel);
        int version = 0;
        Account account = null;
        int flags = 0;
        GoogleSignInAccount signInAccount = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch ((char) header) {
                case 1: version = safeparcel.SafeParcelReader.readInt(parcel, header); break;
                case 2: account = safeparcel.SafeParcelReader.readParcelable(parcel, header, Account.CREATOR); break;
                case 3: flags = safeparcel.SafeParcelReader.readInt(parcel, header); break;
                case 4: signInAccount = safeparcel.SafeParcelReader.readParcelable(parcel, header, GoogleSignInAccount.CREATOR); break;
                default: safeparcel.SafeParcelReader.skipUnknownField(parcel, header); break;
            }
        }
        safeparcel.SafeParcelReader.finishHeader(parcel, end);
        return new AccountRequest(version, account, flags, signInAccount);
    }

    @Override
    public AccountRequest[] newArray(int size) {
        return new AccountRequest[size];
    }
}
