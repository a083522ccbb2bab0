/*
 * Tests the related-party declaration report and its working draft. New forms take the caller's
 * org, the last calendar year and a bill number built from org number and year, and the period
 * must stay a whole calendar year. The viewdraft, submit, audit, viewledger and recalc operations
 * check permissions and prerequisites. Saving stores the main record and detail cells, links the
 * draft and keeps hidden table values as history. The draft list generates one report at a time,
 * and deleting reports unlinks their drafts. Reports.setUp prepares each test. Sheet cells are
 * read and edited through MultiDeclarePlugin under "table#cell" keys.
 */
package kd.taxc.ictm.declare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.AbstractFormView;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.taxc.bdtaxr.formplugin.taxdeclare.MultiDeclarePlugin;
import kd.taxc.ictm.TestData;
import kd.taxc.ictm.common.util.DateUtils;

/** The declaration report and the working draft: forms and lists (issue 10). */
class DeclareReportTest {

    private static final String REPORT = "ictm_declartion_edit";
    private static final String DRAFT = "ictm_draft_edit";
    /**
     * Reports and drafts both live in this entity, told apart by templatetype, "gljysb" for
     * reports and "gljydg" for drafts.
     */
    private static final String MAIN = "tctb_declare_main_tsc";

    @BeforeEach
    void setUp() {
        Reports.setUp();
    }

    @Test
    void newReportAndDraftTakeTheCallersOrgLastYearAndTheirNumber() {
        BaseView report = Reports.open(REPORT);
        assertEquals(Reports.org.getPkValue(), ((DynamicObject) report.getModel().getValue("org")).getPkValue());
        assertEquals(Reports.START, report.getModel().getValue("skssqq"));
        assertEquals(Reports.END, report.getModel().getValue("skssqz"));
        // The report's number is "RPTF-" plus org number plus year, and the draft's adds "WP-".
        assertEquals("RPTF-A01-" + Reports.YEAR, report.getModel().getValue("billno"));
        assertTrue(report.isVisible("viewdraft") && report.isVisible("viewledger"));
        assertEquals("RPTF-WP-A01-" + Reports.YEAR, Reports.open(DRAFT).getModel().getValue("billno"));
    }

    @Test
    void orgPickerListsPermittedTaxpayersAndThePeriodStaysACalendarYear() {
        // The new org has no grant, so the org F7 filter keeps only the caller's org.
        TestData.taxpayerOrg("B01", "乙公司", "91B01");
        BaseView report = Reports.open(REPORT);
        assertEquals("id in (" + Reports.org.getPkValue() + ")", report.f7("org").getListFilterParameter().getFilter().toString());

        // A start that is not 1 January is refused, and the value reverts.
        report.getModel().setValue("skssqq", DateUtils.stringToDate("2022-03-01"));
        assertTrue(report.notifications().contains("error: 所属税期必须为公历整年。"));
        assertEquals(Reports.START, report.getModel().getValue("skssqq"));
        // Setting a year-end moves the start to 1 January of that year, and the bill number
        // follows. For example, 2022-12-31 gives 2022-01-01 and "RPTF-A01-2022".
        report.getModel().setValue("skssqz", DateUtils.stringToDate("2022-12-31"));
        assertEquals(DateUtils.stringToDate("2022-01-01"), report.getModel().getValue("skssqq"));
        assertEquals("RPTF-A01-2022", report.getModel().getValue("billno"));
    }

    @Test
    void viewDraftAsksToPrepareOneElseOpensTheDraftOfTheOrgAndPeriod() {
        // Grants access to the draft form, so viewdraft can open it.
        TestData.grant(Reports.user, Reports.org, DRAFT, "47150e89000000ac");
        BaseView report = Reports.open(REPORT);
        report.invokeOperation("viewdraft");
        assertEquals("confirm: 甲公司" + Reports.YEAR + "年度尚未编制关联申报底稿，是否前往编制？", last(report));
        // Confirming opens a new draft over the report's period.
        report.answer(true);
        assertEquals(DRAFT, report.lastShown().getEntityId());
        assertEquals(Reports.START, report.lastShown().getModel().getValue("skssqq"));

        // Once a draft exists, viewdraft opens it directly, with its stored cells.
        Reports.stored("gljydg", Reports.cells("qtjymxb_a#qtjymxb_b", "7"));
        report.invokeOperation("viewdraft");
        assertEquals("7", MultiDeclarePlugin.of(report.lastShown()).data().get("qtjymxb_a#qtjymxb_b"));
    }

    @Test
    void submitAuditAndViewDraftNeedTheirPermission() {
        BaseView report = Reports.open(REPORT);
        // Without any grant, submit and viewdraft both fail with the no-permission error.
        assertFalse(report.invokeOperation("submit").isSuccess());
        assertEquals("error: 您无权进行此操作，请联系管理员。", last(report));
        assertFalse(report.invokeOperation("viewdraft").isSuccess());
        // The grant on the query list lets submit through, but audit still fails.
        TestData.grant(Reports.user, Reports.org, "ictm_declare_query_list", "804f6478000000ac");
        assertTrue(report.invokeOperation("submit").isSuccess());
        assertFalse(report.invokeOperation("audit").isSuccess());
    }

    @Test
    void viewLedgerOnlyForTheHoldingCompany() {
        BaseView report = Reports.open(REPORT);
        assertFalse(report.invokeOperation("viewledger").isSuccess());
        // The ledger is only for the final holding company at the period's year-end.
        assertEquals("error: 甲公司于" + Reports.YEAR + "-12-31非最终控股企业。", last(report));
        Reports.holdingCompany(Reports.org);
        assertTrue(report.invokeOperation("viewledger").isSuccess());
        assertEquals("ictm_member_entity_settle", report.lastShown().getEntityId());
        // The ledger opens with the report's start date passed as a custom parameter.
        assertEquals(Reports.START, report.lastShown().getFormShowParameter().getCustomParam("startdate"));
    }

    @Test
    void recalcNeedsADraftOrTheHoldingCompanysLedger() {
        BaseView report = Reports.open(REPORT);
        // recalc needs either a draft or the holding company's ledger.
        assertFalse(report.invokeOperation("recalc").isSuccess());
        assertEquals("error: 甲公司" + Reports.YEAR + "年度尚未编制关联申报底稿，同时未编制/不适用成员实体所得、税收和业务活动台账。", last(report));
        Reports.holdingCompany(Reports.org);
        // Being the holding company is not enough on its own; a ledger record for the period is
        // also needed.
        assertFalse(report.invokeOperation("recalc").isSuccess());
        Store.add("ictm_member_settle", "org", Reports.org, "initstartdate", Reports.START, "initenddate", Reports.END);
        assertTrue(report.invokeOperation("recalc").isSuccess());
        // recalc asks a confirmation before overwriting the current data.
        assertEquals("confirm: 重新取数将覆盖当前数据，是否继续？", last(report));
    }

    @Test
    void saveStoresTheReportLinksTheDraftAndKeepsHiddenFormsAsHistory() {
        // The draft exists before the save, so the save can link it.
        DynamicObject draft = Reports.stored("gljydg", Reports.cells());
        BaseView report = Reports.open(REPORT);
        MultiDeclarePlugin sheet = MultiDeclarePlugin.of(report);
        // Ticking the fill flag opens the table. Unticking it after entering 100 resets the cell
        // to "0", but the 100 is kept as history.
        sheet.edit("tbbdml_qyxtzb#tbbdml_tbqk", "1");
        sheet.edit("qyxtzb_jan#qyxtzb_syzqyje", "100");
        sheet.edit("tbbdml_qyxtzb#tbbdml_tbqk", "0");
        assertEquals("0", sheet.data().get("qyxtzb_jan#qyxtzb_syzqyje"));
        assertTrue(report.invokeOperation("save").isSuccess());

        DynamicObject saved = QueryServiceHelper.queryOne(MAIN, "id", new QFilter[]{new QFilter("templatetype", "=", "gljysb")});
        // The draft's sbbid now points to the saved report.
        assertEquals(saved.getLong("id"), Store.load(MAIN, draft.getLong("id")).getLong("sbbid.id"));
        assertEquals("0", QueryServiceHelper.queryOne("tctb_declare_detail_tsc", "value", new QFilter[]{
                new QFilter("entryid", "=", saved.getLong("id")).and("cellnumber", "=", "qyxtzb_jan#qyxtzb_syzqyje")}).getString("value"));
        // A history row for table G109000 is stored under the report's org.
        DynamicObject his = BusinessDataServiceHelper.loadSingle("ictm_declare_detail_his", new QFilter[]{new QFilter("tablenumber", "=", "G109000")});
        assertEquals(Reports.org.getPkValue(), his.getLong("org.id"));

        BaseView again = Reports.open(REPORT);
        sheet = MultiDeclarePlugin.of(again);
        sheet.edit("tbbdml_qyxtzb#tbbdml_tbqk", "1");
        // Ticking the flag again restores 100 from history. Editing and hiding again updates the
        // same history row on save.
        assertEquals("100", sheet.data().get("qyxtzb_jan#qyxtzb_syzqyje"));
        sheet.edit("qyxtzb_jan#qyxtzb_syzqyje", "150");
        sheet.edit("tbbdml_qyxtzb#tbbdml_tbqk", "0");
        again.invokeOperation("save");
        assertTrue(Store.load("ictm_declare_detail_his", his.getLong("id")).getString("value_tag").contains("150"));
    }

    @Test
    void refreshPrefillsTheReportFromTheDraftAndTheTaxMain() {
        Reports.chinaAddress();
        Reports.stored("gljydg", Reports.cells("gljfgljy_wxzcsyqcr#gljfgljy_jyzje", "500",
                "cwzkfxgb_yysr#cwzkfxgb_jwgljy", "1200"));
        BaseView report = Reports.open(REPORT);
        report.invokeOperation("recalc");
        report.answer(true);
        Map<String, String> data = MultiDeclarePlugin.of(report).data();
        assertEquals("1", data.get("tbbdml_wxzcsyqjyb#tbbdml_tbqk"));
        assertEquals("", data.get("tbbdml_yxzcsyqjyb#tbbdml_tbqk"));
        // The province cell is filled from the address that chinaAddress sets.
        assertEquals("北京市", data.get("bgqyxxb_zcdzsf#bgqyxxb_zcdzsfl"));
        assertEquals("1", data.get("bgqyxxb_dlfr#bgqyxxb_dlfrl"));
        assertEquals("0", data.get("bgqyxxb_ssgs#bgqyxxb_ssgsl"));
        assertEquals("1200", data.get("ndgljycwzkfxb_yysr#cwzkfxbgb_jwgljy"));
    }

    @Test
    void refreshPrefillsTheReportOfAnOrgWithNoAddress() {
        Reports.stored("gljydg", Reports.cells());
        BaseView report = Reports.open(REPORT);
        report.invokeOperation("recalc");
        report.answer(true);
        Map<String, String> data = MultiDeclarePlugin.of(report).data();
        assertEquals("1", data.get("bgqyxxb_dlfr#bgqyxxb_dlfrl"));
        // With no address, the province cell stays null, while other prefills still run.
        assertNull(data.get("bgqyxxb_zcdzsf#bgqyxxb_zcdzsfl"));
    }

    @Test
    void refreshDraftPutsInTheYearsAndDaysOfThePeriod() {
        // A draft template with a dynamic row holding start, end and days-occupied cells.
        TestData.template("gljydg", Collections.emptyList(), Collections.singletonMap("glzjrtsr_dynrow",
                Arrays.asList("glzjrt_startdate", "glzjrt_enddate", TestData.DAYS_OCCUPIED)));
        BaseView draft = Reports.open(DRAFT);
        draft.invokeOperation("recalc");
        draft.answer(true);
        MultiDeclarePlugin sheet = MultiDeclarePlugin.of(draft);
        Map<String, String> data = sheet.data();
        // recalc puts the previous and current years into the draft.
        assertEquals(String.valueOf(Reports.YEAR - 1), data.get("qyxtzqk_preyear#qyxtzqk_nd"));
        assertEquals(String.valueOf(Reports.YEAR), data.get("qyxtzqk_curyear#qyxtzqk_nd"));
        assertNull(data.get("nnzyts"));
        sheet.edit("glzjrtsr_dynrow#1#glzjrt_startdate", (Reports.YEAR - 1) + "-07-01");
        sheet.edit("glzjrtsr_dynrow#1#glzjrt_enddate", (Reports.YEAR + 1) + "-06-30");
        // A span from mid last year to mid next year is clipped to the period, so the days cell
        // holds the inclusive day count of the year, e.g. 365 in a non-leap year.
        assertEquals(String.valueOf(DateUtils.getDayDiff(Reports.START, Reports.END) + 1), sheet.data().get("glzjrtsr_dynrow#1#glzjrt_nrzyts"));
    }

    @Test
    void draftListGeneratesOneReportAndOpensTheLinkedOne() {
        DynamicObject draft = Reports.stored("gljydg", Reports.cells());
        DynamicObject older = Reports.stored("gljydg", Reports.cells());
        // Moves the second draft back one year.
        older.set("skssqq", DateUtils.addYear(Reports.START, -1));
        older.set("skssqz", DateUtils.addYear(Reports.END, -1));
        Store.save(older);
        ListView list = Host.openList("ictm_draft_list");
        list.billList().select(draft.getPkValue(), older.getPkValue());
        list.clickItem("toolbarap", "createdeclare");
        // Two drafts selected together are refused.
        assertEquals("error: 不支持批量生成申报表，请重新选择。", last(list));
        list.billList().select(older.getPkValue());
        list.clickItem("toolbarap", "createdeclare");
        AbstractFormView created = list.lastShown();
        assertEquals(REPORT, created.getEntityId());
        assertEquals(older.getDate("skssqq"), created.getModel().getValue("skssqq"));
        assertEquals(older.getDate("skssqz"), created.getModel().getValue("skssqz"));
        // The report takes the older draft's period, and its number the year before.
        assertEquals("RPTF-A01-" + (Reports.YEAR - 1), created.getModel().getValue("billno"));
        list.billList().select(draft.getPkValue());

        DynamicObject report = Reports.stored("gljysb", Reports.cells("bgqyxxb_fzr#bgqyxxb_fzrl", "张三"));
        list.clickItem("toolbarap", "createdeclare");
        // A report already stored for the current draft's org and period blocks generating
        // another.
        assertEquals("error: 当前组织所属税期已编制申报表：gljysb-" + Reports.YEAR + "，禁止重复生成。", last(list));
        DynamicObject linked = Store.load(MAIN, draft.getLong("id"));
        linked.set("sbbid", report);
        Store.save(linked);
        // The link column opens the linked report, showing its stored cells.
        list.billList().clickHyperLink(draft.getPkValue(), "sbbid_billno");
        assertEquals("张三", MultiDeclarePlugin.of(list.lastShown()).data().get("bgqyxxb_fzr#bgqyxxb_fzrl"));
    }

    @Test
    void deletingReportsUnlinksTheirDrafts() {
        DynamicObject report = Reports.stored("gljysb", Reports.cells("bgqyxxb_fzr#bgqyxxb_fzrl", "张三"));
        DynamicObject draft = Reports.stored("gljydg", Reports.cells());
        draft.set("sbbid", report);
        Store.save(draft);
        ListView list = Host.openList("ictm_declare_query_list");
        list.billList().select(report.getPkValue());
        // Deleting the report removes its main record and detail cells, and clears the draft's
        // link.
        list.clickItem("toolbarap", "delete");
        assertNull(Store.load(MAIN, report.getLong("id")));
        assertNull(Store.load(MAIN, draft.getLong("id")).get("sbbid"));
        assertFalse(QueryServiceHelper.exists("tctb_declare_detail_tsc", new QFilter[]{new QFilter("entryid", "=", report.getPkValue())}));
    }

    /**
     * Returns the latest notification. It throws IndexOutOfBoundsException when there are none.
     */
    private static String last(AbstractFormView view) {
        return view.notifications().get(view.notifications().size() - 1);
    }
}
