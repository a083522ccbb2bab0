/*
 * Checks the price adjustment form. The advanced panel appears once the adjust type is 1, while
 * the attachment panel stays hidden. Pickers offer only orgs granted on this entity, and a chosen
 * party fills its tax number and country from its tax main. An override import keyed by billno
 * lands as one entry row.
 */
package kd.taxc.ictm.transsettle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.base.BaseView;
import kd.bos.standin.Host;
import kd.taxc.ictm.TestData;

class RelatedPriceAdjustTest {

    private static final String PRICE = "ictm_connect_price";

    @Test
    void adjustmentFillsPartySwitchesPanelsAndImportsRows() {
        Fixture.start();
        DynamicObject a = Fixture.party("A公司", "91A", PRICE);
        BaseView v = Host.openForm(PRICE);
        assertFalse(v.isVisible("advconap"));
        v.getModel().setValue("pricetztype", "1");
        assertTrue(v.isVisible("advconap"));
        assertFalse(v.isVisible("attachmentpanel"));
        assertEquals(Collections.singleton(a.getPkValue()), Fixture.offered(v.f7("purchasercode")));
        v.getModel().setValue("purchasercode", a);
        assertEquals("91A 中国", v.getModel().getValue("purchaserzcsh") + " " + v.getModel().getValue("purchaserssgj"));
        v.getModel().setValue("billno", "TJ1");
        v.clickItem("toolbarap", "importdata");
        // Single-quoted JSON, which fastjson accepts: one bill TJ1, matching the form's billno,
        // with one entry.
        String rows = "[{'billno': 'TJ1', 'entryentity': [{'adjustamount': 12.5}]}]";
        assertTrue(Host.importData(v.lastShown(), "override", "billno", JSON.parseArray(rows, JSONObject.class)).isSuccess());
        assertEquals(1, v.getModel().getEntryRowCount("entryentity"));
    }

    @Test
    void withoutRightsThePickerOffersNothingAndAnUnregisteredOrgFillsNothing() {
        Fixture.start();
        Fixture.party("A公司", "91A");
        BaseView v = Host.openForm(PRICE);
        // A is created without grants, so the seller picker offers nothing.
        assertTrue(Fixture.offered(v.f7("sellercode")).isEmpty());
        // An org with no tax main fills the seller name with an empty string, not null.
        v.getModel().setValue("sellercode", TestData.org("X", "X公司"));
        assertEquals("", v.getModel().getValue("sellername"));
    }
}
