// Stand-in for the tax apps' base module: stores fetch results (bdtaxr_rule_fetch_main, bdtaxr_rule_fetch_summary with cards and details).
package kd.taxc.bdtaxr.business.rulefetch;

import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchCardDto;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchCellSummaryDto;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchDetailDto;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchMainDto;

public class RuleFetchServiceImpl {

    private static final String MAIN = "bdtaxr_rule_fetch_main";
    private static final String SUMMARY = "bdtaxr_rule_fetch_summary";

    /** Stores the result as a new main with its summaries; replace first deletes the stored result of the same key. Returns the main id. */
    public long saveFetchResult(RuleFetchMainDto dto, boolean replace) {
        if (replace) {
            delRuleFetchData(existedMainId(dto));
        }
        DynamicObject main = BusinessDataServiceHelper.newDynamicObject(MAIN);
        main.set("org", dto.getOrgId());
        main.set("skssqq", dto.getSkssqq());
        main.set("skssqz", dto.getSkssqz());
        main.set("templateid", templateId(dto));
        main.set("purpose", dto.getPurpose());
        main.set("datastatus", dto.getDatastatus());
        SaveServiceHelper.save(new DynamicObject[]{main});
        saveSummaries(main.getLong("id"), dto);
        return main.getLong("id");
    }

    /** Adds the summaries to the stored result of the same key (made when missing), replacing stored ones of the same report item. */
    public long addCellData(RuleFetchMainDto dto) {
        long mainId = existedMainId(dto);
        if (mainId == 0L) {
            return saveFetchResult(dto, false);
        }
        DeleteServiceHelper.delete(SUMMARY, new QFilter("mainid", "=", mainId).and("reportitem", "in",
                dto.getRuleFetchCellSummaryList().stream().map(RuleFetchCellSummaryDto::getReportItem).collect(Collectors.toList())).toArray());
        saveSummaries(mainId, dto);
        return mainId;
    }

    /** The id of the stored result of the same org, period and template, or 0. */
    public long existedMainId(RuleFetchMainDto dto) {
        DynamicObject main = QueryServiceHelper.queryOne(MAIN, "id", new QFilter("org", "=", dto.getOrgId()).and("skssqq", "=", dto.getSkssqq())
                .and("skssqz", "=", dto.getSkssqz()).and("templateid", "=", templateId(dto)).toArray());
        return main == null ? 0L : main.getLong("id");
    }

    public void delRuleFetchData(long mainId) {
        DeleteServiceHelper.delete(SUMMARY, new QFilter("mainid", "=", mainId).toArray());
        DeleteServiceHelper.delete(MAIN, new QFilter("id", "=", mainId).toArray());
    }

    /** Hand-made adjustments: summary id -> adjust amount. */
    public void saveRuleFetchAdjustData(Map<String, String> adjustData, String adjustExplain) {
        if (adjustData == null) {
            return;
        }
        adjustData.forEach((summaryId, adjustAmount) -> {
            DynamicObject summary = BusinessDataServiceHelper.loadSingle(summaryId, SUMMARY);
            if (summary != null) {
                summary.set("adjustamount", adjustAmount);
                summary.set("adjustexplain", adjustExplain);
                SaveServiceHelper.save(new DynamicObject[]{summary});
            }
        });
    }

    private static long templateId(RuleFetchMainDto dto) {
        return dto.getTemplateId() == null ? 0L : dto.getTemplateId();
    }

    private static void saveSummaries(long mainId, RuleFetchMainDto dto) {
        for (RuleFetchCellSummaryDto cell : dto.getRuleFetchCellSummaryList()) {
            DynamicObject summary = BusinessDataServiceHelper.newDynamicObject(SUMMARY);
            summary.set("mainid", mainId);
            summary.set("org", dto.getOrgId());
            summary.set("skssqq", dto.getSkssqq());
            summary.set("skssqz", dto.getSkssqz());
            summary.set("ruletable", cell.getRuleTable());
            summary.set("ruleid", cell.getRuleId());
            summary.set("ruleitem", cell.getRuleItem());
            summary.set("reportitem", cell.getReportItem());
            summary.set("amount", cell.getAmount());
            summary.set("originamount", cell.getOriginAmount());
            summary.set("fetchentryentity", cell.getFetchEntryentity());
            DynamicObjectCollection cards = summary.getDynamicObjectCollection("cardentity");
            for (RuleFetchCardDto card : cell.getRuleFetchCardList()) {
                DynamicObject row = cards.addNew();
                row.set("cardname", card.getCardName());
                row.set("ruleid", card.getRuleId());
                row.set("rulename", card.getRuleName());
                row.set("fetchorg", card.getFetchOrg());
                row.set("amount", card.getAmount());
                row.set("adjustamount", card.getAdjustAmount());
                row.set("totalamount", card.getTotalAmount());
                row.set("adjustexplain", card.getAdjustExplain());
                DynamicObjectCollection details = row.getDynamicObjectCollection("detailentity");
                for (RuleFetchDetailDto detail : card.getRuleFetchDetailList()) {
                    DynamicObject d = details.addNew();
                    d.set("skssqq", detail.getSkssqq());
                    d.set("skssqz", detail.getSkssqz());
                    d.set("bizname", detail.getBizName());
                    d.set("datasource", detail.getDataSource());
                    d.set("amountfield", detail.getAmountField());
                    d.set("amounttype", detail.getAmountType());
                    d.set("fetchtype", detail.getFetchType());
                    d.set("fetchdirection", detail.getFetchDirection());
                    d.set("fetchamount", detail.getFetchAmount());
                    d.set("originamount", detail.getOriginAmount());
                    d.set("absolute", detail.getAbsolute());
                    d.set("filtercondition", detail.getFilterCondition());
                    d.set("conditionjson", detail.getConditionJson());
                    d.set("advancedconfjson", detail.getAdvancedconfjson());
                }
            }
            SaveServiceHelper.save(new DynamicObject[]{summary});
        }
    }
}
