/*
 * Exercises UserService's account calls: each test makes one call, reads its callback by name
 * through answer, and checks the returnCode, returnMsg or returnObj it carries or the userInfo the
 * service keeps. register runs before every test and leaves a fresh account registered but not
 * logged in, so tests that need a session call login first.
 */
package com.Belvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.Belvaren.Model.ServerResultMsg;
import com.Belvaren.Service.UserService;

import org.junit.Before;
import org.junit.Test;

public class UserServiceTest extends AppTestBase {
    /**
     * JUnit 4 makes a new instance for each test, so each run of register gets a name that no
     * earlier test used.
     */
    private final String name = "user" + System.nanoTime();
    private UserService users;

    @Before
    public void register() throws Exception {
        users = PPServiceManager.GetInstance().GetUserService();
        users.RegistUser(name, "pw", null);
        assertEquals(0, answer("OnRegistUserComplete").returnCode);
    }

    private void login(String userName, String password) throws Exception {
        users.LoginGame(userName, password, null);
        // Fails the test on a refused sign-in, so callers may read userInfo right after.
        assertEquals(0, answer("OnLoginComplete").returnCode);
    }

    private String captcha() throws Exception {
        users.GetCaptcha(null);
        // The challenge, 32 characters as getCaptchaGivesChallengeAndImage checks, to pass on as
        // the challenge argument.
        return answer("OnGetCaptchaComplete").returnMsg;
    }

    @Test
    public void registUserInTheOtherForms() throws Exception {
        users.RegistUser(name + "b", "pw", "gs1", "state");
        assertEquals(0, answer("OnRegistUserComplete").returnCode);
        // Takes the challenge and a response; the login below shows the account exists with
        // password pw.
        users.RegistUser(name + "c", "pw", "gs1", captcha(), "words", "state");
        assertEquals(0, answer("OnRegistUserComplete").returnCode);
        login(name + "c", "pw");
    }

    @Test
    public void loginByNameFillsUserInfo() throws Exception {
        login(name, "pw");
        assertEquals(name, users.userInfo.userName);
        assertTrue(users.userInfo.key.length() > 0);
    }

    @Test
    public void loginByThisDevice() throws Exception {
        // Sign-in by this device, with no name or password; the account that register just made is
        // expected back.
        users.LoginGame("state");
        assertEquals(0, answer("OnLoginComplete").returnCode);
        assertEquals(name, users.userInfo.userName);
    }

    @Test
    public void verifyLoginAnswersMinusOneBeforeLoginWithoutTheServer() throws Exception {
        users.VerifyLogin(null);
        // Checked before answer runs, so the -1 is already delivered when VerifyLogin returns.
        assertEquals(1, heard.size());
        assertEquals(-1, answer("OnVerifyLoginComplete").returnCode);
        login(name, "pw");
        users.VerifyLogin(null);
        assertEquals(0, answer("OnVerifyLoginComplete").returnCode);
    }

    @Test
    public void wrongPasswordAnswersNonZeroAndLeavesUserInfo() throws Exception {
        users.LoginGame(name, "wrong", null);
        assertNotEquals(0, answer("OnLoginComplete").returnCode);
        // A refused sign-in sets no userInfo; below, one after a good sign-in keeps the old key.
        assertNull(users.userInfo);
        login(name, "pw");
        String key = users.userInfo.key;
        users.LoginGame(name, "wrong", null);
        assertNotEquals(0, answer("OnLoginComplete").returnCode);
        assertEquals(key, users.userInfo.key);
    }

    @Test
    public void bindEmailInBothFormsAndCheckEmailBinded() throws Exception {
        login(name, "pw");
        users.BindEmail(name, "pw", "role1", "a@example.com", false, null);
        assertEquals(0, answer("OnBindEmailComplete").returnCode);
        users.CheckEmailBinded(null);
        assertEquals("a@example.com", answer("OnCheckEmailBindedComplete").returnObj);
        // The true form replaces the first address, as the second check shows.
        users.BindEmail(name, "pw", "role1", "b@example.com", true, null);
        assertEquals(0, answer("OnBindEmailComplete").returnCode);
        users.CheckEmailBinded(null);
        assertEquals("b@example.com", answer("OnCheckEmailBindedComplete").returnObj);
    }

    @Test
    public void changPassword() throws Exception {
        // No session is needed: the old password is sent, and signing in with pw2 proves the
        // change.
        users.ChangPassword(name, "pw", "pw2", null);
        assertEquals(0, answer("OnChangePaswordComplete").returnCode);
        login(name, "pw2");
    }

    @Test
    public void forgetPwd() throws Exception {
        users.BindEmail(name, "pw", "role1", "a@example.com", false, null);
        // Awaited but not checked, so the e-mail is bound before ForgetPwd, whose message is
        // expected to name it.
        answer("OnBindEmailComplete");
        users.ForgetPwd(name, null);
        ServerResultMsg msg = answer("OnForgetPwdComplete");
        assertEquals(0, msg.returnCode);
        assertTrue(msg.returnMsg.contains("a@example.com"));
    }

    @Test
    public void checkGameActivatedBydefaultUdid() throws Exception {
        login(name, "pw");
        users.CheckGameActivatedBydefaultUdid(null);
        assertEquals(name, answer("OnCheckGameActivatedBydefaultUdidComplete").returnObj);
    }

    @Test
    public void checksOfTheLoggedInUserAnswerMinusOneBeforeLogin() throws Exception {
        users.CheckGameActivatedBydefaultUdid(null);
        assertEquals(-1, answer("OnCheckGameActivatedBydefaultUdidComplete").returnCode);
        users.CheckEmailBinded(null);
        assertEquals(-1, answer("OnCheckEmailBindedComplete").returnCode);
    }

    @Test
    public void bindUserNanmeAndPwd() throws Exception {
        // No login first: the device's account takes the new name and password, proved by the
        // sign-in below.
        users.BindUserNanmeAndPwd(name + "x", "pw3", null);
        assertEquals(0, answer("OnBindUserNanmeAndPwdComplete").returnCode);
        login(name + "x", "pw3");
    }

    @Test
    public void getCaptchaGivesChallengeAndImage() throws Exception {
        users.GetCaptcha(null);
        ServerResultMsg msg = answer("OnGetCaptchaComplete");
        assertEquals(32, msg.returnMsg.length());
        // returnObj is the reCAPTCHA image address with the challenge as its c parameter.
        assertEquals("http://www.google.com/recaptcha/api/image?c=" + msg.returnMsg, msg.returnObj);
    }

    @Test
    public void getCaptchaAnswersMinusOneWhenTheServiceCannotBeReached() throws Exception {
        // Sends this JVM's plain HTTP through a local proxy expected to be unreachable, so the
        // captcha request fails.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "9");
        try {
            users.GetCaptcha(null);
            assertEquals(-1, answer("OnGetCaptchaComplete").returnCode);
        } finally {
            // Cleared in finally so later tests connect directly even when the assertion fails.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void checkCaptcha() throws Exception {
        users.CheckCaptcha(null, captcha(), "words");
        assertEquals(0, answer("OnCheckCaptchaComplete").returnCode);
    }
}
