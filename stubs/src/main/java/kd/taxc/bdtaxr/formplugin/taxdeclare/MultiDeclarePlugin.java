// Stand-in for the tax apps' base module: plug-in of a report's sheet view, the view the extension services are handed.
package kd.taxc.bdtaxr.formplugin.taxdeclare;

import kd.bos.form.plugin.AbstractFormPlugin;

public class MultiDeclarePlugin extends AbstractFormPlugin {
}
