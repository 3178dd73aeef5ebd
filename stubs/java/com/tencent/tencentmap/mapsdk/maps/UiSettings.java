/*
 * Plain stand-in for the map SDK (no native renderer or device here): the map's UI settings; the
 * callers only fetch them.
 */
package com.tencent.tencentmap.mapsdk.maps;

public class UiSettings {
}
