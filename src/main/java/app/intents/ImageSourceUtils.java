/*
 * Helpers for getting an image from the camera or a picker: a camera permission check, a fixed
 * cache-file URI for a picked image, and a query that builds one explicit intent per app able to
 * handle an image action. Every member is static, so the shared fields keep their values for the
 * life of the process.
 */
package app.intents;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Static holders share camera and thumbnail bitmaps, the chosen editor and border colour across
 * screens.
 */
public class ImageSourceUtils
{
    public static Bitmap cameraBitmap;
    public static Bitmap thumbnailBitmap;
    public static int borderColor, selectedEditor;

    // True when the manifest declares the camera permission but it has not been granted yet.
    public static boolean needsCameraPermission(Context context)
    {
        // Runtime permissions start at API 23. Below it, manifest permissions are granted at
        // install time, so no request is needed.
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        boolean hasPermissionInManifest = false;
        try {
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] declaredPermissions = packageInfo.requestedPermissions;
            if (declaredPermissions != null && declaredPermissions.length > 0) {
                for (String p : declaredPermissions) {
                    if (p.equalsIgnoreCase(Manifest.permission.CAMERA)) {
                        hasPermissionInManifest = true;
                        break;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Without package info the manifest cannot be checked, so no request is reported.
            return false;
        }
        if (!hasPermissionInManifest) {
            return false;
        }
        return (context.checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Returns null when external cache storage is unavailable. Otherwise every call yields the
     * same pickImageResult.png path, so all picked results share one file.
     */
    public static Uri getPickImageUri(Context context)
    {
        Uri photoUri = null;
        File outputDir = context.getExternalCacheDir();
        if (outputDir != null) {
            File photoFile = new File(outputDir.getPath(), "pickImageResult.png");
            photoUri = Uri.fromFile(photoFile);
        }
        return photoUri;
    }

    public static List<Intent> queryImageIntents(PackageManager packageManager, String action, boolean includeDocuments)
    {
        List<Intent> intents = new ArrayList<>();
        // Only ACTION_GET_CONTENT is built without a data URI. Other actions target the MediaStore
        // external images collection.
        Intent baseIntent = action == Intent.ACTION_GET_CONTENT
                ? new Intent(action) :
                new Intent(action, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        baseIntent.setType("image/*");
        List<ResolveInfo> mainInfos = packageManager.queryIntentActivities(baseIntent, 0);
        for (ResolveInfo mainInfo : mainInfos)
        {
            // Each copy is made explicit by component and package, so launching it goes straight
            // to that one app.
            Intent intent = new Intent(baseIntent);
            intent.setComponent(new ComponentName(mainInfo.activityInfo.packageName, mainInfo.activityInfo.name));
            intent.setPackage(mainInfo.activityInfo.packageName);
            intents.add(intent);
        }
        if (!includeDocuments) {
            // Removes only the first DocumentsActivity entry. The break is needed because
            // continuing a for-each loop after removing from its list would throw
            // ConcurrentModificationException.
            for (Intent i1 : intents)
            {
                if (i1.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity"))
                {
                    intents.remove(i1);
                    break;
                }
            }
        }
        return intents;
    }
}
