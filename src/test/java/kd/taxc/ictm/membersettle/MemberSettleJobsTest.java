/*
 * Drives the member settlement ledger through the Host page API against records added to the
 * Store. The tests cover opening the ledger, changing its period and currency, adding members,
 * refetch and reset, switching method, deleting, drill-down adjustments, editing a row, import,
 * and the period-has-data query. Most tests start from Ledger.open2023 or Ledger.withMembers and
 * read rows back with row(...), so the assertions see what the operations saved. In the asserted
 * figures each CNY income is 7.1 times its original amount, e.g. 700 × 7.1 = 4970. Non-related
 * income is total minus related, e.g. 700 − 500 = 200.
 */
package kd.taxc.ictm.membersettle;

import static kd.taxc.ictm.membersettle.Ledger.a;
import static kd.taxc.ictm.membersettle.Ledger.b;
import static kd.taxc.ictm.membersettle.Ledger.date;
import static kd.taxc.ictm.membersettle.Ledger.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.AbstractFormView;
import kd.bos.list.BillList;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.taxc.ictm.business.membersettle.MemberSettleBusiness;

class MemberSettleJobsTest {

    @BeforeEach
    void setUp() {
        Ledger.setUp();
    }

    /**
     * Compares with compareTo rather than equals so scale is ignored: 700 matches 700.00. A null
     * field makes compareTo throw instead of failing the assertion.
     */
    private static void assertAmount(String expected, DynamicObject row, String field) {
        assertEquals(0, new BigDecimal(expected).compareTo(row.getBigDecimal(field)), field + " of " + row);
    }

    /**
     * Collects the org id of each record the list currently shows, in list order, so tests can
     * check both membership and count.
     */
    private static List<Object> orgsShown(ListView list) {
        return list.billList().records().stream().map(r -> r.getLong("org.id")).collect(Collectors.toList());
    }

    @Test
    void openLedgerOnLastYearThenChangePeriodAndCurrency() {
        Store.add("ictm_member_settle", "org", b, "initstartdate", date("2022-01-01"), "initenddate", date("2022-12-31"));
        BaseView page = Host.openForm("ictm_member_entity_settle");
        Calendar start = Calendar.getInstance();
        start.setTime(page.getModel().getDataEntity().getDate("startdate"));
        // The form defaults its start date to 1 January of the year before the current one; the
        // empty list asserted next is what that default period shows for the stored 2022 row.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1, start.get(Calendar.YEAR));
        assertEquals(1, start.get(Calendar.DAY_OF_YEAR));
        assertTrue(orgsShown((ListView) page.lastShown()).isEmpty());

        // Setting only the start date fills the end date with the last day of that year,
        // 2022-12-31, and shows the list again, so lastShown must be read anew.
        page.getModel().setValue("startdate", date("2022-01-01"));
        assertEquals(date("2022-12-31"), page.getModel().getValue("enddate"));
        ListView list = (ListView) page.lastShown();
        assertEquals(Collections.singletonList(b.getLong("id")), orgsShown(list));
        // With no currency chosen, the original-currency column is visible and its CNY twin is
        // hidden.
        assertTrue(list.isVisible("allincome") && !list.isVisible("allincomecny"));

        // Choosing rmb swaps to the CNY columns and also hides the currency column itself.
        page.getModel().setValue("currency", "rmb");
        list = (ListView) page.lastShown();
        assertTrue(list.isVisible("allincomecny") && !list.isVisible("allincome") && !list.isVisible("currency"));
    }

    @Test
    void addMembersFetchesTheirAmountsByRule() {
        ListView list = Ledger.open2023();
        // The add dialog offers a and b in that order; confirming both creates their ledger rows
        // by rule.
        list.clickItem("toolbarap", "addnew");
        AbstractFormView window = list.lastShown();
        assertEquals(Arrays.asList(a.getPkValue(), b.getPkValue()),
                window.<BillList>getControl("billlistap").records().stream().map(DynamicObject::getPkValue).collect(Collectors.toList()));
        window.<BillList>getControl("billlistap").select(a.getPkValue(), b.getPkValue());
        window.click("btnok");

        DynamicObject rowA = row(a);
        assertEquals("甲公司", rowA.getString("taxpayername"));
        // New members start with method gzqs and rule-fetched amounts: 700 total, 500 related, 200
        // non-related, 4970 = 700 × 7.1 in CNY.
        assertEquals("gzqs", rowA.getString("datagenermethod"));
        assertEquals("USD", rowA.getString("currency.number"));
        assertAmount("700", rowA, "allincome");
        assertAmount("500", rowA, "relateincome");
        assertAmount("200", rowA, "nonrelateincome");
        assertAmount("4970", rowA, "allincomecny");
        assertAmount("7100", rowA, "registeredcapitalcny");
        assertAmount("300", row(b), "allincome");
        assertEquals(2, orgsShown(list).size());
    }

    @Test
    void resetAndRefetchFetchTheAmountsAgain() {
        ListView list = Ledger.withMembers();
        // With an empty last argument this 100 counts as non-related income, so refetch gives 700
        // + 100 = 800 total and 200 + 100 = 300 non-related.
        Ledger.income(a, "2023-10-01", "100", "");
        list.billList().select(row(a).getPkValue());
        // Refetch acts only on the selected row and first asks for confirmation; the text warns
        // that rule results not adjusted by hand will be cleared and regenerated.
        list.clickItem("toolbarap", "retrievedata");
        assertEquals("confirm: 继续操作将清空并重新生成当前所选成员实体未经手工调整的规则取数结果，请确定是否执行？", list.notifications().get(0));
        list.answer(true);
        assertAmount("800", row(a), "allincome");
        assertAmount("300", row(a), "nonrelateincome");

        Ledger.income(b, "2023-10-01", "50", "");
        // With the selection cleared, reset works on b's row too. Declining the confirmation
        // leaves b at 300 despite the new 50.
        list.billList().clearSelection();
        list.clickItem("toolbarap", "resetdata");
        list.answer(false);
        assertAmount("300", row(b), "allincome");
        list.clickItem("toolbarap", "resetdata");
        // Accepting refetches b: 300 + 50 = 350, and 350 × 7.1 = 2485 in CNY.
        list.answer(true);
        assertAmount("350", row(b), "allincome");
        assertAmount("2485", row(b), "allincomecny");
    }

    @Test
    void changeMethodSwitchesBetweenRuleAndManual() {
        ListView list = Ledger.withMembers();
        list.billList().select(row(a).getPkValue());
        // changemethod toggles the selected row. Switching to sglr zeroes the fetched amounts but
        // keeps registeredcapitalcny.
        list.clickItem("toolbarap", "changemethod");
        DynamicObject manual = row(a);
        assertEquals("sglr", manual.getString("datagenermethod"));
        assertAmount("0", manual, "allincome");
        assertAmount("0", manual, "allincomecny");
        assertAmount("7100", manual, "registeredcapitalcny");

        // Toggling back to gzqs fetches by rule again, restoring 700.
        list.clickItem("toolbarap", "changemethod");
        assertEquals("gzqs", row(a).getString("datagenermethod"));
        assertAmount("700", row(a), "allincome");
    }

    @Test
    void deleteRecomputesTheOtherRows() {
        ListView list = Ledger.withMembers();
        // The last argument marks this 40 as related income.
        Ledger.income(a, "2023-11-01", "40", "关联");
        list.billList().select(row(b).getPkValue());
        // Deleting b recomputes a's row, which then includes the new 40: related 500 + 40 = 540,
        // non-related 160, and 540 × 7.1 = 3834 in CNY.
        list.clickItem("toolbarap", "tbldel");
        assertFalse(orgsShown(list).contains(b.getLong("id")));
        assertAmount("540", row(a), "relateincome");
        assertAmount("160", row(a), "nonrelateincome");
        assertAmount("3834", row(a), "relateincomecny");
    }

    @Test
    void drillDownStoresTheAdjustmentWhichRefetchKeeps() {
        ListView list = Ledger.withMembers();
        // Clicking the allincome cell opens an adjustment dialog preloaded with the fetched 700.
        list.billList().clickHyperLink(row(a).getPkValue(), "allincome");
        AbstractFormView dialog = list.lastShown();
        assertEquals(new BigDecimal("700"), dialog.getModel().getValue("amount"));
        dialog.getModel().setValue("adjustamount", new BigDecimal("20"));
        // Confirming adds the adjustment: total 720, non-related 720 − 500 = 220, and 720 × 7.1 =
        // 5112 in CNY. The 20 is stored in the rule-fetch summary under that report item and org.
        dialog.click("btnok");
        assertAmount("720", row(a), "allincome");
        assertAmount("220", row(a), "nonrelateincome");
        assertAmount("5112", row(a), "allincomecny");
        DynamicObject summary = Store.find("bdtaxr_rule_fetch_summary",
                new QFilter("reportitem", "=", "ictm_member_settle#allincome").and("org", "=", a.getPkValue()).toArray(), null).get(0);
        assertAmount("20", summary, "adjustamount");

        Ledger.income(a, "2023-10-01", "100", "");
        // Refetch keeps the hand adjustment, so the extra 100 of income does not show and the
        // total stays 720.
        list.clickItem("toolbarap", "retrievedata");
        list.answer(true);
        assertAmount("720", row(a), "allincome");
        // Reset drops the adjustment and fetches afresh: 700 + 100 = 800, not 820.
        list.clickItem("toolbarap", "resetdata");
        list.answer(true);
        assertAmount("800", row(a), "allincome");
    }

    @Test
    void editRowRefetchesAChangedPeriod() {
        ListView list = Ledger.withMembers();
        // The org_number link opens the row as a bill; a rule-fetched row keeps allincome locked.
        list.billList().clickHyperLink(row(a).getPkValue(), "org_number");
        BaseView bill = (BaseView) list.lastShown();
        assertFalse(bill.isEnabled("allincome"));
        assertTrue(bill.isVisible("enddate"));
        // Shortening the period to the first half-year and saving refetches. Only the 500 of
        // related income falls inside, so non-related is 0 and 500 × 7.1 = 3550.
        bill.getModel().setValue("enddate", date("2023-06-30"));
        assertTrue(bill.invokeOperation("save").isSuccess());
        DynamicObject rowA = row(a);
        assertAmount("500", rowA, "allincome");
        assertAmount("0", rowA, "nonrelateincome");
        assertAmount("3550", rowA, "allincomecny");

        list.billList().select(row(b).getPkValue());
        // Once b is switched to sglr its amounts become editable.
        list.clickItem("toolbarap", "changemethod");
        list.billList().clickHyperLink(row(b).getPkValue(), "org_number");
        bill = (BaseView) list.lastShown();
        assertTrue(bill.isEnabled("allincome"));
        bill.getModel().setValue("allincome", new BigDecimal("90"));
        bill.getModel().setValue("relateincome", new BigDecimal("30"));
        // Non-related income is derived as soon as the values change: 90 − 30 = 60. After saving
        // it is stored as 60 × 7.1 = 426 in CNY.
        assertAmount("60", bill.getModel().getDataEntity(), "nonrelateincome");
        assertTrue(bill.invokeOperation("save").isSuccess());
        assertAmount("426", row(b), "nonrelateincomecny");
    }

    @Test
    void importUpdatesRowsById() {
        Ledger.withMembers();
        JSONObject data = new JSONObject();
        data.put("id", row(a).getPkValue());
        data.put("remark", "已核对");
        // An override import keyed on id changes the given remark on the existing row rather than
        // adding a new one.
        assertTrue(Host.importData("ictm_member_settle", "override", "id", Collections.singletonList(data)).isSuccess());
        assertEquals("已核对", row(a).getString("remark"));
    }

    @Test
    void periodHasDataOnceMembersAreAdded() {
        // The 2023 period has no data before any member exists. After adding b it does, while 2022
        // still does not.
        assertFalse(MemberSettleBusiness.orgTaxPeriodExistsData(date("2023-01-01"), date("2023-12-31")));
        Ledger.add(Ledger.open2023(), b);
        assertTrue(MemberSettleBusiness.orgTaxPeriodExistsData(date("2023-01-01"), date("2023-12-31")));
        assertFalse(MemberSettleBusiness.orgTaxPeriodExistsData(date("2022-01-01"), date("2022-12-31")));
    }
}
