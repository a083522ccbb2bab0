/*
 * Drives the related-party card through Host.openForm and its model. It checks four things: the
 * area and id-type lookups wait until type, and then area, are set; type, area and id type rewrite
 * captions, defaults and which fields are visible; tax-year dates refuse or shift 29 February; and
 * save refuses an incomplete foreign company or a customer/supplier mapping that clashes with
 * another party. Each test reads results back from Store, from the card's notifications and from
 * the filters of the f7 picker parameters. Notifications pile up on a card in the order the checks
 * raised them, so one assertion often checks the whole list after several refused actions.
 */
package kd.taxc.ictm.party;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.base.BaseView;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.taxc.ictm.TestData;
import kd.taxc.ictm.common.util.DateUtils;

/** The related-party card (RelatedPartyEdit): lookups, captions, tax-year dates and the save checks. */
class RelatedPartyCardTest {

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own PartyData
     * entries for types, areas and id types.
     */
    private final PartyData d = new PartyData();

    /**
     * Parses text such as 2024-02-29 with DateUtils.stringToDate, so the dates the tests set and
     * the dates they expect come from one parser and compare equal.
     */
    private static Date date(String text) {
        return DateUtils.stringToDate(text);
    }

    /** The entries the F7 picker offers: its filters over the store. */
    private static List<Object> offered(ListShowParameter picker) {
        // Applies the picker's own QFilters to the business-definition entry table, so the result
        // is exactly the entries a user could choose from the lookup.
        return Store.find("tpo_ictm_bizdef_entry", picker.getListFilterParameter().getQFilters().toArray(new QFilter[0]), null)
                .stream().map(DynamicObject::getPkValue).collect(Collectors.toList());
    }

    @Test
    void lookupsWaitForTypeAndAreaThenOfferTheTypesIdTypes() {
        // On a fresh card both lookups return null, and each adds a tip naming what is still
        // missing: type for area, and type plus area for id type.
        BaseView card = Host.openForm("ictm_related_party");
        assertNull(card.f7("area"));
        assertNull(card.f7("idtype"));
        assertEquals(Arrays.asList("tip: 请先填写“类型”。", "tip: 请先填写“类型”和“注册地”。"), card.notifications());

        // With type person and area China, the id-type picker narrows to the id-card entry alone,
        // and the customer picker's show-approved flag stays off.
        card.getModel().setValue("type", d.person.getPkValue());
        card.getModel().setValue("area", d.china.getPkValue());
        assertEquals(Arrays.asList(d.idCard.getPkValue()), offered(card.f7("idtype")));
        assertFalse(card.f7("customer").isShowApproved());
    }

    @Test
    void typeAndAreaSetCaptionsIdTypeAndCustomerSupplier() {
        BaseView card = Host.openForm("ictm_related_party");
        IDataModel model = card.getModel();
        // A company type captions area as the place of registration and shows both the customer
        // and supplier fields.
        model.setValue("type", d.company.getPkValue());
        assertEquals("注册地", card.caption("area"));
        assertTrue(card.isVisible("customer") && card.isVisible("supplier"));

        // China defaults a company's id type to the licence entry and captions the number as the
        // unified social credit code. Switching to USA then clears the id type and captions the
        // number as the taxpayer identification number, so the default follows every area change.
        model.setValue("area", d.china.getPkValue());
        assertEquals(PartyData.LICENCE_ID, ((DynamicObject) model.getValue("idtype")).getLong("id"));
        assertEquals("统一社会信用代码", card.caption("idnumber"));

        model.setValue("area", d.usa.getPkValue());
        assertNull(model.getValue("idtype"));
        assertEquals("纳税人识别号", card.caption("idnumber"));
    }

    @Test
    void personHidesCustomerSupplierAndGetsPersonCaptionsAlsoWhenReopened() {
        // The customer is set while the type is company and the type then becomes person. That one
        // change must clear the stored customer, hide both customer and supplier, and recaption
        // area as nationality.
        DynamicObject customer = Store.add("bd_customer", "number", "C1");
        BaseView card = Host.openForm("ictm_related_party");
        IDataModel model = card.getModel();
        model.setValue("type", d.company.getPkValue());
        model.setValue("customer", customer.getPkValue());
        model.setValue("type", d.person.getPkValue());
        assertNull(model.getValue("customer"));
        assertFalse(card.isVisible("customer") || card.isVisible("supplier"));
        assertEquals("国籍", card.caption("area"));

        // For a person in China no id type is defaulted, and the number keeps a generic caption
        // until id card is chosen.
        model.setValue("area", d.china.getPkValue());
        assertNull(model.getValue("idtype"));
        assertEquals("证件号码", card.caption("idnumber"));
        model.setValue("idtype", d.idCard.getPkValue());
        assertEquals("身份证件号码", card.caption("idnumber"));

        // The save needs a number and an 18-character id number. No field changes on the reopened
        // card, so its person captions must come from the loaded type, area and id type.
        model.setValue("number", "P1");
        model.setValue("idnumber", "110101199001011234");
        assertTrue(card.invokeOperation("save").isSuccess());
        BaseView reopened = Host.openForm("ictm_related_party", model.getDataEntity().getPkValue(), null);
        assertEquals("国籍", reopened.caption("area"));
        assertEquals("身份证件号码", reopened.caption("idnumber"));
    }

    @Test
    void taxYearStartOn29FebruaryIsRefusedAndEndOn29FebruaryBecomes28() {
        BaseView card = Host.openForm("ictm_related_party");
        IDataModel model = card.getModel();
        // The end date is set first, so the test shows that a refused 29 February start date
        // clears both dates and raises a single error.
        model.setValue("payenddate", date("2024-12-31"));
        model.setValue("paystartdate", date("2024-02-29"));
        assertNull(model.getValue("paystartdate"));
        assertNull(model.getValue("payenddate"));
        assertEquals(Arrays.asList("error: 所在国纳税年度起始日期不能为2月29日，请重新录入。"), card.notifications());

        // An end date of 29 February is accepted but moved back one day, here to 28 February 2024.
        model.setValue("payenddate", date("2024-02-29"));
        assertEquals(date("2024-02-28"), model.getValue("payenddate"));
    }

    @Test
    void foreignCompanyIsNotSavedWithoutItsRequiredFields() {
        // A USA company with only a number: save fails with one error that lists every missing
        // field in a fixed order, and no record reaches Store.
        BaseView card = Host.openForm("ictm_related_party");
        card.getModel().setValue("number", "F1");
        card.getModel().setValue("type", d.company.getPkValue());
        card.getModel().setValue("area", d.usa.getPkValue());
        assertFalse(card.invokeOperation("save").isSuccess());
        assertEquals(Arrays.asList("error: 请填写 法定代表人或负责人、记账本位币、注册资本币种、注册资本金额、投资总额币种、投资总额金额、"
                + "所在国纳税年度起始日期、所在国纳税年度截止日期、适用所得税性质的税种名称、经营地国家（地区）、所属行业、经营范围。"), card.notifications());
        assertTrue(Store.find("ictm_related_party", null, null).isEmpty());
    }

    @Test
    void zeroCapitalCountsAsEmptyAndAListedCompanyNeedsItsExchangeAndStockCode() {
        // Fills every field the previous test reported, except that registered capital is 0.00 and
        // the company is marked as listed.
        BaseView card = Host.openForm("ictm_related_party");
        IDataModel model = card.getModel();
        model.setValue("type", d.company.getPkValue());
        model.setValue("area", d.usa.getPkValue());
        // Any non-empty text satisfies these fields; the three currencies share the USD entry, and
        // the industry code reuses the USA entry's pk as a non-empty reference.
        for (String key : new String[]{"legalperson", "taxtype", "businessscope"}) {
            model.setValue(key, "x");
        }
        for (String key : new String[]{"recordingcurrency", "registercurrency", "totalcurrency"}) {
            model.setValue(key, d.usd.getPkValue());
        }
        model.setValue("businessplace", d.usa.getPkValue());
        model.setValue("industrycode", d.usa.getPkValue());
        model.setValue("paystartdate", date("2024-01-01"));
        model.setValue("payenddate", date("2024-12-31"));
        model.setValue("totalvalue", BigDecimal.TEN);
        // The value 0.00 is reported missing like an empty field, while a totalvalue of 10 passes.
        // The listed flag adds the stock exchange and stock code to the required fields, giving
        // exactly three names in the error.
        model.setValue("registervalue", new BigDecimal("0.00"));
        model.setValue("islistedcompany", true);
        assertFalse(card.invokeOperation("save").isSuccess());
        assertEquals(Arrays.asList("error: 请填写 注册资本金额、股票交易所、股票代码。"), card.notifications());
    }

    @Test
    void customerAndSupplierMapToOneBusinessUnitAndNoOtherParty() {
        // Unit X owns customer CX and supplier SX, and unit Y owns customer CY and supplier SY. P1
        // maps customer CX and P2 maps supplier SY.
        DynamicObject unitX = TestData.org("X", "X");
        DynamicObject unitY = TestData.org("Y", "Y");
        DynamicObject customerX = Store.add("bd_customer", "number", "CX", "internal_company", unitX);
        DynamicObject customerY = Store.add("bd_customer", "number", "CY", "internal_company", unitY);
        DynamicObject supplierY = Store.add("bd_supplier", "number", "SY", "internal_company", unitY);
        DynamicObject p1 = PartyData.party("P1", d.company, d.china, "customer", customerX);
        PartyData.party("P2", d.company, d.china, "supplier", supplierY);

        BaseView card = Host.openForm("ictm_related_party");
        card.getModel().setValue("type", d.company.getPkValue());
        // Four refused saves, each adding one error in order. First, CX is already P1's customer.
        // Second, CY's unit Y equals the unit of P2's supplier. Third, supplier SX's unit X equals
        // the unit of P1's customer. Fourth, CY together with SX pairs two different units.
        card.getModel().setValue("customer", customerX.getPkValue());
        assertFalse(card.invokeOperation("save").isSuccess());
        card.getModel().setValue("customer", customerY.getPkValue());
        assertFalse(card.invokeOperation("save").isSuccess());
        card.getModel().setValue("customer", null);
        card.getModel().setValue("supplier", Store.add("bd_supplier", "number", "SX", "internal_company", unitX).getPkValue());
        assertFalse(card.invokeOperation("save").isSuccess());
        card.getModel().setValue("customer", customerY.getPkValue());
        assertFalse(card.invokeOperation("save").isSuccess());
        assertEquals(Arrays.asList("error: 同一客户已映射另一关联方：P1，请修改。",
                "error: 所选客户对应的内部业务单元与另一关联方：P2映射的供应商对应的内部业务单元相同，请修改。",
                "error: 所选供应商对应的内部业务单元与另一关联方：P1映射的客户对应的内部业务单元相同，请修改。",
                "error: 所选客户与供应商对应的内部业务单元不同，请修改。"), card.notifications());

        // Saving P1 again succeeds, so the mapping checks do not count the record being saved as
        // the other party.
        assertTrue(Host.openForm("ictm_related_party", p1.getPkValue(), null).invokeOperation("save").isSuccess());
    }
}
