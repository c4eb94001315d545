/*
 * Covers login. A successful login stores the user and prefills the name the next time. A
 * malformed name is refused locally. A wrong password and a courier bound to another phone are
 * both refused by the server.
 */
package com.jalrodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.example.xiaomadelivery.R;
import com.jalrodex.activity.LoginActivity;
import com.jalrodex.contant.BaseInfoSingle;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

	@Test
	public void logInOpensHomeAndIsPrefilledNextTime() throws Exception {
		logIn(LEADER);
		assertEquals("13800000001", BaseInfoSingle.getInstance().getUser().getUserName());
		// No value in the app's preference file may equal the plain password.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("xiaoma", 0).getAll().containsValue(PASSWORD));
		LoginActivity again = startApp();
		assertEquals(LEADER, ((EditText) again.findViewById(R.id.edit_user)).getText().toString());
		// Tapping login with only what was kept from last time still starts the next screen, so
		// what is stored in place of the password is enough.
		again.findViewById(R.id.btn_login).performClick();
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
	}

	@Test
	public void nameThatIsNotAPhoneNumberIsRefusedBeforeAnyRequest() throws Exception {
		LoginActivity login = startApp();
		// The number starts with 12, which is not a valid mobile prefix, so the app refuses before
		// any request: no token is set and no screen starts.
		typeLogin(login, "12345678901", PASSWORD);
		assertEquals("请输入正确的用户名或密码！", ShadowToast.getTextOfLatestToast());
		assertNull(BaseInfoSingle.getInstance().getTOKEN());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordAndCourierBoundToAnotherPhoneAreRefused() throws Exception {
		LoginActivity login = startApp();
		typeLogin(login, LEADER, "654321");
		waitForToast("用户名或密码错误！");
		typeLogin(login, "13900000003", PASSWORD);
		waitForToast("登录已绑定手机，无效登录");
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
