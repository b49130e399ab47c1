// Stand-in for an ad payload of the Mobile Ads SDK, a library internal this fragment reaches.
package app.ads;

public class AdPayload {
}
