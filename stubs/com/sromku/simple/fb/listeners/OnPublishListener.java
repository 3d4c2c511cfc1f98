// Stand-in for the Simple Facebook sign-in API, which no registry here serves.
package com.sromku.simple.fb.listeners;

public interface OnPublishListener {
    void onComplete(String postId);
}
