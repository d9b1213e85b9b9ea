// Stand-in for com.raldator.security.SecurityVerify, the maker's licence-style check of a security
// key against the package name (an outside library no registry serves). No key can be made for it,
// so this check always refuses.
package com.raldator.security;

public class SecurityVerify {

    public static boolean securityPackageName(String packageName, String key) {
        return false;
    }
}
