/*
 * Binds each form button key to the dynamic-row dimension it reads data from, a proportion
 * dimension, the prompt texts used while splitting, and the handler object for the click. A caller
 * resolves a constant with getEnumByButtonKey, then reads its dimensions and messages and reaches
 * its handler through getButtonClickHandle. The _gb constants use the individual handler class and
 * the _hb constants the combine handler class. The two financing buttons use their own handler
 * class and have an empty proportion dimension and no messages. Each _gb constant and its _hb
 * counterpart carry identical dimensions and message keys, differing only in button key and
 * handler class.
 */
package kd.taxc.ictm.common.enums;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.resource.ResManager;
import kd.taxc.ictm.common.enums.business.button.ButtonClickHandle;
import kd.taxc.ictm.common.enums.business.button.CombineEquityInvestmentSituationButtonClickHandleImpl;
import kd.taxc.ictm.common.enums.business.button.IndividualEquityInvestmentSituationButtonClickHandleImpl;
import kd.taxc.ictm.common.enums.business.button.RelatedFinancingButtonClickHandleImpl;

/**
 * The tip messages are fetched through ResManager.loadKDString inside the constant arguments, so
 * the calls run once, when the enum class initializes, and the same strings are reused by every
 * later caller. Each three-item list holds, in order, the sum-mismatch error, the zero-total error
 * and the negative-proportion confirmation. Every constant builds its own handler with new, so
 * constants sharing a handler class still hold separate objects.
 */
public enum ButtonEnum {
    /*
     * 国别收入（分部营业收入）
     */ 
    INDIVIDUAL_OPERATING_REVENUE_PROPORTION_DIVIDE("yysr_gb", "cwzkfxgb_yysr", "cwzkfxgb_yysrzb", Stream
            .of(
            ResManager.loadKDString("分部营业收入之和不等于合计营业收入，请修改。", "EquityInvestmentSituationButtonEnum_0", "taxc-ictm-common", new Object[0]),
            ResManager.loadKDString("营业收入合计为0，无法基于营业收入进行划分。", "EquityInvestmentSituationButtonEnum_1", "taxc-ictm-common", new Object[0]),
            ResManager.loadKDString("分部营业收入占比中存在负数，请确定是否继续执行？", "EquityInvestmentSituationButtonEnum_2", "taxc-ictm-common", new Object[0])
            
             )
            .collect(Collectors.toList()),  new IndividualEquityInvestmentSituationButtonClickHandleImpl()),


    /*
     * 国别收入（分部营业成本）
     */ 
    INDIVIDUAL_OPERATING_COSTS_PROPORTION_DIVIDE("yycb_gb", "cwzkfxgb_yycb", "cwzkfxgb_yycbzb", Stream
            .of(
            	    ResManager.loadKDString("分部营业成本之和不等于合计营业成本，请修改。", "EquityInvestmentSituationButtonEnum_3", "taxc-ictm-common", new Object[0]),
                    ResManager.loadKDString("营业成本合计为0，无法基于营业成本进行划分。", "EquityInvestmentSituationButtonEnum_4", "taxc-ictm-common", new Object[0]),
                    ResManager.loadKDString("分部营业成本占比中存在负数，请确定是否继续执行？", "EquityInvestmentSituationButtonEnum_5", "taxc-ictm-common", new Object[0])
             )
            .collect(Collectors.toList()),  new IndividualEquityInvestmentSituationButtonClickHandleImpl()),

    /*
     * 国别收入（分部主营业务收入）
     */ 
    INDIVIDUAL_MAIN_BUSINESS_INCOME_PROPORTION_DIVIDE("zyywsr_gb", "cwzkfxgb_zyysr", "cwzkfxgb_zyysrzb", Stream
            .of(
            	    ResManager.loadKDString("分部主营业务收入之和不等于合计主营业务收入，请修改。", "EquityInvestmentSituationButtonEnum_6", "taxc-ictm-common", new Object[0]),
            	    ResManager.loadKDString("主营业务收入合计为0，无法基于主营业务收入进行划分。", "EquityInvestmentSituationButtonEnum_7", "taxc-ictm-common", new Object[0]),
                    ResManager.loadKDString("分部主营业务收入占比中存在负数，请确定是否继续执行？", "EquityInvestmentSituationButtonEnum_8", "taxc-ictm-common", new Object[0])
             )
            .collect(Collectors.toList()),  new IndividualEquityInvestmentSituationButtonClickHandleImpl()),



    /*
     * 国别收入（分部主营业务成本）
     */ 
    INDIVIDUAL_MAIN_BUSINESS_COSTS_PROPORTION_DIVIDE("zyywcb_gb", "cwzkfxgb_zyywcb", "cwzkfxgb_zyywcbzb", Stream
            .of(
            		 ResManager.loadKDString("分部主营业务成本之和不等于合计主营业务成本，请修改。", "EquityInvestmentSituationButtonEnum_9", "taxc-ictm-common", new Object[0]),
                     ResManager.loadKDString("主营业务成本合计为0，无法基于主营业务成本进行划分。", "EquityInvestmentSituationButtonEnum_10", "taxc-ictm-common", new Object[0]),
                    ResManager.loadKDString("分部主营业务成本占比中存在负数，请确定是否继续执行？", "EquityInvestmentSituationButtonEnum_11", "taxc-ictm-common", new Object[0])
             )
            .collect(Collectors.toList()),  new IndividualEquityInvestmentSituationButtonClickHandleImpl()),

    /*
     * 国别汇总（分部营业收入）
     */ 
    COMBINE_OPERATING_REVENUE_PROPORTION_DIVIDE("yysr_hb", "cwzkfxgb_yysr", "cwzkfxgb_yysrzb", Stream
            .of(
            	    ResManager.loadKDString("分部营业收入之和不等于合计营业收入，请修改。", "EquityInvestmentSituationButtonEnum_0", "taxc-ictm-common", new Object[0]),
                    ResManager.loadKDString("营业收入合计为0，无法基于营业收入进行划分。", "EquityInvestmentSituationButtonEnum_1", "taxc-ictm-common", new Object[0]),
                    ResManager.loadKDString("分部营业收入占比中存在负数，请确定是否继续执行？", "EquityInvestmentSituationButtonEnum_2", "taxc-ictm-common", new Object[0])
             )
            .collect(Collectors.toList()),  new CombineEquityInvestmentSituationButtonClickHandleImpl()),

    /*
     * 国别汇总（分部营业成本）
     */ 
    COMBINE_OPERATING_COSTS_PROPORTION_DIVIDE("yycb_hb", "cwzkfxgb_yycb", "cwzkfxgb_yycbzb", Stream
            .of(
            		 ResManager.loadKDString("分部营业成本之和不等于合计营业成本，请修改。", "EquityInvestmentSituationButtonEnum_3", "taxc-ictm-common", new Object[0]),
                    ResManager.loadKDString("营业成本合计为0，无法基于营业成本进行划分。", "EquityInvestmentSituationButtonEnum_4", "taxc-ictm-common", new Object[0]),
                    ResManager.loadKDString("分部营业成本占比中存在负数，请确定是否继续执行？", "EquityInvestmentSituationButtonEnum_5", "taxc-ictm-common", new Object[0])
             )
            .collect(Collectors.toList()),  new CombineEquityInvestmentSituationButtonClickHandleImpl()),

    /*
     * 国别汇总（分部主营业务收入）
     */ 
    COMBINE_MAIN_BUSINESS_INCOME_PROPORTION_DIVIDE("zyywsr_hb", "cwzkfxgb_zyysr", "cwzkfxgb_zyysrzb", Stream
            .of(
            		ResManager.loadKDString("分部主营业务收入之和不等于合计主营业务收入，请修改。", "EquityInvestmentSituationButtonEnum_6", "taxc-ictm-common", new Object[0]),
                    ResManager.loadKDString("主营业务收入合计为0，无法基于主营业务收入进行划分。", "EquityInvestmentSituationButtonEnum_7", "taxc-ictm-common", new Object[0]),
                    ResManager.loadKDString("分部主营业务收入占比中存在负数，请确定是否继续执行？", "EquityInvestmentSituationButtonEnum_8", "taxc-ictm-common", new Object[0])
             )
            .collect(Collectors.toList()),  new CombineEquityInvestmentSituationButtonClickHandleImpl()),



    /*
     * 国别汇总（ 分部主营业务成本）
     */ 
    COMBINE_MAIN_BUSINESS_COSTS_PROPORTION_DIVIDE("zyywcb_hb", "cwzkfxgb_zyywcb", "cwzkfxgb_zyywcbzb", Stream
            .of(
            		ResManager.loadKDString("分部主营业务成本之和不等于合计主营业务成本，请修改。", "EquityInvestmentSituationButtonEnum_9", "taxc-ictm-common", new Object[0]),
                     ResManager.loadKDString("主营业务成本合计为0，无法基于主营业务成本进行划分。", "EquityInvestmentSituationButtonEnum_10", "taxc-ictm-common", new Object[0]),
                    ResManager.loadKDString("分部主营业务成本占比中存在负数，请确定是否继续执行？", "EquityInvestmentSituationButtonEnum_11", "taxc-ictm-common", new Object[0])
             )
            .collect(Collectors.toList()),  new CombineEquityInvestmentSituationButtonClickHandleImpl()),
    /*
     * 关联资金融通收入-计算年化本金按钮
     */
    RELATED_FINANCING_INCOME_CALC_ANNUALIZED_PRINCIPAL("jsnhbj_sr", "glzjrtsr_dynrow",
    		"",
            new ArrayList<>(0),  new RelatedFinancingButtonClickHandleImpl()),
    /*
     * 关联资金融通支出-计算年化本金按钮
     */
    RELATED_FINANING_EXPENDTURE_CALC_ANNUALIZED_PRINCIPAL("jsnhbj_zc", "glzjrtzc_dynrow",
    		"",
            new ArrayList<>(0),  new RelatedFinancingButtonClickHandleImpl());

    /**
     * Matched by getEnumByButtonKey; all constants use distinct literals, so a key maps to at most
     * one constant.
     */
    private String buttonKey;
    // 数据动态行维度
    private String dataRowDimension;
    // 占比动态行维度
    private String proportionRowDimension;
    /**
     * Either three messages in the order described above or, for the two financing buttons, an
     * empty list; reading by index on the empty list throws IndexOutOfBoundsException, so check
     * the size first.
     */
    private List<String> tipMessages;
    /**
     * Created together with its constant and handed to every caller for the life of the enum, so
     * any state the handler keeps carries over from one click to the next.
     */
    private ButtonClickHandle buttonClickHandle;

    /**
     * Stores the arguments as given, with no copying and no null checks; the financing buttons
     * keep an empty string, not null, as their proportion dimension.
     */
    ButtonEnum(String buttonKey, String dataRowDimension, String proportionRowDimension, List<String> tipMessages, ButtonClickHandle buttonClickHandle) {
        this.buttonKey = buttonKey;
        this.dataRowDimension = dataRowDimension;
        this.proportionRowDimension = proportionRowDimension;
        this.tipMessages = tipMessages;
        this.buttonClickHandle = buttonClickHandle;
    }

    public String getButtonKey() {
        return buttonKey;
    }

    public String getDataRowDimension() {
        return dataRowDimension;
    }

    public String getProportionRowDimension() {
        return proportionRowDimension;
    }

    /**
     * Returns the list held by the constant, not a copy, so a change made by one caller is seen by
     * all later callers of the same constant.
     */
    public List<String> getTipMessages() {
        return tipMessages;
    }

    public ButtonClickHandle getButtonClickHandle() {
        return buttonClickHandle;
    }

    /**
     * Linear scan in declaration order that returns the first constant whose key equals the
     * argument; for example "yycb_hb" skips the four _gb constants and "yysr_hb", then returns
     * COMBINE_OPERATING_COSTS_PROPORTION_DIVIDE.
     */
    public static ButtonEnum  getEnumByButtonKey(String buttonKey){
        for(ButtonEnum value : values()){
            // Calls equals on the stored key, which is never null, so a null argument simply
            // matches nothing instead of throwing.
            if(value.getButtonKey().equals(buttonKey)){
                return value;
            }
        }
        // Reached for an unknown or null key; callers must handle null before calling any getter.
        return null;
    }
}
