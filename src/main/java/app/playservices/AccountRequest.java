/*
 * Carries an Android Account, an int of flags and a GoogleSignInAccount as a versioned
 * SafeParcelable, written into a Parcel as one header-framed object and read back through the
 * AccountRequestCreator held in CREATOR.
 */
package app.playservices;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class AccountRequest extends safeparcel.SafeParcelable {

    public static final Parcelable.Creator<AccountRequest> CREATOR = new AccountRequestCreator();
    public final int version;
    public final Account account;
    public final int flags;
    public final GoogleSignInAccount signInAccount;

    public AccountRequest(int version, Account account, int flags, GoogleSignInAccount signInAccount) {
        this.version = version;
        this.account = account;
        this.flags = flags;
        this.signInAccount = signInAccount;
    }

    /**
     * Fixes the version at 2 for callers that don't pass one.
     */
    public AccountRequest(Account account, int flags, GoogleSignInAccount signInAccount) {
        this(2, account, flags, signInAccount);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Version and flags are each written as a header int followed by the value, between the
        // account (id 2) and the sign-in account (id 4); both parcelables receive the caller's
        // write flags i.
        int beginHeader = safeparcel.SafeParcelWriter.beginHeader(parcel, 20293);
        parcel.writeInt(262145);
        parcel.writeInt(version);
        safeparcel.SafeParcelWriter.writeParcelable(parcel, 2, account, i, false);
        parcel.writeInt(262147);
        parcel.writeInt(flags);
        safeparcel.SafeParcelWriter.writeParcelable(parcel, 4, signInAccount, i, false);
        safeparcel.SafeParcelWriter.finishHeader(parcel, beginHeader);
    }
}
