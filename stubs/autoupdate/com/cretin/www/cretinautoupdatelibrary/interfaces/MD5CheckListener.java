/*
 * stubs/autoupdate: stand-in for AutoUpdateProject's file check listener.
 */
package com.cretin.www.cretinautoupdatelibrary.interfaces;

public interface MD5CheckListener {
    void fileMd5CheckFail(String originMD5, String localMD5);

    void fileMd5CheckSuccess();
}
