package b.f.d;

/**
 * Stand-in for the framework's hidden Base64 decoder state (android.util.Base64's Decoder), whose
 * loop AesCipher carries inline: the output buffer, the output length, the state, the pending
 * bits and the standard Base64 alphabet (-1 skips a character, -2 marks padding).
 */
public class b_2 {
    private static final String ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    public byte[] a;
    public int b;
    public int c;
    public int d;
    public final int[] e = new int[256];

    public b_2(int flags, byte[] output) {
        a = output;
        java.util.Arrays.fill(e, -1);
        for (int i = 0; i < ALPHABET.length(); i++) {
            e[ALPHABET.charAt(i)] = i;
        }
        e['='] = -2;
    }
}
