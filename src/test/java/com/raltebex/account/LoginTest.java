/*
 * Exercises login by phone and SMS code: asking for a code, the countdown on the ask button, and
 * the code filled in from an incoming SMS broadcast. It also covers a successful login writing the
 * user into shared preferences and the push alias, the refusals, and Register reached from Login.
 * deliverPdu builds a raw SMS-DELIVER PDU, and smsArrives broadcasts it as SMS_RECEIVED in 3gpp
 * format, so the app's own receiver decodes it as it would on a device. backend.lastCode supplies
 * the code the server made, so tests type or receive the real one.
 */
package com.raltebex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrovo.raltebex.R;
import com.raltebex.AppTest;
import com.raltebex.Constant;
import com.raltebex.MainActivity;
import com.raltebex.MyApplication;
import com.raltebex.ui.Login;
import com.raltebex.ui.Register;
import com.umeng.message.PushAgent;

import backend.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Job 14: login by phone and SMS code, the code filled from an incoming SMS; Register from the login screen. */
public class LoginTest extends AppTest {

    /** One GSM SMS-DELIVER PDU as the radio hands it to Android: no SMSC, the sender, the text in UCS-2. */
    private static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER, no more messages
        // The address length counts digits, not bytes: "1069012345" gives 10.
        pdu.write(from.length());
        pdu.write(0x81); // national numbering
        // Digits go two per byte with the second digit in the high nibble, and an odd count is
        // padded with F. For "1069012345" the first pair "10" is written as parseInt("01", 16) =
        // 0x01; "123" would become "123F" and give 0x21 and then 0xF3.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00); // protocol id
        // Coding scheme 0x08 declares UCS-2, which matches the UTF-16BE bytes written below.
        pdu.write(0x08); // UCS-2
        pdu.writeBytes(new byte[]{0x42, 0x50, 0x21, 0x01, 0x03, 0x00, 0x23}); // 2024-05-12 10:30:00 +08
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // For UCS-2 the user-data length is a byte count, so each BMP character adds two.
        pdu.write(body.length);
        pdu.writeBytes(body);
        return pdu.toByteArray();
    }

    /** An SMS arrives: Android broadcasts SMS_RECEIVED with the PDUs. */
    private static void smsArrives(String from, String text) {
        Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The pdus extra is an array of byte arrays, one per message part, and the format extra
        // selects the 3GPP decoder.
        received.putExtra("pdus", new Object[]{deliverPdu(from, text)});
        received.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(received);
        // Gives the receiver, and any UI update it posts to the main looper, time to run before
        // the caller checks the field.
        Host.run(100);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewUserLogsInFromTheMineTabWithTheCodeOfTheSms() {
        String phone = "13912345678";
        MainActivity main = startInCommunity(0);
        main.findViewById(R.id.radio_mine_center).performClick();
        Host.run(100);
        main.findViewById(R.id.btn_login).performClick();
        Login login = Host.next(main);

        type(login, R.id.username, phone);
        login.findViewById(R.id.get_yanzhengma).performClick();
        assertEquals("已发送验证码申请", toast());
        // The code is made on the backend asynchronously; the ask button then stays disabled and
        // shows a seconds-left label while its countdown runs.
        Host.until("the code is made", () -> backend.lastCode(phone) != null);
        Button ask = login.findViewById(R.id.get_yanzhengma);
        assertFalse(ask.isEnabled());
        Host.until("the countdown", () -> ask.getText().toString().matches("\\d+秒后重发"));

        String code = backend.lastCode(phone);
        // The code sits inside surrounding text, so the receiver must pull it out; receiving it
        // also re-enables the ask button and restores its label.
        smsArrives("1069012345", "【邻里商城】您的登录验证码是" + code + "，5分钟内有效。");
        assertEquals(code, text(login, R.id.password));
        assertTrue(ask.isEnabled());
        assertEquals("获取验证码", ask.getText().toString());

        login.findViewById(R.id.login).performClick();
        Host.until("logged in", login::isFinishing);
        assertEquals("登录成功！", toast());
        // On success Login hands result code 52 back to its caller.
        assertEquals(52, shadowOf(login).getResultCode());
        // The backend resolves the appkey the app saved to the logged-in user id, which must match
        // the saved user id and the push alias.
        String user = backend.userOf(MyApplication.sp.getString("appkey", null));
        assertEquals(user, MyApplication.sp.getString(Constant.USER_ID, null));
        assertEquals(phone, MyApplication.sp.getString(Constant.MOBILE, null));
        assertTrue(MyApplication.sp.getString(Constant.HEAD_IMG, "").startsWith(backend.baseUrl()));
        assertEquals(user, PushAgent.getInstance(main).aliases.get("belrovo_store"));

        resume(main);
        // After resume the info block must read the saved nickname and the phone, each followed by
        // a newline.
        assertEquals(MyApplication.sp.getString(Constant.USER_NAME, null) + "\n" + phone + "\n",
                Host.texts(main.findViewById(R.id.myinfo)));
    }

    @Test
    public void aShortPhoneAnEmptyOrWrongCodeAndAnUntickedAgreementAreRefused() {
        String phone = "13800000001";
        registered();
        ActivityController<Login> screen = Robolectric.buildActivity(Login.class).setup();
        Login login = screen.get();
        // An SMS with a code may come before any was asked: the code is filled in, the screen goes on.
        smsArrives("1069012345", "验证码246810");
        assertEquals("246810", text(login, R.id.password));

        int calls = backend.calls().size();
        // Ten digits are refused before any call is made: the call count rises by exactly one, and
        // only for the eleven-digit number.
        type(login, R.id.username, "1380000000");
        login.findViewById(R.id.get_yanzhengma).performClick();
        assertEquals("请输入正确的手机号", toast());
        type(login, R.id.username, phone);
        login.findViewById(R.id.get_yanzhengma).performClick();
        Host.until("the code is made", () -> backend.lastCode(phone) != null);
        String code = backend.lastCode(phone);
        assertEquals(calls + 1, backend.calls().size());

        type(login, R.id.password, "");
        login.findViewById(R.id.login).performClick();
        assertEquals("输入信息不合法！", toast());
        // Any six-digit value that differs from the real code is used as the wrong code.
        type(login, R.id.password, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.login).performClick();
        Host.until("the answer", () -> toast().equals("验证码错误"));
        assertNull(MyApplication.sp.getString(Constant.USER_ID, null));

        type(login, R.id.password, code);
        // Tapping the agreement box unticks it and disables the login button; the click then sends
        // nothing, so the count stays at two more calls (the code request and the wrong-code
        // login).
        login.findViewById(R.id.login_radio).performClick();
        assertFalse(((Button) login.findViewById(R.id.login)).isEnabled());
        login.findViewById(R.id.login).performClick();
        Host.run(500);
        assertEquals(calls + 2, backend.calls().size());
        assertFalse(login.isFinishing());

        // Ticking the box again re-enables login, and the real code now logs in as user "1".
        login.findViewById(R.id.login_radio).performClick();
        login.findViewById(R.id.login).performClick();
        Host.until("logged in", login::isFinishing);
        assertEquals("1", MyApplication.sp.getString(Constant.USER_ID, null));
        // The closed screen no longer reads incoming SMS.
        screen.destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("android.provider.Telephony.SMS_RECEIVED")).isEmpty());
        stopCountdown(login);
    }

    @Test
    public void registerFromTheLoginScreenMakesANewUser() {
        String phone = "13712340000";
        registered();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // This text view on the login screen opens Register.
        login.findViewById(R.id.my_specialprice_right_text).performClick();
        Register register = Host.next(login);
        type(register, R.id.username, phone);
        register.findViewById(R.id.get_yanzhengma).performClick();
        Host.until("the code is made", () -> backend.lastCode(phone) != null);
        // Register follows the same code flow: the code the backend made is typed into the code
        // field, and success saves the new user.
        type(register, R.id.password, backend.lastCode(phone));
        register.findViewById(R.id.login).performClick();
        Host.until("registered", register::isFinishing);
        assertEquals("登录成功！", toast());
        String user = backend.userOf(MyApplication.sp.getString("appkey", null));
        assertEquals(user, MyApplication.sp.getString(Constant.USER_ID, null));
        assertEquals(phone, MyApplication.sp.getString(Constant.MOBILE, null));
    }
}
