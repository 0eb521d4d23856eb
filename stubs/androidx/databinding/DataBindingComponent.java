// Stand-in for the component interface the data-binding compiler generates: no binding adapters.
package androidx.databinding;

public interface DataBindingComponent {
}
