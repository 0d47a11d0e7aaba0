/*
 * Carries the fields of one share, set once in the constructor and only read back afterwards.
 * Nothing is checked, so any object field may be null, and scene and gameId hold whatever ints the
 * caller passed.
 */
package com.zalsabex.sdk;

/** A text or link share for the GAS app. */
public class GGTextShare {
    private final String mediaTag;
    private final String title;
    private final String desc;
    private final String url;
    private final int scene;
    private final byte[] thumbData;
    private final int gameId;

    public GGTextShare(String mediaTag, String title, String desc, String url, int scene, byte[] thumbData, int gameId) {
        this.mediaTag = mediaTag;
        this.title = title;
        this.desc = desc;
        this.url = url;
        this.scene = scene;
        this.thumbData = thumbData;
        this.gameId = gameId;
    }

    public String getMediaTag() { return mediaTag; }
    public String getTitle() { return title; }
    public String getDesc() { return desc; }
    public String getUrl() { return url; }
    public int getScene() { return scene; }
    public byte[] getThumbData() { return thumbData; }
    /**
     * Lets callers size the thumbnail without a null check: no thumbnail gives 0, and a 2048-byte
     * one gives 2048.
     */
    public int getThumDataLength() { return thumbData == null ? 0 : thumbData.length; }
    public int getGameId() { return gameId; }
}
