package kd.taxc.ictm.business.consumer;

/**
 * Declares an empty public class with no fields or methods.
 */
public class Demo {
}
