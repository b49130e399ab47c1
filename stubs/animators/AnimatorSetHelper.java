// Stand-in for Material Components' AnimatorSetCompat, a library internal this fragment reaches.
package animators;

import android.animation.Animator;
import android.animation.AnimatorSet;

import java.util.List;

public final class AnimatorSetHelper {
    public static void playTogether(AnimatorSet animatorSet, List<Animator> animators) {
        animatorSet.playTogether(animators);
    }
}
