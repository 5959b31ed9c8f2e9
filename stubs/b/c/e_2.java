package b.c;

/**
 * Stand-in for the Facebook SDK's callback manager interface (obfuscated name; the SDK is not
 * served): what a screen keeps to hand its activity results to the SDK's dialogs.
 */
public interface e_2 {
}
