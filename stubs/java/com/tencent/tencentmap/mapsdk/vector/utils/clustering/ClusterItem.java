/*
 * Plain stand-in for the map SDK's vector utils (no native renderer or device here): an item that
 * clusters by its position.
 */
package com.tencent.tencentmap.mapsdk.vector.utils.clustering;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
}
