/*
 * Names the recommendation and scene-config endpoints. Each constant holds its URL, and toString
 * returns that URL, so a constant can be used directly wherever a string is built.
 */
package com.obrivio.impl.core;

public enum ApiEndpoint {
    NATIVE("http://api.ads.example/native/v2/recommend"),
    REALTIME("http://api.ads.example/scene/v2/recommend"),
    OEM("http://api.ads.example/scene/v2/oemrecommend"),
    SCENECONFIG("http://api.ads.example/scene/v2/oemconfig");

    public String url;

    ApiEndpoint(String url) {
        this.url = url;
    }

    @Override
    public final String toString() {
        return url;
    }
}
