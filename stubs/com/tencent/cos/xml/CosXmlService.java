// Stand-in for the Tencent COS SDK (not served here): only the members this project calls.
// The COS storage can't be had either: objects go to the storage stand-in of the stand-in server on
// this machine (com.zz.standin.ShareRoutes), under /cos/BUCKET-APPID/PATH, signed in the query
// with the provider's credentials.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;
import com.zz.standin.StandInServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CosXmlService {
    private final CosXmlServiceConfig config;
    private final BasicLifecycleCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, BasicLifecycleCredentialProvider credentialProvider) {
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    /**
     * PUTs the file, telling progress as it goes, and answers where it is served from. The query
     * carries the secret id (ak), the session token and the hex HMAC-SHA1, under the secret key,
     * of "PUT " and the path (sign).
     */
    public CosXmlResult putObject(CosXmlRequest request, String srcPath, CosXmlProgressListener progress)
            throws CosXmlClientException, CosXmlServiceException {
        File file = new File(String.valueOf(srcPath));
        if (!file.isFile()) {
            throw new CosXmlClientException("no such file: " + srcPath);
        }
        String path = "/cos/" + request.bucket + "-" + config.appid + "/" + request.cosPath.replaceFirst("^/", "");
        try {
            QCloudLifecycleCredentials credentials = credentialProvider.getCredentials();
            String query = "?ak=" + URLEncoder.encode(String.valueOf(credentials.getSecretId()), "UTF-8")
                    + "&token=" + URLEncoder.encode(String.valueOf(credentials.getToken()), "UTF-8")
                    + "&sign=" + sign(credentials.getSecretKey(), "PUT " + path);
            HttpURLConnection connection = (HttpURLConnection) new URL(StandInServer.url() + path + query).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(file.length());
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buf = new byte[8192];
                long done = 0;
                int read;
                while ((read = in.read(buf)) != -1) {
                    out.write(buf, 0, read);
                    done += read;
                    progress.onProgress(done, file.length());
                }
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new CosXmlServiceException(status + " " + connection.getResponseMessage());
            }
            return new CosXmlResult(StandInServer.url() + path);
        } catch (IOException | QCloudClientException | GeneralSecurityException e) {
            throw new CosXmlClientException(String.valueOf(e.getMessage()));
        }
    }

    public static String sign(String key, String text) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(String.valueOf(key).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
