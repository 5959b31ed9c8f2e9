/*
 * Holds the sprites a keyframe adds and the animators attached to it, both in insertion order.
 */
package app.welcome.animation.sprite;

import java.util.ArrayList;

public class Keyframe2 {
    //region Fields

    public ArrayList<Sprite> drawables = new ArrayList<>();
    public ArrayList<Animator2> animatorList = new ArrayList<>();

    //endregion

    //region Constructor

    public Keyframe2(int frame) {}

    //endregion
}
