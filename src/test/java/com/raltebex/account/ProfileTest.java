/*
 * Runs the profile screen end to end, with native graphics so bitmaps hold real pixels. The
 * nickname is changed on its own screen, and an avatar is picked through the gallery and crop
 * intents and uploaded. The Mine tab must then show both, and logout from the profile clears the
 * user everywhere. middle renders whatever drawable the avatar view holds and samples its centre,
 * so the test can tell that the uploaded colour came back from the server.
 */
package com.raltebex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrovo.raltebex.R;
import com.raltebex.AppTest;
import com.raltebex.Constant;
import com.raltebex.MainActivity;
import com.raltebex.MyApplication;
import com.raltebex.message.UserMessage;
import com.raltebex.shopmessage.UserNameSetting;
import com.umeng.message.PushAgent;

import backend.Host;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Job 16: the profile (UserMessage): avatar from the gallery uploaded, nickname changed, logout. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTest {
    /**
     * An opaque ARGB colour painted on the fake cropped picture and looked for again in the Mine
     * tab avatar.
     */
    private static final int GREEN = 0xFF3366CC;

    /** The colour in the middle of what the image view shows. */
    private static int middle(ImageView view) {
        Drawable d = view.getDrawable();
        // With no drawable the result is 0, which never equals the opaque test colour, so a poll
        // keeps waiting.
        if (d == null) {
            return 0;
        }
        // Drawing into a 64x64 bitmap and reading pixel (32, 32) samples the centre whatever the
        // drawable's own size or scaling.
        Bitmap out = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 64, 64);
        d.draw(new Canvas(out));
        return out.getPixel(32, 32);
    }

    @Test
    public void aChosenAvatarIsUploadedAndANewNicknameShownThenLogout() {
        MainActivity main = startInCommunity(0);
        login("13912340016");
        main.findViewById(R.id.radio_mine_center).performClick();
        // The nickname lands in preferences only once the profile has loaded, so its presence is
        // the signal to go on.
        Host.until("the profile", () -> MyApplication.sp.getString(Constant.NICK_NAME, null) != null);
        String nick = MyApplication.sp.getString(Constant.NICK_NAME, null);
        main.findViewById(R.id.mine_linear_1).performClick();
        UserMessage profile = Host.next(main);
        Host.until("the user", () -> text(profile, R.id.nicheng).equals(nick));
        assertEquals("保密", text(profile, R.id.xingbie));

        profile.findViewById(R.id.name_convert_coupon).performClick();
        UserNameSetting naming = Host.next(profile);
        assertEquals(nick, text(naming, R.id.usernick));
        ((EditText) naming.findViewById(R.id.usernick)).setText("楼下小李");
        naming.findViewById(R.id.updateName).performClick();
        Host.until("the nickname is saved", naming::isFinishing);
        assertEquals("用户昵称修改成功！", ShadowToast.getTextOfLatestToast());
        Host.back(naming, profile);
        assertEquals("楼下小李", text(profile, R.id.nicheng));

        int uploads = Collections.frequency(backend.calls(), "kfa.app.uploads");
        // The gallery gives a picture, the cropper its 250x250 square; the profile shows and uploads it.
        profile.findViewById(R.id.convert_coupon).performClick();
        // The first tap shows the camera/gallery panel, and the gallery button then starts a pick
        // for a result.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.avatar_photo_camera_layout).getVisibility());
        profile.findViewById(R.id.avatar_camera).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick with a media URI; the profile then starts a crop of it for a result.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap square = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        square.eraseColor(GREEN);
        // The crop result carries the bitmap in its data extra; assertSame requires the avatar
        // view to show that very bitmap, not a copy.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", square));
        assertSame(square, ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.convert_avatar)).getDrawable()).getBitmap());
        // Exactly one upload call must follow the crop.
        Host.until("the upload", () -> Collections.frequency(backend.calls(), "kfa.app.uploads") == uploads + 1);

        // Back on the Mine tab the server's profile has the new nickname and the uploaded avatar.
        profile.findViewById(R.id.my_specialprice_back_img).performClick();
        resume(main);
        ImageView avatar = main.findViewById(R.id.avatar);
        // The new nickname and the avatar colour both come from the server's profile, so the poll
        // waits for the reload that resume triggers.
        Host.until("the new avatar", () -> text(main, R.id.name).equals("楼下小李") && middle(avatar) == GREEN);

        main.findViewById(R.id.mine_linear_1).performClick();
        UserMessage again = Host.next(main);
        String user = MyApplication.sp.getString(Constant.USER_ID, null);
        assertEquals(user, PushAgent.getInstance(main).aliases.get("belrovo_store"));
        again.findViewById(R.id.out_login).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.until("logged out", again::isFinishing);
        assertEquals("退出成功！", ShadowToast.getTextOfLatestToast());
        assertNull(MyApplication.sp.getString(Constant.USER_ID, null));
        // The appkey read after logout must no longer resolve to a user.
        assertNull(backend.userOf(MyApplication.sp.getString("appkey", null)));
        assertNull(PushAgent.getInstance(main).aliases.get("belrovo_store"));
        resume(main);
        // After resume the Mine tab must be back in its logged-out layout.
        assertEquals(View.VISIBLE, main.findViewById(R.id.Login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.out_login).getVisibility());
    }
}
