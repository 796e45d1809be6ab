/*
 * Holds one process-wide CLServices reference in a static field, null until assigned.
 */
package com.pritafen.indussdk.utils;

import org.elnenor.upi.security.services.CLServices;

public class GlobalClass {
    public static CLServices clServices;
}
