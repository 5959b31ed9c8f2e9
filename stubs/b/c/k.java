package b.c;

/**
 * Stand-in for the Facebook SDK's exception (obfuscated name; the SDK is not served).
 */
public class k extends RuntimeException {
    public k(String message) {
        super(message);
    }
}
