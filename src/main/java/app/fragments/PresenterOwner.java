package app.fragments;

/**
 * A screen shown through a FragmentChanger: it reads its param and sends back its result.
 * Implementations are Fragments with a no-argument constructor.
 */
public interface PresenterOwner<Param, Result> {
    Param getParams();

    void sendResult(Result result);
}
