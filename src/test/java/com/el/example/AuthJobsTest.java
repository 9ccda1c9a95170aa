/*
 * Exercises the example's login jobs over HTTP: the captcha image and its session-held text, the
 * csrf token header, and a distinct result code for each login failure. It also covers the
 * principal endpoints before login, after login and after logout. Another check shows that a newer
 * login of the same user kicks the older session. assertFailed is shared with other tests that
 * check failure codes.
 */
package com.el.example;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.ByteArrayInputStream;
import java.net.http.HttpResponse;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class AuthJobsTest extends ExampleTestBase {

    /**
     * A failed auth job answers 400 and names its op code in the el-result-code header.
     */
    static void assertFailed(HttpResponse<String> response, String code) {
        assertEquals(400, response.statusCode());
        assertEquals(code, response.headers().firstValue("el-result-code").orElse(null));
    }

    @Test
    void captchaIsAPngWhoseTextTheSessionKeeps() throws Exception {
        Jar jar = jar();
        // The body is base64 text. ImageIO.read returns null for bytes it cannot read as an image,
        // so non-null means a real PNG came back.
        byte[] png = Base64.getDecoder().decode(jar.get("/captcha").body());
        assertNotNull(ImageIO.read(new ByteArrayInputStream(png)));
        // Four characters from A–Z and 2–9.
        assertThat(jar.get("/dev/captcha").body()).matches("[A-Z2-9]{4}");
    }

    @Test
    void csrfTokenComesInItsHeader() throws Exception {
        assertThat(jar().get("/csrf").headers().firstValue("X-CSRF-TOKEN")).get().asString().isNotBlank();
    }

    @Test
    void loginAnswersEachFailureWithItsCode() throws Exception {
        Jar jar = jar();
        jar.get("/captcha");
        assertFailed(jar.send("POST", "/login", "login_no=alice&password=x&captcha=WRONG"), "NG_CAPTCHA");
        // The text is sent in lower case, so the captcha check ignores case.
        String captcha = jar.get("/dev/captcha").body().toLowerCase();
        assertFailed(jar.send("POST", "/login", "login_no=nobody&password=x&captcha=" + captcha), "NG_PRINCIPAL");
        assertFailed(jar.send("POST", "/login", "login_no=alice&password=x&captcha=" + captcha), "NG_CREDENTIAL");
        // Leaving out login_no gives 404, not a failure code, and the login does not succeed.
        assertEquals(404, jar.send("POST", "/login", "password=x&captcha=" + captcha).statusCode());
        assertEquals(204, jar.status("/principal"));
    }

    @Test
    void principalWhileLoggedInAndAfterLogout() throws Exception {
        Jar jar = jar();
        assertEquals(204, jar.status("/principal"));
        // /principal signals "no principal" with 204, while the probe uses ResponseEntity.of,
        // which turns an empty Optional into 404.
        assertEquals(404, jar.status("/probe/principal"));

        assertEquals(200, jar.login("alice", ALICE).statusCode());
        String principal = jar.get("/principal").body();
        assertThat(principal).contains("\"id\":\"alice\"", "\"realm\":\"example\"", "\"roles\":[\"user\"]");
        assertEquals(principal, jar.get("/probe/principal").body());

        assertEquals(200, jar.status("/logout"));
        // A second logout on an already logged-out session still answers 200.
        assertEquals(200, jar.status("/logout"));
        assertEquals(204, jar.status("/principal"));
        assertEquals(404, jar.status("/probe/principal"));
    }

    @Test
    void newerLoginOfTheSamePrincipalKicksTheOlderSession() throws Exception {
        Jar first = jar().as("bob", BOB);
        assertEquals(200, first.status("/api/me"));
        Jar second = jar().as("bob", BOB);
        // The kicked session is told once with 410. After that it is treated as anonymous and gets
        // 401.
        assertEquals(410, first.status("/api/me"));
        assertEquals(401, first.status("/api/me"));
        assertEquals(200, second.status("/api/me"));
    }

}
