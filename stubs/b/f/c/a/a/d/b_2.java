package b.f.c.a.a.d;

import java.io.IOException;

/**
 * Stand-in for the Google JSON response exception (obfuscated name): a failed Drive request, its
 * error body in b_4.
 */
public class b_2 extends IOException {
    public final a_2 b_4;

    public b_2(a_2 details) {
        super(details.c().isEmpty() ? null : details.c().get(0).c());
        this.b_4 = details;
    }
}
