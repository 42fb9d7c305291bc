package android.databinding;

/**
 * Generated-style companion of the data binding runtime: the component type the bindings are
 * handed. It is empty, because the app declares no instance binding adapters.
 */
public interface DataBindingComponent {
}
