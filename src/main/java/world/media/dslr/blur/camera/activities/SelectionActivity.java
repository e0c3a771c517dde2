/*
 * Shows the start screen from which the user opens one of two blur editors or Photosactivity, and
 * passes a chosen picture through camera or gallery picking, an optional storage permission grant
 * and a uCrop crop before handing the decoded bitmap to the chosen editor. A button tap records
 * the editor choice in ImageSourceUtils.selectedEditor. checkPermissionsAndPick,
 * launchImagePicker, onActivityResult and onRequestPermissionsResult then carry the picture along,
 * and the static cropResultState, outputUri and outputBitmap hold the crop result. When the device
 * is online, LoadAppsTask fetches and shuffles a list of other apps in the background and posts to
 * uiHandler so that addAppSlider shows it on the main thread. Ads are set up in onCreate, and the
 * back key passes the shuffled list to Activity_Exit.
 */
package world.media.dslr.blur.camera.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import com.yalantis.ucrop.UCropActivity;

import d.e.b.a.a.f_2;
import d.e.b.a.a.o;

import app.common.TextHolder;
import app.intents.ImageSourceUtils;
import app.listeners.PolicyClickListener;
import app.listeners.SelectionAdCallback;
import app.listeners.SelectionItemClickListener;
import app.listeners.StoragePermissionClickListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import world.media.dslr.blur.camera.R;
import world.media.dslr.blur.camera.Splash;
import world.media.dslr.blur.camera.util.HorizontalListView;
import world.media.dslr.blur.camera.z_lanradex.activity.LanraDexActivity;

public class SelectionActivity extends AppCompatActivity {
    public String packageName;
    public TextView policyView;
    public ImageButton lanraDexButton;
    public Context context;
    public FrameLayout adContainer;
    /**
     * Set by the load callback in AdTask and cleared to null by its other callback; the creation
     * button uses it only when it is not null.
     */
    public d.e.b.a.a.b0.a interstitialAd;
    /**
     * Request codes that tie each permission or activity result back to its handler; the crop
     * screen itself is launched with the literal 69.
     */
    public int pickImageRequest = 203;
    public int cameraPermissionRequest = 2010;
    // Storage Permissions
    public int storagePermissionRequest = 201;
    public int cropPermissionRequest = 202;
    /**
     * Picture waiting for the storage permission; set in onActivityResult just before the request
     * and read back in onRequestPermissionsResult.
     */
    public Uri pendingUri = null;
    public Dialog permissionDialog;
    /**
     * Last decoded crop result, kept static so it outlives this activity instance; null when
     * decoding failed.
     */
    public static Bitmap outputBitmap;
    /**
     * Set to "2" each time a crop is launched; because it starts empty, crop output is opened only
     * once this class has launched a crop.
     */
    public static String cropResultState = "";
    /**
     * Filled by loadAppList in the order the server sent; shuffledApps holds the same entries in
     * random order and is what the list and the exit screen receive.
     */
    public ArrayList<TextHolder> apps = new ArrayList<TextHolder>();
    public ArrayList<TextHolder> shuffledApps = new ArrayList<TextHolder>();
    /**
     * Positions of apps already drawn during the shuffle, used to reject repeats.
     */
    public ArrayList<Integer> shuffledIndices;
    public String serverUrl;
    public String responseBody;
    public ViewHolder holder;
    public static Uri outputUri;
    /**
     * Bound to the looper of the thread that constructs the activity, so messages sent from
     * LoadAppsTask's background thread are handled there; 0 follows a finished load and 99 a
     * thrown exception, and only 0 acts.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // An empty list after a finished load leaves the slider untouched.
                    if (shuffledApps.size() > 0) {
                        SelectionActivity.this.addAppSlider();
                    }
                    break;
                case 99:
                    break;
                default:
                    break;
            }
        }
    };

    public ImageButton simpleBlurButton, creationButton;
    public d.e.b.a.a.i adView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 sends the returned picture straight to the crop screen with a fixed 3 by 4
        // aspect ratio.
        if (requestCode == 2) {
            // ucrop context start
            cropResultState = "2";
            Uri source = data.getData();
            // Every crop writes to the same cache file, so each crop replaces the previous result.
            Uri destination = Uri.fromFile(new File(getCacheDir(), "SampleCropImage.png"));
            Intent uCrop = new Intent();

            Bundle extras = new Bundle();
            extras.putParcelable("com.yalantis.ucrop.InputUri", source);
            extras.putParcelable("com.yalantis.ucrop.OutputUri", destination);

            Bundle options = new Bundle();
            options.putString("com.yalantis.ucrop.CompressionFormatName", Bitmap.CompressFormat.PNG.name());
            options.putInt("com.yalantis.ucrop.CompressionQuality", 100);
            // Color stuff
            options.putInt("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this, R.color.colorPrimary));
            options.putInt("com.yalantis.ucrop.StatusBarColor", ContextCompat.getColor(this, R.color.colorPrimary));
            options.putInt("com.yalantis.ucrop.UcropToolbarWidgetColor", ContextCompat.getColor(this, R.color.white));
            options.putInt("com.yalantis.ucrop.UcropColorControlsWidgetActive", ContextCompat.getColor(this, R.color.colorPrimary));

            // The option keys are merged into the same extras bundle, so the crop screen receives
            // input, output, format, colours and ratio in one set of extras.
            extras.putAll(options);
            extras.putFloat("com.yalantis.ucrop.AspectRatioX", 3);
            extras.putFloat("com.yalantis.ucrop.AspectRatioY", 4);

            uCrop.setClass(this, UCropActivity.class);
            uCrop.putExtras(extras);
            // The crop result comes back to this method under request code 69 and is handled by
            // the block at the end.
            startActivityForResult(uCrop, 69);

            //end ucrop
        } else if (requestCode == pickImageRequest) {
            // isCamera starts true, so a result with no data or no data URI is taken as a camera
            // capture whose file is the pick URI from ImageSourceUtils.
            boolean isCamera = true;
            if (resultCode == RESULT_OK) {
                if (data != null && data.getData() != null) {
                    String action = data.getAction();
                    isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                }
                // Example: a gallery pick returns a content URI with no capture action, so
                // isCamera is false and that URI is used; a camera app that returns no data falls
                // back to the prepared output file.
                Uri imageUri = !isCamera && data.getData() != null ? data.getData() : ImageSourceUtils.getPickImageUri(this);
                boolean requirePermissions = false;
                // From Android M on, a missing read permission matters only if the URI cannot be
                // opened: opening and closing a stream acts as a probe, and success clears
                // requirePermissions.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) !=
                                PackageManager.PERMISSION_GRANTED) {
                    // request permissions and handle the result in onRequestPermissionsResult()
                    requirePermissions = true;
                    try {
                        InputStream ins = getContentResolver().openInputStream(imageUri);
                        if (ins != null){
                            ins.close();
                        }
                        requirePermissions = false;
                    } catch (Exception e) {
                    requirePermissions = true;
                    }
                }
                if (requirePermissions) {
                    // The URI is kept so the crop can start once the permission result arrives.
                    pendingUri = imageUri;
                    requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, storagePermissionRequest);
                } else {
                    // ucrop context start
                    cropResultState = "2";
                    // This path sets no aspect ratio, unlike request 2 (3 by 4) and the path after
                    // the permission grant (1 by 1).
                    Uri source = imageUri;
                    Uri destination = Uri.fromFile(new File(getCacheDir(), "SampleCropImage.png"));
                    Intent uCrop = new Intent();

                    Bundle extras = new Bundle();
                    extras.putParcelable("com.yalantis.ucrop.InputUri", source);
                    extras.putParcelable("com.yalantis.ucrop.OutputUri", destination);

                    Bundle options = new Bundle();
                    options.putString("com.yalantis.ucrop.CompressionFormatName", Bitmap.CompressFormat.PNG.name());
                    options.putInt("com.yalantis.ucrop.CompressionQuality", 100);
                    // Color stuff
                    options.putInt("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this, R.color.colorPrimary));
                    options.putInt("com.yalantis.ucrop.StatusBarColor", ContextCompat.getColor(this, R.color.colorPrimary));
                    options.putInt("com.yalantis.ucrop.UcropToolbarWidgetColor", ContextCompat.getColor(this, R.color.white));
                    options.putInt("com.yalantis.ucrop.UcropColorControlsWidgetActive", ContextCompat.getColor(this, R.color.colorPrimary));

                    extras.putAll(options);

                    uCrop.setClass(this, UCropActivity.class);
                    uCrop.putExtras(extras);
                    startActivityForResult(uCrop, 69);

                    // end bcrop
                }
            }
        }
        // Runs after any result that has data, including the pick result above; it acts only when
        // the data carries the OutputUri extra.
        if (data!=null) {  // its meaning crop place will return an output uri
            final Uri resultUri = data.getParcelableExtra("com.yalantis.ucrop.OutputUri");
            outputUri = resultUri;  // convert resultUri to bitmap
            if (resultUri != null) {
                try {
                    // If decoding fails, outputBitmap is null and no editor is opened below.
                    outputBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                } catch (IOException e) {
                    e.printStackTrace();
                    outputBitmap = null;
                }

                // Both checks are needed: the state must show that a crop was launched, and
                // decoding must have succeeded.
                if (cropResultState.equals("2") && outputBitmap != null) {
                    // The bitmap reaches the editor through a static field of ImageSourceUtils
                    // rather than through the intent.
                    ImageSourceUtils.cameraBitmap = outputBitmap;
                    // selectedEditor is set by the button that was tapped: 1 opens the simple blur
                    // editor and 2 opens the shape blur editor. Any other value means no editor is
                    // opened.
                    if (ImageSourceUtils.selectedEditor == 1) {
                        startActivity(new Intent(SelectionActivity.this, BlurActivity.class));

                    } else if (ImageSourceUtils.selectedEditor == 2) {
                        SharedPreferences preferences = PreferenceManager
                                .getDefaultSharedPreferences(SelectionActivity.this);
                        SharedPreferences.Editor editor = preferences.edit();
                        // The crop URI is stored as a string under the key "resuluri" in the
                        // default preferences before LanraDexActivity starts.
                        editor.putString("resuluri", String.valueOf(resultUri));
                        editor.apply();

                        startActivity(new Intent(SelectionActivity.this, LanraDexActivity.class));
                        // borderColor is reset to 0 after the shape editor is started.
                        ImageSourceUtils.borderColor = 0;

                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_selection);

        // initAds runs after setContentView because it looks up the ad container in the inflated
        // layout.
        initAds();
        simpleBlurButton = (ImageButton) findViewById(R.id.simple_blur);
        lanraDexButton = (ImageButton) findViewById(R.id.shape_blur);
        creationButton = (ImageButton) findViewById(R.id.creation);

        // storage permission
        int permissionCheck = ContextCompat.checkSelfPermission(this.getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissionCheck += ContextCompat.checkSelfPermission(
                        this.getApplicationContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE);
                permissionCheck += ContextCompat.checkSelfPermission(
                        this.getApplicationContext(),
                        Manifest.permission.CAMERA);

        // The dialog cannot be cancelled, so the user has to go through its allow button, whose
        // listener receives this activity.
        if (permissionCheck != 0) {
            permissionDialog = new Dialog(SelectionActivity.this);
            permissionDialog.setCancelable(false);
            permissionDialog.setContentView(R.layout.dialog_permission);
            ImageButton allowButton = (ImageButton) permissionDialog.findViewById(R.id.allow_button);
            allowButton.setOnClickListener(new StoragePermissionClickListener(SelectionActivity.this));

            permissionDialog.show();
        }

        // creation

        creationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent myintent = new Intent(getApplicationContext(), Photosactivity.class);
                startActivity(myintent);
                // null here means no load callback has delivered an ad yet, or the other callback
                // has cleared it.
                if (interstitialAd != null) {
                    interstitialAd.c(SelectionActivity.this);
                }

            }
        });

        simpleBlurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor choice is recorded before picking so that onActivityResult knows
                // which editor to open after the crop.
                ImageSourceUtils.selectedEditor = 1;
                checkPermissionsAndPick();


            }
        });

        lanraDexButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ImageSourceUtils.selectedEditor = 2;
                checkPermissionsAndPick();

            }
        });

        // context must be set before LoadAppsTask starts, because loadAppList and addAppSlider
        // read it.
        context = this;

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Counts as online only when active network info exists and reports
        // connecting-or-connected, available and connected; otherwise no list is fetched and
        // addAppSlider never runs.
        boolean isConnected = (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting()) && (connectivityManager.getActiveNetworkInfo()).isAvailable() && (connectivityManager.getActiveNetworkInfo()).isConnected();
        // front page
        if (isConnected) {
            new LoadAppsTask().execute();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Camera request: a grant opens the picker, and a refusal ends the flow with a toast.
        if (requestCode == cameraPermissionRequest) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchImagePicker(SelectionActivity.this);
            } else {
                Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
            }
        }
        // Storage request: the pending URI from onActivityResult is cropped only if it exists and
        // the first result is a grant; otherwise nothing happens.
        if (requestCode == storagePermissionRequest) {
            Uri imageUri = pendingUri;
            if (imageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // ucrop context start
                cropResultState = "2";
                Uri source = imageUri;
                Uri destination = Uri.fromFile(new File(getCacheDir(), "SampleCropImage.png"));
                Intent uCrop = new Intent();

                Bundle extras = new Bundle();
                extras.putParcelable("com.yalantis.ucrop.InputUri", source);
                extras.putParcelable("com.yalantis.ucrop.OutputUri", destination);

                Bundle options = new Bundle();
                options.putString("com.yalantis.ucrop.CompressionFormatName", Bitmap.CompressFormat.PNG.name());
                options.putInt("com.yalantis.ucrop.CompressionQuality", 100);
                // Color stuff
                options.putInt("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this, R.color.colorPrimary));
                options.putInt("com.yalantis.ucrop.StatusBarColor", ContextCompat.getColor(this, R.color.colorPrimary));
                options.putInt("com.yalantis.ucrop.UcropToolbarWidgetColor", ContextCompat.getColor(this, R.color.white));
                options.putInt("com.yalantis.ucrop.UcropColorControlsWidgetActive", ContextCompat.getColor(this, R.color.colorPrimary));

                extras.putAll(options);
                // This path crops at a fixed 1 by 1 ratio.
                extras.putFloat("com.yalantis.ucrop.AspectRatioX", 1);
                extras.putFloat("com.yalantis.ucrop.AspectRatioY", 1);

                uCrop.setClass(this, UCropActivity.class);
                uCrop.putExtras(extras);
                startActivityForResult(uCrop, 69);

                // end bcrop

            }
        }
    }


    public final void initAds() {

        // sdk initialization call
        c.s.a.q(this, new d.e.b.a.a.z.c_2() {
            @Override
            public void a(d.e.b.a.a.z.b_2 initializationStatus) {
                // the initialization status is not used
            }
        });

        // banner ad
        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);

        adView = new d.e.b.a.a.i(this);

        adView.setAdUnitId(getString(R.string.Banner));

        adContainer.addView(adView);

        f_2.a adRequestBuilder = new f_2.a();

       final f_2 adRequest = new f_2(adRequestBuilder);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;
        // The banner width is the screen width in density-independent pixels: for example, 1080
        // pixels at density 2.75 gives 392 after truncation.
        int adWidth = (int) (adWidthPixels / density);

        d.e.b.a.a.g_2 size = d.e.b.a.a.g_2.a(this, adWidth);
        adView.setAdSize(size);

        adView.a(adRequest);



        //interstial

        f_2.a adRequestBuilderinter = new f_2.a();

        final f_2 adInterRequest = new f_2(adRequestBuilderinter);

        // runOnUiThread runs the task at once when called on the main thread, as it is from
        // onCreate.
        runOnUiThread(new AdTask(this, adInterRequest));
    }

    /**
     * Loads the interstitial on the UI thread; its load callback keeps the ad for the click handlers.
     */
    public class AdTask implements Runnable {
        public final SelectionActivity activity;
        public final f_2 adInterRequest;

        public AdTask(SelectionActivity activity, f_2 adInterRequest) {
            this.activity = activity;
            this.adInterRequest = adInterRequest;
        }

        @Override
        public void run() {

            d.e.b.a.a.b0.a.a(SelectionActivity.this, getResources().getString(R.string.Intrestial), adInterRequest, new LoadCallback(this));
        }

        public class LoadCallback extends d.e.b.a.a.b0.b_2 {
            public final AdTask parent;

            public LoadCallback(AdTask parent) {
                this.parent = parent;
            }

            //    Interstitial ads

            @Override
            public void a(o error) {

                // Clearing the field makes the creation button skip the interstitial.
                interstitialAd = null;
            }
            @Override
            public void b(Object o) {
                d.e.b.a.a.b0.a ad = (d.e.b.a.a.b0.a) o;


                // The loaded ad is stored for the creation button, and a SelectionAdCallback built
                // from this callback is attached to it.
                interstitialAd = ad;

                ad.b(new SelectionAdCallback(this));
            }
        }
    }

    /**
     * Launch an {@link Intent} to allow the user to pick an image that will be
     * used for cropping.
     */
    public final void launchImagePicker(Context context) {
        final String chooserIntentTitle = context.getString(R.string.pick_image_intent_chooser_title);

        List<Intent> allIntents = new ArrayList<>();

        final PackageManager packageManager = context.getPackageManager();

        // collect all camera intents
        if (!ImageSourceUtils.needsCameraPermission(context)) {

            List<Intent> captureIntents = new ArrayList<>();

            Uri outputFileUri = ImageSourceUtils.getPickImageUri(context);
            final Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

            List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
            for (ResolveInfo res : listCam) {
                final Intent intent = new Intent(captureIntent);
                intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                intent.setPackage(res.activityInfo.packageName);
                if (outputFileUri != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                }
                captureIntents.add(intent);
            }
            allIntents.addAll(captureIntents);
        }

        // collect all gallery intents
        List<Intent> galleryIntents = ImageSourceUtils.queryImageIntents(packageManager, Intent.ACTION_GET_CONTENT, false);
        // ACTION_PICK apps are queried only when no app answers ACTION_GET_CONTENT.
        if (galleryIntents.size() == 0) {

            galleryIntents = ImageSourceUtils.queryImageIntents(packageManager, Intent.ACTION_PICK, false);
        }
        allIntents.addAll(galleryIntents);

        Intent target;
        // The last collected intent becomes the chooser's main target and is removed from the list
        // so it is not offered twice; with nothing collected, an empty intent is used. Example:
        // two camera apps and one gallery app give the gallery intent as the target and the two
        // camera intents as extra choices.
        if (allIntents.isEmpty()) {

            target = new Intent();
        } else {

            target = allIntents.get(allIntents.size() - 1);

            allIntents.remove(allIntents.size() - 1);
        }

        // Create a chooser from the main  intent
        Intent chooserIntent = Intent.createChooser(target, chooserIntentTitle);

        // Add all other intents
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));

        // The result returns to onActivityResult under pickImageRequest.
        startActivityForResult(chooserIntent, pickImageRequest);

    }

    @Override
    public void onBackPressed() {

        // The exit screen gets the shuffled list through its static field before this activity
        // finishes; the list is empty when no apps were loaded.
        Activity_Exit.apps = shuffledApps;
        startActivity(new Intent(SelectionActivity.this, Activity_Exit.class));
        finish();

    }


    /**
     * Runs on LoadAppsTask's background thread: posts this app's package name as the form field
     * packagename to the server URL, parses the reply, and appends to activity.apps one TextHolder
     * for each listed app other than this one.
     */
    public static void loadAppList(SelectionActivity activity){

        StrictMode.ThreadPolicy policy = null;
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpPost post = null;
        // permitAll lifts StrictMode checks for the calling thread, so the blocking network call
        // is not flagged.
        policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

        // the endpoint is provided by native code
        activity.serverUrl = Splash.stringFromJNIFront();
        StrictMode.setThreadPolicy(policy);
        post = new HttpPost(activity.serverUrl);
        try {
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(3);

            nameValuePairs.add(new BasicNameValuePair("packagename", activity.context.getPackageName()));

            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = null;

            // A failed request is swallowed here and leaves responseBody at its earlier value,
            // which is null before any successful reply.
            try {
                response = httpClient.execute(post);
                activity.responseBody = EntityUtils.toString(response.getEntity());

            } catch (Exception e) {
                e.toString();
            }
            Log.i("Response : ", activity.responseBody);
        // Exceptions other than JSONException and IOException leave this method and reach
        // LoadAppsTask, which then posts message 99.
        JSONObject json = new JSONObject(activity.responseBody);

            JSONArray array = json.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {

                JSONObject jsonObject = array.getJSONObject(i);
                String name = jsonObject.getString("AppName");
                String pkgName = jsonObject.getString("PkgName");
                String imgUrl = jsonObject.getString("AppIcon");

                // The own package name is read again and trimmed for each entry; entries whose
                // PkgName matches it exactly are skipped, so the app does not list itself.
                activity.packageName = activity.getApplicationContext().getPackageName();
                activity.packageName = activity.packageName.trim();

                if (!pkgName.equals(activity.packageName)) {

                    TextHolder app = new TextHolder();

                    // TextHolder fields are reused: title holds the app name, subtitle the package
                    // name and description the icon URL that AppAdapter loads.
                    app.title = name;
                    app.subtitle = pkgName;
                    app.description = imgUrl;

                    // apps is appended to and never cleared here, so repeated calls add to the
                    // earlier entries.
                    activity.apps.add(app);

                }

            }

        }  catch (JSONException | IOException e) {

            // a failed request or an unreadable reply leaves the list as it is

        }
        // The client's connections are shut down after both success and a handled failure.
        httpClient.getConnectionManager().shutdown();
    }
    /**
     * Shows each TextHolder as an icon and a name; items is the same list passed to the
     * ArrayAdapter superclass.
     */
    public class AppAdapter extends ArrayAdapter<TextHolder> {

        public Context context;
        public ArrayList<TextHolder> items = new ArrayList<TextHolder>();
        public int layoutResourceId;

        public AppAdapter(Context context, int layoutResourceId, ArrayList<TextHolder> items) {

            super(context, layoutResourceId, items);

            this.layoutResourceId = layoutResourceId;
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View row = convertView;

            // Recycled rows carry their ViewHolder as a tag, so the id lookups run once per
            // inflated row; the holder goes into the activity field, which always refers to the
            // row being bound.
            if (row == null) {

                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new ViewHolder();
                holder.icon = (ImageView) row.findViewById(R.id.front_page_appicon);
                holder.name = (TextView) row.findViewById(R.id.front_page_appname);

                row.setTag(holder);

            } else {

                holder = (ViewHolder) row.getTag();
            }
            // Each bind starts a pulse that scales the icon between 100% and 90% around its
            // centre, 600 ms each way, reversing without end.
            ScaleAnimation anim = new ScaleAnimation(1f, 0.90f, 1f, 0.90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            holder.icon.startAnimation(anim);
            anim.setDuration(600);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.REVERSE);
            TextHolder apps = items.get(position);
            // Glide loads the icon from the URL stored in description, using the application
            // context.
            Glide.with(getApplicationContext())
                    .load(apps.description)
                    .into(holder.icon);
            holder.name.setText(apps.title);

            return row;
        }

    }
    public static class ViewHolder {

        public ImageView icon;
        public TextView name;
    }


    /**
     * Runs loadAppList off the main thread, builds shuffledApps and then messages uiHandler;
     * onPreExecute and onPostExecute add nothing.
     */
    public class LoadAppsTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {

            try {

                loadAppList(SelectionActivity.this);
                if (apps.size() > 0) {

                    Random rand = new Random();
                    shuffledApps = new ArrayList<TextHolder>(apps.size());
                    shuffledIndices = new ArrayList<Integer>(apps.size());

                    // draw random positions until every app has been taken once
                    int i = 0;
                    // Rejection sampling: a drawn position already in shuffledIndices is drawn
                    // again without advancing i, so each app appears exactly once. Example with 3
                    // apps: draws 2, 0, 2, 1 give the order 2, 0, 1, with the second 2 rejected.
                    while (i < apps.size()) {

                        int randPosition = rand.nextInt(apps.size());
                        if (shuffledIndices.contains(randPosition)) {

                            continue;
                        }
                        shuffledIndices.add(randPosition);
                        TextHolder temp = apps.get(randPosition);
                        shuffledApps.add(temp);
                        i++;
                    }
                }

                // Message 0 is sent even when the list is empty; the handler then does nothing.
                uiHandler.sendMessage(uiHandler.obtainMessage(0));
            } catch (Exception e) {

                // Any exception during loading or shuffling becomes message 99, which the handler
                // ignores.
                uiHandler.sendMessage(uiHandler.obtainMessage(99));
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {

            super.onPostExecute(result);
        }

    }
    /**
     * Runs on the main thread from uiHandler: makes the link area visible, wires the policy text,
     * inflates the horizontal list into the area and binds it to shuffledApps; the item listener
     * gets the same list, so positions match.
     */
    private void addAppSlider() {
        if (shuffledApps.size() > 0) {
            RelativeLayout front_page_link = (RelativeLayout) findViewById(R.id.front_page_link);
            front_page_link.setVisibility(View.VISIBLE);
            policyView = (TextView) findViewById(R.id.try_policy);
            policyView.setOnClickListener(new PolicyClickListener(this));
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.front_link_layout, null);
            // Each call adds a new list view to the link area.
            front_page_link.addView(view);
            HorizontalListView listView = (HorizontalListView) view.findViewById(R.id.front_page_horizontallistView);
            AppAdapter adpt = new SelectionActivity.AppAdapter(context, R.layout.front_link_listitem, shuffledApps);
            listView.setAdapter(adpt);
            listView.setOnItemClickListener(new SelectionItemClickListener(SelectionActivity.this, shuffledApps));
        }
    }

    /**
     * When the camera permission is still needed, it is requested and the picker opens only after
     * the grant.
     */
    public void checkPermissionsAndPick() {
        if (ImageSourceUtils.needsCameraPermission(this)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, cameraPermissionRequest);
        } else {
            launchImagePicker(this);
        }
    }
}
