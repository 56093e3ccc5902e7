package com.renvivex.riseupgeranb;

import static org.junit.Assert.assertEquals;

import com.renvivex.riseupgeranb.activites.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInSmokeTest {
    @Test
    public void signIn() throws Exception {
        AppHost.server();
        AppHost.location(30.05, 31.23);
        String id = AppHost.registerUser("Mona", "mona@example.com", "secret", 30.05, 31.23);
        MainActivity main = AppHost.signIn("mona@example.com", "secret");
        assertEquals(id, main.getSharedPreferences("user", 0).getString("id", ""));
    }
}
