package com.selrorel.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selrorel.core.analytics.AuthenticationMethod;
import com.selrorel.core.model.entity.db.account.MyAccount;
import com.selrorel.core.repository.selfie.ISelfieRepository;
import com.selrorel.core.repository.user.IUserStateRepository;
import com.selrorel.sdk.di.manager.ToothpickManager;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** F4: the selfie taken in onboarding is resized, encoded and uploaded for the signed-in account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FameSelfieUploadTest {
    private FameScreens fame;

    @Before
    public void setUp() throws Exception {
        fame = new FameScreens();
        fame.answers.put("POST /api/v2/Accounts/7/Selfie", "");
    }

    @After
    public void tearDown() throws Exception {
        fame.shutdown();
    }

    @Test
    public void selfieIsUploaded() throws Exception {
        MyAccount account = FameScreens.account(FameScreens.FULL_ACCOUNT);
        ToothpickManager.INSTANCE.setupUserScope(account);
        ToothpickManager.INSTANCE.getAppScope().getInstance(IUserStateRepository.class)
                .processLoginOrRegistration(account, "session-1", AuthenticationMethod.Phone);
        File photo = File.createTempFile("selfie", ".jpg");
        ImageIO.write(new BufferedImage(320, 400, BufferedImage.TYPE_INT_RGB), "jpg", photo);

        ToothpickManager.INSTANCE.setupOnboardingScope().getInstance(ISelfieRepository.class)
                .uploadSelfieIfNeeded(photo.getAbsolutePath()).blockingAwait();

        RecordedRequest upload = fame.request("POST /api/v2/Accounts/7/Selfie");
        assertNotNull(upload);
        assertTrue(upload.getBodySize() > 0);
        assertTrue(upload.getHeader("Content-Type").startsWith("image/jpeg"));
    }
}
