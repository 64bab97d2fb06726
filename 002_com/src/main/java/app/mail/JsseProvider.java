/*
 * A security provider with a fixed name and version 1.0, whose constructor runs its setup action
 * through AccessController.doPrivileged.
 */
package app.mail;

import java.security.AccessController;
import java.security.Provider;

public final class JsseProvider extends Provider {
    protected JsseProvider() {
        super("HarmonyJSSE", 1.0, "Harmony JSSE Provider");
        AccessController.doPrivileged(new JsseProviderSetup(this));
    }
}
