/*
 * Small stand-in for DataBindingComponent of the androidx.databinding runtime, written for this
 * project. The app's layouts use only static binding adapters, so a component carries nothing.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
