package kd.taxc.ictm.business.declarereport.extension;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportcalculate.service.DeclareReportCalculateService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;

/**
 * 国际税收管理特殊业务数据接口
 */
public class IctmDeclareReportCalculateServiceImpl implements DeclareReportCalculateService {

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
     * 计算完成后,返回业务数据前调用此方法操作数据
	 * @param declareModel 请求实体
	 * @param data 计算完成后的返回实体
	 * @param dynRowList 表行对象
	 * @param typeMap 表模型所有列集合,方便业务取类型
	 * @return 处理后的返回实体
	 */
	@Override
	public DeclareResponseModel afterCalculate(DeclareRequestModel declareModel,
											   DeclareResponseModel data, List<DynamicRowModel> dynRowList,
											   Map<String, EntityField> typeMap) {
        // Keys are "entry#column" ids in the calculated data map. This list must match the one in
        // IctmDeclareReportEntityServiceImpl, so the stored text and the declared "#0.0000" format
        // agree.
        for (String keep4DecimalPlace : keep4DecimalPlaces) {
            // A listed field missing from the result stays missing. No zero value is inserted for
            // it.
            if (!data.getData().containsKey(keep4DecimalPlace)) {
                continue;
            }
            // The value must be a String, or the cast throws ClassCastException. A null value
            // makes the BigDecimal constructor throw NullPointerException. Empty or non-numeric
            // text throws NumberFormatException. Any of these ends the whole post-processing loop.
            String bigDecimalData = (String) data.getData().get(keep4DecimalPlace);
            BigDecimal value = new BigDecimal(bigDecimalData);
            // This only widens the scale: "0.5" becomes "0.5000" and "12" becomes "12.0000".
            // Values that already have four or more decimals, such as "0.123456", are left
            // untouched. Raising the scale never drops digits, so HALF_UP never actually rounds
            // here.
            if (value.scale() < 4) {
                // At scale 4, toString prints plain digits with no exponent: zero becomes
                // "0.0000".
                data.getData().put(keep4DecimalPlace, value.setScale(4, RoundingMode.HALF_UP).toString());
            }
        }
		// The same instance is changed in place and then returned.
		return data;
	}

}
