/*
 * Gives out the IntentRequest bound to a given request code.
 */
package app.intent.results;

public interface ResultRequests
{
    IntentRequest forRequestCode(int requestCode);
}
