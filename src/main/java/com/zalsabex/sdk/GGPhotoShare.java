package com.zalsabex.sdk;

/** A photo share for the GAS app: the image file's path and how to show it. */
public class GGPhotoShare {
    private final String file;
    private final String mediaTag;
    private final String messageAction;
    private final int scene;
    private final int gameId;

    public GGPhotoShare(String file, String mediaTag, String messageAction, int scene, int gameId) {
        this.file = file;
        this.mediaTag = mediaTag;
        this.messageAction = messageAction;
        this.scene = scene;
        this.gameId = gameId;
    }

    public String getFile() { return file; }
    public String getMediaTag() { return mediaTag; }
    public String getMessageAction() { return messageAction; }
    public int getScene() { return scene; }
    public int getGameId() { return gameId; }
}
