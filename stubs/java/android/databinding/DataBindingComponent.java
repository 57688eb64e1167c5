// Stand-in for com.android.databinding:library 3.1.4 (no registry serves it): the component type
// that bindings hand on; the app's binding adapters are all static, so it has no members.
package android.databinding;

public interface DataBindingComponent {
}
