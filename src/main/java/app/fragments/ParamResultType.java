package app.fragments;

/**
 * Declares no methods. Only the type parameters carry meaning.
 */
public interface ParamResultType<Param, Result> {

}
