package b.f.c.a.b.d0;

/**
 * Stand-in for the Google HTTP client's older-platform HTTP transport (obfuscated name). The local
 * Drive store (b.f.c.b.a.a_2) sends nothing over the network, so it carries no state.
 */
public class c_2 {
}
