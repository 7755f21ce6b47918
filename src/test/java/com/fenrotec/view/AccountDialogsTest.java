/*
 * Drives the account dialogs on the example host against the server routes: the phone-code login
 * dialog, the customer-service link chosen by init data, the six-box code field, and the
 * forget-password dialog's field checks and saved-account list. Codes are read back through
 * AccountRoutes once the send button starts counting down. Every wait polls the main looper
 * through await, so a check on a toast or a callback only passes after queued work has run.
 */
package com.fenrotec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrotec.entity.InitData;
import com.fenrotec.fragment.login.CustomInLoginFragment;
import com.fenrotec.manager.DataManager;
import com.fenrotec.manager.InitManager;
import com.fenrotec.utils.QGSdkUtils;
import com.zz.example.HostTest;
import com.zz.standin.AccountRoutes;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends HostTest, so each test gets a freshly set-up host activity, with the server's received
 * bodies forgotten.
 */
public class AccountDialogsTest extends HostTest {
    private static final String PHONE = "13812345678";
    /**
     * Saved passwords are encrypted with this key here, and the password the reset stores is
     * decrypted with it, so the decrypt checks only pass if the saving code uses the same key.
     */
    private static final String KEY = "YOUR_AES_KEY_16B";

    /**
     * Looks views up by resource name through getResId, and the generic return lets each caller
     * assign straight to Button, TextView or VerifyCodeEditText.
     */
    private <T extends View> T view(Dialog dialog, String id) {
        return dialog.findViewById(QGSdkUtils.getResId(host, "R.id." + id));
    }

    private String text(String name) {
        return host.getString(QGSdkUtils.getResId(host, "R.string." + name));
    }

    /** Waits until the code is texted and the button counts down; returns the code. */
    private String awaitCode(Button button) throws Exception {
        // The countdown label is taken as the sign that the code was sent; the code is then read
        // from AccountRoutes for PHONE.
        await(() -> button.getText().toString().endsWith("S重新获取"));
        return AccountRoutes.sms(PHONE);
    }

    /** Types code into the verify dialog; the next frame draws it. */
    private static void type(VerifyCodeEditText edit, String code) {
        edit.setText(code);
        // setText alone submits nothing: as the later redraw check shows, the listener hears the
        // code from draw, so each typed code is followed by a frame.
        edit.draw(new Canvas());
    }

    private static void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void phoneLoginTextsCodeCountsDownAndLogsIn() throws Exception {
        host.phoneLogin(PHONE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The phone is shown with its middle four digits masked: 13812345678 becomes 138****5678.
        assertEquals("发送至138****5678", ((TextView) view(dialog, "qg_phonenum_mod")).getText().toString());
        Button button = view(dialog, "qg_btn_get_identifying_code_dialog");
        String code = awaitCode(button);
        // Either 60 or 59 passes, since a second may tick before the check.
        assertTrue(button.getText().toString().matches("(60|59)S重新获取"));
        assertFalse(button.isEnabled());
        // Advancing the clock sixty seconds runs out the countdown, so the button comes back
        // enabled with its first label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(button.isEnabled());
        assertEquals(text("bassfragment_get_verificationcode"), button.getText().toString());

        type(view(dialog, "qg_phone_dialog_verifycode_edit"), code);
        await(() -> host.accountUser != null);
        assertEquals(PHONE, host.accountUser.getUserName());
        assertFalse(host.accountUser.getUid().isEmpty());
        // Login must also put the very same user object into DataManager under userInfo.
        assertSame(host.accountUser, DataManager.getInstance().getData("userInfo"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void wrongCodeToastsThenTheRightOneLogsInAndBackOrCancelCloses() throws Exception {
        host.phoneLogin(PHONE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String code = awaitCode(view(dialog, "qg_btn_get_identifying_code_dialog"));
        StringBuilder wrong = new StringBuilder();
        // Each digit goes up by one modulo ten, so every digit differs from the real code: 905712
        // becomes 016823.
        for (char digit : code.toCharArray()) {
            wrong.append((digit - '0' + 1) % 10);
        }
        VerifyCodeEditText edit = view(dialog, "qg_phone_dialog_verifycode_edit");
        type(edit, wrong.toString());
        awaitToast("wrong verification code");
        assertTrue(dialog.isShowing());
        assertNull(host.accountUser);
        type(edit, code);
        await(() -> host.accountUser != null);
        assertFalse(dialog.isShowing());

        host.phoneLogin(PHONE);
        Dialog second = ShadowDialog.getLatestDialog();
        awaitCode(view(second, "qg_btn_get_identifying_code_dialog"));
        edit = view(second, "qg_phone_dialog_verifycode_edit");
        edit.setText("123");
        view(second, "qg_phone_dialog_back").performClick();
        // Back clears what was typed and closes the dialog, yet leaves accountDialogCancelled
        // false; only the cancel below sets it.
        assertEquals("", edit.getText().toString());
        assertFalse(second.isShowing());
        assertFalse(host.accountDialogCancelled);

        host.phoneLogin(PHONE);
        Dialog third = ShadowDialog.getLatestDialog();
        awaitCode(view(third, "qg_btn_get_identifying_code_dialog"));
        third.cancel();
        // Idling the looper lets any queued dismiss work run before the flag is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.accountDialogCancelled);
    }

    /**
     * Sets the service-center value the server returns and re-runs init, then waits until the
     * stored init data carries that value.
     */
    private void initWith(String serviceCenter) throws Exception {
        AccountRoutes.setServiceCenter("2001", serviceCenter);
        InitManager.getInstance().init(host);
        await(() -> serviceCenter.equals(((InitData) DataManager.getInstance().getData("initData"))
                .getProductconfig().getUseservicecenter()));
    }

    @Test
    public void customerServiceLinkFollowsTheInitData() throws Exception {
        initWith("3");
        host.phoneLogin(PHONE);
        View link = view(ShadowDialog.getLatestDialog(), "qg_forget_getcode");
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.getSupportFragmentManager().getFragments().get(0) instanceof CustomInLoginFragment);
        assertTrue(host.getSupportFragmentManager().getFragments().get(0).isVisible());

        // The same link, clicked after the init data changes to 2, opens a web page instead, so
        // the link reads the init data at click time.
        initWith("2");
        link.performClick();
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://localhost:18080/im", page.getDataString());
    }

    @Test
    public void verifyCodeEditTextDrawsCapsDeletesAndTells() {
        VerifyCodeEditText edit = new VerifyCodeEditText(host);
        List<String> heard = new ArrayList<>();
        edit.setOnPasswordFullListener(new VerifyCodeEditText.PasswordFullListener() {
            @Override
            public void passwordFull(String password) {
                heard.add("full " + password);
            }

            @Override
            public void passwordChanged(String password) {
                heard.add("changed " + password);
            }
        });
        // Seven digits go in, but only six are kept.
        for (char digit : "1234567".toCharArray()) {
            edit.addPassword(String.valueOf(digit));
        }
        assertEquals("123456", edit.getText().toString());
        edit.draw(new Canvas()); // a redraw of the same code tells the listener nothing again
        // The first draw above sent full 123456; this fresh canvas records one more frame only so
        // it can be inspected.
        Canvas canvas = new Canvas();
        edit.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // One line is drawn under each of the six boxes.
        assertEquals(6, drawn.getLinePaintHistoryCount());
        for (int i = 0; i < 6; i++) {
            ShadowCanvas.TextHistoryEvent digit = drawn.getDrawnTextEvent(drawn.getTextHistoryCount() - 6 + i);
            assertEquals(String.valueOf(i + 1), digit.text);
            // Digit i sits at dp 15, plus dp 45 per box, plus 5; if dp2px gave 15 and 45, the
            // third digit (i=2) would sit at 15+90+5=110.
            assertEquals(QGSdkUtils.dp2px(host, 15) + QGSdkUtils.dp2px(host, 45) * i + 5, digit.x, 0);
        }

        edit.deleteLastPassword();
        // Only drawn states reach the listener, so this frame reports changed 12345.
        edit.draw(new Canvas());
        // Six more deletes remove the last five digits and make one more call on an empty field,
        // which leaves it empty; nothing is reported until the next draw.
        for (int i = 0; i < 6; i++) {
            edit.deleteLastPassword();
        }
        assertEquals("", edit.getText().toString());
        edit.draw(new Canvas());
        assertEquals(List.of("full 123456", "changed 12345", "changed "), heard);
    }

    @Test
    public void forgetDialogNamesEachMissingField() {
        host.forgetPassword();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each step fills one more field and clicks sure, expecting the toast for the first field
        // still empty. The phone gets PHONE and the rest get 12345, whose five characters make the
        // last step fail on password length.
        String[][] steps = {{null, "手机号不能为空"}, {"qg_forget_phone", "请输入验证码"},
                {"qg_iqiyi_forget_code", "请输入密码"}, {"qg_iqiyi_forget_pass", "密码长度必须大于6"}};
        for (String[] step : steps) {
            if (step[0] != null) {
                ((TextView) view(dialog, step[0])).setText(step[0].endsWith("phone") ? PHONE : "12345");
            }
            view(dialog, "qg_forget_sure").performClick();
            assertEquals(step[1], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(dialog.isShowing());
    }

    @Test
    public void forgetDialogResetsAndKeepsFiveAccounts() throws Exception {
        JSONArray saved = new JSONArray();
        // Five saved accounts, a0 to a4, each with its password encrypted under KEY.
        for (int i = 0; i < 5; i++) {
            saved.put(new JSONObject().put("account", "a" + i).put("password", QGSdkUtils.encryptAES("old" + i, KEY)));
        }
        QGSdkUtils.saveString(host, "ACCOUNT_INFO", saved.toString());
        host.forgetPassword();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) view(dialog, "qg_forget_phone")).setText(PHONE);
        Button button = view(dialog, "qg_btn_get_identifying_code_2");
        button.performClick();
        ((TextView) view(dialog, "qg_iqiyi_forget_code")).setText(awaitCode(button));
        ((TextView) view(dialog, "qg_iqiyi_forget_pass")).setText("secret7");
        view(dialog, "qg_forget_sure").performClick();
        awaitToast("新密码设置成功，请重新登录");
        assertFalse(dialog.isShowing());
        // The list stays at five: the oldest, a0, drops off and the reset phone is appended last.
        assertEquals("[a1, a2, a3, a4, " + PHONE + "]", accounts().toString());
        saved = new JSONArray(QGSdkUtils.getString(host, "ACCOUNT_INFO"));
        assertEquals("secret7", QGSdkUtils.decryptAES(saved.getJSONObject(4).getString("password"), KEY));

        // Saving a listed account again moves it last; an empty password keeps the saved one.
        ForgetDiaLog.saveAccountInfo("a2", "");
        assertEquals("[a1, a3, a4, " + PHONE + ", a2]", accounts().toString());
        saved = new JSONArray(QGSdkUtils.getString(host, "ACCOUNT_INFO"));
        assertEquals("old2", QGSdkUtils.decryptAES(saved.getJSONObject(4).getString("password"), KEY));
    }

    /**
     * Returns the account names in the order they are stored.
     */
    private List<String> accounts() throws Exception {
        JSONArray saved = new JSONArray(QGSdkUtils.getString(host, "ACCOUNT_INFO"));
        List<String> accounts = new ArrayList<>();
        for (int i = 0; i < saved.length(); i++) {
            accounts.add(saved.getJSONObject(i).getString("account"));
        }
        return accounts;
    }
}
