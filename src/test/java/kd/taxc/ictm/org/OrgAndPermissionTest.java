/*
 * Exercises org defaulting, org filters and the org and permission helper services against grants
 * held in the Store. Before each test one user is granted the ledger's VIEW item on orgs a, b and
 * d. Each test then signs in at some org and checks which org new forms default to, which orgs the
 * list and F7 filters resolve to, and which checks refuse with which notification. Filter
 * expectations go through orgs, which runs the filters against bos_org. They are therefore
 * compared as the orgs they actually match.
 */
package kd.taxc.ictm.org;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.tree.TreeNode;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.ictm.TestData;
import kd.taxc.ictm.business.permission.PermissionBusiness;
import kd.taxc.ictm.common.helper.OrgCheckServiceHelper;
import kd.taxc.ictm.common.helper.OrgServiceHelper;

/** Taxpayer orgs A, B (granted) and C (not granted); D is granted but no taxpayer. */
class OrgAndPermissionTest {

    /**
     * The ledger entity used for the grants and most lists, and the permission item those grants
     * carry.
     */
    private static final String LEDGER = "ictm_other_transdetail";
    private static final String VIEW = "47150e89000000ac";

    private DynamicObject user;
    private DynamicObject a;
    private DynamicObject b;
    private DynamicObject c;
    private DynamicObject d;

    @BeforeEach
    void setUp() {
        Host.reset();
        user = TestData.user("u1");
        a = TestData.taxpayerOrg("A", "甲公司", "91A");
        b = TestData.taxpayerOrg("B", "乙公司", "91B");
        c = TestData.taxpayerOrg("C", "丙公司", "91C");
        d = TestData.org("D", "丁公司");
        TestData.taxOrg(d, false, "91D");
        // c is left without a grant.
        for (DynamicObject org : Arrays.asList(a, b, d)) {
            TestData.grant(user, org, LEDGER, VIEW);
        }
    }

    @Test
    void newLedgerGetsLoginOrgAndItsF7OffersPermittedOrgs() {
        TestData.signIn(user, b);
        BaseView v = Host.openForm("ictm_related_financing");
        assertEquals(b.getPkValue(), v.getModel().getDataEntity().getDynamicObject("org").getPkValue());
        assertEquals(b.getPkValue(), v.getModel().getDataEntity().getDynamicObject("taxorg").getPkValue());
        ListShowParameter f7 = v.f7("org");
        // Both the list and tree filters of the org F7 resolve to a and b only. c has no grant,
        // and d is left out although granted.
        assertEquals(ids(a, b), orgs(f7.getListFilterParameter().getQFilters()));
        assertEquals(ids(a, b), orgs(f7.getTreeFilterParameter().getQFilters()));
    }

    @Test
    void ledgerListFiltersLoginOrgAndOffersPermittedOrgs() {
        TestData.signIn(user, a);
        Store.add(LEDGER, "org", a, "transactiondesc", "a");
        Store.add(LEDGER, "org", b, "transactiondesc", "b");
        ListView list = Host.openList(LEDGER);
        // The list is filtered to the login org, so b's row is hidden though b is permitted. The
        // filter F7 and the column filter still offer both a and b.
        assertEquals(Collections.singletonList("a"), list.billList().records().stream()
                .map(r -> r.getString("transactiondesc")).collect(Collectors.toList()));
        assertEquals(ids(a, b), orgs(list.filterF7("org.id")));
        assertEquals(ids(a, b), orgs(list.columnFilter("org.id")));
    }

    @Test
    void anUnpermittedLoginOrgGivesTheFirstPermittedOne() {
        TestData.signIn(user, c);
        // Signed in at ungranted c, a new form falls back to a, the first permitted org, and only
        // one of the two stored rows is listed.
        assertEquals(a.getPkValue(), Host.openForm(LEDGER).getModel().getDataEntity().getDynamicObject("org").getPkValue());
        Store.add(LEDGER, "org", a, "transactiondesc", "a");
        Store.add(LEDGER, "org", c, "transactiondesc", "c");
        assertEquals(1, Host.openList(LEDGER).billList().records().size());
    }

    @Test
    void listShowsTheErrorWhenThePermittedOrgLookupFails() {
        TestData.app();
        // Signing in as user id 0 makes the permitted-org lookup fail. The list reports the error
        // and its org filter matches nothing.
        Host.signIn(0L, a.getLong("id"));
        ListView list = Host.openList("ictm_related_financing");
        assertTrue(list.notifications().contains("error: 获取用户有权限的组织接口报错，请联系管理员。"));
        assertEquals(Collections.emptyList(), orgs(list.filterF7("org.id")));
    }

    @Test
    void orgServicesAnswerFromTheStore() {
        TestData.signIn(user, d);
        ListView list = Host.openList(LEDGER);
        // From d, which is not a taxpayer, the default tax org falls to a. listTaxOrgId with false
        // still includes d.
        assertEquals(a.getPkValue(), OrgCheckServiceHelper.setDefaultTaxOrg(list, d.getLong("id"), null, true));
        assertEquals(ids(a, b, d), OrgServiceHelper.listTaxOrgId(list, null, false));
        // Both checks return false for a, which is permitted, enabled and a taxpayer.
        assertFalse(OrgCheckServiceHelper.checkOrgAndEnable(list, String.valueOf(a.getPkValue()), true));
        assertFalse(OrgCheckServiceHelper.isTaxPayerAuth(list, String.valueOf(a.getPkValue()), true));
        // All four orgs created in setUp are listed.
        assertEquals(4, OrgServiceHelper.getOrgLists().size());
        assertEquals(ids(b), OrgServiceHelper.queryEnableOrgs("id", new QFilter("org.number", "=", "B"))
                .stream().map(DynamicObject::getPkValue).collect(Collectors.toList()));
        Store.add("tctb_org_take_relation", "taxorg", a.getLong("id"), "takeorg", b.getLong("id"),
                "startdate", DateUtils.stringToDate("2024-01-01"), "enddate", DateUtils.stringToDate("2024-12-31"));
        // The take relation covers 2024. A period from 2024-06-01 to 2025-06-30 overlaps it and
        // matches; a period wholly in 2025 does not.
        assertTrue(OrgCheckServiceHelper.checkRelation(b.getLong("id"), DateUtils.stringToDate("2024-06-01"), DateUtils.stringToDate("2025-06-30")));
        assertFalse(OrgCheckServiceHelper.checkRelation(b.getLong("id"), DateUtils.stringToDate("2025-01-01"), DateUtils.stringToDate("2025-06-30")));
        DynamicObject admin = Store.add("bos_org_viewschema", "number", "01", "orgfunc", "01", "isdefault", true);
        DynamicObject tax = Store.add("bos_org_viewschema", "number", "40", "orgfunc", "40");
        // The default view schema is the one flagged isdefault. The local default view is the
        // schema with orgfunc 40.
        assertEquals(admin.getPkValue(), OrgServiceHelper.getDefaultViewSchemaInfoId());
        assertEquals(tax.getPkValue(), OrgServiceHelper.getLocalDefaultViewId());
        // None of the calls above raised a notification.
        assertTrue(list.notifications().isEmpty());
    }

    @Test
    void permissionIsAnsweredFromGrants() {
        // A grant matches only on the same user, org, entity and permission item. c has no grant,
        // and a different item on a is refused.
        assertTrue(PermissionBusiness.checkPermission(user.getLong("id"), a.getLong("id"), LEDGER, VIEW));
        assertFalse(PermissionBusiness.checkPermission(user.getLong("id"), c.getLong("id"), LEDGER, VIEW));
        assertFalse(PermissionBusiness.checkPermission(user.getLong("id"), a.getLong("id"), LEDGER, "4715a0df000000ac"));
    }

    @Test
    void orgChecksRefuseUnpermittedDisabledAndNonTaxpayerOrgs() {
        TestData.signIn(user, a);
        ListView list = Host.openList(LEDGER);
        // Here true means refused, each time with its own error notification: first for c, which
        // has no grant, then for b once disabled.
        assertTrue(OrgCheckServiceHelper.checkOrgAndEnable(list, String.valueOf(c.getPkValue()), true));
        assertTrue(list.notifications().contains("error: 当前用户无组织“丙公司”的操作权限，如需操作,请联系管理员进行用户授权。"));
        b.set("enable", "0");
        Store.save(b);
        assertTrue(OrgCheckServiceHelper.checkOrgAndEnable(list, String.valueOf(b.getPkValue()), true));
        assertTrue(list.notifications().contains("error: 组织“乙公司”已禁用。"));
        // Called with false, the refusals of d and c add no notification, so the count stays at 2.
        assertTrue(OrgCheckServiceHelper.isTaxPayerAuth(list, String.valueOf(d.getPkValue()), false));
        assertTrue(OrgCheckServiceHelper.isTaxPayerAuth(list, String.valueOf(c.getPkValue()), false));
        assertEquals(2, list.notifications().size());
    }

    @Test
    void licenceCheckAlwaysRefuses() {
        // The licence check returns false even for the granted org a.
        TreeNode node = new TreeNode();
        node.setId(String.valueOf(a.getPkValue()));
        assertFalse(OrgCheckServiceHelper.licenseCheckByAppid(node, TestData.APP));
    }

    @Test
    void noPermittedOrgShowsTheServiceFailure() {
        // u2 has no grants, so no default org is found and the user is told that none is
        // available.
        TestData.signIn(TestData.user("u2"), a);
        ListView list = Host.openList(LEDGER);
        assertNull(OrgCheckServiceHelper.setDefaultTaxOrg(list, a.getLong("id"), null, true));
        assertTrue(list.notifications().contains("error: 当前用户没有可用的组织。"));
    }

    private static List<Object> ids(DynamicObject... orgs) {
        return Arrays.stream(orgs).map(DynamicObject::getPkValue).collect(Collectors.toList());
    }

    /**
     * Runs the given filters against the bos_org store and returns the primary keys of the
     * matching orgs.
     */
    private static List<Object> orgs(List<QFilter> filters) {
        return Store.find("bos_org", filters.toArray(new QFilter[0]), null).stream().map(DynamicObject::getPkValue).collect(Collectors.toList());
    }
}
