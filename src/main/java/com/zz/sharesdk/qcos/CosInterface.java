/*
 * Contract for an object-store client: set it up with a Context, upload a local file to a remote
 * path, and download one.
 */
package com.zz.sharesdk.qcos;

import android.content.Context;

public interface CosInterface {
	void init(Context context);
	void upload(String localPath,String cosPath,boolean isMengdao);
	void download(String remotePath,String localPath);
}
