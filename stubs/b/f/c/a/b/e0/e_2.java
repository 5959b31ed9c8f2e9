package b.f.c.a.b.e0;

/**
 * Stand-in for the Google HTTP client's platform HTTP transport (obfuscated name). The local Drive
 * store (b.f.c.b.a.a_2) sends nothing over the network, so it carries no state.
 */
public class e_2 {
}
