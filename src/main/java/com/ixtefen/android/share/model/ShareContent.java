package com.ixtefen.android.share.model;

/** Something to share; isValid tells whether it holds enough to be sent. */
public interface ShareContent {
    boolean isValid();
}
