package com.garvaza.cruise;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.garvaza.cruise.fragment.MainActivity;

import org.junit.Test;

public class SmokeTest extends AppTest {
    @Test
    public void loginOpensMain() throws Exception {
        Intent main = login();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        start(MainActivity.class, main);
    }

    @Test
    public void scanStoresCode() throws Exception {
        com.zxing.activity.CaptureActivity c = start(com.zxing.activity.CaptureActivity.class, null);
        scan(c, "100000000003");
        assertEquals("100000000003", c.getSharedPreferences("scanCode", 0).getString("result", ""));
        org.junit.Assert.assertTrue(c.isFinishing());
    }
}
