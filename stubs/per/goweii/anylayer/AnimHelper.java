// Stand-in for per.goweii.anylayer.AnimHelper of the AnyLayer dialog library (not served by any
// registry): the slide from and to the bottom, as ObjectAnimators on translationY.
package per.goweii.anylayer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimHelper {
    public static Animator createBottomInAnim(View target) {
        return ObjectAnimator.ofFloat(target, "translationY", distanceToBottom(target), 0);
    }

    public static Animator createBottomOutAnim(View target) {
        return ObjectAnimator.ofFloat(target, "translationY", 0, distanceToBottom(target));
    }

    // From the view's top to the bottom of its parent: moved by this much, it is just out of sight.
    private static float distanceToBottom(View target) {
        return ((View) target.getParent()).getHeight() - target.getTop();
    }
}
