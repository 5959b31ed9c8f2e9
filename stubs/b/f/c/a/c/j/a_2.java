package b.f.c.a.c.j;

/**
 * Stand-in for the Google HTTP client's JSON factory (obfuscated name). The local Drive store
 * (b.f.c.b.a.a_2) parses no JSON responses, so it carries no state.
 */
public class a_2 {
}
