/*
 * Reads DropBox entries tagged touch_exception newer than startTime into a header plus one
 * timestamp_text line each; on failure the text gathered so far is returned.
 */
package com.tencent.mna;

import android.content.Context;
import android.os.DropBoxManager;

public class TouchExceptionReader
{
	public static String readTouchExceptions(Context context, long startTime) {
		if (context == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		try {
			builder.append("------------TOUCH_EXCEPTION------------\n");
			DropBoxManager manager = (DropBoxManager) context.getSystemService(Context.DROPBOX_SERVICE);
			do {
				DropBoxManager.Entry entry = manager.getNextEntry("touch_exception", startTime);
				if (entry == null) {
					break;
				}
				// Moving startTime to this entry makes the next lookup return a later entry
				// instead of this one again.
				startTime = entry.getTimeMillis();
				String text = entry.getText(2048);
				builder.append(startTime).append("_").append(text).append("\n");
				entry.close();
			} while (true);

			return builder.toString();
		} catch (Exception e) {
			MnaLog.error("getTouchException failed for:" + e);
		}
		return builder.toString();
	}

}
