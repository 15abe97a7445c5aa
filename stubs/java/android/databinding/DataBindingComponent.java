/*
 * Stand-in for DataBindingComponent of the Android data binding runtime (android.databinding),
 * which the registry does not serve in the form the generated classes use. The app's layouts bind
 * no adapters, so it declares nothing.
 */
package android.databinding;

public interface DataBindingComponent {
}
