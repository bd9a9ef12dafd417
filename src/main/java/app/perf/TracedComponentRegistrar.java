/*
 * Copies every component from a Firebase ComponentRegistrar's getComponents() into a new list in
 * the same order. Where i() returns non-null, the element is replaced by the result of t() on a
 * lambda that runs traceCall with that string; all other elements pass through unchanged.
 */
package app.perf;

import com.google.firebase.components.ComponentRegistrar;

import f8.c_2;
import f8.d_2;
import f8.i_2;

import java.util.ArrayList;
import java.util.List;

public class TracedComponentRegistrar implements i_2 {
    private static Object traceCall(String name, c_2<?> component, d_2 container){
        try {
            ComponentTrace.push(name);
            return component.h().a(container);

        }finally {
            // Popping in finally keeps ComponentTrace pushes and pops paired even when
            // h().a(container) throws.
            ComponentTrace.pop();
        }
    }
    @Override
    public List<c_2<?>> a(ComponentRegistrar componentRegistrar){
        final List<c_2<?>> components= new ArrayList<>();
        for (final c_2<?> componentRegistrarComponent:componentRegistrar.getComponents()){
            final String name=componentRegistrarComponent.i();
            // Named components get a factory that runs inside a trace section
            c_2<?> componentWrapper=name!=null ? componentRegistrarComponent.t((container) -> {
                return traceCall(name,componentRegistrarComponent,container);
            }):componentRegistrarComponent;
            components.add(componentWrapper);
        }
        return components;
    }
}
