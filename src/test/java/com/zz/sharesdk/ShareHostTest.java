package com.zz.sharesdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.zz.example.HostTest;
import com.zz.example.WechatApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

/** The example host with a new share SDK, and the apps, files and addresses a share needs. */
public abstract class ShareHostTest extends HostTest {
    protected static final String WECHAT = "com.tencent.mm";

    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    /** The SDK keeps its instance for the process; each test starts it as a newly started game would. */
    @Before
    @Override
    public void startHost() throws Exception {
        Field instance = ShareSDK.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        super.startHost();
    }

    /** Installs an app on the phone; WeChat signed with its own certificate, as the SDK checks. */
    protected void install(String pkg) throws Exception {
        if (pkg.equals(WECHAT)) {
            WechatApp.install(host);
            return;
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(host.getPackageManager()).installPackage(info);
    }

    protected static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    protected String image(String name) throws Exception {
        return image(name, 64, 48);
    }

    /** A picture like a photo: random pixels, so no two are alike and PNG can't shrink it. */
    protected String image(String name, int width, int height) throws Exception {
        int[] pixels = new Random().ints(width * height).map(pixel -> pixel | 0xFF000000).toArray();
        File file = files.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** A video file, and the first frame the phone's decoder finds in it. */
    protected String video(String name) throws Exception {
        File file = files.newFile(name);
        Files.write(file.toPath(), ("video bytes of " + name).getBytes());
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 1, solid(32, 18, Color.BLUE));
        return file.getPath();
    }

    protected ShareMessage message(int type, String image, String video) {
        ShareMessage message = new ShareMessage();
        message.setShareType(type);
        message.setTitle("title");
        message.setText("text");
        message.setTargetUrl("http://localhost:18080/page");
        message.setImageUrl(image);
        message.setVideoUrl(video);
        return message;
    }

    /** The share request the game sent to the WeChat app, once it is sent. */
    protected SendMessageToWX.Req wechatRequest() throws Exception {
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        return new SendMessageToWX.Req(shadowOf(host).getNextStartedActivity().getExtras());
    }

    protected static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
