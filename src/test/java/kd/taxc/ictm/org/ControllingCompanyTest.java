/*
 * Tests the controlling-company system parameter. Clicking the field on ictm_systemparam opens a
 * modal ictm_company_menu where rows of company and start date are entered. Confirming writes a
 * space-joined name text and a detail value back to the form, and saving stores them so
 * IctmTaxOrgCommonBusiness can tell which company holds control on a date. Each test resets the
 * Host, creates two taxpayer orgs and signs u1 in at a. openMenu and addRow are the shared steps.
 */
package kd.taxc.ictm.org;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.AbstractFormView;
import kd.bos.form.ShowType;
import kd.bos.mvc.base.BaseView;
import kd.bos.standin.Host;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.util.param.SystemParamUtil;
import kd.taxc.ictm.TestData;
import kd.taxc.ictm.business.taxorg.IctmTaxOrgCommonBusiness;

class ControllingCompanyTest {

    /**
     * Two taxpayer orgs, rebuilt before each test.
     */
    private DynamicObject a;
    private DynamicObject b;

    @BeforeEach
    void setUp() {
        Host.reset();
        a = TestData.taxpayerOrg("A", "甲公司", "91A");
        b = TestData.taxpayerOrg("B", "乙公司", "91B");
        TestData.signIn(TestData.user("u1"), a);
    }

    @Test
    void parameterStoresTheCompaniesAndTheyAreReadBackByDate() {
        BaseView param = Host.openForm("ictm_systemparam");
        AbstractFormView menu = openMenu(param);
        assertEquals(ShowType.Modal, menu.getFormShowParameter().getOpenStyle().getShowType());
        // a takes control from 2022-01-01 and b from 2024-01-01.
        addRow(menu, a, "2022-01-01");
        addRow(menu, b, "2024-01-01");
        menu.click("btnok");
        assertTrue(menu.isClosed());
        // Confirming closes the menu and writes the names in row order, joined by a space.
        assertEquals("甲公司 乙公司", param.getModel().getValue("controllingcompany"));
        assertTrue(param.invokeOperation("save").isSuccess());

        // On 2023-12-31 only a has started, so a holds control. b counts from its own start date
        // inclusive. Before any start date the lookup gives 0L.
        assertEquals(a.getPkValue(), IctmTaxOrgCommonBusiness.getHoldingCompanyOrgId(DateUtils.stringToDate("2023-12-31")));
        assertTrue(IctmTaxOrgCommonBusiness.isHoldingCompany(b.getLong("id"), DateUtils.stringToDate("2024-01-01")));
        assertEquals(0L, IctmTaxOrgCommonBusiness.getHoldingCompanyOrgId(DateUtils.stringToDate("2021-12-31")));

        // A fresh form reads the saved parameter. It shows the same text and both rows in entered
        // order, and confirming yields the same detail value.
        BaseView reopened = Host.openForm("ictm_systemparam");
        assertEquals("甲公司 乙公司", reopened.getModel().getValue("controllingcompany"));
        AbstractFormView menu2 = openMenu(reopened);
        assertEquals(2, menu2.getModel().getEntryRowCount("entryentity"));
        DynamicObject row = menu2.getModel().getEntryRowEntity("entryentity", 1);
        assertEquals(b.getPkValue(), row.getDynamicObject("companyorg").getPkValue());
        assertEquals(DateUtils.stringToDate("2024-01-01"), row.getDate("startdate"));
        menu2.click("btnok");
        assertEquals(param.getModel().getValue("controllingcompanydetail"), reopened.getModel().getValue("controllingcompanydetail"));
    }

    @Test
    void menuRefusesAnEmptyRowAndRepeatedStartDates() {
        AbstractFormView menu = openMenu(Host.openForm("ictm_systemparam"));
        addRow(menu, a, "2022-01-01");
        // A second, blank row makes OK fail the required-field check.
        menu.invokeOperation("newentry");
        menu.click("btnok");
        assertTrue(menu.notifications().contains("error: 请填写必录项"));
        // Filling that row with the first row's start date is refused as a duplicate; the menu
        // stays open and returns no data.
        menu.getModel().setValue("companyorg", b);
        menu.getModel().setValue("startdate", DateUtils.stringToDate("2022-01-01"));
        menu.click("btnok");
        assertTrue(menu.notifications().contains("error: 存在相同的有效期起，请修改"));
        assertFalse(menu.isClosed());
        assertNull(menu.returnedData());
    }

    @Test
    void clearingTheCompaniesClearsTheStoredParameter() {
        BaseView param = Host.openForm("ictm_systemparam");
        AbstractFormView menu = openMenu(param);
        addRow(menu, a, "2022-01-01");
        menu.click("btnok");
        param.invokeOperation("save");
        // Emptying the text and saving removes the stored detail entirely, so no company holds
        // control today.
        param.getModel().setValue("controllingcompany", "");
        param.invokeOperation("save");
        assertNull(SystemParamUtil.getAppParameter("ictm", "controllingcompanydetail"));
        assertEquals(0L, IctmTaxOrgCommonBusiness.getHoldingCompanyOrgId(new Date()));
    }

    /**
     * Clicking the field opens the menu; the entity check makes sure the form returned is that
     * menu and not some other last-shown form.
     */
    private static AbstractFormView openMenu(BaseView param) {
        param.click("controllingcompany");
        AbstractFormView menu = param.lastShown();
        assertEquals("ictm_company_menu", menu.getEntityId());
        return menu;
    }

    /**
     * Appends a new row before filling it, so rows keep the order of the calls.
     */
    private static void addRow(AbstractFormView menu, DynamicObject org, String startDate) {
        menu.invokeOperation("newentry");
        menu.getModel().setValue("companyorg", org.getPkValue());
        menu.getModel().setValue("startdate", DateUtils.stringToDate(startDate));
    }
}
