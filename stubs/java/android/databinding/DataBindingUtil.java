// Stand-in for com.android.databinding:library 3.1.4 (no registry serves it): inflates and binds
// layouts through the app's DataBinderMapperImpl (found as <package>.DataBinderMapperImpl) and the
// mappers it depends on.
package android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataBindingUtil {
    private static final List<DataBinderMapper> mappers = new ArrayList<>();
    private static final Set<Class<?>> mapperClasses = new HashSet<>();
    private static DataBindingComponent defaultComponent = null;

    public static DataBindingComponent getDefaultComponent() {
        return defaultComponent;
    }

    public static void setDefaultComponent(DataBindingComponent bindingComponent) {
        defaultComponent = bindingComponent;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, defaultComponent);
    }

    /** With attachToParent the inflated root is the parent's last child, and that child is bound. */
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent, DataBindingComponent bindingComponent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (parent != null && attachToParent) {
            // When a merge layout attaches several children, only the last one is bound here; the
            // data binding library binds all the children it added.
            view = parent.getChildAt(parent.getChildCount() - 1);
        }
        return bind(bindingComponent, view, layoutId);
    }

    /** Returns null when no mapper knows the layout. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        for (DataBinderMapper mapper : mappers(root)) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, root, layoutId);
            if (binding != null) return (T) binding;
        }
        return null;
    }

    private static synchronized List<DataBinderMapper> mappers(View root) {
        if (mappers.isEmpty()) {
            try {
                addMapper((DataBinderMapper) Class.forName(root.getContext().getPackageName() + ".DataBinderMapperImpl")
                        .getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no DataBinderMapperImpl in " + root.getContext().getPackageName(), e);
            }
        }
        return new ArrayList<>(mappers);
    }

    private static void addMapper(DataBinderMapper mapper) {
        if (mapperClasses.add(mapper.getClass())) {
            mappers.add(mapper);
            for (DataBinderMapper dependency : mapper.collectDependencies()) addMapper(dependency);
        }
    }
}
