/*
 * Holds six string fields of a message as an immutable value that can only be made through the
 * nested Builder. Each Builder setter stores one value and returns the same Builder, so calls can
 * be chained. build() copies whatever has been set into a new object, and any field never set
 * stays null.
 */
package com.zalsabex.sdk.plugin.impl.fb.data;

public class FBMessageData {

    public final String uid;
    public final String title;
    public final String description;
    public final String contentUrl;
    public final String imageUrl;
    public final String data;

    /**
     * Reachable only through Builder.build(), so every instance is filled from a builder's state
     * at the moment build() is called.
     */
    private FBMessageData(Builder builder) {
        uid = builder.uid;
        title = builder.title;
        description = builder.description;
        contentUrl = builder.contentUrl;
        imageUrl = builder.imageUrl;
        data = builder.data;
    }

    public static class Builder {
        private String uid;
        private String title;
        private String description;
        private String contentUrl;
        private String imageUrl;
        private String data;

        public Builder uid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder contentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder imageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder data(String data) {
            this.data = data;
            return this;
        }

        /**
         * May be called more than once; each call yields a separate object, and later setter calls
         * do not change objects already built.
         */
        public FBMessageData build() {
            return new FBMessageData(this);
        }
    }
}
