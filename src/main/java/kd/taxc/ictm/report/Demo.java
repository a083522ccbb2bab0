/*
 * Declares an empty public class with no fields or methods.
 */
package kd.taxc.ictm.report;

public class Demo {
}
