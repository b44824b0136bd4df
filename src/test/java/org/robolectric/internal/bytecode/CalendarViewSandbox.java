/*
 * Wraps the configuration Robolectric builds for each test method and passes every query on to it,
 * except for one change: class names under sun.bob.mcalendarview. are also acquired. The class
 * sits in Robolectric's bytecode package because shouldIntercept is package-private, and Java lets
 * only a class in the same package override such a method.
 */
package org.robolectric.internal.bytecode;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.objectweb.asm.tree.MethodInsnNode;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric loads every "sun." class outside its sandbox, so a view of the calendar-view stand-in
 * (sun.bob.mcalendarview) would not be a sandbox View. Tests that show that view run with {@link Runner},
 * whose sandbox also loads sun.bob.mcalendarview, as it loads the app's own classes; all else is Robolectric's.
 */
public class CalendarViewSandbox extends InstrumentationConfiguration {
    /**
     * This is the configuration Robolectric itself built for the test method. Every other query is
     * answered from it.
     */
    private final InstrumentationConfiguration config;

    private CalendarViewSandbox(InstrumentationConfiguration config) {
        // The superclass gets empty settings because no query is answered from its own state once
        // config is set.
        super(Map.of(), List.of(), List.of(), List.of(), List.of(), List.of(), List.of(), List.of(), "");
        this.config = config;
    }

    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Robolectric's own configuration for the method is built first, and then wrapped.
            return new CalendarViewSandbox(super.createClassLoaderConfig(method));
        }
    }

    @Override
    public boolean shouldAcquire(String name) {
        // An acquired class is loaded by the sandbox loader itself, so the calendar view's classes
        // extend the sandbox's View. Every other name follows Robolectric's own rule.
        return name.startsWith("sun.bob.mcalendarview.") || config.shouldAcquire(name);
    }

    @Override
    public boolean shouldInstrument(ClassDetails classDetails) {
        // Acquiring a class does not change whether it is instrumented; config alone decides that.
        return config.shouldInstrument(classDetails);
    }

    @Override
    public boolean shouldAcquireResource(String name) {
        return config.shouldAcquireResource(name);
    }

    @Override
    public Set<MethodRef> methodsToIntercept() {
        return config == null ? super.methodsToIntercept() : config.methodsToIntercept();    // null: in super's constructor
    }

    @Override
    public Map<String, String> classNameTranslations() {
        return config == null ? super.classNameTranslations() : config.classNameTranslations();
    }

    @Override
    boolean shouldIntercept(MethodInsnNode targetMethod) {
        return config.shouldIntercept(targetMethod);
    }

    @Override
    public String remapParamType(String type) {
        return config.remapParamType(type);
    }

    @Override
    public String remapParams(String desc) {
        return config.remapParams(desc);
    }

    @Override
    public String mappedTypeName(String internalName) {
        return config.mappedTypeName(internalName);
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode follow the wrapped configuration, so wrappers around equal
        // configurations count as the same configuration.
        return o instanceof CalendarViewSandbox && config.equals(((CalendarViewSandbox) o).config);
    }

    @Override
    public int hashCode() {
        return config.hashCode() * 31 + 1;
    }
}
