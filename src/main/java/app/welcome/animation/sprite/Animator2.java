package app.welcome.animation.sprite;

public class Animator2 {
    //region Public methods

    /**
     * @param frameId id дельты
     * @return true, если аниматор все еще активен
     */
    public boolean isActive(int frameId){
        // The base animator always reports active, so removeInactive never drops it.
        return true;
    }

    //endregion
}
