/*
 * Subclass of ContextCompat that only adds an empty callback interface.
 */
package vivo.support.v4.permission;

import vivo.support.v4.content.ContextCompat;

public final class PermissionCompat extends ContextCompat {

    public interface PermissionResultCallback {
    }

}
