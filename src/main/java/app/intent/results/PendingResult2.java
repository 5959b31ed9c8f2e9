/*
 * Holds a request code with either an IntentSender or an Intent, depending on the constructor
 * used; the other field stays null.
 */
package app.intent.results;

import android.content.Intent;
import android.content.IntentSender;

public class PendingResult2
{
    public IntentSender sender;
    public int requestCode;
    public Intent intent;

    public PendingResult2(int requestCode, IntentSender sender) {
        this.requestCode = requestCode;
        this.sender = sender;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public PendingResult2(int requestCode, Intent intent) {
        this.requestCode = requestCode;
        this.intent = intent;
    }
}
