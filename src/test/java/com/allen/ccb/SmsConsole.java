package com.allen.ccb;

import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.rules.ExternalResource;

/**
 * The stand-in server prints the SMS codes it sends on the console; this rule keeps what is printed
 * during a test so the test can read a code like a user reads the message.
 */
public class SmsConsole extends ExternalResource {

    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private PrintStream systemOut;

    @Override
    protected void before() {
        systemOut = System.out;
        PrintStream out = systemOut;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                synchronized (console) {
                    console.write(b);
                }
                out.write(b);
            }
        }, true));
    }

    @Override
    protected void after() {
        System.setOut(systemOut);
    }

    /**
     * The last code sent to the phone.
     */
    public String code(String phone) {
        String text;
        synchronized (console) {
            text = console.toString();
        }
        Matcher m = Pattern.compile(phone + " verification code: (\\d+)").matcher(text);
        String code = null;
        while (m.find()) code = m.group(1);
        assertNotNull("no SMS code sent", code);
        return code;
    }
}
