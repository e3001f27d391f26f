/*
 * Stand-in for TedPermission 1.x's listener (that API is not served; see TedPermission).
 */
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
