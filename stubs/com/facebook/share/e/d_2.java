package com.facebook.share.e;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.facebook.internal.h_2;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.io.File;
import java.util.ArrayList;

/**
 * Stand-in for the Facebook SDK's share dialog (obfuscated name; the SDK is not served): it hands
 * the photos of the content to the Facebook app with a send intent started for the request code d,
 * so the result comes back to the fragment. g tells whether the mode was left to the dialog.
 */
public class d_2 extends h_2 {
    public static final String PACKAGE = "com.facebook.katana";

    public final Fragment fragment;
    public int d;
    public boolean g;

    public d_2(Fragment fragment) {
        this.fragment = fragment;
    }

    /** Whether the content can be shown: it holds a photo and the Facebook app takes the intent. */
    public boolean a(SharePhotoContent content, Object mode) {
        return content != null && !content.g.isEmpty() && fragment.getActivity() != null
                && buildIntent(content).resolveActivity(fragment.getActivity().getPackageManager()) != null;
    }

    /** Starts the Facebook app with the content's photos. */
    public void b(SharePhotoContent content, Object mode) {
        fragment.startActivityForResult(buildIntent(content), d);
    }

    public Intent buildIntent(SharePhotoContent content) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (SharePhoto photo : content.g) {
            Uri uri = photo.c;
            if (uri != null && "file".equals(uri.getScheme()) && fragment.getActivity() != null) {
                uri = FileProvider.getUriForFile(fragment.getActivity(),
                        fragment.getActivity().getPackageName() + ".fileprovider", new File(uri.getPath()));
            }
            uris.add(uri);
        }
        Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType("image/*");
        if (content.f != null && content.f.a != null) {
            intent.putExtra(Intent.EXTRA_TEXT, content.f.a);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setPackage(PACKAGE);
        return intent;
    }

    /** How the dialog shows the content; AUTOMATIC leaves it to the dialog. */
    public enum d_3 {
        AUTOMATIC
    }
}
