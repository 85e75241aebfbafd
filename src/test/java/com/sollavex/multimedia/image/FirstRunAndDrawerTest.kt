package com.sollavex.multimedia.image

import android.Manifest
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager2.widget.ViewPager2
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import com.sollavex.multimedia.image.utils.PreferenceHelper
import com.umeng.message.PushAgent
import com.umeng.message.UTrack
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FirstRunAndDrawerTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var root: File
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun media() {
        root = tmp.newFolder("media")
    }

    private fun main(intent: Intent? = null): MainActivity {
        PreferenceHelper.getInstance(app).setBoolean("shown_privacy_dialog", true)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { TestMedia.settle() }
    }

    private fun drawerItem(activity: MainActivity, name: Int) {
        val slider = activity.findViewById<MaterialDrawerSliderView>(R.id.slider)
        val item = slider.itemAdapter.adapterItems.first { it.identifier == name.toLong() }
        slider.onDrawerItemClickListener!!.invoke(null, item, 0)
        TestMedia.settle()
    }

    @Test
    fun firstRunLinksToTheTextsAndAsksForTheMediaAfterConfirm() {
        TestMedia.install(root, grantPermissions = false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val privacy = ShadowDialog.getLatestDialog()
        privacy.findViewById<View>(R.id.text_protocal).performClick()
        val agreement = shadowOf(activity).nextStartedActivity
        assertEquals(UserAgreementActivity::class.java.name, agreement.component!!.className)
        val agreementScreen = Robolectric.buildActivity(UserAgreementActivity::class.java, agreement).setup().get()
        assertEquals(agreementScreen.getString(R.string.menu_user_agreement), agreementScreen.supportActionBar!!.title)
        privacy.findViewById<View>(R.id.text_privacy).performClick()
        assertEquals(PrivacyActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        privacy.findViewById<View>(R.id.button_confirm).performClick()
        val rationale = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.permission_reason_message),
            rationale.findViewById<TextView>(android.R.id.message)!!.text.toString())
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestMedia.settle()
        val asked = shadowOf(activity).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.READ_MEDIA_IMAGES))

        shadowOf(app).grantPermissions(*MainActivity.runtimePermissions)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        TestMedia.settle()
        assertNotNull(activity.findViewById<ViewPager2>(R.id.content_view_pager).adapter)
    }

    @Test
    fun theRatingPromptShowsOnAColdStartOnceItIsDue() {
        TestMedia.install(root)
        app.getSharedPreferences("rate_me_maybe", Context.MODE_PRIVATE).edit()
            .putInt("launches", 4).putLong("since", System.currentTimeMillis() - 11L * 24 * 60 * 60 * 1000).commit()
        PhotoApplication.isFullLaunched = true
        val activity = main()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.message_rating),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertFalse(PhotoApplication.isFullLaunched)
    }

    @Test
    fun drawerItemsShareRateManageAndShowThePrivacyPolicy() {
        TestMedia.install(root)
        val activity = main()
        drawerItem(activity, R.string.menu_share_with_friends)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        assertEquals(activity.getString(R.string.message_share_success), ShadowToast.getTextOfLatestToast())

        drawerItem(activity, R.string.menu_manage_app)
        assertEquals(Settings.ACTION_APPLICATION_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        drawerItem(activity, R.string.menu_user_privacy)
        assertEquals(PrivacyActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        shadowOf(app).checkActivities(true)
        drawerItem(activity, R.string.dialog_title_rating)
        assertEquals(activity.getString(R.string.error_launch_play_store), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theFooterSavesTheQrCodeIntoTheCameraAlbumAndBackClosesTheDrawer() {
        TestMedia.install(root)
        val activity = main()
        val slider = activity.findViewById<MaterialDrawerSliderView>(R.id.slider)
        val drawer = slider.parent as DrawerLayout
        drawer.openDrawer(slider, false)
        slider.footerView!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestMedia.settle()
        assertTrue(File(root, "DCIM/Camera/yiyishenghui_qr.png").exists())

        // The drawer slides shut as views are drawn, which Robolectric doesn't do: it starts to settle.
        val states = mutableListOf<Int>()
        drawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerStateChanged(newState: Int) {
                states.add(newState)
            }
        })
        activity.onBackPressed()
        assertEquals(listOf(DrawerLayout.STATE_SETTLING), states)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aPushMessageBecomesANotificationThatOpensItsPage() {
        TestMedia.install(root)
        main()
        val message = """{"msg_id":"m1","title":"Sale","text":"Half price","extra":{"url":"https://example.org/sale"}}"""
        assertTrue(PushAgent.getInstance(app).deliver(message))
        val start = shadowOf(app).nextStartedService
        Robolectric.buildService(MyPushIntentService::class.java, start).create().startCommand(0, 1)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        val open = shadowOf(notification.contentIntent).savedIntent
        assertEquals("Sale", open.getStringExtra("title"))

        val activity = main(open)
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("https://example.org/sale", web.getStringExtra("url"))
        assertTrue(UTrack.getInstance(app).clickedMessageIds.contains("m1"))
        val page = Robolectric.buildActivity(WebViewActivity::class.java, web).setup().get()
        assertEquals("Sale", page.supportActionBar!!.title)
    }

    @Test
    fun aMessageWithoutAWebAddressShowsItsTextAndTheClipboardIsFilledOnceADay() {
        TestMedia.install(root)
        PreferenceHelper.getInstance(app).setString("clipText", "red packet")
        val message = """{"msg_id":"m2","title":"Hello","text":"News"}"""
        val activity = main(Intent().putExtra("message", message).putExtra("title", "Hello")
            .putExtra("text", "News").putExtra("url", "ftp://example.org/file"))
        assertNull(shadowOf(activity).nextStartedActivity)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("News", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        assertEquals("red packet", clipboard.primaryClip!!.getItemAt(0).text.toString())

        clipboard.clearPrimaryClip()
        main()
        assertFalse(clipboard.hasPrimaryClip())
    }

    @Test
    fun anExternalAddressOpensOutsideTheApp() {
        TestMedia.install(root)
        val activity = main(Intent().putExtra("message", """{"msg_id":"m3"}""").putExtra("externalUrl", "https://example.org/x"))
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://example.org/x", view.dataString)
    }
}
