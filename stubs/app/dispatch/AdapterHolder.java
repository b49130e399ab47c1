// Stand-in for the Mobile Ads SDK's adapter holder, a library internal this fragment reaches.
package app.dispatch;

public class AdapterHolder {
    public Object adapter;
}
