package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollavex.multimedia.image.MainActivity;
import com.sollavex.multimedia.image.R;
import com.sollavex.multimedia.image.utils.PreferenceHelper;
import com.mikepenz.unsplash.network.UnsplashApi;

import java.io.File;

import mediaprovider.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app under Robolectric: MainActivity on the media stand-in over the folder -Dmedia
 * names, with the media permissions granted, then prints the texts the screen shows. With
 * -Dconfirm=true it first presses the privacy dialog's confirm button; -Dserver sets the address
 * of the picture server (stubs/picserver). See README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaProvider.setRoot(new File(System.getProperty("media", "start/media")).getAbsoluteFile());
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaProvider.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        if (System.getProperty("server") != null) {
            PreferenceHelper.getInstance(app).setString(UnsplashApi.SERVER_URL_KEY, System.getProperty("server"));
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.ACCESS_MEDIA_LOCATION);

        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (Boolean.getBoolean("confirm") && dialog != null && dialog.isShowing()) {
            dialog.findViewById(R.id.button_confirm).performClick();
            settle();
        }
        System.out.println("==== screen of " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
        dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("==== dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
    }

    /** Runs the main looper until the background work (media queries, pictures) has come back. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static void print(View view, String indent) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
