/*
 * Runs the PrimeNumbers and MaturityFinacle samples through main, with System.out swapped for a
 * buffer, and checks the printed lines. For PrimeNumbers, System.in is also swapped for typed
 * text. Both streams are put back after each test.
 */
package com.test.sample;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The two samples through their main, as a user runs them. */
public class SamplesTest {
    private final PrintStream stdout = System.out;
    private final InputStream stdin = System.in;
    /**
     * The PrintStream over this buffer auto-flushes on println, so the buffer holds the text when
     * main returns.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @Before
    public void captureOutput() {
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restore() {
        System.setOut(stdout);
        System.setIn(stdin);
    }

    private String primeFor(String typed) {
        // Cleared first so only this run's output is checked.
        out.reset();
        System.setIn(new ByteArrayInputStream(typed.getBytes()));
        PrimeNumbers.main(new String[0]);
        return out.toString();
    }

    @Test
    public void primeNumbersPrintsThePrimeAtTheTypedIndex() {
        assertTrue(primeFor("5\n").contains("5th prime number is : 11"));
    }

    @Test
    public void maturityFinacleSaysTheMaturityIsYetToCome() {
        MaturityFinacle.main(new String[0]);
        String printed = out.toString();
        assertTrue(printed.contains("finacleCurrTime : 10"));
        assertTrue(printed.contains("deadLineDate : Thu Jan 22 00:00:00"));
        assertTrue(printed.contains("maturity date is yet to come"));
    }
}
