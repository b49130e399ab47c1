// Stand-in for the Mobile Ads SDK's request task factory, a library internal this fragment reaches.
package app.dispatch;

public interface RequestTaskFactory {
    RequestTask convert(RequestParams params);
}
