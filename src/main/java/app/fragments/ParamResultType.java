package app.fragments;

/**
 * A request to show a screen: show opens it with a param, and its result goes to the listener.
 */
public interface ParamResultType<Param, Result> {

    ParamResultType<Param, Result> show(Param param);

    void setResultListener(ResultListener<Result> listener);
}
