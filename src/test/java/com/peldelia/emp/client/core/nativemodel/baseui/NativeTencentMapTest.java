/*
 * Tests for the native Tencent map widget. show builds a page that gives the map a recorder for
 * each handler name in EVENTS. Each recorder pushes "name(arg|arg)" into ev. show then renders the
 * map, runs an extra script and takes the SDK TencentMap from the MapView inside the widget's
 * layout. events() empties ev, so each check sees only what happened since the previous call. The
 * tests act through map hooks (performMarkerClick, performMapDrag, performInfoWindowClick) and
 * location-manager hooks. They then compare the map state or the drained events.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.peldelia.emp.client.PageRunner;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ContextManager;
import com.peldelia.emp.client.uitl.Tools;
import com.sun.net.httpserver.HttpServer;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeTencentMapTest {

    /**
     * A JavaScript array literal that is spliced into the page script. A handler missing from this
     * list is never installed, so its events are not recorded.
     */
    private static final String EVENTS = "['onMarkViewClick','onTencentMapMarkerStartDrag','onTencentMapMarkerEndDrag',"
            + "'onTencentMapStartDrag','onTencentMapEndDrag','onCallOutViewClick','onSuccess','onFailure',"
            + "'onSuccessUpdateUserLocation','onFailureUpdateUserLocation']";

    private BaseActivity page;
    /**
     * Set by show; every assertion on the map reads this instance.
     */
    private TencentMap map;

    /** A page with map m (properties props, every event recorded into ev as "name(arg|arg)"), then script. */
    private void show(String props, String script) {
        // props is evaluated as a JavaScript object literal. The width -1 and height 300 written
        // afterwards replace any size it gave.
        page = PageRunner.run("var ev = []; var p = " + props + "; p.width = -1; p.height = 300;\n"
                + EVENTS + ".forEach(function (n) { p[n] = function () {"
                + " ev.push(n + '(' + Array.prototype.slice.call(arguments).join('|') + ')'); }; });\n"
                + "var m = new Emp.TencentMap(p); Emp.page.add(m); Emp.page.render();\n" + script);
        String id = js("m.modelId");
        // The casts need the widget to be a CustomTecentMapLayout whose first child is the
        // MapView.
        map = ((MapView) ((CustomTecentMapLayout) page.getModel(id).getNativeWidget()).getChildAt(0)).getMap();
    }

    private String js(String script) {
        return String.valueOf(page.getJavascriptEngine().evaluate(script));
    }

    private String events() {
        // splice(0, ev.length) empties the array in place and returns what it held, so a second
        // call right away returns an empty string.
        return js("ev.splice(0, ev.length).join(' ')");
    }

    private static String text(Marker marker) {
        // Text markers carry a TextView as their icon view, so its text is the marker's content.
        return ((TextView) marker.getIcon().getView()).getText().toString();
    }

    /** Within a pixel at zoom 12: setCenter goes through a screen pixel. */
    private static void assertAt(double lat, double lng, LatLng at) {
        // 4e-4 degrees is the tolerance, because a centre passed through a screen pixel comes back
        // slightly off.
        assertEquals(lat, at.latitude, 4e-4);
        assertEquals(lng, at.longitude, 4e-4);
    }

    @Test
    public void renderAppliesThePropertiesAndTheScriptChangesThem() {
        show("{traffic: 'true', zoom: '16', center: '116.40,39.90', satellite: 'true', zoomRange: '3,18',"
                + " polylineArray: [{lineArray: [{longitude: 116.40, latitude: 39.90}, {longitude: 116.42, latitude: 39.93}],"
                + " lineWidth: '4', lineColor: '#ff0000', lineDashPattern: [10, 5]}]}", "");
        assertTrue(map.isTrafficEnabled());
        // Each satellite setting maps to the map type the widget applies for it: 'true' here, and
        // 'no' in the script further down.
        assertEquals(1011, map.getMapType());
        assertEquals(16f, map.getCameraPosition().zoom, 0);
        assertAt(39.90, 116.40, map.getCameraPosition().target);
        assertEquals(3, map.getMinZoomLevel());
        assertEquals(18, map.getMaxZoomLevel());
        Polyline line = map.getPolylines().get(0);
        assertEquals(2, line.getPoints().size());
        assertAt(39.93, 116.42, line.getPoints().get(1));
        // lineWidth is read as dp and turned into pixels with dip2px, so the expected value goes
        // through the same conversion.
        assertEquals(Tools.dip2px(page, 4), line.getWidth(), 0);
        assertEquals(0xffff0000, line.getColor());
        // The dash pattern array is passed through unchanged, as a list of Integers.
        assertEquals(Arrays.asList(10, 5), line.getPattern());

        // 'no' switches satellite off just as 'false' switches traffic off.
        js("m.setTraffic('false'); m.setSatellite('no'); m.setZoom('12'); m.setCenter('121.47,31.23')");
        assertFalse(map.isTrafficEnabled());
        assertEquals(1000, map.getMapType());
        // getZoom returns a number, so String.valueOf renders zoom 12 as "12.0".
        assertEquals("12.0", js("m.getZoom()"));
        assertAt(31.23, 121.47, map.getCameraPosition().target);
    }

    @Test
    public void setMarkersPlacesTextMarkersWhoseTapsAndDragsReachThePage() {
        // before any setMarkers call there is no marker to move
        show("{}", "m.setMarkerTranslateAnimator({points: [{latitude: 39.90, longitude: 116.40}], duration: '1'});"
                + "m.setMarkers([{latitude: 39.90, longtitude: 116.40, width: 40, height: 20, content: 'A', icon: 'a.png', onMarkViewClickTag: 'tagA'},"
                + " {latitude: 39.91, longtitude: 116.41, width: 40, height: 20, content: 'B', icon: 'a.png', dragTag: 'car'},"
                + " {latitude: 39.90, longtitude: 116.40, width: 40, height: 20, content: 'C', icon: 'a.png', zIndex: '2'}]);"
                + "m.setOnlyIconMarkers([{latitude: 39.80, longtitude: 116.30, width: 30, height: 30, icon: 'a.png'}]);");
        List<Marker> markers = map.getMarkers();
        // Three text markers plus the icon-only one, kept in the order they were added.
        assertEquals(4, markers.size());
        assertAt(39.91, 116.41, markers.get(1).getPosition());
        assertEquals("A B C", text(markers.get(0)) + " " + text(markers.get(1)) + " " + text(markers.get(2)));
        // The icon-only marker's view takes its width of 30 as a minimum width in dp.
        assertEquals(Tools.dip2px(page, 30), ((TextView) markers.get(3).getIcon().getView()).getMinWidth());
        assertEquals(2f, markers.get(2).getZIndex(), 0);

        map.performMarkerClick(markers.get(0));
        map.performMarkerClick(markers.get(2));
        map.performMarkerDrag(markers.get(1), new LatLng(39.95, 116.45));
        // A's tap sends its tag. C has no tag, so its tap sends its own longitude and latitude.
        // The drag reports dragTag at the start, then the tag with the new latitude and longitude
        // at the end. Each trailing "|" comes from a second argument that Array.join turned into
        // an empty string.
        assertEquals("onMarkViewClick(tagA|) onMarkViewClick(116.4,39.9|) onTencentMapMarkerStartDrag(car|)"
                + " onTencentMapMarkerEndDrag(car,39.95,116.45|)", events());

        // C repeats A's coordinates, so it is the marker the animator moves
        js("m.setMarkerTranslateAnimator({points: [{latitude: 39.90, longitude: 116.40}, {latitude: 39.92, longitude: 116.44}], duration: '2'})");
        // 2500 ms of looper time is enough for the two-point animation to finish before the
        // position is read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertAt(39.92, 116.44, markers.get(2).getPosition());

        js("m.clearMarkers()");
        // clearMarkers removes every marker from the map, including the icon-only one.
        assertTrue(map.getMarkers().isEmpty());
    }

    @Test
    public void calloutsShowTheirTextsAndTheirTapsReachThePage() {
        show("{}", "m.setMarker({pos: '116.40,39.90', title: 'T', detailTitle: 'D'})");
        Marker plain = map.getMarkers().get(0);
        // A marker from setMarker, which has no icon, gets a default marker with hue 210.
        assertEquals(210f, plain.getIcon().getHue(), 0);
        map.performInfoWindowClick(plain);
        // The callout event sends the title, the detail title and the position. The position is
        // parsed as float, so the expected text widens 116.40f and 39.90f to double to match their
        // rounding.
        assertEquals("onCallOutViewClick(T|D|" + (double) 116.40f + "," + (double) 39.90f + ")", events());

        js("m.setMarkersWithCallout([{latitude: 39.91, longtitude: 116.41, width: 40, height: 20, content: 'P', contentFont: 12,"
                + " contentColor: '#000000', icon: 'a.png', callOutTitle: 'Shop', callOutSubTitle: 'Open', callOutLeftTitle: 'Go',"
                + " calloutCallBackTag: 'shop1'}, {latitude: 39.92, longtitude: 116.42, width: 40, height: 20, content: 'Q',"
                + " contentFont: 12, contentColor: '#000000', icon: 'a.png', callOutTitle: 'Inn', calloutCallBackTag: 'Stay,inn,2'}])");
        // Index 0 is still the plain marker, so the callout markers start at index 1.
        Marker shop = map.getMarkers().get(1);
        Marker inn = map.getMarkers().get(2);
        assertTrue(shop.isInfoWindowShown());
        // Only the first callout marker opens its info window straight away. The second opens when
        // it is tapped.
        assertFalse(inn.isInfoWindowShown());
        map.performMarkerClick(inn);
        TextView title = inn.getInfoWindow().findViewById(com.peldelia.emp.client.core.R.id.title);
        TextView left = inn.getInfoWindow().findViewById(com.peldelia.emp.client.core.R.id.left_textview);
        // The left text is the first comma field of inn's tag 'Stay,inn,2'. The title comes from
        // callOutTitle.
        assertEquals("Inn Stay", title.getText() + " " + left.getText());
        map.performInfoWindowClick(shop);
        // A callout tap sends that marker's calloutCallBackTag.
        assertEquals("onCallOutViewClick(shop1|)", events());
        // the callouts' window adapter also serves a marker without a description
        map.performMarkerClick(plain);
        assertTrue(plain.isInfoWindowShown());

        js("m.setInfoMarks([{latitude: 39.93, longtitude: 116.43, title: 'Here', subTitle: 'now', leftTitle: 'L', onMarkViewClickTag: 'c1'}])");
        Marker info = map.getMarkers().get(3);
        TextView infoTitle = info.getIcon().getView().findViewById(com.peldelia.emp.client.core.R.id.title);
        assertEquals("Here", infoTitle.getText().toString());
        // The info mark's view holds title and subtitle fields, and it is anchored 1.3 down the
        // vertical axis.
        assertEquals(1.3f, info.getAnchorV(), 0);
    }

    @Test
    public void draggingTheMapMovesCenterMarkersAndReachesThePage() {
        // The div is a Label widget whose value becomes the marker's text. beCenter is set to
        // 'true'.
        show("{zoom: '14', center: '116.40,39.90'}", "m.setUserDefindMarker({latitude: 39.90, longtitude: 116.40, onMarkViewClickTag: 'me',"
                + " beCenter: 'true', div: new Emp.Label({value: 'Hi'})})");
        Marker me = map.getMarkers().get(0);
        assertEquals("Hi", text(me));
        map.performMarkerClick(me);
        js("m.setZoom('15')");
        assertEquals("onMarkViewClick(me|)", events());
        // The tap and the zoom change leave the marker's fixing point off. Only a map drag turns
        // it on.
        assertFalse(me.isFixingPointEnable());

        // A 100-pixel horizontal drag moves the camera west. The start event carries the fixed
        // text 'mapBeGrag'; the end event carries the new target latitude and longitude.
        map.performMapDrag(100, 0);
        assertTrue(me.isFixingPointEnable());
        LatLng target = map.getCameraPosition().target;
        assertTrue(target.longitude < 116.40);
        assertEquals("onTencentMapStartDrag(mapBeGrag|) onTencentMapEndDrag(" + target.latitude + "," + target.longitude + "|)", events());
    }

    @Test
    public void setLineWithLocalDataDrawsTheStoredLineOnce() {
        show("{}", "");
        // The stored line is a JSON array of three points, kept in the current app's context under
        // this key.
        ContextManager.getAppContext(AppManager.getCurrentAppId()).put("zcztencentMapLineArr",
                "[{\"latitude\":39.90,\"longitude\":116.40},{\"latitude\":39.91,\"longitude\":116.41},{\"latitude\":39.92,\"longitude\":116.42}]");
        // The call draws all three points but returns only the first and last. A second call
        // returns "false".
        assertEquals("[{\"latitude\":39.90,\"longitude\":116.40},{\"latitude\":39.92,\"longitude\":116.42}]",
                js("m.setLineWithLocalData({lineWidth: '3', lineColor: '#0000ff'})"));
        assertEquals(3, map.getPolylines().get(0).getPoints().size());
        assertEquals("false", js("m.setLineWithLocalData({lineWidth: '3', lineColor: '#0000ff'})"));

        // setAdapterZoom fits both points. Equal paddings on all sides put the centre at their
        // midpoint, 39.95, 116.50.
        js("m.setAdapterZoom({points: [{latitude: 39.90, longitude: 116.40}, {latitude: 40.00, longitude: 116.60}],"
                + " edgePaddings: {top: 10, left: 10, bottom: 10, right: 10}})");
        assertAt(39.95, 116.50, map.getCameraPosition().target);
    }

    @Test
    public void aLocatedFixReachesThePageAndAFailureTellsWhy() {
        // The test feeds locations and errors through this manager, using deliverLocation,
        // deliverError and setRequestResult.
        TencentLocationManager locations = TencentLocationManager.getInstance(RuntimeEnvironment.getApplication());
        show("{showsUserLocation: 'true'}", "");
        assertTrue(map.isMyLocationEnabled());
        locations.deliverLocation("gps", 31.23, 121.47, 5);
        // The success event sends longitude, then latitude. After the fix the camera moves there
        // and the my-location layer is switched off again.
        assertEquals("onSuccessUpdateUserLocation(121.47|31.23)", events());
        assertAt(31.23, 121.47, map.getCameraPosition().target);
        assertEquals(31.23, map.getMyLocation().getLatitude(), 0);
        assertFalse(map.isMyLocationEnabled());

        js("m.setShowsUserLocation('true')");
        // A delivered error makes one failure event. Request result 2 makes the next request fail
        // at once. Each event carries a message chosen by its code.
        locations.deliverError(1, "network");
        locations.setRequestResult(2);
        try {
            js("m.setShowsUserLocation('true')");
        } finally {
            // Restores the normal request result even if the call throws, so later tests are not
            // affected.
            locations.setRequestResult(0);
        }
        assertEquals("onFailureUpdateUserLocation(网络出错！|) onFailureUpdateUserLocation(manifest 中配置的 key 不正确！|)", events());
    }

    @Test
    public void submitPostsToThePageUrlAndReportsTheAnswer() throws Exception {
        final StringBuilder received = new StringBuilder();
        // Port 0 lets the system pick a free port, and the base URL is then read back from the
        // server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.append(exchange.getRequestMethod()).append(' ').append(exchange.getRequestHeaders().getFirst("X-App"))
                    .append(' ').append(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            boolean ok = exchange.getRequestURI().getPath().equals("/ok");
            boolean page = exchange.getRequestURI().getPath().equals("/page");
            // /ok answers 200 with code "0", /page answers 502 with an HTML body, and any other
            // path answers 500 with code "9".
            byte[] body = (ok ? "{\"code\":\"0\",\"info\":{\"mail\":{\"n\":1}}}" : page ? "<html>busy</html>" : "{\"code\":\"9\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(ok ? 200 : page ? 502 : 500, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            show("{}", "");
            // Success sends the info.mail object as JSON. The request is a POST carrying postData
            // as its body and the X-App header taken from heads.
            assertEquals("onSuccess({\"n\":1})", submit(url + "/ok"));
            assertEquals("POST app1 a=1", received.toString());
            // Failure sends the HTTP status and the raw response body.
            assertEquals("onFailure(500|{\"code\":\"9\"})", submit(url + "/bad"));
            assertEquals("onFailure(502|<html>busy</html>)", submit(url + "/page"));
        } finally {
            server.stop(0);
        }
        // With the server stopped the request cannot connect, and this is reported as 403 with a
        // timeout message.
        assertEquals("onFailure(403|The request timed out)", submit(url + "/gone"));
    }

    private String submit(String url) throws InterruptedException {
        // heads is a JSON string of an array of single-entry header objects.
        js("m.submit({url: '" + url + "', postData: 'a=1', heads: JSON.stringify([{'X-App': 'app1'}])})");
        // The answer arrives asynchronously. The loop sleeps in real time and idles the looper
        // until an event appears or 10 s pass, and returns an empty string if none came.
        long end = System.currentTimeMillis() + 10000;
        String events = "";
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            events = events();
        }
        return events;
    }

    @Test
    public void theMapStopsHearingThePageOnceThePageIsDestroyed() {
        show("{}", "");
        // Pauses and then destroys the activity. After the looper is idled, no receiver for
        // "activityEvent" may stay registered.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(page);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(w -> w.intentFilter.hasAction("activityEvent")));
    }
}
