// Stand-in for EasyPermissions' @AfterPermissionGranted (the served EasyPermissions needs AndroidX): marks a
// method (no arguments, any visibility) to run once every permission of that request code has been granted.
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
