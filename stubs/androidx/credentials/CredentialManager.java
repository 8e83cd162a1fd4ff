/*
 * Stand-in for androidx.credentials.CredentialManager: answers a request holding a Sign in with Google option with
 * the stand-in Google account of that client id (GoogleIdTokenCredential.forRequest), through the given executor;
 * other requests end in "no credential".
 */
package androidx.credentials;

import android.content.Context;
import android.os.CancellationSignal;
import android.util.Log;

import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.util.concurrent.Executor;

public class CredentialManager {
    private static final String TAG = "StubCredentialManager";

    private CredentialManager() {
    }

    public static CredentialManager create(Context context) {
        return new CredentialManager();
    }

    /**
     * Ignores the context and the cancellation signal and shows no picker, answering the first
     * Sign in with Google option at once, where the library lets the user choose.
     */
    public void getCredentialAsync(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                   Executor executor,
                                   final CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        for (CredentialOption option : request.getCredentialOptions()) {
            if (option instanceof GetSignInWithGoogleOption) {
                final GetSignInWithGoogleOption google = (GetSignInWithGoogleOption) option;
                Log.i(TAG, "getCredential: Sign in with Google, clientId " + google.getServerClientId());
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(new GetCredentialResponse(GoogleIdTokenCredential.forRequest(google)));
                    }
                });
                return;
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(new GetCredentialException("No credentials available"));
            }
        });
    }

    /**
     * Only logs and reports success; nothing is cleared from any provider.
     */
    public void clearCredentialStateAsync(ClearCredentialStateRequest request, CancellationSignal cancellationSignal,
                                          Executor executor,
                                          final CredentialManagerCallback<Void, ClearCredentialException> callback) {
        Log.i(TAG, "clearCredentialState");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onResult(null);
            }
        });
    }
}
