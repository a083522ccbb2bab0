/*
 * Wraps remote organization-check services in the taxc/tctb application and turns their map
 * results into booleans, error notifications or an organization id. Most checks return true when
 * validation fails and show the service's failInfo text only when needErrorMsg is set.
 * checkOrgAndEnable first checks the user's organization permission and then, if that passes,
 * whether the organization is disabled. setDefaultTaxOrg builds the permitted organization list
 * through OrgServiceHelper and hands it to setDefaultOrg.
 */
package kd.taxc.ictm.common.helper;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IFormView;
import kd.bos.mvc.list.ListView;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.taxc.ictm.common.constant.ServiceListConstant;
import kd.taxc.ictm.common.util.PermissionUtils;
import kd.taxc.ictm.common.util.TreeUtils;

import org.apache.commons.lang3.ObjectUtils;

public class OrgCheckServiceHelper extends AbstractServiceHelper {
    /**
     * 判断日期范围和组织账期范围是否有交集
     *
     * @param accountOrg 账套id
     * @param startDate 开始日期
     * @param endDate 结束日期
     * @return 如果有交集返回true否则返回false
     */
    public static boolean checkRelation(Long accountOrg, Date startDate, Date endDate) {
        // The returned object is unboxed, so the service must return a non-null Boolean.
        return (Boolean) DispatchServiceHelper.invokeBizService(TAXC, TCTB, ServiceListConstant.ORG_CHECK_SERVICE, "checkRelation", new Object[] { accountOrg, startDate, endDate });
    }
    /**
     * 判断组织是否禁用，并给出提示
     *
     * @param view 需要展示失败的视图
     * @param org org唯一一个组织的信息
     * @param needErrorMsg 是否需要弹窗提示
     * @return 校验不通过返回true，否则返回false
     */
    public static boolean orgEnable(IFormView view, DynamicObjectCollection org, boolean needErrorMsg){
        // A null or empty collection skips the service and counts as a pass; otherwise only the
        // first organization's id is sent.
        if (null != org && !org.isEmpty()) {
            Map<String, String> map = (Map<String, String>) DispatchServiceHelper.invokeBizService(TAXC, TCTB, ServiceListConstant.ORG_CHECK_SERVICE, "orgEnable",
                    new Object[] { org.get(0).getLong("id"), needErrorMsg });
            // A code of "true", in any letter case, marks the organization as failing the check.
            if (StringUtils.equalsIgnoreCase(map.get("code"), "true")) {
                if (needErrorMsg && null != view) {
                    view.showErrorNotification(map.get("failInfo"));
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 判断组织是否有纳税人权限
     *
     * @param view 需要展示失败的视图
     * @param orgId 组织id
     * @param needErrorMsg 是否需要弹窗提示
     * @return 校验不通过返回true，否则返回false
     */
    public static boolean isTaxPayerAuth(IFormView view, String orgId, boolean needErrorMsg) {
        // For list views the bill form id replaces the view's entity id, so the taxpayer
        // permission is checked against the bill shown in the list.
        String entityName = view.getEntityId();
        if (view instanceof ListView) {
            entityName = ((ListView) view).getBillFormId();
        }
        Map<String, String> map = (Map<String, String>) DispatchServiceHelper.invokeBizService(TAXC, TCTB, ServiceListConstant.ORG_CHECK_SERVICE, "isTaxPayerAuth",
                new Object[] { orgId, entityName, needErrorMsg });
        if (StringUtils.equalsIgnoreCase(map.get("code"), "true")) {
            if (needErrorMsg && null != view){
                view.showErrorNotification(map.get("failInfo"));
            }
            return true;
        }
        return false;
    }

    /**
     * 根据appid校验组织的许可,用于树形显示
     *
     * @param node 组织节点
     * @param appid 参数
     * @return 服务返回的校验结果
     */
    public static boolean licenseCheckByAppid(TreeNode node, String appid) {
        // The tree node's id is sent as the organization id.
        String orgId = node.getId();
        return (Boolean) DispatchServiceHelper.invokeBizService(TAXC, TCTB, "OrgCheckService", "licenseCheckByAppid",
                new Object[] { orgId, appid });
    }

    /**
     * 判断用户是否有组织权限且组织有效，并给出提示
     *
     * @param view 需要展示失败的视图
     * @param orgId 组织id
     * @param needErrorMsg 是否需要弹窗提示
     * @return 无权限或校验不通过返回true，否则返回false
     */
    public static boolean checkOrgAndEnable(IFormView view, String orgId, boolean needErrorMsg) {
        // The organization is looked up first so that its name is available for the no-permission
        // message.
        DynamicObjectCollection org = OrgServiceHelper.queryOrgListByCondition(TreeUtils.convertParam("id", orgId));
        HasPermOrgResult hasPermOrgResult = PermissionUtils.getAllPermOrgs(view);
        // The id string is parsed as a Long, so a non-numeric orgId throws NumberFormatException
        // here.
        if (hasPermOrgResult.hasAllOrgPerm() || hasPermOrgResult.getHasPermOrgs().contains(Long.parseLong(orgId))) {
            if (orgEnable(view, org, needErrorMsg)) {
                return true;
            }
        } else {
            if (needErrorMsg) {
                // The message uses the name of the first organization the query returned.
                view.showErrorNotification(
                        String.format(ResManager.loadKDString("当前用户无组织“%s”的操作权限，如需操作,请联系管理员进行用户授权。", "OrgCheckUtil_0", "taxc-tctb-common", new Object[0]),
                                org.get(0).getString("name")));
            }
            // A lack of permission returns true whether or not a message was shown.
            return true;
        }
        return false;
    }

    /**
     * 获取默认组织
     *
     * @param view formView
     * @param orgid 尝试返回的默认组织id
     * @param orgList 用户可以访问的组织列表
     * @return 默认组织id，获取失败时提示并返回null
     */
    public static Long setDefaultOrg(IFormView view, Long orgid, List<Long> orgList) {
        Map<String, Object> map = (Map<String, Object>) DispatchServiceHelper.invokeBizService(TAXC, TCTB, ServiceListConstant.ORG_CHECK_SERVICE, "setDefaultOrg",
                new Object[] { orgid, orgList });
        // A null or empty orgid in the service result counts as failure, and failInfo is shown to
        // the user.
        if (ObjectUtils.isEmpty(map.get("orgid"))) {
            view.showErrorNotification((String) map.get("failInfo"));
            return null;
        } else {
            return (Long) map.get("orgid");
        }
    }

    /**
     * 在有权限的组织中获取默认组织
     *
     * @param view formView
     * @param orgid 默认组织id
     * @param perm 权限id
     * @param istaxpayer 组织是否是纳税人标识，如果为true则进一步过滤出所有纳税人组织
     * @return 默认组织id，获取失败时返回null
     */
    public static Long setDefaultTaxOrg(IFormView view, Long orgid, String perm, boolean istaxpayer) {
        // The organization list may be null here, and it is passed on to the service unchanged.
        List<Long> orgList = OrgServiceHelper.listTaxOrgId(view, perm, istaxpayer);
        return setDefaultOrg(view, orgid, orgList);
    }
}
