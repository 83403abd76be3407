/*
 * Checks humanReadableByteCount in both unit systems. With false it steps by 1024 through KiB, MiB
 * and GiB; with true it steps by 1000 through kB and MB. Values below the first step stay whole
 * bytes, and larger ones get one decimal; for example, 1536 becomes 1.5 KiB.
 */
package com.cyrera.maxplayers.Playermodels;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlayerTheUtilityTest {

    @Test
    public void sizeTextAcrossItsSteps() {
        assertEquals("1023 B", PlayerTheUtility.humanReadableByteCount(1023, false));
        assertEquals("1.5 KiB", PlayerTheUtility.humanReadableByteCount(1536, false));
        assertEquals("1.0 MiB", PlayerTheUtility.humanReadableByteCount(1 << 20, false));
        assertEquals("5.0 GiB", PlayerTheUtility.humanReadableByteCount(5L << 30, false));
        assertEquals("999 B", PlayerTheUtility.humanReadableByteCount(999, true));
        assertEquals("1.5 kB", PlayerTheUtility.humanReadableByteCount(1500, true));
        assertEquals("1.0 MB", PlayerTheUtility.humanReadableByteCount(1_000_000, true));
    }
}
