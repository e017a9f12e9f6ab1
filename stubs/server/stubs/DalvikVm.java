/*
 * The device's part for Retrofit: on a device the VM names itself "Dalvik" (java.vm.name), and
 * Retrofit 2.9 then hands call results to the main thread, as the app's callbacks expect (they touch
 * views and show toasts). Under Robolectric the VM is HotSpot and Retrofit would answer on OkHttp's
 * threads. retrofit() loads Retrofit's platform in the running sandbox as it loads on a device.
 */
package stubs;

public final class DalvikVm {

    private DalvikVm() {
    }

    public static void retrofit() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, DalvikVm.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
