// Stand-in for the Mobile Ads SDK's initializer holder, a library internal this fragment reaches.
package app.adsinternal;

public class InitializerHolder {
    public Object initializer;
}
