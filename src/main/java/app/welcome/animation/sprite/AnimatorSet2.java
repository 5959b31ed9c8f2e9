/*
 * Holds animators and drops those that report themselves finished for a given frame.
 */
package app.welcome.animation.sprite;

import java.util.ArrayList;

public class AnimatorSet2 {
    //region Fields

    public ArrayList<Animator2> animators = new ArrayList<>();

    //endregion

    //region Public methods

    /**
     * Удаляем всех неактивных
     */
    public void removeInactive(int currentFrame){
        // Iterates a copy because removing from the list being looped over would throw
        // ConcurrentModificationException; on the shown subclasses each isActive call also
        // advances the animation one step.
        ArrayList<Animator2> animatorList = new ArrayList<>(animators);
        for(final Animator2 animator : animatorList){
            if(!animator.isActive(currentFrame)){
                animators.remove(animator);
            }
        }
    }

    //endregion
}
