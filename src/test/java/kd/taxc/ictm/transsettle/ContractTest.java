/*
 * Exercises the related-party transaction contract form, its report and the transaction-content
 * list, each after Fixture.start resets Host and signs a user in at a head org. Party pickers
 * offer only orgs granted to that user on the form's entity. Choosing a party fills its name and
 * tax number, and a content set on the header reaches every detail row. Submit checks the order of
 * the signing, start and end dates, and save checks that each detail's payment proportions total
 * 100. The report lists current-period contracts and supplements of permitted sellers and opens
 * the clicked row's own bill.
 */
package kd.taxc.ictm.transsettle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.form.AbstractFormView;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.bos.report.ReportList;
import kd.bos.standin.Host;
import kd.bos.standin.Store;

class ContractTest {

    private static final String CONTRACT = "ictm_connect_party_transa";
    private static final String RPT = "ictm_connect_contract_rpt";
    private static final String CONTENT = "ictm_transaction_content";

    /**
     * Fixture.start resets Host for each test, so parties and grants from one test never reach the
     * next.
     */
    @BeforeEach
    void setUp() {
        Fixture.start();
    }

    @Test
    void contractTakesPartiesPayeeAndContent() {
        // A and B are granted on the contract entity and C is not, so C never appears in the
        // purchaser picker.
        DynamicObject a = Fixture.party("A公司", "91A", CONTRACT);
        DynamicObject b = Fixture.party("B公司", "91B", CONTRACT);
        Fixture.party("C公司", "91C");
        BaseView v = Host.openForm(CONTRACT);
        assertEquals(new HashSet<>(Arrays.asList(a.getPkValue(), b.getPkValue())), Fixture.offered(v.f7("purchasercode")));
        // The payee picker skcdf offers only parties already on the contract: first A alone, then
        // A and B once B is the seller.
        v.getModel().setValue("purchasercode", a);
        assertEquals(Collections.singleton(a.getPkValue()), Fixture.offered(v.f7("skcdf")));
        v.getModel().setValue("sellercode", b);
        assertEquals("A公司 B公司 91B", v.getModel().getValue("purchasername") + " " + v.getModel().getValue("sellername")
                + " " + v.getModel().getValue("sellerzcsh"));
        assertEquals(new HashSet<>(Arrays.asList(a.getPkValue(), b.getPkValue())), Fixture.offered(v.f7("skcdf")));
        DynamicObject content = Store.add(CONTENT, "number", "01", "name", "劳务");
        // The content is set while one row exists, yet a row created afterwards carries it too.
        v.getModel().createNewEntryRow("entryentity");
        v.getModel().setValue("transactioncontent", content);
        v.getModel().createNewEntryRow("entryentity");
        for (DynamicObject row : v.getModel().getEntryEntity("entryentity")) {
            assertEquals(content.getPkValue(), row.getDynamicObject("trancontent").getPkValue());
        }
        // Clearing the purchaser afterwards does not stop the save.
        v.getModel().setValue("purchasercode", null);
        assertTrue(v.invokeOperation("save").isSuccess());
    }

    @Test
    void submitChecksDatesAndSaveChecksPaymentProportions() {
        BaseView v = Host.openForm(CONTRACT);
        // A signing date after the start date is refused on submit; then a start date after the
        // end date is refused. Each refusal adds one error.
        v.getModel().setValue("signingdate", "2024-03-02");
        v.getModel().setValue("startdate", "2024-03-01");
        assertFalse(v.invokeOperation("submit").isSuccess());
        v.getModel().setValue("startdate", "2024-03-03");
        v.getModel().setValue("enddate", "2024-03-01");
        assertFalse(v.invokeOperation("submit").isSuccess());
        // With asratio on, detail row 1 has plan rows of 40 and 50, which total 90, so save fails
        // naming detail 1. Setting row index 1 to 60.00 makes 100 and save passes, even though the
        // dates are still out of order.
        v.getModel().setValue("asratio", true);
        v.getModel().createNewEntryRow("entryentity");
        for (String proportion : new String[]{"40", "50"}) {
            v.getModel().setValue("payproportion", proportion, v.getModel().createNewEntryRow("entryentity1"));
        }
        assertFalse(v.invokeOperation("save").isSuccess());
        assertEquals(Arrays.asList("error: 签订日期不能大于起始日期，请重新选择。", "error: 起始日期不能大于截止日期，请重新选择。",
                "error: 合同明细序号为【1】对应的结算计划付款比率合计需为100%。"), v.notifications());
        v.getModel().setValue("payproportion", "60.00", 1);
        assertTrue(v.invokeOperation("save").isSuccess());
    }

    @Test
    void reportListsContractsOfPermittedSellersAndOpensThem() {
        DynamicObject a = Fixture.party("A公司", "91A", RPT);
        DynamicObject x = Fixture.party("X公司", "91X");
        // HT4 is dated 2000, outside the default period, and HT3's seller X has no grant, so only
        // HT1 and HT2 are listed; HT2 comes from the supplement entity.
        Date today = Date.from(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant());
        Store.add(CONTRACT, "billno", "HT1", "sellercode", a, "signingdate", today);
        DynamicObject sup = Store.add("ictm_connect_transa_sup", "billno", "HT2", "sellercode", a, "signingdate", today);
        Store.add("ictm_connect_transa_stop", "billno", "HT3", "sellercode", x, "signingdate", today);
        Store.add(CONTRACT, "billno", "HT4", "sellercode", a, "signingdate", "2000-01-01");
        BaseView r = Host.openForm(RPT);
        // The default period runs from the first day of this year to the last day of this month.
        assertEquals(LocalDate.now().withDayOfYear(1), local((Date) r.getModel().getValue("skssq_startdate")));
        assertEquals(LocalDate.now().withDayOfMonth(LocalDate.now().lengthOfMonth()), local((Date) r.getModel().getValue("skssq_enddate")));
        ReportList list = r.getControl("reportlistap");
        List<DynamicObject> rows = list.query();
        assertEquals(Arrays.asList("HT1", "HT2"), rows.stream().map(d -> d.getString("billno")).collect(Collectors.toList()));
        // Every column is visible except id.
        for (AbstractReportColumn column : list.getColumns()) {
            assertEquals("id".equals(((ReportColumn) column).getFieldKey()), ((ReportColumn) column).isHide());
        }
        // Row index 1 is HT2, so clicking its bill number opens the supplement entity on that
        // record rather than the contract form.
        list.clickHyperLink(1, "billno");
        AbstractFormView shown = r.lastShown();
        assertEquals("ictm_connect_transa_sup", shown.getEntityId());
        assertEquals(sup.getPkValue(), shown.getModel().getDataEntity().getPkValue());
    }

    @Test
    void userWithoutPermittedOrgsIsOfferedAndShownNothing() {
        // X is created without a grant, so the user has no permitted org. The pickers offer
        // nothing and the report returns no rows, even for a contract dated today.
        DynamicObject x = Fixture.party("X公司", "91X");
        Store.add(CONTRACT, "billno", "HT1", "sellercode", x, "signingdate", new Date());
        assertTrue(Fixture.offered(Host.openForm(CONTRACT).f7("purchasercode")).isEmpty());
        BaseView r = Host.openForm(RPT);
        assertTrue(Fixture.offered(r.f7("seller")).isEmpty());
        assertTrue(((ReportList) r.getControl("reportlistap")).query().isEmpty());
    }

    @Test
    void contentDeleteNeedsASelectionAndRefreshesWhenConfirmed() {
        // Delete first needs a selection and then asks for confirmation; answering yes removes the
        // record and empties the selection.
        DynamicObject content = Store.add(CONTENT, "number", "01", "name", "劳务");
        ListView list = Host.openList(CONTENT);
        list.clickItem("toolbarap", "tbldel");
        assertEquals("tip: 请选择要执行的数据。", list.notifications().get(0));
        list.billList().select(content.getPkValue());
        list.clickItem("toolbarap", "tbldel");
        list.answer(true);
        assertNull(Store.load(CONTENT, content.getLong("id")));
        assertTrue(list.billList().getSelectedRows().isEmpty());
    }

    /**
     * Uses the system zone, as the today value above does, so day comparisons do not shift.
     */
    private static LocalDate local(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
