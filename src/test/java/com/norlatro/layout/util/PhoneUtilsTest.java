/*
 * Checks PhoneUtils' input rules: the check methods return an empty string for valid input and a
 * non-empty message otherwise, while the rest answer true or false or mask a phone number or
 * email. The ID card cases need a correct check character and an adult birth date; minorId builds
 * a well-formed number for a ten-year-old so only the age can fail.
 */
package com.norlatro.layout.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneUtilsTest {

    @Test
    public void accountAndPasswordRules() {
        assertEquals("", PhoneUtils.checkAccount("abc123"));
        assertEquals("", PhoneUtils.checkAccount("13812345678"));
        assertNotEquals("", PhoneUtils.checkAccount(""));
        assertNotEquals("", PhoneUtils.checkAccount("ab12"));
        assertNotEquals("", PhoneUtils.checkAccount("abc 123"));
        assertEquals("", PhoneUtils.checkPassword("pass_1234"));
        assertNotEquals("", PhoneUtils.checkPassword("12345"));
        assertNotEquals("", PhoneUtils.checkPassword(null));
        assertEquals("", PhoneUtils.checkVerifyCode("123456"));
        assertNotEquals("", PhoneUtils.checkVerifyCode("12a4"));
    }

    @Test
    public void phoneAndEmailRules() {
        assertTrue(PhoneUtils.isPhoneNumber("13912345678"));
        // A number starting 12 and a ten-digit one are both refused.
        assertFalse(PhoneUtils.isPhoneNumber("12912345678"));
        assertFalse(PhoneUtils.isPhoneNumber("1391234567"));
        assertTrue(PhoneUtils.isEmail("player@mail.example"));
        assertFalse(PhoneUtils.isEmail("player@"));
        // Masking keeps 139 and 5678 of the phone, and only pl of the email name, with four stars
        // in each.
        assertEquals("139****5678", PhoneUtils.maskPhone("13912345678"));
        assertEquals("pl****@mail.example", PhoneUtils.maskEmail("player@mail.example"));
    }

    @Test
    public void idCardNeedsCheckDigitAndAdultAge() {
        // By the sum in minorId, 11010519491231002X gives 167, and 167 % 11 = 2 selects X; the
        // same body ending in 1 differs only in that character.
        assertTrue(PhoneUtils.isAdultIdCard("11010519491231002X"));
        assertFalse(PhoneUtils.isAdultIdCard("110105194912310021"));
        assertFalse(PhoneUtils.isAdultIdCard(minorId()));
        assertTrue(PhoneUtils.isValidRealName("张三"));
        assertFalse(PhoneUtils.isValidRealName("Zhang"));
    }

    /** 一个校验位正确、出生在十年前的身份证号 */
    private static String minorId() {
        // Born on 1 January ten years back, the holder is under age on any day of the current
        // year.
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 10;
        String body = "110105" + year + "0101" + "001";
        // Each of the 17 digits is multiplied by its weight, and the sum modulo 11 picks the check
        // character from 10X98765432.
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * w[i];
        }
        return body + "10X98765432".charAt(sum % 11);
    }
}
