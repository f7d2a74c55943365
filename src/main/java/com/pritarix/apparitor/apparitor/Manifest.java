/*
 * Declares one permission name as a constant string for other code.
 */
package com.pritarix.apparitor.apparitor;

public final class Manifest {
    public static final class permission {
        public static final String apparitor="getui.permission.GetuiService.com.pritarix.apparitor.apparitor";
    }
}
