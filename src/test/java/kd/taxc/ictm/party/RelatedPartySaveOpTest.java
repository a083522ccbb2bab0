/*
 * Saves a resident person card, with type person, area China and id card, three times: with no id
 * number, with 17 characters and with 18 characters. The first two saves fail with different
 * errors and leave Store empty; the third stores the number unchanged.
 */
package kd.taxc.ictm.party;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.bos.mvc.base.BaseView;
import kd.bos.standin.Host;
import kd.bos.standin.Store;

/** The server check of save (RelatedPartyOp) on a resident person's id card number. */
class RelatedPartySaveOpTest {

    @Test
    void residentPersonNeedsAnIdCardNumberOf18Characters() {
        PartyData d = new PartyData();
        BaseView card = Host.openForm("ictm_related_party");
        card.getModel().setValue("number", "P1");
        card.getModel().setValue("type", d.person.getPkValue());
        card.getModel().setValue("area", d.china.getPkValue());
        card.getModel().setValue("idtype", d.idCard.getPkValue());
        assertFalse(card.invokeOperation("save").isSuccess());
        // This number is 17 characters long, one short of the required 18, so the length error
        // fires rather than the missing-number error.
        card.getModel().setValue("idnumber", "11010119900101123");
        assertFalse(card.invokeOperation("save").isSuccess());
        assertEquals(Arrays.asList("error: 请填写身份证件号码。", "error: 境内自然人关联方居民身份证号码仅允许录入18位字符数数据，请修改。"),
                card.notifications());
        assertTrue(Store.find("ictm_related_party", null, null).isEmpty());

        card.getModel().setValue("idnumber", "110101199001011234");
        assertTrue(card.invokeOperation("save").isSuccess());
        assertEquals("110101199001011234", Store.find("ictm_related_party", null, null).get(0).getString("idnumber"));
    }
}
