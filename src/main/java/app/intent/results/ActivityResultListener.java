package app.intent.results;

import android.content.Intent;

/**
 * Returns true when it handled the result.
 */
public interface ActivityResultListener {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
