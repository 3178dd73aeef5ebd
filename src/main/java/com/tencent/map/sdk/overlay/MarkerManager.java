/*
 * Keeps markers in groups looked up by tag in a map, and adds, removes, finds and updates markers
 * in a group's marker list. Each method first fetches the group for its tag, and an unknown tag
 * makes the call do nothing or return false or null. Removal both drops a marker from the group's
 * list and calls the marker's own remove(). Most methods end with renderer.requestRender(), so
 * renderer must be assigned before any of them runs.
 */
package com.tencent.map.sdk.overlay;

import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class MarkerManager implements MarkerService {
    /**
     * Tag to group; a plain HashMap, so an unknown tag yields null and every method checks for
     * that first.
     */
    private Map<String, MarkerGroup> groups = new HashMap<String, MarkerGroup>();
    /**
     * Public and dereferenced without a null check by most methods below, so it must be set before
     * the first call.
     */
    public BubbleRenderer renderer;
    /**
     * Static, so one counter is shared by all instances; it starts at 1.
     */
    private static AtomicInteger idCounter = new AtomicInteger(1);

    @Override
    public final void addMarkerById(String tag, String id) {
        MarkerGroup group = groups.get(tag);
        if (null != group) {
            if (null != group.markerSource) {
                // The id is resolved through the group's markerSource, and only a marker that the
                // source finds is added.
                Marker theMarker = group.markerSource.findMarker(id);
                if (null != theMarker) {
                    group.addMarker(theMarker);
                }
            }
        }
        // Render is requested even when nothing was added, for example for an unknown tag.
        renderer.requestRender();
    }



    @Override
    public final void addMarker(String tag, Marker marker) {
        MarkerGroup group = groups.get(tag);
        if (null != group) {
            group.addMarker(marker);
        }
        renderer.requestRender();
    }

    @Override
    public final void addMarkers(String tag, List<Marker> markers) {
        MarkerGroup group = groups.get(tag);
        if (null != group) {
            // A null list, on either side, is skipped; the rest is appended in order with no
            // duplicate check, so a marker added twice appears twice in getMarkers and
            // getMarkerIds.
            if (null != group.markers && null != markers) {
                // add 是否要对重复添加进行检查和排除
                group.markers.addAll(markers);
            }
        }
        renderer.requestRender();
    }

    @Override
    public final boolean removeMarker(String tag, Marker marker) {
        boolean ret = false;
        MarkerGroup group = groups.get(tag);
        // The do-while(false) lets each break jump to the shared render-and-return tail.
        do {
            if (null == group) break;
            // A null marker counts as removed (true) without touching the list.
            if (null == marker) {
                ret = true;
                break;
            }
            if (null != group.markers) {
                for (Marker m : group.markers) {
                    // Matches by identity (==), not equals; the loop breaks right after the
                    // removal, so the iterator is not advanced over the changed list.
                    if (null != m && m == marker) {
                        group.markers.remove(marker);
                        marker.remove();
                        ret = true;
                        break;
                    }
                }
            }
        } while (false);
        renderer.requestRender();
        return ret;
    }

    @Override
    public final boolean removeMarkerById(String tag, String id) {
        boolean ret = false;
        do {
            MarkerGroup group = groups.get(tag);
            if (null == group) break;
            // An empty id counts as removed (true), as a null marker does in removeMarker.
            if (StringUtils.isEmpty(id)) {
                ret = true;
                break;
            }
            if (null != group.markers) {
                // -1 means not found; the first marker whose id matches wins, and it is removed by
                // index after the scan so the list is not changed while being walked.
                int index = -1;
                for (int i = 0, len = group.markers.size(); i < len; i++) {
                    Marker m = group.markers.get(i);
                    if (null != m) {
                        String mId = m.getId();
                        // Each non-null marker must have a non-null id, or equals here throws.
                        if (mId.equals(id)) {
                            index = i;
                            break;
                        }
                    }
                }
                if (-1 != index) {
                    Marker m = group.markers.remove(index);
                    m.remove();
                    ret = true;
                }
            }
        } while (false);
        renderer.requestRender();
        return ret;
    }


    @Override
    public final void clearMarkers(String tag) {
        MarkerGroup group = groups.get(tag);
        if (null != group) {
            if (null != group.markers) {
                for (Marker m : group.markers) {
                    if (null != m) {
                        m.remove();
                    }
                }
                group.markers.clear();
            }
        }
        renderer.requestRender();
    }

    @Override
    public final Marker getMarkerById(String tag, String id) {
        Marker marker = null;
        do {
            MarkerGroup group = groups.get(tag);
            if (null == group) break;
            // An empty id yields null, unlike removeMarkerById which returns true.
            if (StringUtils.isEmpty(id)) break;
            if (null == group.markers) break;
            int index = -1;
            for (int i = 0, len = group.markers.size(); i < len; i++) {
                Marker m = group.markers.get(i);
                if (null != m) {
                    String mId = m.getId();
                    if (mId.equals(id)) {
                        index = i;
                        break;
                    }
                }
            }
            if (-1 == index) break;
            marker = group.markers.get(index);
        } while (false);
        return marker;
    }

    @Override
    public final List<Marker> getMarkers(String tag) {
        List<Marker> markers = null;
        MarkerGroup group = groups.get(tag);
        if (null != group) {
            if (null != group.markers) {
                // The group's own list is returned, so a caller that changes it changes the group.
                markers = group.markers;
            }
        }
        return markers;
    }

    @Override
    public final List<String> getMarkerIds(String tag) {
        List<String> ids = null;
        MarkerGroup group = groups.get(tag);
        if (null != group) {
            if (null != group.markers) {
                // Sized to the marker count; null markers are skipped, so the result can be
                // shorter than the group list.
                ids = new ArrayList<String>(group.markers.size());
                for (Marker m : group.markers) {
                    if (null != m) {
                        ids.add(m.getId());
                    }
                }
            }
        }
        return ids;
    }

    @Override
    public final boolean containsMarker(String tag, Marker marker) {
        MarkerGroup group = groups.get(tag);
        if (null == group) return false;
        if (null == marker) return false;
        if (null == group.markers) return false;
        // Uses the list's contains, which compares with equals, while hasMarker compares with ==.
        return group.markers.contains(marker);
    }

    @Override
    public final boolean hasMarker(String tag, Marker marker) {
        boolean ret = false;
        do {
            MarkerGroup group = groups.get(tag);
            if (null == group) break;
            if (null == marker || null == group.markers) break;
            for (Marker m : group.markers) {
                if (null != m && m == marker) {
                    ret = true;
                    break;
                }
            }
        } while (false);
        // Render is requested even though this method only reads.
        renderer.requestRender();
        return ret;
    }

    @Override
    public final boolean containsMarkerId(String tag, String id) {
        boolean ret = false;
        do {
            MarkerGroup group = groups.get(tag);
            if (null == group) break;
            if (StringUtils.isEmpty(id) || null == group.markers) break;
            for (Marker m: group.markers) {
                if (null != m && m.getId().equals(id)) {
                    ret = true;
                    break;
                }
            }
        } while (false);
        // Same search as hasMarkerId below, but this one also requests a render.
        renderer.requestRender();
        return ret;
    }

    @Override
    public final boolean hasMarkerId(String tag, String id) {
        boolean ret = false;
        do {
            MarkerGroup group = groups.get(tag);
            if (null == group) break;
            if (StringUtils.isEmpty(id) || null == group.markers) break;
            for (Marker m : group.markers) {
                if (null != m && m.getId().equals(id)) {
                    ret = true;
                    break;
                }
            }
        } while (false);

        return ret;
    }

    @Override
    public final boolean updateMarkerOptions(String tag, String id, MarkerOptions options) {
        boolean ret = false;
        do {
            MarkerGroup group = groups.get(tag);
            if (null == group) break;
            if (StringUtils.isEmpty(id)) break;
            if (null == options) break;
            if (null == group.markers) break;
            // Only the first marker with a matching id gets the new options.
            for (Marker m : group.markers) {
                if (null != m && m.getId().equals(id)) {
                    m.setMarkerOptions(options);
                    ret = true;
                    break;
                }
            }
        } while (false);
        renderer.requestRender();
        return ret;
    }

    @Override
    public final void setHidden(String groupIdString, boolean hidden) {
        MarkerGroup group = groups.get(groupIdString);
        if (null != group) {
            if (null != group.markerSource) {
                // The flag is set on the group's markerSource, not on each marker.
                group.markerSource.hidden = hidden;
            }
        }
        renderer.requestRender();
    }

    @Override
    public final void ensureGroup(String groupIdString) {
        // The group is only read; the map is left as it was, and only a render is requested.
        MarkerGroup group = groups.get(groupIdString);
        renderer.requestRender();
    }

}
