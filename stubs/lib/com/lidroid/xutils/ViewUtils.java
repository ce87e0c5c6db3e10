// Stand-in for xUtils 2's ViewUtils: inject fills each @ViewInject field of the handler (and of its
// own superclasses) with findViewById(id), looked up in the activity or in the given view.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

    public static void inject(Activity activity) {
        inject(activity, (Object) activity);
    }

    public static void inject(Object handler, View view) {
        inject(handler, (Object) view);
    }

    private static void inject(Object handler, Object source) {
        for (Class<?> c = handler.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View found = source instanceof Activity
                        ? ((Activity) source).findViewById(inject.value())
                        : ((View) source).findViewById(inject.value());
                try {
                    field.setAccessible(true);
                    field.set(handler, found);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
