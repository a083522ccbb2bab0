/*
 * Exercises the declaration (gljysb) and draft (gljydg) report forms end to end through
 * MultiDeclarePlugin. Each test seeds records with Store and Reports.stored, opens a form for org
 * A01 with Reports.open, then drives it with edit, addRow, deleteRow, clickButton or view answers.
 * It asserts on the cell values, locks, hidden rows and columns, tree or notifications the form
 * exposes. setUp rebuilds the same country definition, party type and two related parties before
 * every test, after Reports.setUp has reset the host. Fixed cells are keyed area#column and
 * dynamic-row cells area#row#column, with rows numbered from 1.
 */
package kd.taxc.ictm.declare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.AbstractFormView;
import kd.bos.mvc.base.BaseView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.standin.Store;
import kd.taxc.bdtaxr.common.refactor.template.domain.Cell;
import kd.taxc.bdtaxr.common.vo.TemplateVo;
import kd.taxc.bdtaxr.formplugin.taxdeclare.MultiDeclarePlugin;
import kd.taxc.ictm.TestData;

/** The extension services the frame calls for the declaration report and the draft (issue 11). */
class DeclareServicesTest {

    /**
     * Id that setUp gives the country entry named 中国; the home party's area points at it, while
     * the abroad party's area is the separate 美国 entry.
     */
    private static final String DOMESTIC = "1555086414142877696";

    /**
     * Related party whose area is DOMESTIC; tests use it where no overseas-party row should
     * appear.
     */
    private DynamicObject home;
    /**
     * Related party in the 美国 entry with idnumber US-9; choosing it is what fills the
     * overseas-party sheet.
     */
    private DynamicObject abroad;

    @BeforeEach
    void setUp() {
        // Must run before the records below: it resets the host and signs user u1 in to org A01,
        // which Reports.open and Reports.stored both use.
        Reports.setUp();
        DynamicObject countries = Store.add("tpo_ictm_bizdef", "number", "GJDQ-01");
        // The explicit id ties this entry to DOMESTIC, so any cell holding DOMESTIC refers to 中国.
        Store.add("tpo_ictm_bizdef_entry", "id", Long.parseLong(DOMESTIC), "bizdef", countries, "projectname", "中国");
        DynamicObject usa = Store.add("tpo_ictm_bizdef_entry", "bizdef", countries, "projectname", "美国");
        // Party type entry with number 1, shared by both parties so they differ only in area.
        DynamicObject company = Store.add("tpo_ictm_bizdef_entry", "number", "1", "projectname", "企业");
        home = Store.add("ictm_related_party", "number", "P1", "name", "境内关联方", "area", Long.parseLong(DOMESTIC), "type", company);
        abroad = Store.add("ictm_related_party", "number", "P2", "name", "境外关联方", "area", usa, "type", company, "idnumber", "US-9");
    }

    /**
     * The declaration tree has a single catalog root whose children are the forms; emptying one
     * form's catalog cell removes exactly that form.
     */
    @Test
    void treeShowsTheTypesEnabledNodesLessTheFormsSwitchedOff() {
        MultiDeclarePlugin sheet = MultiDeclarePlugin.of(Reports.open("ictm_declartion_edit"));
        List<TreeNode> roots = (List<TreeNode>) sheet.tree().get("treeData");
        // The declaration opens on the catalog form tbbdml; the draft, checked last, opens on
        // qtjymxb instead.
        assertEquals("tbbdml", sheet.tree().get("selected"));
        assertEquals(1, roots.size());
        assertTrue(forms(roots).contains("yxzcusejyb"));
        // Emptying the catalog cell of yxzcusejyb switches that form off, so the tree is fetched
        // again and compared against the list taken before the edit.
        sheet.edit("tbbdml_yxzcusejyb#tbbdml_tbqk", "");
        List<String> shown = forms((List<TreeNode>) sheet.tree().get("treeData"));
        assertEquals(forms(roots).size() - 1, shown.size());
        assertFalse(shown.contains("yxzcusejyb"));
        assertEquals("qtjymxb", MultiDeclarePlugin.of(Reports.open("ictm_draft_edit")).tree().get("selected"));
    }

    /** The forms (sheet names) under the catalog. */
    private static List<String> forms(List<TreeNode> roots) {
        // Reads only the first root, which relies on the single root asserted in the tree test;
        // each child's type carries the form name.
        return roots.get(0).getChildren().stream().map(TreeNode::getType).collect(java.util.stream.Collectors.toList());
    }

    @Test
    void templateCellsLockAsTheDataSays() {
        // Builds a gljysb template from these fixed cell keys plus the dynamic-row areas of
        // areas(), so the listed cells and rows exist for the lock checks.
        TestData.template("gljysb", Arrays.asList("tbbdml_gbbg#tbbdml_tbqk", "bgqyxxb_ssgpdm#bgqyxxb_ssgpdml", "bgqyxxb_ssjys#bgqyxxb_ssjysl",
                "bgqyxxb_djzclx#bgqyxxb_djzclxl", "bgqyxxb_syhjzd#bgqyxxb_syhjzdl", "bgqyxxb_jydzsf#bgqyxxb_jydzsfl", "bgqyxxb_jydzdjs#bgqyxxb_jydzdjsl", "bgqyxxb_qygdxx1#bgqyxxb_qygdxxdjzclx",
                "bgqyxxb_qygdxx2#bgqyxxb_qygdxxdjzclx", "bgqyxxb_qygdxx3#bgqyxxb_qygdxxdjzclx", "bgqyxxb_qygdxx4#bgqyxxb_qygdxxdjzclx",
                "bgqyxxb_qygdxx5#bgqyxxb_qygdxxdjzclx"), areas());
        String p1 = home.getString("id");
        // Stored data: relationship row 1 names the home party while row 2 holds 0, and funds row
        // 1 names the home party; these values decide which row cells lock below.
        Reports.stored("gljysb", Reports.cells("bgqyxxb_ssgs#bgqyxxb_ssgsl", "0", "gllwb_h1#gllwb_glfmcl", p1,
                "bgqyxxb_jydzgjdq#bgqyxxb_jydzgjdql", abroad.getString("area.id"),
                "glgxb_h1#1#glgxb_seq", "1", "glgxb_h1#1#glgxb_glfmcl", p1, "glgxb_h1#2#glgxb_seq", "2", "glgxb_h1#2#glgxb_glfmcl", "0",
                "glrrzjb_fetch_item#1#common_item_sequence_number", "1", "glrrzjb_fetch_item#1#glrrandrczjb_glfmc", p1));
        Map<String, Cell> cells = cells(MultiDeclarePlugin.of(Reports.open("ictm_declartion_edit")).template());
        // Each key here must come back locked; the key is passed as the assertion message so a
        // failure names the cell.
        for (String locked : Arrays.asList("tbbdml_gbbg#tbbdml_tbqk", "bgqyxxb_ssgpdm#bgqyxxb_ssgpdml", "bgqyxxb_djzclx#bgqyxxb_djzclxl",
                "bgqyxxb_jydzdjs#bgqyxxb_jydzdjsl", "bgqyxxb_qygdxx3#bgqyxxb_qygdxxdjzclx", "glgxb_h1#1#glgxb_glfmcl", "glgxb_h1#1#glgxb_zjzll", "glgxb_h1#2#glgxb_qsrql",
                "glrrzjb_fetch_item#1#glrrandrczjb_jwgljyjelx")) {
            assertTrue(cells.get(locked).getStyle().getLocked(), locked);
        }
        // Row 1 of the relationship area, which names a party, also has isDisabledelrow set on its
        // sequence cell.
        assertTrue(cells.get("glgxb_h1#1#glgxb_seq").isDisabledelrow());
        // Row 2 holds 0 rather than a party id, so its party cell stays editable.
        assertFalse(cells.get("glgxb_h1#2#glgxb_glfmcl").getStyle().getLocked());
        // Row 1 locks only some columns: glfmcl and zjzll lock while qsrql stays open.
        assertFalse(cells.get("glgxb_h1#1#glgxb_qsrql").getStyle().getLocked());
        // The funds row locks jwgljyjelx but leaves jngljyjelx editable.
        assertFalse(cells.get("glrrzjb_fetch_item#1#glrrandrczjb_jngljyjelx").getStyle().getLocked());
    }

    @Test
    void declareCellsLinkRelationshipAndOverseasRowsShareholdersAndTheEnglishTwin() {
        // Seeds shareholder row 1 with 0 in its type and country cells before the form opens.
        Reports.stored("gljysb", Reports.cells("bgqyxxb_qygdxx1#bgqyxxb_qygdxxgdlx", "0", "bgqyxxb_qygdxx1#bgqyxxb_qygdxxgjdq", "0"));
        MultiDeclarePlugin sheet = MultiDeclarePlugin.of(Reports.open("ictm_declartion_edit"));
        String p2 = abroad.getString("id");
        // Picking abroad in gllwb copies it into relationship row 1, with qsrql set to 1 January
        // of the report year, and into overseas row 1 together with its idnumber.
        sheet.edit("gllwb_h1#gllwb_glfmcl", p2);
        Map<String, String> data = sheet.data();
        assertEquals(p2, data.get("glgxb_h1#1#glgxb_glfmcl"));
        assertEquals(Reports.YEAR + "-01-01", data.get("glgxb_h1#1#glgxb_qsrql"));
        assertEquals(p2, data.get("jwglfxxb_h1#1#jwglfxxb_nsrmc"));
        assertEquals("US-9", data.get("jwglfxxb_h1#1#jwglfxxb_nsrsbh"));

        // Switching to the home party rewrites relationship row 1 and empties overseas row 1.
        sheet.edit("gllwb_h1#gllwb_glfmcl", home.getString("id"));
        data = sheet.data();
        assertEquals(home.getString("id"), data.get("glgxb_h1#1#glgxb_glfmcl"));
        assertNull(data.get("jwglfxxb_h1#1#jwglfxxb_nsrmc"));

        // Setting the shareholder's type and then its country to DOMESTIC derives the row's djzclx
        // cell from the pair.
        sheet.edit("bgqyxxb_qygdxx1#bgqyxxb_qygdxxgdlx", "1899377451617086465");
        sheet.edit("bgqyxxb_qygdxx1#bgqyxxb_qygdxxgjdq", DOMESTIC);
        assertEquals("1916119342601346048", sheet.data().get("bgqyxxb_qygdxx1#bgqyxxb_qygdxxdjzclx"));
        // An amount typed into the country-report row is copied into the same row of its
        // fetch_yw_item twin area.
        sheet.edit("gbbgsdsshywhdgbfbb_fetch_item#1#gbbgsdsshywhdgbfbb_sr", "9");
        assertEquals("9", sheet.data().get("gbbgsdsshywhdgbfbb_fetch_yw_item#1#gbbgsdsshywhdgbfbb_sr"));
    }

    @Test
    void addedAndDeletedRowsRenumberTheSequence() {
        // Two relationship rows numbered 1 and 2, neither naming a party.
        Reports.stored("gljysb", Reports.cells("glgxb_h1#1#glgxb_seq", "1", "glgxb_h1#1#glgxb_glfmcl", "0",
                "glgxb_h1#2#glgxb_seq", "2", "glgxb_h1#2#glgxb_glfmcl", "0"));
        MultiDeclarePlugin sheet = MultiDeclarePlugin.of(Reports.open("ictm_declartion_edit"));
        // addRow takes the area key with a row number and appends row 3, numbered 3.
        sheet.addRow("glgxb_h1#1");
        assertEquals("3", sheet.data().get("glgxb_h1#3#glgxb_seq"));
        // Deleting row 1 leaves row keys 2 and 3 in place but renumbers their seq cells to 1 and
        // 2, so a row's key and its shown sequence can differ afterwards.
        sheet.deleteRow("glgxb_h1#1", 1);
        Map<String, String> data = sheet.data();
        assertNull(data.get("glgxb_h1#1#glgxb_seq"));
        assertEquals("1", data.get("glgxb_h1#2#glgxb_seq"));
        assertEquals("2", data.get("glgxb_h1#3#glgxb_seq"));
    }

    @Test
    void choosingTheCustomPartyClearsTheRelationshipRow() {
        // An empty cell map still creates the main report record, so the form opens on a stored
        // report with no values.
        Reports.stored("gljysb", Reports.cells());
        MultiDeclarePlugin sheet = MultiDeclarePlugin.of(Reports.open("ictm_declartion_edit"));
        sheet.edit("gllwb_h1#gllwb_glfmcl", abroad.getString("id"));
        // Choosing 0 in the party cell clears the row's id number and qsrql to empty strings; an
        // empty party then stays empty rather than being refilled.
        sheet.edit("glgxb_h1#1#glgxb_glfmcl", "0");
        assertEquals("", sheet.data().get("glgxb_h1#1#glgxb_nsrsbhhsfzjhml"));
        assertEquals("", sheet.data().get("glgxb_h1#1#glgxb_qsrql"));
        sheet.edit("glgxb_h1#1#glgxb_glfmcl", "");
        assertEquals("", sheet.data().get("glgxb_h1#1#glgxb_glfmcl"));
    }

    @Test
    void replacingThePartyNumbersItsNewRowsAfterTheRowsLeft() {
        // Row 1 already exists with party 0, so the party chosen in gllwb has to land in row 2.
        Reports.stored("gljysb", Reports.cells("glgxb_h1#1#glgxb_seq", "1", "glgxb_h1#1#glgxb_glfmcl", "0"));
        // A second overseas party with abroad's area and type, so replacing abroad with it keeps
        // the overseas rows.
        DynamicObject other = Store.add("ictm_related_party", "number", "P3", "name", "境外关联方二", "area", abroad.get("area"),
                "type", abroad.get("type"));
        MultiDeclarePlugin sheet = MultiDeclarePlugin.of(Reports.open("ictm_declartion_edit"));
        sheet.edit("gllwb_h1#gllwb_glfmcl", abroad.getString("id"));
        // Replacing abroad with other numbers the new rows after those left: relationship row 2
        // gets seq 2, and the overseas sheet, empty before, gets row 1 with seq 1.
        sheet.edit("gllwb_h1#gllwb_glfmcl", other.getString("id"));
        Map<String, String> data = sheet.data();
        assertEquals(other.getString("id"), data.get("glgxb_h1#2#glgxb_glfmcl"));
        assertEquals("2", data.get("glgxb_h1#2#glgxb_seq"));
        assertEquals(other.getString("id"), data.get("jwglfxxb_h1#1#jwglfxxb_nsrmc"));
        assertEquals("1", data.get("jwglfxxb_h1#1#jwglfxxb_seq"));
    }

    @Test
    void showingAFundsFormAfterHidingAnotherRestoresItsStoredRows() {
        // Row prefix of funds row 1; the history record stores that row's cells as JSON keyed by
        // full cell key.
        String row = "glrrzjb_fetch_item#1#";
        // History record of org A01 for the report period under table number G107001, holding a
        // funds row that names the home party.
        Store.add("ictm_declare_detail_his", "org", Reports.org, "startdate", Reports.START, "enddate", Reports.END, "tablenumber", "G107001",
                "value_tag", "{\"" + row + "common_item_sequence_number\":\"1\",\"" + row + "glrrandrczjb_glfmc\":\"" + home.getPkValue() + "\"}");
        // The catalog starts with qyxtzb switched on and rrzjb off.
        Reports.stored("gljysb", Reports.cells("tbbdml_qyxtzb#tbbdml_tbqk", "1", "tbbdml_rrzjb#tbbdml_tbqk", ""));
        MultiDeclarePlugin sheet = MultiDeclarePlugin.of(Reports.open("ictm_declartion_edit"));
        // Switching qyxtzb off and then rrzjb on restores the history row into the funds form and
        // also fills relationship row 1 with its party.
        sheet.edit("tbbdml_qyxtzb#tbbdml_tbqk", "0");
        sheet.edit("tbbdml_rrzjb#tbbdml_tbqk", "1");
        assertEquals(home.getString("id"), sheet.data().get(row + "glrrandrczjb_glfmc"));
        assertEquals(home.getString("id"), sheet.data().get("glgxb_h1#1#glgxb_glfmcl"));
    }

    @Test
    void draftAmountsRebuildTheTopFiveAndOtherRowsOfTheirSide() {
        Map<String, String> cells = new HashMap<>();
        // Six domestic 劳务 income rows: row i has jyf 100+i and jyje 10×i, so before the edit row 6
        // (jyf 106, amount 60) is the largest.
        for (int i = 1; i <= 6; i++) {
            String row = "lwjysr_dynrow#" + i + "#qtjymxb_";
            cells.putAll(Reports.cells(row + "id", "" + i, row + "jyf", "" + (100 + i), row + "ywmc", "劳务" + i, row + "jyje", "" + (10 * i),
                    row + "gjdq", DOMESTIC, row + "jynr", ""));
        }
        Reports.stored("gljydg", cells);
        MultiDeclarePlugin sheet = MultiDeclarePlugin.of(Reports.open("ictm_draft_edit"));
        // At 100 row 1 ranks first of 100, 60, 50, 40, 30, 20, so the top five take rows 1, 6, 5,
        // 4 and 3, and the other row receives row 2's 20.
        sheet.edit("lwjysr_dynrow#1#qtjymxb_jyje", "100");
        Map<String, String> data = sheet.data();
        assertEquals("101", data.get("lwjy_jnsrdynrow#1#qtjymxb_jyf"));
        assertEquals("100", data.get("lwjy_jnsrdynrow#1#qtjymxb_jyje"));
        assertEquals("20", data.get("lwjy_jnsrqtdynrow#1#qtjymxb_jyje"));
        // At -1 row 1 drops out of the top five, so jyf 106 leads and the other row's amount cell
        // is absent.
        sheet.edit("lwjysr_dynrow#1#qtjymxb_jyje", "-1");
        assertEquals("106", sheet.data().get("lwjy_jnsrdynrow#1#qtjymxb_jyf"));
        assertNull(sheet.data().get("lwjy_jnsrqtdynrow#1#qtjymxb_jyje"));
    }

    @Test
    void draftAmountOfARowWithNoCountryYetRebuildsNoSummary() {
        // Empty gjdq: the row has no country yet, so editing its amount changes only that cell.
        String row = "lwjysr_dynrow#1#qtjymxb_";
        Reports.stored("gljydg", Reports.cells(row + "id", "1", row + "jyf", "101", row + "ywmc", "劳务1", row + "jyje", "10",
                row + "gjdq", "", row + "jynr", ""));
        MultiDeclarePlugin sheet = MultiDeclarePlugin.of(Reports.open("ictm_draft_edit"));
        sheet.edit(row + "jyje", "100");
        assertEquals("100", sheet.data().get(row + "jyje"));
        assertNull(sheet.data().get("lwjy_jnsrdynrow#1#qtjymxb_jyje"));
    }

    @Test
    void draftButtonsCheckThenSplitOrAnnualise() {
        // yysr parts 1, 1, 1, 0 with total 3, a -1 in yysrzb's jwgljy, yycb total 10, and funds
        // row 1 with rate 0 and amount 500.
        Reports.stored("gljydg", Reports.cells("cwzkfxgb_yysr#cwzkfxgb_jwgljy", "1", "cwzkfxgb_yysr#cwzkfxgb_jwfgljy", "1",
                "cwzkfxgb_yysr#cwzkfxgb_jngljy", "1", "cwzkfxgb_yysr#cwzkfxgb_jnfgljy", "0", "cwzkfxgb_yysr#cwzkfxgb_hj", "3",
                "cwzkfxgb_yysrzb#cwzkfxgb_jwgljy", "-1", "cwzkfxgb_yysrzb#cwzkfxgb_jwfgljy", "0", "cwzkfxgb_yysrzb#cwzkfxgb_jngljy", "0",
                "cwzkfxgb_yysrzb#cwzkfxgb_jnfgljy", "0", "cwzkfxgb_yycb#cwzkfxgb_hj", "10",
                "glzjrtsr_dynrow#1#glzjrt_ydll", "0", "glzjrtsr_dynrow#1#glzjrt_jyjelx", "500"));
        BaseView draft = Reports.open("ictm_draft_edit");
        MultiDeclarePlugin sheet = MultiDeclarePlugin.of(draft);
        AbstractFormView sheetView = (AbstractFormView) sheet.getView();
        // With no row argument the button only raises an error notification.
        sheet.clickButton("yysr_gb");
        assertEquals("error: 请选择要执行的数据", last(sheetView));
        // With rows given, the negative share asks for confirmation; answering yes splits the yycb
        // total across the columns at two decimals, leaving 0.00 where income is 0.
        sheet.clickButton("yysr_gb", "3");
        assertEquals("confirm: 分部营业收入占比中存在负数，请确定是否继续执行？", last(sheetView));
        sheetView.answer(true);
        assertEquals("3.34", sheet.data().get("cwzkfxgb_yycb#cwzkfxgb_jwgljy"));
        assertEquals("0.00", sheet.data().get("cwzkfxgb_yycb#cwzkfxgb_jnfgljy"));

        // Rate 0 fails the positive-rate check for row 1, so nothing is annualised.
        sheet.clickButton("jsnhbj_sr", "1");
        assertEquals("error: 第1行约定利率非正数，请修改", last(sheetView));
        // With rate 0.05 the base becomes 10000, which equals 500 / 0.05; compareTo ignores scale,
        // and enddate is set to 31 December of the report year.
        sheet.edit("glzjrtsr_dynrow#1#glzjrt_ydll", "0.05");
        sheet.clickButton("jsnhbj_sr", "1");
        assertEquals(0, new java.math.BigDecimal("10000").compareTo(new java.math.BigDecimal(sheet.data().get("glzjrtsr_dynrow#1#glzjrt_jdjebj"))));
        assertEquals(Reports.YEAR + "-12-31", sheet.data().get("glzjrtsr_dynrow#1#glzjrt_enddate"));
    }

    @Test
    void ratioCellsKeepFourDecimals() {
        // Both cells hold 0.5; after recalc only the ratio cell mll is formatted to four decimals,
        // while yysr keeps 0.5 as stored.
        Reports.stored("gljydg", Reports.cells("cwzkfxgb_mll#cwzkfxgb_hj", "0.5", "cwzkfxgb_yysr#cwzkfxgb_hj", "0.5"));
        BaseView draft = Reports.open("ictm_draft_edit");
        // recalc asks for confirmation, which is answered yes on the draft view itself.
        draft.invokeOperation("recalc");
        draft.answer(true);
        MultiDeclarePlugin sheet = MultiDeclarePlugin.of(draft);
        assertEquals("0.5000", sheet.data().get("cwzkfxgb_mll#cwzkfxgb_hj"));
        assertEquals("0.5", sheet.data().get("cwzkfxgb_yysr#cwzkfxgb_hj"));
        assertEquals("#0.0000", sheet.entityFields().get("cwzkfxgb_mll#cwzkfxgb_hj").getFormatStr());
    }

    @Test
    void draftHidesTheIdColumnsAndTheFirstRowOfTheTransferSheets() {
        MultiDeclarePlugin sheet = MultiDeclarePlugin.of(Reports.open("ictm_draft_edit"));
        // The draft hides the id column of both dynamic-row kinds.
        assertEquals(Arrays.asList("qtjymxb_id", "glzjrt_id"), sheet.hiddenCols());
        assertEquals(Collections.singletonList(1), sheet.hiddenRows().get("劳务交易（收入）"));
        // Twelve sheets in all have hidden rows; 劳务交易（收入） hides its first row.
        assertEquals(12, sheet.hiddenRows().size());
    }

    @Test
    void savedReportsAndDraftsAreNumberedByTheirServices() {
        BaseView draft = Reports.open("ictm_draft_edit");
        // The draft's billno is blanked before saving so that the save assigns it; the declaration
        // is saved as opened.
        draft.getModel().setValue("billno", "");
        draft.invokeOperation("save");
        Reports.open("ictm_declartion_edit").invokeOperation("save");
        // Each number is built from the template's prefix, the org number A01 and the report year.
        assertEquals("RPTF-WP-A01-" + Reports.YEAR, billNo("gljydg"));
        assertEquals("RPTF-A01-" + Reports.YEAR, billNo("gljysb"));
    }

    /**
     * Only the records saved in that test exist for each template type, so queryOne picks the
     * saved one.
     */
    private static String billNo(String templateType) {
        return QueryServiceHelper.queryOne("tctb_declare_main_tsc", "billno", new QFilter[]{new QFilter("templatetype", "=", templateType)})
                .getString("billno");
    }

    /**
     * Columns of the two dynamic-row areas declared for the template in the lock test, keyed by
     * area name.
     */
    private static Map<String, List<String>> areas() {
        Map<String, List<String>> areas = new HashMap<>();
        areas.put("glgxb_h1", Arrays.asList("glgxb_seq", "glgxb_glfmcl", "glgxb_zjzll", "glgxb_nsrsbhhsfzjhml", "glgxb_qsrql", "glgxb_jzrql"));
        areas.put("glrrzjb_fetch_item", Arrays.asList("common_item_sequence_number", "glrrandrczjb_glfmc", "glrrandrczjb_jwgljyjelx",
                "glrrandrczjb_jngljyjelx"));
        return areas;
    }

    /**
     * Puts the fixed sheet cells first and the dynamic-row cells after them, so a key present in
     * both keeps the dynamic-row cell.
     */
    private static Map<String, Cell> cells(TemplateVo template) {
        Map<String, Cell> cells = new HashMap<>();
        template.getTemplate().forEach(s -> s.getRowList().forEach(r -> r.forEach(c -> cells.put(c.getCellKey(), c))));
        template.getDynamicRow().values().forEach(rows -> rows.forEach(r -> r.forEach(c -> cells.put(c.getCellKey(), c))));
        return cells;
    }

    /**
     * Newest notification; each one reads as its kind, a colon and the message, as the assertions
     * show.
     */
    private static String last(AbstractFormView view) {
        return view.notifications().get(view.notifications().size() - 1);
    }
}
