// Stand-in for the Mobile Ads SDK's initialization listener, a library internal this fragment reaches.
package app.dispatch;

public interface InitializationListener {
}
