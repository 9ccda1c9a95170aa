/*
 * Generates a four-character captcha, stores its text in the session and returns it drawn as a
 * PNG; check later compares the request's captcha parameter with that stored text.
 */
package com.el.core.security;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 验证码: the text is kept in the session under S_CAPTCHA.
 */
public abstract class CaptchaUtil {

    private static final String S_CAPTCHA = "S_CAPTCHA";
    private static final String P_CAPTCHA = "captcha";

    // letters and digits that are not easily confused
    private static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    /**
     * Four characters from the 32 allowed give 32^4 = 1,048,576 possible texts.
     */
    private static final int LEN = 4;
    private static final int WIDTH = 100;
    private static final int HEIGHT = 36;

    private static final Random RANDOM = new SecureRandom();

    /**
     * A new captcha for the session, drawn as PNG.
     */
    public static byte[] generate(final HttpServletRequest request) throws IOException {
        final StringBuilder text = new StringBuilder();
        for (int i = 0; i < LEN; i++) text.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        // Stored before drawing and replacing any earlier text, so only a session's latest image
        // validates; getSession() creates a session if there is none.
        request.getSession().setAttribute(S_CAPTCHA, text.toString());

        final BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, WIDTH, HEIGHT);
        // noise lines
        for (int i = 0; i < 6; i++) {
            // Noise channels stay below 200 and text channels below 150, so letters are drawn in
            // darker colors than the noise can reach.
            g.setColor(new Color(RANDOM.nextInt(200), RANDOM.nextInt(200), RANDOM.nextInt(200)));
            g.drawLine(RANDOM.nextInt(WIDTH), RANDOM.nextInt(HEIGHT), RANDOM.nextInt(WIDTH), RANDOM.nextInt(HEIGHT));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
        for (int i = 0; i < LEN; i++) {
            g.setColor(new Color(RANDOM.nextInt(150), RANDOM.nextInt(150), RANDOM.nextInt(150)));
            // Characters start at x = 10, 32, 54 and 76, and the baseline 26 moves by nextInt(6) -
            // 3, from -3 to +2, so it stays within 23 to 28 of the 36-pixel height.
            g.drawString(String.valueOf(text.charAt(i)), 10 + i * 22, 26 + RANDOM.nextInt(6) - 3);
        }
        g.dispose();

        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * True when the request's captcha parameter equals the session's text, case ignored.
     */
    public static boolean check(final HttpServletRequest request) {
        // getSession(false) keeps a check from creating a session; a missing session, stored text
        // or parameter makes the result false.
        final HttpSession session = request.getSession(false);
        final Object text = session == null ? null : session.getAttribute(S_CAPTCHA);
        return text != null && ((String) text).equalsIgnoreCase(request.getParameter(P_CAPTCHA));
    }

}
