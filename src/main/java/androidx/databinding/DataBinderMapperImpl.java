package androidx.databinding;

/**
 * Normally generated: DataBindingUtil looks this class up to find the app's layout-to-binding mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new no.evralia.cardboard.databinding.AppDataBinderMapper());
    }
}
