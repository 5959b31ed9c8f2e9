/*
 * Handles the end of the silent sign-in that DriveBackupManager.signIn starts. Success connects
 * the host with the signed-in account. Failure launches the interactive sign-in intent through the
 * host's resultHandler, whose callback finishes the connection.
 */
package app.drive;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class SignInCompleteListener
implements OnCompleteListener<GoogleSignInAccount>
{
    public final DriveBackupManager hostService;
    public final Task task;

    public SignInCompleteListener(final DriveBackupManager hostService, final Task task) {
        this.hostService = hostService;
        this.task = task;
    }

    @Override
    public void onComplete(final Task<GoogleSignInAccount> task) {
        if (task.isSuccessful()) {
            // The account is read from the task stored at construction, which is the same task
            // that this completion reports.
            DriveBackupManager.connectDriveService(this.hostService, (GoogleSignInAccount)this.task.getResult());
        }
        else {
            this.hostService.resultHandler.startActivity(this.hostService.signInClient.getSignInIntent());
        }
    }
}
