package b.f.e.a;

/**
 * Stand-in for a string joiner (obfuscated name): a(parts) joins the parts' texts with the
 * separator.
 */
public class c_2 {
    public final String separator;

    public c_2(String separator) {
        this.separator = separator;
    }

    public String a(Iterable<?> parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (sb.length() > 0)
                sb.append(separator);
            sb.append(part);
        }
        return sb.toString();
    }
}
