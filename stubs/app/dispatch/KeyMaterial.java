// Stand-in for Tink's key material, a library internal this fragment reaches.
package app.dispatch;

public class KeyMaterial {
}
