// Stand-in for the AndroidX data-binding runtime (androidx.databinding), not served: the per-app component of binding adapters.
package androidx.databinding;

public interface DataBindingComponent {
}
