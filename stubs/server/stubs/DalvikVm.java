/*
 * The device's part for Retrofit: on a device the VM names itself "Dalvik" (java.vm.name), and
 * Retrofit 2.9 then hands call results to the main thread, as the app's callbacks expect (they touch
 * views and show toasts). Under Robolectric the VM is HotSpot and Retrofit would answer on OkHttp's
 * threads. retrofit() has Retrofit's platform in the running sandbox be the one it takes on a device,
 * also when an earlier test of the sandbox loaded it on HotSpot's terms.
 */
package stubs;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public final class DalvikVm {

    private DalvikVm() {
    }

    public static void retrofit() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            ClassLoader loader = DalvikVm.class.getClassLoader();
            Field platform = Class.forName("retrofit2.Platform", true, loader).getDeclaredField("PLATFORM");
            platform.setAccessible(true);
            if (!platform.get(null).getClass().getName().equals("retrofit2.Platform$Android")) {
                Constructor<?> android = Class.forName("retrofit2.Platform$Android", true, loader).getDeclaredConstructor();
                android.setAccessible(true);
                Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
                theUnsafe.setAccessible(true);
                sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
                unsafe.putObject(unsafe.staticFieldBase(platform), unsafe.staticFieldOffset(platform), android.newInstance());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
