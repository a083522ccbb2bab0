/*
 * For each of three ledger lists, clicking a row's billno link opens the ictm_connect_trans_settle
 * bill whose id the row holds in sbbid. The bill opens in a new main tab with its page id set to
 * that bill's id.
 */
package kd.taxc.ictm.org;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.AbstractFormView;
import kd.bos.form.ShowType;
import kd.bos.mvc.list.ListView;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.taxc.ictm.TestData;

class StandingBookListTest {

    @Test
    void hyperlinkOpensTheSettlementBillInANewTab() {
        Host.reset();
        DynamicObject org = TestData.taxpayerOrg("A", "甲公司", "91A");
        TestData.signIn(TestData.user("u1"), org);
        DynamicObject settle = Store.add("ictm_connect_trans_settle", "billno", "JS-001");
        // One settlement bill is shared. Each ledger row points at it through sbbid and repeats
        // its number in settlebillno.
        for (String book : new String[]{"ictm_labor_service_settle", "ictm_royalty_settle", "ictm_softwe_settle"}) {
            DynamicObject row = Store.add(book, "billno", "T-1", "settlebillno", "JS-001", "sbbid", settle.getPkValue());
            ListView list = Host.openList(book);
            list.billList().clickHyperLink(row.getPkValue(), "billno");
            AbstractFormView bill = list.lastShown();
            assertEquals("ictm_connect_trans_settle", bill.getEntityId());
            assertEquals("JS-001", bill.getModel().getValue("billno"));
            // The page id is the bill's primary key as a string, so reopening the same bill reuses
            // its tab.
            assertEquals(String.valueOf(settle.getPkValue()), bill.getPageId());
            assertEquals(ShowType.MainNewTabPage, bill.<BillShowParameter>getFormShowParameter().getOpenStyle().getShowType());
        }
    }
}
