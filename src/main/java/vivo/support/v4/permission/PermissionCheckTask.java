/*
 * Runnable that, when run, asks the activity's PackageManager about each listed permission for the
 * activity's own package. It stores one checkPermission result per permission, in list order, in a
 * local array.
 */
package vivo.support.v4.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

public final class PermissionCheckTask implements Runnable {

    final String[] permissions;
    final Activity activity;
    final int requestCode;

    /**
     * 创建一个PermissionCheckTask对象
     *
     * @param permissions 需要检查的权限列表
     * @param activity 用于检查权限的Activity
     * @param requestCode 请求码
     */
    public PermissionCheckTask(String[] permissions, Activity activity, int requestCode) {
        this.permissions = permissions;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void run() {
        // The array is sized to the list, so an empty list makes no queries. A null list or
        // activity throws NullPointerException.
        int[] grantResults = new int[permissions.length];

        PackageManager packageManager = activity.getPackageManager();
        String packageName = activity.getPackageName();

        final int permissionCount = permissions.length;
        for (int i = 0; i < permissionCount; i++) {
            grantResults[i] = packageManager.checkPermission(
                    permissions[i], packageName);
        }
    }
}
