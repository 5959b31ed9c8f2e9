package b.c;

/**
 * Stand-in for the Facebook SDK's result callback of a share (obfuscated name; the SDK is not
 * served). The app's callback only holds its caller, so nothing is called on it.
 */
public interface h_2<RESULT> {
}
