/*
 * Checks the cell values the template engine fills into a gljysb declaration for the signed-in org
 * over 2023, taking them from other stored records. Related-party and funds rows come from a saved
 * gljydg draft, and the country-report rows from the member settlement ledger. setUp signs in
 * through FetchRecords and adds a gljysb template record. Each test then adds its source records
 * and reads the filled map from fill, keyed like area#row#column.
 */
package kd.taxc.ictm.fetchdata;

import static kd.taxc.ictm.fetchdata.FetchRecords.amount;
import static kd.taxc.ictm.fetchdata.FetchRecords.date;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Store;
import kd.bos.standin.TemplateEngine;
import kd.taxc.ictm.TestData;

/** The declaration template's dynamic-row plug-ins, called by the template engine for an org and year. */
class DeclareTemplatePluginsTest {

    /**
     * Org signed in by FetchRecords.signIn; stored records and the fill call both use it.
     */
    private DynamicObject org;

    @BeforeEach
    void setUp() {
        org = FetchRecords.signIn();
        Store.add("bdtaxr_template", "templatetype", "gljysb");
    }

    @Test
    void partiesAndFundsComeFromTheSavedDraft() {
        // An overseas party with idnumber US-1, and a domestic one whose area uses
        // FetchRecords.DOMESTIC.
        DynamicObject abroad = Store.add("ictm_related_party", "number", "R1", "name", "境外母公司", "enable", "1", "idnumber", "US-1",
                "type", FetchRecords.item(0L, "1", "非居民企业"), "area", FetchRecords.item(0L, "US", "美国"));
        DynamicObject domestic = Store.add("ictm_related_party", "number", "R2", "name", "境内子公司", "enable", "1",
                "type", FetchRecords.item(0L, "2", "居民企业"), "area", FetchRecords.item(FetchRecords.DOMESTIC, "CN", "中国"));
        // Draft main record of the org over 2023; the detail rows below point at it through
        // entryid.
        DynamicObject draft = Store.add("tctb_declare_main_tsc", "org", org, "skssqq", date("2023-01-01"), "skssqz", date("2023-12-31"),
                "templatetype", "gljydg");
        // A yxzcsyqjy row naming abroad, funds row 1 naming domestic with its country, days 366,
        // amount 30 and base 1000, and funds row 2 with an empty party.
        String[][] cells = {{"yxzcsyqjy_jwcrdynrow#1#qtjymxb_jyf", abroad.getString("id")},
                {"glzjrtzc_dynrow#1#glzjrt_jyf", domestic.getString("id")}, {"glzjrtzc_dynrow#1#glzjrt_gjdq", String.valueOf(FetchRecords.DOMESTIC)},
                {"glzjrtzc_dynrow#1#glzjrt_nrzyts", "366"}, {"glzjrtzc_dynrow#1#glzjrt_jyjelx", "30"}, {"glzjrtzc_dynrow#1#glzjrt_jdjebj", "1000"},
                {"glzjrtzc_dynrow#2#glzjrt_jyf", ""}};
        for (String[] cell : cells) {
            Store.add("tctb_declare_detail_tsc", "entryid", draft.getLong("id"), "cellnumber", cell[0], "value", cell[1]);
        }

        Map<String, String> values = fill();

        // The draft's parties fill the relationship rows abroad first, then domestic.
        assertEquals(abroad.getString("id"), values.get("glgxb_h1#1#glgxb_glfmcl"));
        assertEquals(domestic.getString("id"), values.get("glgxb_h1#2#glgxb_glfmcl"));
        assertEquals(abroad.getString("id"), values.get("jwglfxxb_h1#1#jwglfxxb_nsrmc"));
        assertEquals("US-1", values.get("jwglfxxb_h1#1#jwglfxxb_nsrsbh"));
        assertEquals(domestic.getString("id"), values.get("glrrzjb_fetch_item#1#glrrandrczjb_glfmc"));
        // The draft's 366 days come back as 365, the day count of 2023.
        assertEquals("365", values.get("glrrzjb_fetch_item#1#glrrandrczjb_bnsjzyts"));
        assertEquals("30", values.get("glrrzjb_fetch_item#1#glrrandrczjb_jngljyjelx"));
        // Funds row 2 names no party, so no second funds row is filled.
        assertEquals(null, values.get("glrrzjb_fetch_item#2#glrrandrczjb_glfmc"));
    }

    @Test
    void countryReportRowsComeFromTheMemberLedger() {
        // Each entry is saved before its id is read; the new entry sits at index entryIds.size()
        // because the put comes after the read.
        DynamicObject bizdef = Store.add("tpo_ictm_bizdef", "number", "GJDQ-01", "name", "国家地区");
        Map<String, String> entryIds = new HashMap<>();
        for (String name : new String[]{"中国", "美国"}) {
            DynamicObject entry = bizdef.getDynamicObjectCollection("entryentity").addNew();
            entry.set("projectname", name);
            Store.save(bizdef);
            entryIds.put(name, bizdef.getDynamicObjectCollection("entryentity").get(entryIds.size()).getString("id"));
        }
        DynamicObject us = TestData.org("B01", "美国子公司");
        // Two members over 2023: the signed-in org in 中国 with 100 and B01 in 美国 with 40, each with
        // its own bd_country record.
        for (Object[] member : new Object[][]{{org, "中国", "100"}, {us, "美国", "40"}}) {
            DynamicObject country = Store.add("bd_country", "number", member[1], "name", member[1]);
            Store.add("ictm_member_settle", "org", member[0], "taxpayername", ((DynamicObject) member[0]).getString("name"),
                    "initstartdate", date("2023-01-01"), "initenddate", date("2023-12-31"), "taxjurisdiction", country, "countryid", country,
                    "allincomecny", amount((String) member[2]));
        }
        // Sets taxjurisdiction and development true on the first tax main stored.
        DynamicObject taxMain = Store.find("tctb_tax_main", null, null).get(0);
        taxMain.set("taxjurisdiction", true);
        taxMain.set("development", true);
        Store.save(taxMain);

        Map<String, String> values = fill();

        // Row order is not fixed, so each column is compared as a set.
        assertEquals(new HashSet<>(entryIds.values()), rows(values, "gbbgsdsshywhdgbfbb_fetch_item#", "#gbbgsdsshywhdgbfbb_gjdq"));
        assertEquals(new HashSet<>(Arrays.asList("100", "40")), rows(values, "gbbgsdsshywhdgbfbb_fetch_item#", "#gbbgsdsshywhdgbfbb_zj"));
        assertEquals(new HashSet<>(Arrays.asList("1", "2")), rows(values, "gbbgkgqyjtcystmd_fetch_item#", "#gbbgkgqyjtcystmd_index"));
        assertEquals(new HashSet<>(Arrays.asList("甲公司", "美国子公司")), rows(values, "gbbgkgqyjtcystmd_fetch_yw_item#", "#gbbgkgqyjtcystmd_ggjdqdcystmc"));
        // Finds the row number of the org's own member row from the middle part of its key, then
        // checks that row's yf cell is 1.
        String own = values.entrySet().stream().filter(e -> "甲公司".equals(e.getValue()) && e.getKey().startsWith("gbbgkgqyjtcystmd_fetch_item#"))
                .map(e -> e.getKey().split("#")[1]).findFirst().orElse(null);
        assertEquals("1", values.get("gbbgkgqyjtcystmd_fetch_item#" + own + "#gbbgkgqyjtcystmd_yf"));
    }

    /** The values the template engine fills for a declaration of the org over 2023. */
    private Map<String, String> fill() {
        return TemplateEngine.fill("ictm_declartion_edit", "gljysb", org.getLong("id"), date("2023-01-01"), date("2023-12-31"), new HashMap<>());
    }

    /** The values of the cells of that dynamic row and column, one per row. */
    private static java.util.Set<String> rows(Map<String, String> values, String dynRow, String column) {
        // Matches keys by prefix and suffix only; equal values in different rows collapse into one
        // set entry.
        return values.entrySet().stream().filter(e -> e.getKey().startsWith(dynRow) && e.getKey().endsWith(column))
                .map(Map.Entry::getValue).collect(Collectors.toSet());
    }
}
