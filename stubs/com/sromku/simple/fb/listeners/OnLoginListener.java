// Stand-in for the Simple Facebook sign-in API, which no registry here serves.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.Permission;

import java.util.List;

public interface OnLoginListener {
    void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions);

    void onException(Throwable throwable);

    void onFail(String reason);
}
