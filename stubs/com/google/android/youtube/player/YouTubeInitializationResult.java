// Stand-in for the YouTube Android Player API's initialization result (a service of the YouTube app
// that no reachable registry serves). The stand-in never fails, so it names no reason.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
