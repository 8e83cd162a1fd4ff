/*
 * Stand-in for androidx.credentials.exceptions.ClearCredentialException.
 */
package androidx.credentials.exceptions;

public class ClearCredentialException extends Exception {
    /**
     * Concrete and message-only in this stub; androidx's ClearCredentialException is abstract and
     * its constructor also takes an error type.
     */
    public ClearCredentialException(String message) {
        super(message);
    }
}
