// Stand-in for the Mobile Ads SDK's remote callback holder, a library internal this fragment reaches.
package app.adsinternal;

import android.os.RemoteException;

public class RemoteCallbackHolder {
    public Remote remote;

    public interface Remote {
        void dispatch(Object payload) throws RemoteException;
    }
}
