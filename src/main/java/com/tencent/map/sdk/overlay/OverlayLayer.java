/*
 * Holds the overlay elements drawn on the map and frees removed ones in the engine later.
 * removeElement queues an element; the next draw collects the ids of queued point elements,
 * including the direct point children of group elements, passes them to the engine's
 * releaseElements, then draws a copy of the live list. onTap tries elements from the last added to
 * the first, then asks the engine's hitTest. The elements list is also the lock object for add,
 * remove, release and tap testing.
 */
package com.tencent.map.sdk.overlay;

import com.tencent.map.sdk.engine.jni.models.TappedElement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * 覆盖层
 * */
public final class OverlayLayer {

    /**
     * Gives access to the map view for redraw requests and to the engine for releasing and
     * hit-testing elements.
     */
    public MapContext context;

    private CopyOnWriteArrayList<OverlayElement2> elements; // 已添加的元素
    public TouchListener touchListener;
    /**
     * Refilled on each draw so the draw loop runs over a stable copy.
     */
    private CopyOnWriteArrayList<OverlayElement2> snapshot;  // 渲染用到的集合的快照，避免遍历冲突
    private CopyOnWriteArrayList<OverlayElement2> removedElements; // 已移除的元素，在绘制时从C层释放
    private CopyOnWriteArrayList<Integer> releasedIds;

    public OverlayLayer(MapContext context) {
        this.context = context;
        elements = new CopyOnWriteArrayList<OverlayElement2>();
        snapshot = new CopyOnWriteArrayList<OverlayElement2>();
        removedElements = new CopyOnWriteArrayList<OverlayElement2>();
        releasedIds = new CopyOnWriteArrayList<Integer>();
    }

    /**
     * 添加元素到地图
     */
    public final void addElement(OverlayElement2 e) {
        synchronized (elements) {
            // An element already present (by equals) is ignored, and no redraw is requested for
            // it.
            if (elements.contains(e)) return;
            elements.add(e);
        }
        context.getMapView().surface.requestRedraw();
    }

    /**
     * 从地图上移除元素
     */
    public final void removeElement(OverlayElement2 e) {
        if (null == e) return;
        synchronized (elements) {
            // A redraw is requested only if the element was present, but it is queued for release
            // either way.
            if(elements.remove(e)) {
                context.getMapView().surface.requestRedraw();
            }
            removedElements.add(e);
        }
    }
    /**
     * 绘制
     */
    @Deprecated
    public final boolean draw(GL10 gl) {
        // The lock keeps removeElement from queuing an element between the id scan and the clear
        // below, which would drop it without releasing it.
        synchronized (elements) {
            // 先释放已移除的元素
            // 1. 查出要释放的element编号
            List<Integer> ids = new ArrayList<Integer>();
            for(int i = 0, len = removedElements.size(); i < len; i++) {
                OverlayElement2 e = removedElements.get(i);
                // Only direct children that are PointElements are released; a group nested inside
                // a group is not descended into.
                if(e instanceof GroupElement) {
                    GroupElement group = (GroupElement) e;
                    int count = group.getChildCount();
                    for(int j = 0; j < count; j++) {
                        OverlayElement2 subElement = group.getChild(j);
                        if(subElement instanceof PointElement) {
                            int id = ((PointElement) subElement).getId();
                            // Negative ids are skipped: queued ids 3, -1 and 5 give the array [3,
                            // 5] with count 2.
                            if(id >= 0) ids.add(id);
                        }
                    }
                } else if(e instanceof PointElement) {
                    int id = ((PointElement) e).getId();
                    if(id >= 0) ids.add(id);
                }
            }
            // 2. 转为数组
            int intSize = ids.size();
            int[] intArray = new int[intSize];
            for(int i=0; i < intSize; i++) {
                intArray[i] = ids.get(i);
            }

            // 3. 释放并传给C
            context.getEngine().releaseElements(intArray, intSize);
            removedElements.clear();
        }


        snapshot.clear();
        // The copy is taken under the lock, but drawing runs without it, so adds and removes are
        // not blocked by a slow draw.
        synchronized (elements) {
            snapshot.addAll(elements); // 加快照
        }

        // draw element
        for (OverlayElement2 e : snapshot) {
            e.draw(gl);
        }

        return true;
    }


    public final boolean onTap(float screenX, float screenY) {
        // 1. 在元素集合里检查点击测试
        synchronized (elements) {
            // Walks backwards because later elements are drawn later, on top, so the topmost
            // element gets the tap first.
            for (int i = elements.size() - 1; i >= 0; i--) {
                OverlayElement2 element = elements.get(i);
                if (null != element) {
                    if (element.onTap(screenX, screenY)) {
                        return true;
                    }
                }
            }
        }

        // 2. 向引擎询问
        TappedElement syncTapEl = context.getEngine().hitTest(screenX, screenY);
        if (null != syncTapEl) {
            // Type 1 needs a clickListener and builds a popup from the tapped name and the pixel
            // converted to a geographic point; types 6 and 7 need their listener or list; in each
            // of these cases the tap counts as handled, and any other type falls through to false.
            if (syncTapEl.type == 1 && null != clickListener) {
                InfoPopup popup = new InfoPopup(
                        syncTapEl.name,
                        GeoConverter.fromPixel(syncTapEl.pixelX, syncTapEl.pixelY));
                return true;
            } else if (syncTapEl.type == 6 && null != selectionList) {
                for (Object listener: selectionList) {
                }
                return true;
            } else if (syncTapEl.type == 7 && null != selectionListener) {
                return true;
            }

        }

        return false;
    }

    private ClickListener clickListener;
    private List<Object> selectionList;
    private SelectionListener selectionListener;
}
