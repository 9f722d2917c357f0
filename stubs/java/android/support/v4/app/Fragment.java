// Not the support library: an empty placeholder so that javac can resolve Glide 3.7's
// with(android.support.v4.app.Fragment) overload, and Glide's own instanceof checks can load it.
// Nothing in the app extends it; the app uses androidx.
package android.support.v4.app;

/**
 * Has no members, unlike the support library's Fragment.
 */
public class Fragment {
}
