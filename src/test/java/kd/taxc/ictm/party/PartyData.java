package kd.taxc.ictm.party;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.taxc.ictm.TestData;

/**
 * The business definitions a related party is entered with: types (GLFXX-01) with their id types, areas (GJDQ-01)
 * and currencies (BZ-01); a signed-in user. The company type and its licence carry the ids RelatedPartyConstant maps.
 */
final class PartyData {

    static final long COMPANY_ID = 1899377451617086464L;
    static final long LICENCE_ID = 1899378037376681989L;

    final DynamicObject user;
    final DynamicObject org;
    final DynamicObject company;
    final DynamicObject person;
    final DynamicObject licence;
    final DynamicObject idCard;
    final DynamicObject china;
    final DynamicObject usa;
    final DynamicObject usd;

    PartyData() {
        Host.reset();
        user = TestData.user("u1");
        org = TestData.taxpayerOrg("A01", "甲公司", "91110000000000001A");
        TestData.signIn(user, org);
        DynamicObject types = Store.add("tpo_ictm_bizdef", "number", "GLFXX-01", "enable", "1");
        DynamicObject areas = Store.add("tpo_ictm_bizdef", "number", "GJDQ-01", "enable", "1");
        DynamicObject currencies = Store.add("tpo_ictm_bizdef", "number", "BZ-01", "enable", "1");
        company = Store.add("tpo_ictm_bizdef_entry", "id", COMPANY_ID, "bizdef", types, "number", "1", "projectname", "企业");
        person = Store.add("tpo_ictm_bizdef_entry", "bizdef", types, "number", "2", "projectname", "个人");
        licence = Store.add("tpo_ictm_bizdef_entry", "id", LICENCE_ID, "bizdef", types, "parent", company, "number", "102");
        idCard = Store.add("tpo_ictm_bizdef_entry", "bizdef", types, "parent", person, "number", "201");
        china = Store.add("tpo_ictm_bizdef_entry", "bizdef", areas, "number", "156", "projectfullname", "中华人民共和国");
        usa = Store.add("tpo_ictm_bizdef_entry", "bizdef", areas, "number", "840", "projectfullname", "美利坚合众国");
        usd = Store.add("tpo_ictm_bizdef_entry", "bizdef", currencies, "number", "USD", "standardnumber", "USD");
    }

    /** A stored related party of that number, type and area (ids), with the fields given as name/value pairs. */
    static DynamicObject party(String number, DynamicObject type, DynamicObject area, Object... more) {
        Object[] pairs = new Object[6 + more.length];
        System.arraycopy(new Object[]{"number", number, "type", type, "area", area}, 0, pairs, 0, 6);
        System.arraycopy(more, 0, pairs, 6, more.length);
        return Store.add("ictm_related_party", pairs);
    }
}
