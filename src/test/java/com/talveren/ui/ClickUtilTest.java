package com.talveren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClickUtilTest {

    /**
     * Home's "press back twice to exit": the first press only warns (true), a second press within
     * 2 s exits (false). The click guards of the other screens share this one rule.
     */
    @Test
    public void firstPressWarnsSecondPressWithinTimeoutExits() {
        // The press time is kept between calls, so this order matters: the first call is true and
        // the second, within 2 s, is false.
        assertTrue(ClickUtil.isFastClick(2000));
        assertFalse(ClickUtil.isFastClick(2000));
        // isNotFastClick reads the same state and is false right after a press.
        assertFalse(ClickUtil.isNotFastClick(500));
    }

    /**
     * Registration and password reset refuse emoji (GR_Username_Exist_Emo, GR_Pwd_Exist_Emo);
     * names are measured with Chinese characters counting double.
     */
    @Test
    public void inputChecksRefuseEmojiAndCountWideCharactersTwice() {
        assertTrue(ClickUtil.isValidUsername("user_01"));
        assertTrue(ClickUtil.isValidPassword("Pa55word!"));
        assertTrue(ClickUtil.containsNoEmoji("客厅空调"));
        assertFalse(ClickUtil.isValidUsername("user\uD83D\uDE00"));
        // A symbol followed by U+FE0F must be caught too, not only surrogate pairs.
        assertFalse(ClickUtil.isValidPassword("pass\u2764\uFE0Fword"));
        // Two surrogate pairs with no other text still count as emoji.
        assertFalse(ClickUtil.containsNoEmoji("\uD83C\uDDE8\uD83C\uDDF3"));

        assertEquals(6, ClickUtil.getLength("Living"));
        // Four Chinese characters at 2 each give 8.
        assertEquals(8, ClickUtil.getLength("客厅空调"));
        // A, C, two spaces and 1 count 1 each (5), and the two Chinese characters add 4, giving 9.
        assertEquals(9, ClickUtil.getLength("AC 客厅 1"));
    }
}
