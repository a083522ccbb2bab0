package kd.taxc.ictm.formplugin.settle;

/**
 * Declares no members, so it adds no behavior of its own.
 */
public class LaborServiceSettleListPlugin {

}
