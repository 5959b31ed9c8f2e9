/*
 * Connects the app to the Google Drive app-data space and moves text and files between it and the
 * device. signIn tries a silent Google sign-in. SignInCompleteListener then either connects at
 * once or launches the interactive sign-in through resultHandler, whose callback from the
 * constructor connects on success. connectDriveService stores the result in driveService and tells
 * the listener, cast to SyncManager, to continue. The Drive methods all dereference that field, so
 * they belong after isDriveReady returns true. writeFile and readFileContent must run with the
 * same useCompression setting.
 */
package app.drive;

import app.util.AppUtils;

import app.intent.results.IntentRequest;
import app.intent.results.ActivityResultListener;
import app.intent.results.ResultRequests;
import app.sync.drive.SyncManager;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import b.f.c.a.b.e0.e_2;
import b.f.e.a.c_2;

import com.crashlytics.android.Crashlytics;
import com.facebook.share.c.i;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class DriveBackupManager
{
    /**
     * Set by signIn and read by SignInCompleteListener for the interactive sign-in intent, so it
     * is null until signIn runs.
     */
    public GoogleSignInClient signInClient;
    /**
     * When true, writeFile deflates and readFileContent inflates, so content written under one
     * setting does not read back correctly under the other.
     */
    public boolean useCompression;
    public boolean syncEnabled;
    public Context context;
    public Listener listener;
    /**
     * Bound to request code 12 by the constructor; the interactive sign-in intent is launched
     * through it.
     */
    public IntentRequest resultHandler;
    /**
     * Null until connectDriveService assigns it; the Drive methods throw NullPointerException if
     * called before then.
     */
    public b.f.c.b.a.a_2 driveService;

    // Builds the Drive client for the signed-in account and reports the connection to the sync manager
    public static void connectDriveService(final DriveBackupManager manager, final GoogleSignInAccount result) {
        final Context context = manager.context;
        // Only the app-data scope is requested, the same one signIn asks for, so the check below
        // sees a non-empty collection.
        final Collection<String> scopes = Collections.singleton("https://www.googleapis.com/auth/drive.appdata");
        i.a(scopes != null && scopes.iterator().hasNext());
        final String scope = "oauth2: " + new c_2(String.valueOf(' ')).a(scopes);
        final b.f.c.a.a.c.a.a.a.a_2 credential = new b.f.c.a.a.c.a.a.a.a_2(context, scope);
        final Account account = result.getAccount();
        // The account name is null when the sign-in result carries no Account.
        credential.c = account == null ? null : account.name;
        final b.f.c.b.a.a_2.a_3 builder = new b.f.c.b.a.a_2.a_3(Build.VERSION.SDK_INT >= 9 ? new e_2() : new b.f.c.a.b.d0.c_2(), new b.f.c.a.c.j.a_2(), credential);
        builder.h = "Example Workout Log";
        manager.driveService = new b.f.c.b.a.a_2(builder);
        // The listener must be a SyncManager or this cast fails. Pending messages are cleared
        // before message 6 is queued, so the clear cannot remove it.
        final SyncManager syncManager = (SyncManager)manager.listener;
        syncManager.syncService.onSyncConnect(true);
        syncManager.cancelPendingMessages();
        syncManager.handler.sendEmptyMessage(6);
    }

    /**
     * Returns the first folder-type entry in appDataFolder, or null when the query finds none.
     */
    public b.f.c.b.a.c.a_2 getAppDataFolder() throws IOException {
        final Iterator<b.f.c.b.a.c.a_2> iterator = this.driveService.a().a().c("mimeType = 'application/vnd.google-apps.folder'").d("appDataFolder").c().c().iterator();
        if (iterator.hasNext()) {
            return iterator.next();
        }
        return null;
    }

    public boolean isDriveReady() {
        return this.driveService != null;
    }

    /**
     * Pages through appDataFolder: the first request has a null token, each response's next-page
     * token drives the next request, and a null token ends the loop. An IOException on any page
     * discards the pages already gathered.
     */
    public List<b.f.c.b.a.c.a_2> listAllFiles() throws IOException {
        final List<b.f.c.b.a.c.a_2> list = new ArrayList<>();
        String pageToken = null;
        do {
            final b.f.c.b.a.c.b_2 fileList = this.driveService.a().a().d("appDataFolder").b(pageToken).c();
            list.addAll(fileList.c());
            pageToken = fileList.d();
        } while (pageToken != null);
        return list;
    }

    public void setAutoSync(final boolean enabled) {
        this.syncEnabled = enabled;
    }

    /**
     * The silent-sign-in task goes to SignInCompleteListener, which reads the account from it on
     * completion.
     */
    public void signIn() {
        try {
            final GoogleSignInOptions build = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata")).build();
            this.signInClient = GoogleSignIn.getClient(this.context, build);
            final Task<GoogleSignInAccount> task = this.signInClient.silentSignIn();
            task.addOnCompleteListener(new SignInCompleteListener(this, task));
        }
        catch (Exception ex) {
            // Logging has its own try, so a failure there still lets the connection error with
            // result code 17 reach the SyncManager.
            try {
                ex.printStackTrace();
                Crashlytics.logException(ex);
            }
            catch (Exception ignored) {}
            ((SyncManager)this.listener).reportConnectionError(new ConnectionResult(17));
        }
    }

    /**
     * Returns false and leaves file untouched when no untrashed child of folder has this name.
     * Otherwise file is truncated before the download, so an IOException midway leaves it partial.
     */
    public boolean downloadFile(final b.f.c.b.a.c.a_2 folder, final String name, final File file) throws IOException {
        // Only the name is escaped: for it's.txt the query gets name = 'it\'s.txt'.
        final String query = String.format("'%s' in parents and name = '%s' and trashed = false", folder.c(), escapeQuery(name));
        final Iterator<b.f.c.b.a.c.a_2> iterator = this.driveService.a().a().c(query).d("appDataFolder").a("files(id, name, trashed)").c().c().iterator();
        b.f.c.b.a.c.a_2 match;
        // Entries with f() true are skipped; match is the first other entry, or null once the
        // iterator runs out.
        while (true) {
            if (iterator.hasNext()) {
                match = iterator.next();
                if (match.f()) {
                    continue;
                }
                break;
            }
            match = null;
            break;
        }
        if (match == null) {
            return false;
        }
        final b.f.c.b.a.a_2.b_2 files = this.driveService.a();
        final String fileId = match.c();
        final b.f.c.b.a.a_2.b_2.b_3 request = files.new b_3(fileId);
        this.driveService.a(request);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            request.a(fileOutputStream);
            return true;
        }
        finally {
            AppUtils.closeQuietly(fileOutputStream);
        }
    }

    /**
     * Turns an IOException from the lookup into null, so null means either no file or a failed
     * request.
     */
    public b.f.c.b.a.c.a_2 findFileByName(final String name) {
        while (true) {
            try {
                return this.queryFileByName(name);
            }
            catch (IOException ex) {
                try {
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                    return null;
                }
                catch (Exception ignored) {
                    return null;
                }
            }
        }
    }

    // Returns the first untrashed file with this name, or null when there is none
    private b.f.c.b.a.c.a_2 queryFileByName(final String name) throws IOException {
        // Searches all of appDataFolder rather than one parent; with duplicate names, the first
        // untrashed entry listed wins.
        final String query = String.format("name = '%s' and trashed = false", escapeQuery(name));
        final Iterator<b.f.c.b.a.c.a_2> iterator = this.driveService.a().a().c(query).d("appDataFolder").a("files(id, name, trashed, modifiedTime)").c().c().iterator();
        while (iterator.hasNext()) {
            final b.f.c.b.a.c.a_2 file = iterator.next();
            if (!file.f()) {
                return file;
            }
        }
        return null;
    }

    // Quotes a value for use inside a single-quoted Drive query literal
    private static String escapeQuery(final String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped: a'b becomes a\'b, whereas the reverse
        // order would give a\\'b, whose quote ends the literal. A null name puts the text null
        // into the query.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Failing to open the stream throws, but an IOException while reading returns null. Bytes
     * decode with the platform default charset, the same charset writeFile encodes with.
     */
    public String readFileContent(final b.f.c.b.a.c.a_2 file) throws IOException {
        final String fileId = file.c();
        final InputStream inputStream = this.driveService.a().a(fileId).j();
        BufferedReader bufferedReader;
        if (this.useCompression) {
            bufferedReader = new BufferedReader(new InputStreamReader(new InflaterInputStream(inputStream)));
        }
        else {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        }
        final StringBuilder sb = new StringBuilder();
        try {
            final char[] buffer = new char[8192];
            while (true) {
                final int count = bufferedReader.read(buffer);
                if (count == -1) {
                    break;
                }
                // Characters are copied as read, so line terminators are kept.
                sb.append(buffer, 0, count);
            }
            return sb.toString();
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        finally {
            AppUtils.closeQuietly(bufferedReader);
        }
    }

    /**
     * Updates the first untrashed file with this name, or creates a text/plain file in
     * appDataFolder when there is none. Unlike findFileByName, a failed lookup throws here, so a
     * lookup error never leads to a duplicate create.
     */
    public b.f.c.b.a.c.a_2 writeFile(final String name, final String content) throws IOException {
        final b.f.c.b.a.c.a_2 fileByName = this.queryFileByName(name);
        if (fileByName != null) {
            final b.f.c.b.a.c.a_2 metadata = new b.f.c.b.a.c.a_2().b(fileByName.e());
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            OutputStreamWriter outputStreamWriter = null;
            try {
                if (this.useCompression) {
                    outputStreamWriter = new OutputStreamWriter(new DeflaterOutputStream(byteArrayOutputStream));
                }
                else {
                    outputStreamWriter = new OutputStreamWriter(byteArrayOutputStream);
                }
                outputStreamWriter.write(content);
                // Closing before toByteArray flushes the writer and finishes the deflate stream;
                // reading the buffer earlier would give truncated bytes.
                outputStreamWriter.close();
                final b.f.c.a.b.c_2 mediaContent = new b.f.c.a.b.c_2("text/plain", byteArrayOutputStream.toByteArray());
                final b.f.c.b.a.a_2.b_2 files = this.driveService.a();
                final String fileId = fileByName.c();
                final b.f.c.b.a.a_2.b_2.d_2 update = files.new d_2(fileId, metadata, mediaContent);
                this.driveService.a(update);
                update.a("id, name, modifiedTime");
                return update.c();
            }
            finally {
                AppUtils.closeQuietly(outputStreamWriter);
            }
        }
        final b.f.c.b.a.c.a_2 metadata = new b.f.c.b.a.c.a_2().a(Collections.singletonList("appDataFolder")).a("text/plain").b(name);
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        OutputStreamWriter outputStreamWriter = null;
        try {
            if (this.useCompression) {
                outputStreamWriter = new OutputStreamWriter(new DeflaterOutputStream(byteArrayOutputStream));
            }
            else {
                outputStreamWriter = new OutputStreamWriter(byteArrayOutputStream);
            }
            outputStreamWriter.write(content);
            // The create branch closes its writer first for the same reason.
            outputStreamWriter.close();
            final b.f.c.a.b.c_2 mediaContent = new b.f.c.a.b.c_2("text/plain", byteArrayOutputStream.toByteArray());
            final b.f.c.b.a.a_2.b_2.a_3 create = this.driveService.a().a(metadata, mediaContent);
            create.a("id, name, modifiedTime");
            return create.c();
        }
        finally {
            AppUtils.closeQuietly(outputStreamWriter);
        }
    }

    public void onSyncStopped() {
    }

    /**
     * Labels the upload image/jpeg whatever the file holds and does no lookup first, so uploading
     * the same file twice gives two entries.
     */
    public b.f.c.b.a.c.a_2 uploadFile(final File file, final b.f.c.b.a.c.a_2 folder) throws IOException {
        final b.f.c.b.a.c.a_2 metadata = new b.f.c.b.a.c.a_2();
        metadata.b(file.getName());
        metadata.a(Collections.singletonList(folder.c()));
        final b.f.c.a.b.e_2 mediaContent = new b.f.c.a.b.e_2("image/jpeg", file);
        final b.f.c.b.a.a_2.b_2 files = this.driveService.a();
        final b.f.c.b.a.a_2.b_2.a_3 create = files.new a_3(metadata, mediaContent);
        this.driveService.a(create);
        return create.a("id, parents, modifiedTime").c();
    }

    /**
     * Request code 12 is bound to the sign-in result handling here, before any signIn call can
     * launch the intent.
     */
    public DriveBackupManager(final Context context, final ResultRequests resultRequests, final Listener listener) {
        Executors.newSingleThreadExecutor();
        this.useCompression = false;
        this.context = context;
        this.listener = listener;
        (this.resultHandler = resultRequests.forRequestCode(12)).setListener(new ActivityResultListener() {
            @Override
            public boolean onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
                // On success the connection proceeds as on the silent path; on failure the sync
                // service gets an error with result code 17.
                final Task<GoogleSignInAccount> signedInAccountFromIntent = GoogleSignIn.getSignedInAccountFromIntent(intent);
                signedInAccountFromIntent.addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
                    @Override
                    public void onSuccess(final GoogleSignInAccount googleSignInAccount) {
                        DriveBackupManager.connectDriveService(DriveBackupManager.this, googleSignInAccount);
                    }
                });
                signedInAccountFromIntent.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(final Exception ex) {
                        ((SyncManager)listener).syncService.onSyncError(null, new ConnectionResult(17));
                    }
                });
                return false;
            }
        });
    }

    /**
     * Has no methods; each use casts the instance to SyncManager.
     */
    public interface Listener
    {
    }
}
