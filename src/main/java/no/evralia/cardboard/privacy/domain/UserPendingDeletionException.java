package no.evralia.cardboard.privacy.domain;

/**
 * The user's deletion was already requested and is in progress.
 */
public class UserPendingDeletionException extends DeleteUserException {
    public UserPendingDeletionException(String message) {
        super(message);
    }
}
