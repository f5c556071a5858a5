package androidx.databinding;

/**
 * What the data-binding compiler would generate for this app: the app binds no custom adapters, so
 * the component declares no getters.
 */
public interface DataBindingComponent {
}
