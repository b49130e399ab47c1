// Stand-in for the Mobile Ads SDK's request controller, a library internal this fragment reaches.
package app.adsinternal;

public class RequestController {
    public Object delegate;
}
