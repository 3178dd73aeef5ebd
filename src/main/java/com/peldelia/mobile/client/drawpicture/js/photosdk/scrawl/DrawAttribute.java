package com.peldelia.mobile.client.drawpicture.js.photosdk.scrawl;

/**
 * Attributes of a drawing brush.
 */
public class DrawAttribute {

    /**
     * Kinds of brush; PEN_WATER stamps a tinted brush bitmap along the finger's path.
     */
    public enum DrawStatus {
        PEN_WATER
    }
}
