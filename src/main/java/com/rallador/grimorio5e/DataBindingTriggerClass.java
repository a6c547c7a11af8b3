/*
 * Declares an empty public class with no fields or methods.
 */
package com.rallador.grimorio5e;

public class DataBindingTriggerClass {
}
