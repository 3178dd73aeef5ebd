/*
 * Feeds hand-written JSON to domain constructors and checks which keys are required and what
 * defaults optional keys take. Each constructor takes an org.json JSONObject, and a missing or
 * mistyped required key must surface as JSONException from the constructor. The JSON uses unquoted
 * keys and single-quoted strings, which the org.json parser accepts.
 */
package com.norvavel.ule.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.norvavel.ule.common.life.domain.CarFee;
import com.norvavel.ule.common.life.domain.packageinfo;
import com.norvavel.ule.common.ule.domain.ByCls;
import com.norvavel.ule.common.ule.domain.Car;
import com.norvavel.ule.common.ule.domain.TomAD;
import com.norvavel.ule.common.ule.domain.cardtrade;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** The rules of the JSON domain parsers: required keys throw, optional keys stay at their defaults. */
public class DomainParsersTest {

    /**
     * One cart item with every key the item parser needs. Variants are made by string replacement:
     * keys are added before the only closing brace, or a value is swapped.
     */
    private static final String ITEM = "{listId:1,itemId:2,itemName:'n',itemFlag:'f',storageNum:3,itemCount:4,"
            + "shopId:5,shopName:'s',price:'9.9',pointMarkId:'p',imgUrl:'u',itemTotalPrice:'19.8'}";

    @Test
    public void carReadsItemsAndLeavesAbsentOptionalsAtDefaults() throws JSONException {
        // The second item gets dcCode and limitNum appended, so the two items compare absent and
        // present optional keys.
        Car car = new Car(new JSONObject("{total:2,subPrice:'1',prePrice:'2',totalPrice:'3',freight:'8',itemInfos:["
                + ITEM + "," + ITEM.replace("}", ",dcCode:'D',limitNum:'7'}") + "]}"));
        assertEquals(2, car.total);
        assertEquals("8", car.freight);
        // Absent optional keys do not share one default: freightRule and transAmount stay null,
        // while dedutible_Price becomes "0".
        assertNull(car.freightRule);
        assertNull(car.transAmount);
        assertEquals("0", car.dedutible_Price);
        assertEquals(2, car.itemInfos.size());
        assertEquals(4, car.itemInfos.get(0).itemCount);
        // Item defaults differ too: a missing dcCode reads as empty text, a missing limitNum as
        // null and a missing priority as -1.
        assertEquals("", car.itemInfos.get(0).dcCode);
        assertNull(car.itemInfos.get(0).limitNum);
        assertEquals("D", car.itemInfos.get(1).dcCode);
        assertEquals("7", car.itemInfos.get(1).limitNum);
        assertEquals(-1, car.itemInfos.get(1).priority);
    }

    @Test
    public void missingRequiredKeysThrow() {
        // Without itemInfos the cart is rejected, so the item list is required.
        assertThrows(JSONException.class, () -> new Car(new JSONObject("{total:1,subPrice:'1',prePrice:'2',totalPrice:'3'}")));
        // A required number given as non-numeric text also throws, here storageNum 'many' inside
        // an item.
        assertThrows(JSONException.class, () -> new Car(new JSONObject("{total:1,subPrice:'1',prePrice:'2',totalPrice:'3',"
                + "itemInfos:[" + ITEM.replace("storageNum:3", "storageNum:'many'") + "]}")));
        assertThrows(JSONException.class, () -> new ByCls(new JSONObject("{listId:'1',listName:'n'}")));
        assertThrows(JSONException.class, () -> new cardtrade(new JSONObject("{cardNo:'1',tradeType:'1',tradeTime:'t'}")));
        // Differs from the passing object in packageInfoReadsEachLogisticsEntry only by the
        // missing packageStatus in the entry, so that key is required.
        assertThrows(JSONException.class, () -> new packageinfo(new JSONObject(
                "{packageNum:'1',logisticType:'x',logistics:[{processTime:'t',processAddress:'a'}]}")));
        // Same keys as the ad in adProjectDownloadMarker except project, so the project list is
        // required.
        assertThrows(JSONException.class, () -> new TomAD(new JSONObject(
                "{pID:'1',width:'1',height:'1',width2:'1',height2:'1',type:'t',interval:'1',cID:'c',keyword:'k',delay:'0'}")));
    }

    @Test
    public void packageInfoReadsEachLogisticsEntry() throws JSONException {
        packageinfo p = new packageinfo(new JSONObject("{packageNum:'1',logisticType:'x',logistics:["
                + "{processTime:'t1',processAddress:'a1',packageStatus:'s1'},{processTime:'t2',processAddress:'a2',packageStatus:'s2'}]}"));
        // Each entry of the logistics array becomes one list element, in order.
        assertEquals(2, p.logistics.size());
        assertEquals("a2", p.logistics.get(1).processAddress);
    }

    @Test
    public void carFeeKeepsOnlyPresentKeys() throws JSONException {
        // An empty object is accepted by CarFee. Absent keys stay null except iSelectedFlag, which
        // becomes empty text.
        CarFee none = new CarFee(new JSONObject());
        assertNull(none.ioKindCode);
        assertNull(none.nPrmFee);
        assertEquals("", none.iSelectedFlag);
        CarFee some = new CarFee(new JSONObject().put("nPrmFee", "12").put("iSelectedFlag", "1"));
        assertEquals("12", some.nPrmFee);
        assertEquals("1", some.iSelectedFlag);
    }

    @Test
    public void adProjectDownloadMarker() throws JSONException {
        // Two ads: one url ending in the #download marker and one url that is a single space.
        TomAD ad = new TomAD(new JSONObject("{pID:'1',width:'1',height:'1',width2:'1',height2:'1',type:'t',interval:'1',"
                + "cID:'c',keyword:'k',delay:'0',project:[{adID:'a',text:'t',creative:'c',creative2:'c2',url:'x/a.apk#download'},"
                + "{adID:'b',text:'t',creative:'c',creative2:'c2',url:' '}]}"));
        TomAD.Project download = ad.project.get(0);
        TomAD.Project blank = ad.project.get(1);
        // The marker makes downloand() true and is cut off in downloandURL(). The url of one space
        // gives false and empty text.
        assertTrue(download.downloand());
        assertEquals("x/a.apk", download.downloandURL());
        assertFalse(blank.downloand());
        assertEquals("", blank.downloandURL());
    }
}
