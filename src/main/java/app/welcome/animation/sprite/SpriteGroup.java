/*
 * Holds an ordered list of sprites, empty when the group is made.
 */
package app.welcome.animation.sprite;

import java.util.ArrayList;

public class SpriteGroup {
    //region Fields

    public ArrayList<Sprite> sprites = new ArrayList<>();

    //endregion
}
