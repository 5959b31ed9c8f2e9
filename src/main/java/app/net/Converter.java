/*
 * Generic one-way conversion from a source of type S to a D.
 */
package app.net;

public interface Converter<S, D> {
    D convert(S source);
}
