/*
 * Equity-investment button handler preset with the five cwzkfxhb column dimensions; all of its
 * behaviour is inherited.
 */
package kd.taxc.ictm.common.enums.business.button;

public class CombineEquityInvestmentSituationButtonClickHandleImpl extends EquityInvestmentSituationButtonClickHandleImpl {
    public CombineEquityInvestmentSituationButtonClickHandleImpl() {
        super("cwzkfxhb_jwgljy", "cwzkfxhb_jwfgljy", "cwzkfxhb_jngljy", "cwzkfxhb_jnfgljy", "cwzkfxhb_hj");
    }
}
