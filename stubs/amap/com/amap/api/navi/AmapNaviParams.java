/*
 * stubs/amap: stand-in for AMap's navigation request: start, waypoints, end and kind.
 */
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

public class AmapNaviParams {
    final Poi start;
    final List<Poi> ways;
    final Poi end;
    final AmapNaviType type;

    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType type) {
        this.start = start;
        this.ways = ways;
        this.end = end;
        this.type = type;
    }

    /**
     * This stub ignores each flag below and returns itself; AMap's params keep them for
     * navigation.
     */
    public AmapNaviParams setUseInnerVoice(boolean use) {
        return this;
    }

    public AmapNaviParams setMultipleRouteNaviMode(boolean multiple) {
        return this;
    }

    public AmapNaviParams setNeedDestroyDriveManagerInstanceWhenNaviExit(boolean destroy) {
        return this;
    }
}
