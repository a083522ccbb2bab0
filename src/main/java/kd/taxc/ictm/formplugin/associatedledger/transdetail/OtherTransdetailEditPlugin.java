/*
 * Edit form for other transaction details, using the shared ledger behaviour unchanged.
 */
package kd.taxc.ictm.formplugin.associatedledger.transdetail;

import kd.taxc.ictm.formplugin.associatedledger.AssociatedLedgerCommonEditPlugin;

public class OtherTransdetailEditPlugin extends AssociatedLedgerCommonEditPlugin {

}
