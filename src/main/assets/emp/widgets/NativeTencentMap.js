Emp.TencentMap = Emp.widget('baseui', 'NativeTencentMap', ['setShowsUserLocation', 'setCenter', 'setZoomRange',
    'setTraffic', 'setSatellite', 'setZoom', 'getZoom', 'setMarker', 'setOnlyIconMarkers', 'setInfoMarks',
    'setMarkers', 'setMarkersWithCallout', 'clearMarkers', 'setPolylineArray', 'setLineWithLocalData',
    'setAdapterZoom', 'setMarkerTranslateAnimator', 'setUserDefindMarker', 'submit', 'markMorePositon']);
