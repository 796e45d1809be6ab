// Stand-in for the credential library's service class, which is not rebuilt here: GlobalClass
// only holds a reference to one, so it has no members.
package org.elnenor.upi.security.services;

public class CLServices {
}
