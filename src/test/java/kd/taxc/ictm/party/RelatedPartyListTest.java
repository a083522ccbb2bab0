/*
 * Checks the related-party list through Host.openList: which parties it shows, which type, area
 * and id-type values its filters offer, and how filter values narrow the rows. It also checks the
 * quick-add button. Quick add opens an organisation picker and refuses an empty selection. It then
 * creates a party for each picked org, copying the name, code, area, currencies and tax data found
 * in the org's tax records. An org whose data leaves required fields empty is not saved and gets
 * its own error on the list. Results are read back from Store by party number.
 */
package kd.taxc.ictm.party;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.list.BillList;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.ictm.TestData;

/** The related-party list (RelatedPartyList): its filters and the quick add from organisations. */
class RelatedPartyListTest {

    private final PartyData d = new PartyData();

    /**
     * List equality is order-sensitive, so assertions on these ids also check the order in which
     * the records came back.
     */
    private static List<Object> ids(List<DynamicObject> records) {
        return records.stream().map(DynamicObject::getPkValue).collect(Collectors.toList());
    }

    /**
     * Applies a filter's QFilters to the business-definition entries to get the ids that filter
     * lets a user pick.
     */
    private static List<Object> offered(List<QFilter> filters) {
        return ids(Store.find("tpo_ictm_bizdef_entry", filters.toArray(new QFilter[0]), null));
    }

    /**
     * Returns null when no party has the number; if several do, the first one found is returned.
     */
    private static DynamicObject find(String number) {
        List<DynamicObject> found = Store.find("ictm_related_party", new QFilter[]{new QFilter("number", "=", number)}, null);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    void filtersOfferTypesUsedAreasAndIdTypesAndHideThePlaceholderOutsideOtherTransactions() {
        // P1 and P2 are ordinary parties. FGLF is left out of the plain list but shown when the
        // list is opened from an other-transaction detail form.
        DynamicObject p1 = PartyData.party("P1", d.company, d.usa);
        DynamicObject placeholder = PartyData.party("FGLF", d.person, d.china);
        // A new type and a new area are added under the same bizdef headers as company and china,
        // so the filters must read their values from the store.
        DynamicObject institution = Store.add("tpo_ictm_bizdef_entry", "bizdef", d.company.get("bizdef"), "number", "3", "projectname", "事业单位");
        DynamicObject japan = Store.add("tpo_ictm_bizdef_entry", "bizdef", d.china.get("bizdef"), "number", "392");
        DynamicObject p2 = PartyData.party("P2", institution, japan);
        ListView list = Host.openList("ictm_related_party");
        assertEquals(Arrays.asList(p1.getPkValue(), p2.getPkValue()), ids(list.billList().records()));
        // The type filter offers person even though the only person party is hidden from the rows;
        // the id-type column filter offers licence and id card.
        assertEquals(Arrays.asList(d.company.getPkValue(), d.person.getPkValue(), institution.getPkValue()), offered(list.filterF7("type.id")));
        assertEquals(Arrays.asList(d.china.getPkValue(), d.usa.getPkValue(), japan.getPkValue()), offered(list.filterF7("area.id")));
        assertEquals(Arrays.asList(d.licence.getPkValue(), d.idCard.getPkValue()), offered(list.columnFilter("idtype.id")));
        // The type filter keeps only P2. Calling setFilterValue with no value clears that filter
        // before the area filter narrows the rows to P1.
        list.setFilterValue("type.id", institution.getPkValue());
        assertEquals(Arrays.asList(p2.getPkValue()), ids(list.billList().records()));
        list.setFilterValue("type.id");
        list.setFilterValue("area.id", d.usa.getPkValue());
        assertEquals(Arrays.asList(p1.getPkValue()), ids(list.billList().records()));

        // Opened with an other-transaction detail form as its parent, the list also shows FGLF,
        // between P1 and P2.
        ListView fromDetail = Host.openList("ictm_related_party", Host.openForm("ictm_other_transdetail"));
        assertEquals(Arrays.asList(p1.getPkValue(), placeholder.getPkValue(), p2.getPkValue()), ids(fromDetail.billList().records()));
    }

    @Test
    void quickAddMakesPartiesOfThePickedOrgsWithoutAParty() {
        // Gives the first tax main in Store a Beijing registered address in a China country record
        // and an accounting customer. The new party later carries the china area and this
        // customer.
        DynamicObject country = Store.add("bd_country", "number", "CN", "fullname", "中华人民共和国");
        DynamicObject beijing = Store.add("bd_admindivision", "number", "110000", "country", country);
        DynamicObject customer = Store.add("bd_customer", "number", "C1");
        DynamicObject taxMain = Store.find("tctb_tax_main", null, null).get(0);
        taxMain.set("registeraddress", beijing);
        taxMain.set("acctcustomer", customer);
        Store.save(taxMain);
        // B02 is a taxpayer org that already has a party, so the picker must leave it out and
        // offer only d.org.
        TestData.taxpayerOrg("B02", "乙公司", "91110000000000002B");
        PartyData.party("B02", d.company, d.china);

        ListView list = Host.openList("ictm_related_party");
        list.clickItem("toolbarap", "tblrapidadd");
        BaseView picker = (BaseView) list.lastShown();
        assertEquals(Arrays.asList(d.org.getPkValue()), ids(picker.<BillList>getControl("billlistap").records()));
        // Confirming with nothing selected adds an error to the picker.
        picker.click("btnok");
        assertEquals(Arrays.asList("error: 请选择对应的组织。"), picker.notifications());
        picker.<BillList>getControl("billlistap").select(d.org.getPkValue());
        picker.click("btnok");

        // The party takes d.org's name and code, type company, area china, the licence id type,
        // the tax main's customer and the signed-in user as creator.
        DynamicObject party = find("A01");
        assertEquals("甲公司", party.getString("name"));
        assertEquals("91110000000000001A", party.getString("idnumber"));
        assertEquals(Arrays.asList(d.company.getPkValue(), d.china.getPkValue(), PartyData.LICENCE_ID, customer.getPkValue(), d.user.getPkValue()),
                Arrays.asList(party.getLong("type.id"), party.getLong("area.id"), party.getLong("idtype.id"), party.getLong("customer.id"),
                        party.getLong("creator.id")));
        // The quick-add source, enable and status values are checked as stored. No list
        // notification and exactly two parties (B02's and A01's) show that nothing else was
        // created.
        assertEquals(Arrays.asList("ksxz", "1", "C"), Arrays.asList(party.getString("datasrc"), party.getString("enable"), party.getString("status")));
        assertTrue(list.notifications().isEmpty());
        assertEquals(2, Store.find("ictm_related_party", null, null).size());
    }

    @Test
    void quickAddOfForeignOrgsSavesTheCompleteOneAndNamesWhatTheOtherLacks() {
        // C03 has base currency USD and a current-year take relation. D04 has no business address,
        // no base currency and no take relation. E05 has base currency EUR and a take relation.
        DynamicObject usaSys = Store.add("bastax_taxationsys", "id", 2L, "number", "USA");
        DynamicObject dollar = Store.add("bd_currency", "number", "USD");
        DynamicObject newYork = Store.add("bd_admindivision", "number", "NY",
                "country", Store.add("bd_country", "number", "US", "fullname", "美利坚合众国"));
        DynamicObject full = foreignOrg("C03", usaSys, dollar, newYork);
        full.set("basecurrency", dollar);
        Store.save(full);
        // The take relation spans the current calendar year; its first day is what the party later
        // gets as its tax-year start.
        Store.add("tctb_org_take_relation", "taxorg", full.getLong("id"), "takeorg", full.getLong("id"),
                "startdate", DateUtils.getFirstDateOfYear(new Date()), "enddate", DateUtils.getLastDateOfYear(new Date()));
        DynamicObject bare = foreignOrg("D04", usaSys, dollar, null);
        DynamicObject euro = foreignOrg("E05", usaSys, dollar, newYork);
        euro.set("basecurrency", Store.add("bd_currency", "number", "EUR"));
        Store.save(euro);
        Store.add("tctb_org_take_relation", "taxorg", euro.getLong("id"), "takeorg", euro.getLong("id"),
                "startdate", DateUtils.getFirstDateOfYear(new Date()), "enddate", DateUtils.getLastDateOfYear(new Date()));

        ListView list = Host.openList("ictm_related_party");
        list.clickItem("toolbarap", "tblrapidadd");
        BaseView picker = (BaseView) list.lastShown();
        picker.<BillList>getControl("billlistap").select(full.getPkValue(), bare.getPkValue(), euro.getPkValue());
        picker.click("btnok");

        // One error for each failed org, D04 first and then E05. D04 lacks both recording currency
        // and business place; E05, with its EUR base currency, lacks only recording currency.
        // Neither party is stored.
        assertEquals(Arrays.asList("error: 请填写 记账本位币、经营地国家（地区）。", "error: 请填写 记账本位币。"), list.notifications());
        assertNull(find("D04"));
        assertNull(find("E05"));
        // C03 gets its area and business place from the USA entry, both currencies as USD and no
        // id type (0). It also gets its legal person, scope and capital from its tax main.
        DynamicObject party = find("C03");
        assertEquals(Arrays.asList(d.usa.getPkValue(), d.usd.getPkValue(), d.usd.getPkValue(), d.usa.getPkValue(), 0L),
                Arrays.asList(party.getLong("area.id"), party.getLong("recordingcurrency.id"), party.getLong("registercurrency.id"),
                        party.getLong("businessplace.id"), party.getLong("idtype.id")));
        assertEquals(Arrays.asList("Bob", "Corporate income tax", "trade", DateUtils.getFirstDateOfYear(new Date())),
                Arrays.asList(party.getString("legalperson"), party.getString("taxtype"), party.getString("businessscope"),
                        party.getDate("paystartdate")));
        // compareTo is used rather than equals, so a stored amount with a different scale, such as
        // 100.00, still matches.
        assertEquals(0, new BigDecimal("100").compareTo(party.getBigDecimal("totalvalue")));
    }

    /** A taxpayer org under a foreign taxation system, its tax main registered at the address, doing business at bizAddress. */
    private static DynamicObject foreignOrg(String number, DynamicObject sys, DynamicObject currency, DynamicObject bizAddress) {
        // The first tax-org entry gets the foreign taxation system and is saved before the tax
        // main refers to the org.
        DynamicObject org = TestData.org(number, number + " Inc");
        DynamicObject taxOrg = TestData.taxOrg(org, true, number + "-TIN");
        taxOrg.getDynamicObjectCollection("entryentity").get(0).set("entry_taxationsys", sys);
        Store.save(taxOrg);
        // The registered address is always the NY division looked up by number, even when
        // bizAddress is null. A test must add that division first, or get(0) fails.
        DynamicObject registered = Store.find("bd_admindivision", new QFilter[]{new QFilter("number", "=", "NY")}, null).get(0);
        Store.add("tctb_tax_main", "orgid", org, "taxorg", org.getLong("id"), "taxationsys", sys, "entitytype", "legal",
                "registerplace", true, "registeraddress", registered, "actualaddress", bizAddress, "legalpeople", "Bob",
                "registeredcurrency", currency, "registeredcapital", 100, "businessscop", "trade");
        return org;
    }
}
