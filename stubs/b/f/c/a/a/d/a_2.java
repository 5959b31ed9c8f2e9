package b.f.c.a.a.d;

import java.util.List;

/**
 * Stand-in for the Google JSON error body (obfuscated name): c() lists its errors.
 */
public class a_2 {
    public final List<a_3> errors;

    public a_2(List<a_3> errors) {
        this.errors = errors;
    }

    public List<a_3> c() {
        return errors;
    }

    /** One error: c() message, d() reason. */
    public static class a_3 {
        public final String message;
        public final String reason;

        public a_3(String message, String reason) {
            this.message = message;
            this.reason = reason;
        }

        public String c() {
            return message;
        }

        public String d() {
            return reason;
        }
    }
}
