// Stand-in for EasyPermissions 1.x's @AfterPermissionGranted (the only release of
// pub.devrel:easypermissions on Maven Central needs AndroidX; this app is on the support library):
// marks the no-argument method that EasyPermissions.onRequestPermissionsResult runs once every
// permission of the request with this code is granted.
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
