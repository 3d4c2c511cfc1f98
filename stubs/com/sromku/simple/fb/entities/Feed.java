// Stand-in for the Simple Facebook sign-in API, which no registry here serves: a post to publish.
package com.sromku.simple.fb.entities;

/**
 * Holds a post's message, link and name as set through Builder, whose build returns the builder's
 * one instance.
 */
public class Feed {
    String message;
    String link;
    String name;

    public String getMessage() {
        return message;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public static class Builder {
        private final Feed feed = new Feed();

        public Builder setMessage(String message) {
            feed.message = message;
            return this;
        }

        public Builder setLink(String link) {
            feed.link = link;
            return this;
        }

        public Builder setName(String name) {
            feed.name = name;
            return this;
        }

        public Feed build() {
            return feed;
        }
    }
}
