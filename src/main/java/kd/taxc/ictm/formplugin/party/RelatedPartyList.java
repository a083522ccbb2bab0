/*
 * Backs the related-party list: it narrows the type, area and idtype filter lookups to
 * business-definition entries, and hides the FGLF record unless the parent view is
 * ictm_other_transdetail. The rapidAdd operation opens the ictm_organization_list form as a modal
 * and passes in the ids of tax orgs already used as related parties. When that form closes, the
 * returned org ids become new ictm_related_party objects built by createDynamicObject and its
 * lookup helpers. These are saved in one batch and the list is refreshed.
 */
package kd.taxc.ictm.formplugin.party;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.ictm.business.admindivision.AdminDivisionBusiness;
import kd.taxc.ictm.business.bizdefinition.BizDefBusiness;
import kd.taxc.ictm.business.currency.CurrencyBusiness;
import kd.taxc.ictm.business.relatedparty.RelatedPartyBusiness;
import kd.taxc.ictm.business.taxorg.IctmTaxOrgCommonBusiness;

import org.apache.commons.lang3.ObjectUtils;

public class RelatedPartyList extends AbstractListPlugin {

	/**
	 * Column-header filters and filter-container F7 lookups share the same rules through
	 * addQfilter.
	 */
	public void filterColumnSetFilter(SetFilterEvent args) {
		addQfilter(args.getFieldName(), args.getQFilters());
	}

	@Override
	public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
		super.filterContainerBeforeF7Select(args);
		addQfilter(args.getFieldName(), args.getQfilters());
	}

	/**
	 * Fields are matched by name prefix, so any field starting with "type", "area" or "idtype"
	 * gets the filters of that branch; "idtype" never reaches the first branch because it does not
	 * start with "type".
	 */
	private void addQfilter(String fieldName, List<QFilter> filters) {
		if (fieldName.startsWith("type")) {
			filters.add(new QFilter("bizdef.number", QCP.equals, "GLFXX-01"));// 过滤 类型 对应的 业务字段
			// Besides the GLFXX-01 filter, this adds one for top-level entries only, meaning those
			// whose parent is 0.
			filters.add(new QFilter("bizdef.number", QCP.equals, "GLFXX-01").and("parent", QCP.equals, 0L));// 过滤最顶级
		} else if (fieldName.startsWith("area")) {
			filters.add(new QFilter("bizdef.number", QCP.equals, "GJDQ-01"));// 过滤 区域 对应的 业务字段
			// The area lookup is limited to areas already set on existing related parties; when
			// there are none, only the GJDQ-01 filter applies.
			List<Long> areaids = this.getAreaList();
			if (areaids != null && areaids.size() > 0) {
				filters.add(new QFilter("id", QCP.in, areaids));
			}
		} else if (fieldName.startsWith("idtype")) {
			// Id types are the GLFXX-01 entries whose parent number is 1, 2 or 3.
			filters.add(new QFilter("bizdef.number", QCP.equals, "GLFXX-01").and("parent.number", QCP.in,
					Stream.of("1", "2", "3").collect(Collectors.toList())));
		}
	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs evt) {
		super.afterDoOperation(evt);
		String operateKey = evt.getOperateKey();
		if ("rapidAdd".equalsIgnoreCase(operateKey)) {// 快速新增
			Map<String, Object> customParams = new HashMap<>(8);
			FormShowParameter formShowParameter = new FormShowParameter();
			formShowParameter.setFormId("ictm_organization_list");
			formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
			List<String> relatedPartyNumberList = RelatedPartyBusiness.queryRelatedPartyNumberList();
			// The existing org ids are put into the custom parameters as a JSON string under
			// existorgidList, and only when both lookups return something.
			if (ObjectUtils.isNotEmpty(relatedPartyNumberList)) {
				List<Long> existorgidList = IctmTaxOrgCommonBusiness.getTaxOrgNumberIdList(relatedPartyNumberList);
				if (ObjectUtils.isNotEmpty(existorgidList)) {
					customParams.put("existorgidList", SerializationUtils.toJsonString(existorgidList));
				}
			}
			formShowParameter.setCustomParams(customParams);
			// The action id "rapidAdd" is what closedCallBack checks to recognise this form's
			// return.
			CloseCallBack callBack = new CloseCallBack(this, "rapidAdd");
			formShowParameter.setCloseCallBack(callBack);
			getView().showForm(formShowParameter);
		}
	}

	@Override
	public void closedCallBack(ClosedCallBackEvent event) {
		BillList billList = this.getView().getControl("billlistap");
		// 快速新增
		if ("rapidAdd".equals(event.getActionId()) && event.getReturnData() != null) {
			// The return data is turned into JSON, its brackets are stripped and the rest is split
			// on commas. For example [101,102] becomes "101,102" and then [101L, 102L]; any
			// element Long.parseLong cannot read throws NumberFormatException.
			String orgids = SerializationUtils.toJsonString(event.getReturnData());
			String orgStr = orgids.replace("]", "").replace("[", "");
			List<String> orgList = Arrays.asList(orgStr.split(","));
			List<Long> neworgList = orgList.stream().map(Long::parseLong).collect(Collectors.toList());
			List<DynamicObject> dynamicObjectList = IctmTaxOrgCommonBusiness
					.filterIsRegistedAddress(neworgList);
			List<Long> orgIds = dynamicObjectList.stream().map(o -> o.getLong("orgid.id"))
					.collect(Collectors.toList());
			// 根据组织id获取统一社会信用代码
			Map<String, Map<String, String>> unifiedsocialcodeMap = IctmTaxOrgCommonBusiness
					.queryTaxcOrgUnifiedsocialcodeByOrgIds(orgIds, null);
			List<DynamicObject> resultList = new ArrayList<>(12);
			for (DynamicObject org : dynamicObjectList) {
				DynamicObject dynamicObject = createDynamicObject(org, unifiedsocialcodeMap);
				// 无统一社会信用代码信息的组织不生成关联方
				if (dynamicObject != null) {
					resultList.add(dynamicObject);
				}
			}
			// All built objects go through a single "save" operation. A failed result is shown to
			// the user, and the list is refreshed whether or not the save succeeded.
			OperationResult result = OperationServiceHelper.executeOperate("save", "ictm_related_party",
					resultList.toArray(new DynamicObject[resultList.size()]), OperateOption.create());
			if (!result.isSuccess()) {
				this.getView().showOperationResult(result);
			}
			billList.refresh();
		}

	}

	public void setFilter(SetFilterEvent e) {
		List<QFilter> qFilterList = e.getQFilters();
		if (null == qFilterList) {
			return;
		}
		// 过滤掉代码为FGLF的数据
		if (!"ictm_other_transdetail".equals(this.getView().getParentView().getEntityId())) {
			qFilterList.add(new QFilter("number", QCP.not_equals, "FGLF"));
		}

	}

	/**
	 * Collects the distinct non-zero area ids found on related-party records, or returns null when
	 * there are none; addQfilter checks for both null and empty.
	 */
	private List<Long> getAreaList() {
		QFilter filter = new QFilter("area", QCP.not_equals, 0L);
		DynamicObjectCollection colls = QueryServiceHelper.query("ictm_related_party", "area",
				new QFilter[] { filter });
		if (colls != null && colls.size() > 0) {
			return colls.stream().map(v -> v.getLong("area")).distinct().collect(Collectors.toList());
		}
		return null;
	}

	/**
	 * 组装关联方数据
	 */
	public DynamicObject createDynamicObject(DynamicObject dynamicObject,
			Map<String, Map<String, String>> unifiedsocialcodeMap) {
		// 实例化关联方对象
		DynamicObject obj = BusinessDataServiceHelper.newDynamicObject("ictm_related_party");

		// The lookup key joins org id and taxation system id, for example "1001_1".
		Map<String, String> orgMap = unifiedsocialcodeMap
				.get(dynamicObject.getString("orgid.id") + "_" + dynamicObject.getString("taxationsys.id"));
		if (ObjectUtils.isEmpty(orgMap)) {
			return null;
		}
		obj.set("number", dynamicObject.getString("orgid.number"));
		obj.set("name", orgMap.get("entry_taxpayer"));
		obj.set("type", getType(dynamicObject.getString("entitytype")));
		obj.set("area", getBusinessplace(dynamicObject.getLong("registeraddress")));
		// Only taxation system "1" gets an id type; every other system instead gets the extra
		// legal-person, currency, capital and business fields below.
		if ("1".equals(dynamicObject.getString("taxationsys.id"))) {
			obj.set("idtype", getIdtype(dynamicObject.getString("entitytype")));
		}
		obj.set("idnumber", orgMap.get("entry_unifiedsocialcode"));
		obj.set("customer", dynamicObject.getLong("acctcustomer.id"));
		obj.set("supplier", dynamicObject.getLong("acctsupplier.id"));
		// Records built here are marked with source "ksxz", enabled "1" and status "C", and the
		// current user is set as creator.
		obj.set("datasrc", "ksxz");
		obj.set("enable", "1");
		obj.set("status", "C");
		obj.set("creator", RequestContext.get().getCurrUserId());
		if (!"1".equals(dynamicObject.getString("taxationsys.id"))) {
			obj.set("legalperson", dynamicObject.getString("legalpeople"));
			obj.set("alonecal", Boolean.TRUE);
			obj.set("individualrpt", Boolean.TRUE);
			// The recording currency is looked up with the tax org's id and stored as an entry id,
			// or as 0L when none is found.
			obj.set("recordingcurrency", getRecordingcurrency(dynamicObject.getLong("taxorg.id")));
			// The registered currency is used for both the register and total currency, and the
			// registered capital for both values.
			obj.set("registercurrency", getRegistercurrency(dynamicObject.getDynamicObject("registeredcurrency")));
			obj.set("registervalue", dynamicObject.getBigDecimal("registeredcapital"));
			obj.set("totalcurrency", getRegistercurrency(dynamicObject.getDynamicObject("registeredcurrency")));
			obj.set("totalvalue", dynamicObject.getBigDecimal("registeredcapital"));
			// The pay period covers the current calendar year, from its first to its last date as
			// given by DateUtils.
			obj.set("paystartdate", DateUtils.getFirstDateOfYear(new Date()));
			obj.set("payenddate", DateUtils.getLastDateOfYear(new Date()));
			obj.set("taxtype", "Corporate income tax");
			obj.set("businessplace", getBusinessplace(dynamicObject.getLong("actualaddress")));
			obj.set("businessscope", dynamicObject.getString("businessscop"));
		}
		return obj;

	}

	/**
	 * 获取记账本位币
	 */
	public Long getRecordingcurrency(Long orgId) {
		// 获取组织对应核算主体的本位币ID
		Long accountOrgBaseCurrencyId = IctmTaxOrgCommonBusiness.getAccountOrgBaseCurrencyByTaxOrg(orgId,
				DateUtils.getFirstDateOfYear(new Date()), DateUtils.getLastDateOfYear(new Date()));
		// Returns 0L when no base currency, or no BZ-01 entry of its number, is found.
		if (ObjectUtils.isNotEmpty(accountOrgBaseCurrencyId) && accountOrgBaseCurrencyId != -1L) {
			// The base currency's number is used to find the matching BZ-01 entry, whose
			// standardnumber object supplies the id that is returned.
			DynamicObject currencyById = CurrencyBusiness.getCurrencyById(accountOrgBaseCurrencyId);
			DynamicObject standardnumber = BizDefBusiness.getBizDefEntryObject("BZ-01",
					currencyById.getString("number"), "standardnumber");
			if (ObjectUtils.isNotEmpty(standardnumber)) {
				return standardnumber.getLong("id");
			}
		}
		return 0L;
	}

	/**
	 * 获取注册货币/企业总部货币
	 */
	public DynamicObject getRegistercurrency(DynamicObject obj) {
		if (ObjectUtils.isEmpty(obj)) {
			return null;
		}
		// A null or empty currency gives null; otherwise the currency's number selects its BZ-01
		// standardnumber entry, or null when none matches.
		DynamicObject standardnumber = BizDefBusiness.getBizDefEntryObject("BZ-01", obj.getString("number"),
				"standardnumber");
		if (ObjectUtils.isNotEmpty(standardnumber)) {
			return standardnumber;
		}
		return null;
	}

	/**
	 * 获取经营地国家
	 */
	public DynamicObject getBusinessplace(Long adminDivisionId) {
		// A null or 0 id short-circuits. The division is then looked up and its country full name
		// is matched against the GJDQ-01 entries.
		if (ObjectUtils.isEmpty(adminDivisionId) || adminDivisionId == 0L) {
			return null;
		}
		// The division is fetched by id, and its country full name is then matched against the
		// projectfullname of GJDQ-01 entries.
		DynamicObject registerAreaAdminDivisionObject = AdminDivisionBusiness.getAdminDivisionById(adminDivisionId);
		DynamicObject countryObject = BizDefBusiness.getBizDefEntryObjectWithProperty("GJDQ-01",
				registerAreaAdminDivisionObject.getString("country.fullname"), "projectfullname");
		if (ObjectUtils.isNotEmpty(countryObject)) {
			return countryObject;
		}
		return null;
	}

	/**
	 * 获取类型
	 */
	public DynamicObject getType(String entitytype) {
		if (ObjectUtils.isEmpty(entitytype)) {
			return null;
		}
		// "legal" maps to GLFXX-01 number 1 and "institution" to number 3. The GLFXX-01 entry with
		// that number is returned, or null when none is found.
		String value = "";
		if ("legal".equals(entitytype)) {
			value = "1";
		}
		if ("institution".equals(entitytype)) {
			value = "3";
		}
		DynamicObject standardnumber = BizDefBusiness.getBizDefEntryObjectWithProperty("GLFXX-01", value, "number");
		if (ObjectUtils.isNotEmpty(standardnumber)) {
			return standardnumber;
		}
		return null;
	}

	/**
	 * 获取证件类型
	 */
	public DynamicObject getIdtype(String entitytype) {
		if (ObjectUtils.isEmpty(entitytype)) {
			return null;
		}
		String value = "";
		if ("legal".equals(entitytype)) {
			value = "1";
		}
		if ("institution".equals(entitytype)) {
			value = "3";
		}
		// Fetches the GLFXX-01 entries whose parent number is the mapped value and returns the
		// first one numbered "102" for either entity type, or null when none matches.
		DynamicObject[] standardnumber = BizDefBusiness.getBizDefEntryCollectObjectWithProperty("GLFXX-01", value,
				"parent.number");
		if (ObjectUtils.isNotEmpty(standardnumber)) {
			for (DynamicObject dynamicObject : standardnumber) {
				if ("legal".equals(entitytype) && "102".equals(dynamicObject.getString("number"))) {
					return dynamicObject;
				}
				if ("institution".equals(entitytype) && "102".equals(dynamicObject.getString("number"))) {
					return dynamicObject;
				}
			}
		}
		return null;
	}

}
