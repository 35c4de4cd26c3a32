/*
 * stubs/amap: stand-in for AMap's navigation callback type (the app passes none).
 */
package com.amap.api.navi;

public interface INaviInfoCallback {
}
