/*
 * A FileProvider subclass that adds no behavior of its own to androidx FileProvider.
 */
package com.tencent.gcloud.msdk.instagram;

import androidx.core.content.FileProvider;

public class InstagramFileProvider extends FileProvider {

    public InstagramFileProvider() {
    }

}
