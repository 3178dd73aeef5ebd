/*
 * Plain stand-in for the map SDK's vector utils (no native renderer or device here): draws each group of
 * at least the minimum size as one cluster marker and each smaller group as one marker per item,
 * letting a subclass dress the marker options first.
 */
package com.tencent.tencentmap.mapsdk.vector.utils.clustering.view;

import android.content.Context;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.Cluster;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.ClusterItem;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.ClusterManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DefaultClusterRenderer<T extends ClusterItem> {
    private final TencentMap map;
    private int minClusterSize = 4;
    private final Map<Marker, Cluster<T>> clusters = new HashMap<Marker, Cluster<T>>();
    private final Map<Marker, T> items = new HashMap<Marker, T>();

    public DefaultClusterRenderer(Context context, TencentMap map, ClusterManager<T> clusterManager) {
        this.map = map;
    }

    public void setMinClusterSize(int minClusterSize) {
        this.minClusterSize = minClusterSize;
    }

    /**
     * The body is empty here, so a cluster marker keeps the map's default icon. The SDK's renderer
     * sets a bubble showing the cluster's size as the icon.
     */
    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    /** Removes the markers drawn before and draws the given groups. */
    public void onClustersChanged(Collection<? extends Cluster<T>> groups) {
        // Old markers are removed and new ones are added at once, with no animation. The SDK's
        // renderer animates markers as clusters split and merge.
        clear();
        for (Cluster<T> cluster : groups) {
            if (cluster.getSize() >= minClusterSize) {
                MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
                onBeforeClusterRendered(cluster, options);
                clusters.put(map.addMarker(options), cluster);
            } else {
                for (T item : cluster.getItems()) {
                    MarkerOptions options = new MarkerOptions().position(item.getPosition());
                    onBeforeClusterItemRendered(item, options);
                    items.put(map.addMarker(options), item);
                }
            }
        }
    }

    public void clear() {
        for (Marker marker : clusters.keySet()) {
            marker.remove();
        }
        for (Marker marker : items.keySet()) {
            marker.remove();
        }
        clusters.clear();
        items.clear();
    }

    public Marker getMarker(Cluster<T> cluster) {
        for (Map.Entry<Marker, Cluster<T>> entry : clusters.entrySet()) {
            if (entry.getValue() == cluster) {
                return entry.getKey();
            }
        }
        return null;
    }

    public Marker getMarker(T item) {
        for (Map.Entry<Marker, T> entry : items.entrySet()) {
            if (entry.getValue() == item) {
                return entry.getKey();
            }
        }
        return null;
    }

    public Cluster<T> getCluster(Marker marker) {
        return clusters.get(marker);
    }

    public T getClusterItem(Marker marker) {
        return items.get(marker);
    }
}
