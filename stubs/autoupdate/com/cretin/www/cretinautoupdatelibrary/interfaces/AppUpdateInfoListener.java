/*
 * stubs/autoupdate: stand-in for AutoUpdateProject's update-check listener.
 */
package com.cretin.www.cretinautoupdatelibrary.interfaces;

public interface AppUpdateInfoListener {
    void isLatestVersion(boolean isLatest);
}
