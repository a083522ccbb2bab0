package kd.taxc.ictm.formplugin.settle;

import kd.bos.form.plugin.impt.BatchImportPlugin;

/**
 * Import plug-in that the settlement and price-adjustment imports register; the batch import does the work.
 */
public class LaborServiceSettleListPlugin extends BatchImportPlugin {

}
