package androidx.databinding;

/**
 * What the data-binding compiler would generate for this app: DataBindingUtil instantiates it in its
 * static initializer. It registers the app's hand-written mapper and the library's.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new app.databinding.LayoutBinderMapper());
        addMapper(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    }
}
