/*
 * Routes bubble add, remove, update and lookup calls to a BubbleImpl and asks the renderer to
 * redraw after each change. The BubbleImpl is created on the first add and dropped by
 * clearBubbles. Until an add happens, or after a clear, the queries return their empty answers
 * (false or null) and removeBubble returns true. When the renderer is not ready at add time, the
 * same BubbleImpl is also handed to renderer.activeBubble under renderer.lock. clearBubbles clears
 * and detaches that reference under the same lock.
 */
package com.tencent.map.sdk.overlay;

import com.tencent.tencentmap.mapsdk.maps.model.BubbleOptions;

import java.util.List;

public final class BubbleManager implements BubbleHandler {
    public BubbleRenderer renderer;
    /**
     * Null before the first addBubble and again after clearBubbles; the next add with non-null
     * options builds a new one.
     */
    private BubbleImpl bubbleImpl;

    @Override
    public final int addBubble(BubbleOptions options, BubbleControl control) {
        // Null options return -1 before any BubbleImpl is made, so nothing is created or redrawn.
        if (options == null) {
            return -1;
        }
        if (this.bubbleImpl == null) {
            this.bubbleImpl = new BubbleImpl(this.renderer);
        }
        if (!this.renderer.isReady()) {
            BubbleRenderer renderer = this.renderer;
            BubbleImpl bubbleImpl = this.bubbleImpl;
            if (bubbleImpl != null) {
                synchronized (renderer.lock) {
                    renderer.activeBubble = bubbleImpl;
                }
            }
        }
        int addBubble = this.bubbleImpl.addBubble(options, control);
        this.renderer.requestRender();
        return addBubble;
    }

    @Override
    public final boolean removeBubble(int bubbleId) {
        // Negative ids and the no-bubbles state report true without touching the renderer.
        if (bubbleId < 0 || this.bubbleImpl == null) {
            return true;
        }
        boolean removeBubble = this.bubbleImpl.removeBubble(bubbleId);
        this.renderer.requestRender();
        return removeBubble;
    }

    @Override
    public final void clearBubbles() {
        if (this.bubbleImpl != null) {
            this.bubbleImpl.clearBubbles();
            BubbleRenderer renderer = this.renderer;
            synchronized (renderer.lock) {
                if (renderer.activeBubble != null) {
                    renderer.activeBubble.clearBubbles();
                    renderer.activeBubble = null;
                }
            }
            this.renderer.requestRender();
            // Dropping the instance makes the next addBubble build a fresh one.
            this.bubbleImpl = null;
        }
    }

    @Override
    public final boolean updateBubble(int bubbleId, BubbleOptions options) {
        if (bubbleId < 0 || options == null || this.bubbleImpl == null) {
            return false;
        }
        boolean updateBubble = this.bubbleImpl.updateBubble(bubbleId, options);
        this.renderer.requestRender();
        return updateBubble;
    }

    @Override
    public final boolean hasBubble(int bubbleId) {
        if (this.bubbleImpl == null) {
            return false;
        }
        return this.bubbleImpl.hasBubble(bubbleId);
    }

    @Override
    public final List<Integer> getBubbleIds() {
        if (this.bubbleImpl == null) {
            return null;
        }
        return this.bubbleImpl.getBubbleIds();
    }
}
