/*
 * Inherits all equity-investment button handling, configured with the cwzkfxgb column dimensions
 * for the four part columns and the total.
 */
package kd.taxc.ictm.common.enums.business.button;

public class IndividualEquityInvestmentSituationButtonClickHandleImpl extends EquityInvestmentSituationButtonClickHandleImpl {
    public IndividualEquityInvestmentSituationButtonClickHandleImpl() {
        super("cwzkfxgb_jwgljy", "cwzkfxgb_jwfgljy", "cwzkfxgb_jngljy", "cwzkfxgb_jnfgljy", "cwzkfxgb_hj");
    }
}
