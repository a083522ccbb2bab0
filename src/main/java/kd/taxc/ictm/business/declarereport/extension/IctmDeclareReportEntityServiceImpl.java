package kd.taxc.ictm.business.declarereport.extension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportentityfields.service.DeclareReportEntityService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;

/**
 * 设置指定列保留四位小数位数
 */
public class IctmDeclareReportEntityServiceImpl implements DeclareReportEntityService {

    //需保留四位小数的字段id
    private List<String> keep4DecimalPlaces = Stream.of(
            "cwzkfxgb_yysrzb#cwzkfxgb_jwgljy",//1经营收入表   境外关联交易 写入格式：#C4
            "cwzkfxgb_yysrzb#cwzkfxgb_jwfgljy",//1经营收入表   境外非关联交易 写入格式：#C4
            "cwzkfxgb_yysrzb#cwzkfxgb_jngljy",//1经营收入表   境内关联交易 写入格式：#C4
            "cwzkfxgb_yysrzb#cwzkfxgb_jnfgljy",//1经营收入表   境内非关联交易 写入格式：#C4
            "cwzkfxgb_yysrzb#cwzkfxgb_hj",//1经营收入表   合计 写入格式：#C4

            "cwzkfxgb_zyysrzb#cwzkfxgb_jwgljy",//2主营业务收入表   境外关联交易 写入格式：#C4
            "cwzkfxgb_zyysrzb#cwzkfxgb_jwfgljy",//2主营业务收入表   境外非关联交易 写入格式：#C4
            "cwzkfxgb_zyysrzb#cwzkfxgb_jngljy",//2主营业务收入表   境内关联交易 写入格式：#C4
            "cwzkfxgb_zyysrzb#cwzkfxgb_jnfgljy",//2主营业务收入表   境内非关联交易 写入格式：#C4
            "cwzkfxgb_zyysrzb#cwzkfxgb_hj",//2主营业务收入表   合计 写入格式：#C4

            "cwzkfxgb_yycbzb#cwzkfxgb_jwgljy",//3营业成本表   境外关联交易 写入格式：#C4
            "cwzkfxgb_yycbzb#cwzkfxgb_jwfgljy",//3营业成本表   境外非关联交易 写入格式：#C4
            "cwzkfxgb_yycbzb#cwzkfxgb_jngljy",//3营业成本表   境内关联交易 写入格式：#C4
            "cwzkfxgb_yycbzb#cwzkfxgb_jnfgljy",//3营业成本表   境内非关联交易 写入格式：#C4
            "cwzkfxgb_yycbzb#cwzkfxgb_hj",//3营业成本表   合计 写入格式：#C4


            "cwzkfxgb_zyywcbzb#cwzkfxgb_jwgljy",//4主营业务成本表   境外关联交易 写入格式：#C4
            "cwzkfxgb_zyywcbzb#cwzkfxgb_jwfgljy",//4主营业务成本表   境外非关联交易 写入格式：#C4
            "cwzkfxgb_zyywcbzb#cwzkfxgb_jngljy",//4主营业务成本表   境内关联交易 写入格式：#C4
            "cwzkfxgb_zyywcbzb#cwzkfxgb_jnfgljy",//4主营业务成本表   境内非关联交易 写入格式：#C4
            "cwzkfxgb_zyywcbzb#cwzkfxgb_hj",//4主营业务成本表   合计 写入格式：#C4

            "cwzkfxgb_mll#cwzkfxgb_jwgljy",//5毛利率   境外关联交易 写入格式：#C4
            "cwzkfxgb_mll#cwzkfxgb_jwfgljy",//5毛利率   境外非关联交易 写入格式：#C4
            "cwzkfxgb_mll#cwzkfxgb_jngljy",//5毛利率   境内关联交易 写入格式：#C4
            "cwzkfxgb_mll#cwzkfxgb_jnfgljy",//5毛利率   境内非关联交易 写入格式：#C4
            "cwzkfxgb_mll#cwzkfxgb_hj",//5毛利率   合计 写入格式：#C4

            "cwzkfxgb_yylrl#cwzkfxgb_jwgljy",//6营业利润率   境外关联交易 写入格式：#C4
            "cwzkfxgb_yylrl#cwzkfxgb_jwfgljy",//6营业利润率   境外非关联交易 写入格式：#C4
            "cwzkfxgb_yylrl#cwzkfxgb_jngljy",//6营业利润率   境内关联交易 写入格式：#C4
            "cwzkfxgb_yylrl#cwzkfxgb_jnfgljy",//6营业利润率   境内非关联交易 写入格式：#C4
            "cwzkfxgb_yylrl#cwzkfxgb_hj",//6营业利润率   合计 写入格式：#C4

            "cwzkfxgb_wqcbjcl#cwzkfxgb_jwgljy",//7完全成本加成率   境外关联交易 写入格式：#C4
            "cwzkfxgb_wqcbjcl#cwzkfxgb_jwfgljy",//7完全成本加成率   境外非关联交易 写入格式：#C4
            "cwzkfxgb_wqcbjcl#cwzkfxgb_jngljy",//7完全成本加成率   境内关联交易 写入格式：#C4
            "cwzkfxgb_wqcbjcl#cwzkfxgb_jnfgljy",//7完全成本加成率   境内非关联交易 写入格式：#C4
            "cwzkfxgb_wqcbjcl#cwzkfxgb_hj",//7完全成本加成率   合计 写入格式：#C4

            "cwzkfxgb_yysrzb#cwzkfxhb_jwgljy",//8经营收入表   境外关联交易 写入格式：#C4
            "cwzkfxgb_yysrzb#cwzkfxhb_jwfgljy",//8经营收入表   境外非关联交易 写入格式：#C4
            "cwzkfxgb_yysrzb#cwzkfxhb_jngljy",//8经营收入表   境内关联交易 写入格式：#C4
            "cwzkfxgb_yysrzb#cwzkfxhb_jnfgljy",//8经营收入表   境内非关联交易 写入格式：#C4
            "cwzkfxgb_yysrzb#cwzkfxhb_hj",//8经营收入表   合计 写入格式：#C4

            "cwzkfxgb_zyysrzb#cwzkfxhb_jwgljy",//9主营业务收入表   境外关联交易 写入格式：#C4
            "cwzkfxgb_zyysrzb#cwzkfxhb_jwfgljy",//9主营业务收入表   境外非关联交易 写入格式：#C4
            "cwzkfxgb_zyysrzb#cwzkfxhb_jngljy",//9主营业务收入表   境内关联交易 写入格式：#C4
            "cwzkfxgb_zyysrzb#cwzkfxhb_jnfgljy",//9主营业务收入表   境内非关联交易 写入格式：#C4
            "cwzkfxgb_zyysrzb#cwzkfxhb_hj",//9主营业务收入表   合计 写入格式：#C4
            
            "cwzkfxgb_yycbzb#cwzkfxhb_jwgljy",//10营业成本表   境外关联交易 写入格式：#C4
            "cwzkfxgb_yycbzb#cwzkfxhb_jwfgljy",//10营业成本表   境外非关联交易 写入格式：#C4
            "cwzkfxgb_yycbzb#cwzkfxhb_jngljy",//10营业成本表   境内关联交易 写入格式：#C4
            "cwzkfxgb_yycbzb#cwzkfxhb_jnfgljy",//10营业成本表   境内非关联交易 写入格式：#C4
            "cwzkfxgb_yycbzb#cwzkfxhb_hj",//10营业成本表   合计 写入格式：#C4

            "cwzkfxgb_zyywcbzb#cwzkfxhb_jwgljy",//11主营业务成本表   境外关联交易 写入格式：#C4
            "cwzkfxgb_zyywcbzb#cwzkfxhb_jwfgljy",//11主营业务成本表   境外非关联交易 写入格式：#C4
            "cwzkfxgb_zyywcbzb#cwzkfxhb_jngljy",//11主营业务成本表   境内关联交易 写入格式：#C4
            "cwzkfxgb_zyywcbzb#cwzkfxhb_jnfgljy",//11主营业务成本表   境内非关联交易 写入格式：#C4
            "cwzkfxgb_zyywcbzb#cwzkfxhb_hj",//11主营业务成本表   合计 写入格式：#C4

            "cwzkfxgb_mll#cwzkfxhb_jwgljy",//12毛利率   境外关联交易 写入格式：#C4
            "cwzkfxgb_mll#cwzkfxhb_jwfgljy",//12毛利率   境外非关联交易 写入格式：#C4
            "cwzkfxgb_mll#cwzkfxhb_jngljy",//12毛利率   境内关联交易 写入格式：#C4
            "cwzkfxgb_mll#cwzkfxhb_jnfgljy",//12毛利率   境内非关联交易 写入格式：#C4
            "cwzkfxgb_mll#cwzkfxhb_hj",//12毛利率   合计 写入格式：#C4


            "cwzkfxgb_yylrl#cwzkfxhb_jwgljy",//13营业利润率   境外关联交易 写入格式：#C4
            "cwzkfxgb_yylrl#cwzkfxhb_jwfgljy",//13营业利润率   境外非关联交易 写入格式：#C4
            "cwzkfxgb_yylrl#cwzkfxhb_jngljy",//13营业利润率   境内关联交易 写入格式：#C4
            "cwzkfxgb_yylrl#cwzkfxhb_jnfgljy",//13营业利润率   境内非关联交易 写入格式：#C4
            "cwzkfxgb_yylrl#cwzkfxhb_hj",//13营业利润率   合计 写入格式：#C4

            "cwzkfxgb_wqcbjcl#cwzkfxhb_jwgljy",//14完全成本加成率   境外关联交易 写入格式：#C4
            "cwzkfxgb_wqcbjcl#cwzkfxhb_jwfgljy",//14完全成本加成率   境外非关联交易 写入格式：#C4
            "cwzkfxgb_wqcbjcl#cwzkfxhb_jngljy",//14完全成本加成率   境内关联交易 写入格式：#C4
            "cwzkfxgb_wqcbjcl#cwzkfxhb_jnfgljy",//14完全成本加成率   境内非关联交易 写入格式：#C4
            "cwzkfxgb_wqcbjcl#cwzkfxhb_hj"//14完全成本加成率   合计 写入格式：#C4
    ).collect(Collectors.toList());

    /**
     * At least one integer digit and exactly four decimals, so 0.5 shows as 0.5000. This matches
     * the scale the calculate service pads values to.
     */
    private String keep4DecimalPlacesFormat = "#0.0000";

    /**
     * 获取特殊业务字段类型
     * @param requestModel 请求实体
     * @param dynList 表行列集合,一行数据存一个条目
     * @return key:column_Id value:业务字段类型
     */
    @Override
    public Map<String, EntityField> getBusinessEntityFields(DeclareRequestModel requestModel, List<DynamicRowModel> dynList) {
        // One entry per listed field id. A duplicate id in the list would silently replace the
        // earlier entry with an identical field.
        Map<String, EntityField> result = new HashMap<>(keep4DecimalPlaces.size());
        // The same fields are returned whatever requestModel and dynList hold, so every report
        // gets these overrides. Keep this list in step with IctmDeclareReportCalculateServiceImpl.
        for (String dimension : keep4DecimalPlaces) {
            EntityField entityField = new EntityField();
            entityField.setFieldId(dimension);
            // Declaring "decimal" with the four-decimal format controls how the value is shown.
            // The calculate service pads the underlying text to the same scale.
            entityField.setFieldType("decimal");
            entityField.setComboItems(new ArrayList<>());
            entityField.setFormatStr(keep4DecimalPlacesFormat);
            result.put(dimension, entityField);
        }

        // A new map is built on every call, so callers can change it without touching the field
        // list.
        return result;
    }
}
