// Stand-in for the Simple Facebook sign-in API, which no registry here serves: the permissions
// that TabHomeActivity asks for.
package com.sromku.simple.fb;

public enum Permission {
    EMAIL,
    PUBLIC_PROFILE
}
