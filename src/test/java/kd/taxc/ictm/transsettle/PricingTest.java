/*
 * Tests the price calculation method and pricing rule forms after Fixture.start. The method form
 * defaults its create org to the signed-in org. Its formula dialog gets a field tree built from
 * the called bill's decimal fields. It stores the confirmed expression both as text and as JSON
 * and clears both when the called bill changes. A second method with the same bill and formula is
 * refused on save.
 */
package kd.taxc.ictm.transsettle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.AbstractFormView;
import kd.bos.mvc.base.BaseView;
import kd.bos.standin.Host;
import kd.bos.standin.Store;

class PricingTest {

    private static final String METHOD = "ictm_price_jsmethod";

    private DynamicObject settleBill;

    @BeforeEach
    void setUp() {
        Fixture.start();
        // A metadata record for the settlement bill, used as the called bill whose fields the
        // formula dialog lists.
        settleBill = Store.add("bos_entityobject", "number", "ictm_connect_trans_settle", "name", "关联交易结算");
    }

    @Test
    void formulaIsSetFromTheBillsDecimalFieldsAndClearedWithTheBill() {
        BaseView m = Host.openForm(METHOD);
        assertEquals(RequestContext.get().getOrgId(), ((DynamicObject) m.getModel().getValue("createorg")).getLong("id"));
        m.getModel().setValue("callbill", settleBill);
        // The tree holds the decimal entry field but not the text field billno.
        String typed = setFormula(m, "entryentity.tptzqjssbb * (100 + ratio) / 100");
        assertTrue(typed.contains("\"entryentity.tptzqjssbb\""));
        assertFalse(typed.contains("\"billno\""));
        assertEquals("entryentity.tptzqjssbb * (100 + ratio) / 100", m.getModel().getValue("formula"));
        assertTrue(m.getModel().getValue("formulajson").toString().contains("(100 + ratio)"));
        // Switching to another called bill clears both the formula and its JSON.
        m.getModel().setValue("callbill", Store.add("bos_entityobject", "number", "ictm_connect_price"));
        assertNull(m.getModel().getValue("formula"));
        assertNull(m.getModel().getValue("formulajson"));
    }

    @Test
    void pricingRuleBelongsToTheCurrentOrg() {
        BaseView rule = Host.openForm("ictm_pricing_rules");
        assertEquals(RequestContext.get().getOrgId(), ((DynamicObject) rule.getModel().getValue("org")).getLong("id"));
    }

    @Test
    void sameBillAndFormulaIsSavedOnce() {
        // The first save of this bill with ratio * 2 passes; the second is refused with the
        // duplicate-formula error.
        for (int i = 0; i < 2; i++) {
            BaseView m = Host.openForm(METHOD);
            m.getModel().setValue("callbill", settleBill);
            setFormula(m, "ratio * 2");
            assertEquals(i == 0, m.invokeOperation("save").isSuccess());
            assertEquals(i == 1, m.notifications().contains("error: 同一调用单据计算公式不能重复。"));
        }
        // A method with neither bill nor formula still saves after the two.
        assertTrue(Host.openForm(METHOD).invokeOperation("save").isSuccess());
    }

    /** Opens the formula dialog, types the expression and confirms; returns the field tree the dialog got. */
    private static String setFormula(BaseView m, String expression) {
        // The tree is read from the dialog's treenodes custom parameter after confirming;
        // String.valueOf turns a missing parameter into the text null.
        m.click("formula");
        AbstractFormView dialog = m.lastShown();
        dialog.getModel().setValue("expression", expression);
        dialog.click("btnok");
        return String.valueOf(dialog.getFormShowParameter().getCustomParam("treenodes"));
    }
}
