package com.facebook.share.e;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.internal.e_2;
import com.facebook.internal.h_2;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Facebook share stand-in: the photo goes to the Facebook app for the dialog's request code. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogStandinTest {

    @Test
    public void photoIsSentToTheFacebookAppAndItsResultIsTaken() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "share").commitNow();

        SharePhoto.b_2 photoBuilder = new SharePhoto.b_2();
        photoBuilder.c = Uri.parse("content://example/workout.png");
        photoBuilder.d = true;
        SharePhotoContent.b_2 contentBuilder = new SharePhotoContent.b_2();
        contentBuilder.g.add(new SharePhoto.b_2().a(photoBuilder.a()).a());
        ShareHashtag.b_2 hashtag = new ShareHashtag.b_2();
        hashtag.a = "#tag";
        contentBuilder.f = new ShareHashtag(hashtag, null);
        SharePhotoContent content = new SharePhotoContent(contentBuilder, null);

        d_2 dialog = new d_2(fragment);
        dialog.d = 111;
        // no Facebook app on the device: the content cannot be shown
        assertFalse(dialog.a(content, h_2.e));

        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = d_2.PACKAGE;
        info.activityInfo.name = "Composer";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(dialog.buildIntent(content), info);
        assertTrue(dialog.a(content, h_2.e));

        dialog.b(content, h_2.e);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(Intent.ACTION_SEND, started.intent.getAction());
        assertEquals(d_2.PACKAGE, started.intent.getPackage());
        assertEquals(Uri.parse("content://example/workout.png"), started.intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("#tag", started.intent.getStringExtra(Intent.EXTRA_TEXT));

        e_2 callbackManager = new e_2();
        com.facebook.share.c.i.a(111, callbackManager, null);
        assertTrue(callbackManager.a.get(111).a(-1, null));
        assertEquals(null, e_2.a(111));
    }
}
