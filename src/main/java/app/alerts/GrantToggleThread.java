/*
 * Animates the swGrant switch of a PermissionDialogFragment on the UI thread: it waits half a
 * second, checks it, waits one second, unchecks it, and repeats. The loop ends only when something
 * throws, such as an interrupted sleep or getActivity returning null after the fragment detaches.
 */
package app.alerts;

import androidx.appcompat.widget.SwitchCompat;

import zaltevan.flashalerts.R;

public class GrantToggleThread extends Thread
{
    public final PermissionDialogFragment fragment;

    public GrantToggleThread(PermissionDialogFragment fragment)
    {
        this.fragment= fragment;
    }

    @Override
    public void run()
    {
        while(true)
        {
            try
            {
                Thread.sleep(500);
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((SwitchCompat) fragment.rootView.findViewById(R.id.swGrant)).setChecked(true);
                    }
                });
                Thread.sleep(1000);
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((SwitchCompat) fragment.rootView.findViewById(R.id.swGrant)).setChecked(false);
                    }
                });
            }
            catch(Exception e)
            {break;}
        }
    }
}
