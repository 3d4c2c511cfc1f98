// Stand-in for the Simple Facebook sign-in API, which no registry here serves: the app id and
// the permissions that login asks for.
package com.sromku.simple.fb;

import java.util.Arrays;
import java.util.List;

public class SimpleFacebookConfiguration {
    final String appId;
    final List<Permission> permissions;

    SimpleFacebookConfiguration(Builder builder) {
        this.appId = builder.appId;
        this.permissions = Arrays.asList(builder.permissions);
    }

    public static class Builder {
        String appId;
        Permission[] permissions = {};

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setPermissions(Permission[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public SimpleFacebookConfiguration build() {
            return new SimpleFacebookConfiguration(this);
        }
    }
}
