/*
 * Exercises the related-transaction settlement bill through its form and list, driven by Host and
 * checked against records in Store. Each test starts from Fixture.start(), builds parties, pricing
 * rules, balances, rates or settlements, then sets fields, clicks toolbar items or imports rows.
 * It then asserts the filled fields, entry rows, generated royalty bills or notifications. The
 * paths covered are party filling and permission filtering in pickers, rule-driven ratio and panel
 * visibility, exchange-rate lookup by date, balance picking into the settlement line, royalty
 * import, audit and unaudit, and refusal of empty selections.
 */
package kd.taxc.ictm.transsettle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.taxc.ictm.TestData;

class RelatedTransactionSettleTest {

    private static final String SETTLE = "ictm_connect_trans_settle";
    /**
     * Serves both as the source entity of most pricing rules here and as the entity of the royalty
     * bills that auditing is expected to create.
     */
    private static final String ROYALTY = "ictm_royalty_settle";

    @BeforeEach
    void setUp() {
        Fixture.start();
    }

    @Test
    void headerFillsPartyRuleAndRate() {
        // Unlike the call in the empty-picker test, this one passes SETTLE, and only here is the
        // party expected in a picker.
        DynamicObject a = Fixture.party("A公司", "91A", SETTLE);
        DynamicObject b = TestData.org("B", "B公司");
        TestData.taxOrg(b, false, "91B");
        TestData.taxMain(b);
        // b is also granted to the user for SETTLE, yet the assertion below expects a alone, so
        // this grant by itself does not put an org in the seller picker.
        TestData.grant(Fixture.user, b, SETTLE, Fixture.PERM);
        BaseView v = Host.openForm(SETTLE);
        assertEquals(Collections.singleton(a.getPkValue()), Fixture.offered(v.f7("sellercode")));
        // Country and address were not passed in, so the expected 中国 and A公司路1号 come from what
        // Fixture.party builds.
        v.getModel().setValue("sellercode", a.getPkValue());
        assertEquals("A公司|91A|中国|A公司路1号", v.getModel().getValue("sellername") + "|" + v.getModel().getValue("sellerzcsh")
                + "|" + v.getModel().getValue("sellerssgj") + "|" + v.getModel().getValue("sellerzcdz"));
        v.getModel().setValue("pricerule", Fixture.rule(ROYALTY, "10", "ratio").getPkValue());
        // compareTo rather than equals, since BigDecimal.equals also compares scale and would
        // reject 10.00 against 10.
        assertEquals(0, BigDecimal.TEN.compareTo((BigDecimal) v.getModel().getValue("ratio")));
        assertTrue(v.isVisible("advconap5"));
        assertFalse(v.isVisible("advconap2"));
        DynamicObject cny = Store.add("bd_currency", "number", "CNY");
        DynamicObject usd = Store.add("bd_currency", "number", "USD");
        DynamicObject table = Store.add("bd_exratetable", "number", "T1");
        // Three USD rates against CNY in table T1, with effective dates rising from 6.5 through
        // 7.1 to 7.3.
        for (String[] rate : new String[][]{{"6.5", "2024-01-01"}, {"7.1", "2024-03-01"}, {"7.3", "2024-06-01"}}) {
            Store.add("bd_exrate_tree", "exctable", table, "orgcur", cny, "cur", usd, "excval", rate[0], "effectdate", rate[1]);
        }
        // The first hldate is set before the currencies and table exist; only the second change,
        // made after all of them, is checked.
        v.getModel().setValue("hldate", "2024-01-15");
        v.getModel().setValue("bwb", cny);
        v.getModel().setValue("jsbb", usd);
        v.getModel().setValue("hlb", table);
        v.getModel().setValue("hldate", "2024-04-15");
        // The second hldate falls between the second and third effective dates, so the expected
        // rate is 7.1, the latest one in force, not 6.5 or the later 7.3.
        assertEquals(0, new BigDecimal("7.1").compareTo((BigDecimal) v.getModel().getValue("hl")));
    }

    @Test
    void pickerOfAUserWithoutPermittedOrgsOffersNothing() {
        // The party is made without SETTLE, so the purchaser picker is expected to be empty.
        Fixture.party("A公司", "91A");
        assertTrue(Fixture.offered(Host.openForm(SETTLE).f7("purchasercode")).isEmpty());
    }

    @Test
    void pickedBalanceRowsGiveTheSettlementLine() {
        DynamicObject org = Fixture.party("A公司", "91A");
        DynamicObject b1 = Store.add("tdm_balance_new", "billno", "B1", "org", org, "openinglocalcurrency", "-50",
                "debitlocalcurrency", "300", "creditlocalcurrency", "120", "closinglocalcurrency", "130");
        DynamicObject b2 = Store.add("tdm_balance_new", "billno", "B2", "org", org, "debitlocalcurrency", "100");
        BaseView v = Host.openForm(SETTLE);
        // Ratio 10 in a formula that raises tptzqjssbb by that percent: 280 × (100 + 10) / 100 =
        // 308.
        v.getModel().setValue("pricerule", Fixture.rule("tdm_balance_new", "10", "entryentity.tptzqjssbb * (100 + ratio) / 100").getPkValue());
        v.getModel().setValue("hl", "7");
        v.clickItem("toolbarap2", "selectsettledata");
        ListView picker = (ListView) v.lastShown();
        Map<String, Object> shown = picker.billList().rows().get(0);
        // The 50.00 can only come from B1's opening of -50, shown as a zero local opening and a
        // 50.00 original opening; it returns below as qccreditamount 50.
        assertEquals("0.0|50.00", shown.get("openinglocalcurrency") + "|" + shown.get("openingoriginalcurrency"));
        picker.billList().select(b1.getPkValue(), b2.getPkValue());
        picker.click("returndata");
        DynamicObjectCollection balances = v.getModel().getEntryEntity("entryentity2");
        assertEquals(2, balances.size());
        assertEquals(org.getPkValue(), balances.get(0).getDynamicObject("org").getPkValue());
        assertEquals(0, new BigDecimal("50").compareTo(balances.get(0).getBigDecimal("qccreditamount")));
        DynamicObject line = v.getModel().getEntryEntity("entryentity").get(0);
        // 280 is the debits 300 + 100 less the credit 120, 308 is the formula above, and 28 is 308
        // − 280; settleamount is expected at 21.56 with hl 7.
        assertEquals("280.00|308.00|28.00|21.56", line.getBigDecimal("tptzqjssbb") + "|" + line.getBigDecimal("jssbb").setScale(2)
                + "|" + line.getBigDecimal("tptzsbb").setScale(2) + "|" + line.getBigDecimal("settleamount"));

        // A royalty rule and a royalty row with credit 500 are set, then the rule is cleared
        // before picking B2 alone.
        v.getModel().setValue("pricerule", Fixture.rule(ROYALTY, "0", "0").getPkValue());
        v.getModel().setValue("royalcredit", 500, v.getModel().createNewEntryRow("entryentity5"));
        v.getModel().setValue("pricerule", null);
        v.clickItem("toolbarap2", "selectsettledata");
        picker = (ListView) v.lastShown();
        picker.billList().select(b2.getPkValue());
        picker.click("returndata");
        // The line is then expected to hold only B2's debit of 100, not the earlier 280 nor
        // anything from the royalty row.
        assertEquals(0, new BigDecimal("100").compareTo(v.getModel().getEntryEntity("entryentity").get(0).getBigDecimal("tptzqjssbb")));
    }

    @Test
    void importedRoyaltyRowsAreSettledAfterTheRefresh() {
        // The rule's formula is tptzqjssbb itself, so jssbb should equal that amount.
        DynamicObject settle = Store.add(SETTLE, "billno", "JS1", "pricerule", Fixture.rule(ROYALTY, "0", "entryentity.tptzqjssbb"));
        BaseView v = Host.openForm(SETTLE, settle.getPkValue(), null);
        v.clickItem("toolbarap11", "importdata11");
        // fastjson accepts the single-quoted keys and strings; the second row has a credit only.
        String rows = "[{'billno': 'JS1', 'entryentity5': [{'royalcredit': 500, 'royaldebit': 120}, {'royalcredit': 20}]}]";
        assertTrue(Host.importData(v.lastShown(), "override", "billno", JSON.parseArray(rows, JSONObject.class)).isSuccess());
        assertEquals(2, v.getModel().getEntryRowCount("entryentity5"));
        DynamicObject line = v.getModel().getEntryEntity("entryentity").get(0);
        // 400 is the credits 500 + 20 less the debit 120, reached only if the line is recomputed
        // after the import.
        assertEquals(0, new BigDecimal("400").compareTo(line.getBigDecimal("jssbb")));
    }

    @Test
    void auditedSettlementsMakeBillsAndUnauditedOnesLoseThem() {
        DynamicObject rule = Fixture.rule(ROYALTY, "0", "0");
        DynamicObject s1 = settlement("JS1", rule, "1", "2");
        DynamicObject s2 = settlement("JS2", rule, "3");
        ListView list = Host.openList(SETTLE);
        list.billList().select(s1.getPkValue(), s2.getPkValue());
        // Auditing both is expected to make one ROYALTY bill per royalty row, three in all, read
        // back sorted by billno.
        list.clickItem("toolbarap", "tblcheck");
        List<DynamicObject> bills = Store.find(ROYALTY, new QFilter[0], "billno");
        // Each bill should carry its settlement's number, the row's number as billno, the row's
        // debit, and in sbbid the id of the settlement it came from.
        assertEquals("JS1 1 1.00 s1|JS1 2 2.00 s1|JS2 3 3.00 s2", String.join("|", bills.stream().map(d -> d.getString("settlebillno")
                + " " + d.getString("billno") + " " + d.getBigDecimal("debit").setScale(2) + " "
                + (d.getLong("sbbid") == s1.getLong("id") ? "s1" : "s2")).toArray(String[]::new)));
        s1.set("billstatus", "A");
        Store.save(s1);
        list.billList().select(s1.getPkValue());
        list.clickItem("toolbarap", "tblunaudit");
        // One bill is left, and it can only be s2's single bill, since s1 had two.
        assertEquals(1, Store.find(ROYALTY, new QFilter[0], null).size());
    }

    @Test
    void emptySelectionsAreRefused() {
        ListView list = Host.openList(SETTLE);
        list.clickItem("toolbarap", "tblunaudit");
        assertEquals("tip: 请选择要执行的数据。", list.notifications().get(0));
        BaseView v = Host.openForm(SETTLE);
        v.clickItem("toolbarap2", "selectsettledata");
        ListView picker = (ListView) v.lastShown();
        // Returning with no row selected should raise a message and leave the picker open.
        picker.click("returndata");
        assertEquals("message: 没有选中行", picker.notifications().get(0));
        assertFalse(picker.isClosed());
    }

    /** An audited settlement of the rule with one royalty row per bill number (debit = the number). */
    private static DynamicObject settlement(String billno, DynamicObject rule, String... rowNos) {
        DynamicObject settle = BusinessDataServiceHelper.newDynamicObject(SETTLE);
        settle.set("billno", billno);
        settle.set("billstatus", "C");
        settle.set("pricerule", rule);
        for (String no : rowNos) {
            DynamicObject row = settle.getDynamicObjectCollection("entryentity5").addNew();
            row.set("royalsubbillno", no);
            // The debit is set as the row-number string; the audit test expects it back as 1.00,
            // 2.00 or 3.00.
            row.set("royaldebit", no);
        }
        // The saved object is returned so the audit test can select it in the list and match its
        // id against sbbid.
        Store.save(settle);
        return settle;
    }
}
