// Stand-in for the Simple Facebook sign-in API, which no registry here serves: the profile
// properties a caller asks for.
package com.sromku.simple.fb.entities;

import java.util.LinkedHashSet;
import java.util.Set;

public class Profile {

    public static class Properties {
        final Set<String> names;

        Properties(Set<String> names) {
            this.names = names;
        }

        public static class Builder {
            private final Set<String> names = new LinkedHashSet<>();

            public Builder add(String property) {
                names.add(property);
                return this;
            }

            public Properties build() {
                return new Properties(names);
            }
        }
    }
}
