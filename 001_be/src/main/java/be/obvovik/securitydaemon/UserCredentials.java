package be.obvovik.securitydaemon;

import java.io.Serializable;

/**
 * Serializable so credentials can travel over RMI with the provider requests.
 */
public interface UserCredentials extends Serializable {
    /**
     * Returns a clone of this instance.
     *
     * @return a clone of this instance.
     */
    public UserCredentials cloneIt();
}
