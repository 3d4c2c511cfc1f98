// Stand-in for the Simple Facebook sign-in API, which no registry here serves. It reaches no
// server: login succeeds with the configured permissions when an app id is configured and fails
// otherwise; publish keeps the feed it was given and answers with a new post id.
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class SimpleFacebook {
    private static SimpleFacebookConfiguration configuration;

    /** The feeds published through this instance, oldest first. */
    public final List<Feed> published = new ArrayList<>();

    public static void setConfiguration(SimpleFacebookConfiguration config) {
        configuration = config;
    }

    public static SimpleFacebook getInstance(Activity activity) {
        return new SimpleFacebook();
    }

    public void login(OnLoginListener listener) {
        if (configuration == null || configuration.appId == null || configuration.appId.isEmpty()) {
            listener.onFail("No app id is configured");
            return;
        }
        listener.onLogin(UUID.randomUUID().toString(), configuration.permissions,
                Collections.<Permission>emptyList());
    }

    public void publish(Feed feed, boolean withDialog, OnPublishListener listener) {
        published.add(feed);
        listener.onComplete(UUID.randomUUID().toString());
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
