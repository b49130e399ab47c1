// Stand-in for Material Components' AnimationUtils interpolators, a library internal this fragment reaches.
package animation;

import android.animation.TimeInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public final class Interpolators {
    public static final TimeInterpolator FADE = new LinearInterpolator();
    public static final TimeInterpolator SLIDE = new LinearOutSlowInInterpolator();
}
