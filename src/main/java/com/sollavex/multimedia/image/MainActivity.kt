package com.sollavex.multimedia.image

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.sollavex.multimedia.image.databinding.ActivityMainBinding
import com.sollavex.multimedia.image.fragments.AlbumFragment
import com.sollavex.multimedia.image.fragments.FavoritesFragment
import com.sollavex.multimedia.image.fragments.ImagesFragment
import com.sollavex.multimedia.image.fragments.ToolsFragment
import com.sollavex.multimedia.image.fragments.VideoFragment
import com.sollavex.multimedia.image.utils.PreferenceHelper
import com.sollavex.multimedia.image.utils.Utils
import com.kopfgeldjaeger.ratememaybe.RateMeMaybe
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Ion
import com.mikepenz.materialdrawer.holder.ImageHolder
import com.mikepenz.materialdrawer.holder.StringHolder
import com.mikepenz.materialdrawer.model.DividerDrawerItem
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem
import com.mikepenz.materialdrawer.widget.AccountHeaderView
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import com.mikepenz.unsplash.models.Category
import com.mikepenz.unsplash.models.Image
import com.mikepenz.unsplash.network.UnsplashApi
import com.qq.e.comm.managers.GDTAdSdk
import com.qq.e.comm.managers.setting.GlobalSetting
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.PushAgent
import com.umeng.message.UTrack
import com.umeng.message.api.UPushRegisterCallback
import com.umeng.message.entity.UMessage
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.yh.bottomnavigationex.BottomNavigationViewEx

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

import pub.devrel.easypermissions.EasyPermissions

class MainActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

    private lateinit var binding: ActivityMainBinding
    private var slider: MaterialDrawerSliderView? = null
    private var headerResult: AccountHeaderView? = null
    private var viewPager: ViewPager2? = null
    private var adapter: FragmentsAdapter? = null
    private var bottomNavigationView: BottomNavigationViewEx? = null
    private var categories: List<Category>? = null
    private lateinit var actionBarDrawerToggle: ActionBarDrawerToggle
    private val mApi = UnsplashApi()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        slider = binding.slider
        setupDrawer(savedInstanceState)

        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        actionBarDrawerToggle = ActionBarDrawerToggle(this, binding.root, toolbar, R.string.material_drawer_open, R.string.material_drawer_close)
        binding.root.addDrawerListener(actionBarDrawerToggle)

        viewPager = findViewById<ViewPager2>(R.id.content_view_pager).also {
            it.isUserInputEnabled = false
        }

        bottomNavigationView = findViewById<BottomNavigationViewEx>(R.id.bottom_navigation)?.also {
            it.enableAnimation(false)
            it.enableLabelVisibility(false)
            it.enableItemHorizontalTranslation(false)
            it.setupWithViewPager2(viewPager)
        }

        val prefs = PreferenceHelper.getInstance(this)
        if (!prefs.getBoolean("shown_privacy_dialog", false)) {
            PrivacyDialog(this).also {
                it.setOnPositiveClickListener {
                    PreferenceHelper.getInstance(this).setBoolean("shown_privacy_dialog", true)
                    initMainUI()
                }
            }.show()
        }else {
            initMainUI()
        }
    }

    private fun initMainUI() {
        GDTAdSdk.initWithoutStart(this, "YOUR_GDT_APP_ID")
        GlobalSetting.setChannel(9)
        GlobalSetting.setAgreePrivacyStrategy(true)
        GDTAdSdk.start(object : GDTAdSdk.OnStartListener {
            override fun onStartSuccess() {
                Log.e("gdt onStartSuccess:", "GDT SDK started successfully")
            }
            override fun onStartFailed(e: Exception) {
                Log.e("gdt onStartFailed:", e.toString())
            }
        })

        if (!EasyPermissions.hasPermissions(this, *runtimePermissions)) {
            AlertDialog.Builder(this)
                .setTitle(R.string.permission_reason_title)
                .setMessage(R.string.permission_reason_message)
                .setCancelable(false)
                .setPositiveButton(R.string.button_positive) { _, _ ->
                    EasyPermissions.requestPermissions(this,
                        getString(R.string.permission_photos),
                        REQUEST_LOCAL_PHOTO_CODE, *runtimePermissions)
                }
                .create().show()
        } else {
            initUM()
            adapter = FragmentsAdapter(this)
            viewPager!!.adapter = adapter
            viewPager!!.offscreenPageLimit = 2
        }

        if (PhotoApplication.isFullLaunched) {
            RateMeMaybe(this).also {
                it.setPromptMinimums(5, 10, 2, 3)
                it.setDialogMessage(getString(R.string.message_rating))
                it.setDialogTitle(getString(R.string.dialog_title_rating))
                it.setPositiveBtn(getString(R.string.positive_button_rating))
                it.setNegativeBtn(getString(R.string.negative_button_rating))
                it.setNeutralBtn(getString(R.string.neutral_button_rating))
            }.run()
            PhotoApplication.isFullLaunched = false
        }

        val appLinkIntent = intent

        processNotification(appLinkIntent)
    }

    private fun loadDynamicHeaderBackground() {
        // First set the default resource background image
        headerResult?.setBackgroundResource(R.drawable.drawer_header)
        
        // Try to load from Unsplash API
        mApi.fetchImages(1, "popular")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<Image>> {
                override fun onSubscribe(d: Disposable) {
                }
                
                override fun onNext(images: List<Image>) {
                    if (!images.isEmpty()) {
                        // Get a random image from the first few
                        val imageIndex = (0 until minOf(images.size, 5)).random()
                        val image = images[imageIndex]
                        val imageUrl = image.getImageSrc(800)
                        
                        Ion.with(this@MainActivity)
                            .load(imageUrl)
                            .asBitmap()
                            .setCallback(FutureCallback { e, bitmap ->
                                if (e == null && bitmap != null && !isFinishing) {
                                    // Update background with new image
                                    val drawable = android.graphics.drawable.BitmapDrawable(resources, bitmap)
                                    headerResult?.setBackground(drawable)
                                    
                                    // Remember the URL of the loaded image
                                    PreferenceHelper.getInstance(this@MainActivity).setString(
                                        "last_header_image_url", imageUrl
                                    )
                                }
                            })
                    }
                }
                
                override fun onError(e: Throwable) {
                    // If error occurs, just keep the default background
                    Log.e(PhotoApplication.TAG, "Error loading Unsplash image: ${e.message}")
                }
                
                override fun onComplete() {
                    // No need to do anything on complete
                }
            })
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        processNotification(intent)
    }

    private fun processNotification(appLinkIntent: Intent) {
        val title = appLinkIntent.getStringExtra("title")
        val url = appLinkIntent.getStringExtra("url")?.takeIf { isWebUrl(it) }
        val text = appLinkIntent.getStringExtra("text")
        val imageUrl = appLinkIntent.getStringExtra("image_url")
        val msgIdPayload = appLinkIntent.getStringExtra("message")
        val externalUrl = appLinkIntent.getStringExtra("externalUrl")

        var clipText: String? = PreferenceHelper.getInstance(this).getString("clipText", null)
        if (!TextUtils.isEmpty(clipText)) {
            val lastUpdateDay = PreferenceHelper.getInstance(this).getInt("last_update_day", -1)
            val today = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date()).toInt()
            if (today != lastUpdateDay) {
                val myClipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                myClipboard.setPrimaryClip(ClipData.newPlainText("hongbao", clipText))
                PreferenceHelper.getInstance(this).setInt("last_update_day", today)
            }
        }

        if (!TextUtils.isEmpty(msgIdPayload)) {
            val intent: Intent
            if (TextUtils.isEmpty(externalUrl) && !TextUtils.isEmpty(url)) {
                intent = Intent(this, WebViewActivity::class.java)
                val bundle = Bundle()
                bundle.putString("url", url)
                if (!TextUtils.isEmpty(title)) bundle.putString("title", title)
                if (!TextUtils.isEmpty(text)) bundle.putString("desc", text)
                if (!TextUtils.isEmpty(imageUrl)) bundle.putString("imageUrl", imageUrl)
                intent.putExtras(bundle)
            } else {
                intent = Intent()
                intent.action = Intent.ACTION_VIEW
                if (externalUrl != null) intent.data = Uri.parse(externalUrl)
            }
            if (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(externalUrl)) {
                startActivity(intent)
            } else {
                AlertDialog.Builder(this).setTitle(title).setMessage(text).show()
            }

            if (!TextUtils.isEmpty(msgIdPayload)) {
                try {
                    val msg = UMessage(JSONObject(msgIdPayload!!))
                    UTrack.getInstance(applicationContext).trackMsgClick(msg)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun isWebUrl(url: String): Boolean {
        val scheme = Uri.parse(url).scheme ?: return false
        return scheme.equals("http", ignoreCase = true) || scheme.equals("https", ignoreCase = true)
    }

    private fun createSecondaryDrawerItem(nameRes: Int, iconRes: Int, identifier: Int): SecondaryDrawerItem {
        val secondaryDrawerItem = SecondaryDrawerItem()
        secondaryDrawerItem.name = StringHolder(nameRes)
        if (iconRes != 0) secondaryDrawerItem.icon = ImageHolder(iconRes)
        secondaryDrawerItem.identifier = identifier.toLong()
        return secondaryDrawerItem
    }

    private fun setupDrawer(savedInstanceState: Bundle?) {
        headerResult = AccountHeaderView(this).apply {
            setBackgroundResource(R.drawable.drawer_header)
            onAccountHeaderListener = { _, _, _ -> false }
            withSavedInstance(savedInstanceState)
        }
        loadDynamicHeaderBackground()

        val yiyiQR = LayoutInflater.from(this).inflate(R.layout.layout_drawer_menu_footer, null) as ViewGroup
        yiyiQR.isClickable = true
        yiyiQR.setOnClickListener {
            saveQRcode()
        }
        yiyiQR.setOnLongClickListener {
            saveQRcode()
            true
        }

        binding.slider.apply {
            headerDivider = false
            footerDivider = true
            headerView = headerResult!!
            footerView = yiyiQR
            setBackgroundColor(Color.parseColor("#394857"))

            itemAdapter.add(
                createSecondaryDrawerItem(R.string.menu_fliter_album,
                    R.drawable.menu_drawer_filter, R.string.menu_fliter_album),
                DividerDrawerItem(),
                createSecondaryDrawerItem(R.string.menu_share_with_friends,
                    R.drawable.menu_drawer_share, R.string.menu_share_with_friends),
                createSecondaryDrawerItem(R.string.dialog_title_rating,
                    R.drawable.menu_drawer_rating, R.string.dialog_title_rating),
                DividerDrawerItem(),
                createSecondaryDrawerItem(R.string.menu_manage_app,
                    R.drawable.menu_drawer_apps, R.string.menu_manage_app),
                DividerDrawerItem(),
                createSecondaryDrawerItem(R.string.menu_user_privacy,
                    R.drawable.ic_privacy, R.string.menu_user_privacy),
                createSecondaryDrawerItem(R.string.menu_app_backup_link, 0, R.string.menu_app_backup_link)
            )

            onDrawerItemClickListener = { _, drawerItem, position ->
                when (drawerItem.identifier.toInt()) {
                    R.string.menu_fliter_album -> {
                        val selectIntent = Intent(this@MainActivity, AlbumManagerActivity::class.java)
                        startActivityForResult(selectIntent, REQUEST_FILTER_ALBUM_CODE)
                    }
                    R.string.menu_share_with_friends -> {
                        shareUrl(getString(R.string.message_invite_frients), "http://a.app.qq.com/o/simple.jsp?pkgname=com.sollavex.multimedia.image")
                    }
                    R.string.dialog_title_rating -> {
                        try {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
                        } catch (e: ActivityNotFoundException) {
                            Toast.makeText(this@MainActivity, getString(R.string.error_launch_play_store), Toast.LENGTH_SHORT).show()
                        }
                    }
                    R.string.menu_manage_app -> {
                        try {
                            startActivity(Intent(android.provider.Settings.ACTION_APPLICATION_SETTINGS))
                        } catch (e: ActivityNotFoundException) {
                            Toast.makeText(this@MainActivity, getString(R.string.error_launch_app_manager), Toast.LENGTH_SHORT).show()
                        }
                    }
                    R.string.menu_app_backup_link -> {
                        startActivity(Intent(this@MainActivity, PromoProductListActivity::class.java))
                    }
                    R.string.menu_user_privacy -> {
                        startActivity(Intent(this@MainActivity, PrivacyActivity::class.java))
                    }
                    R.string.menu_user_agreement -> {
                        startActivity(Intent(this@MainActivity, UserAgreementActivity::class.java))
                    }
                    R.string.icp_number -> {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn/")))
                    }
                }
                false
            }
            setSavedInstance(savedInstanceState)
        }
    }

    private fun saveQRcode() {
        AlertDialog.Builder(this)
            .setTitle(R.string.text_qr_title)
            .setMessage(R.string.text_qr_message)
            .setPositiveButton(getString(R.string.button_positive)) { _, _ ->
                val dr = resources.getDrawable(R.drawable.yiyishenghui)
                if (Utils.saveDrawableToCameraAlbum(this, dr, "yiyishenghui_qr")) {
                    val launchIntent = packageManager
                        .getLaunchIntentForPackage("com.tencent.mm")
                    launchIntent?.let {
                        startActivity(it)
                    }
                }
            }
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_FILTER_ALBUM_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                refreshAlbums()
            }
        }
        // BaseActivity hands the result on to UMShareAPI.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        actionBarDrawerToggle.onConfigurationChanged(newConfig)
    }

    override fun onResume() {
        super.onResume()
        actionBarDrawerToggle.syncState()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(headerResult!!.saveInstanceState(slider!!.saveInstanceState(outState)))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (actionBarDrawerToggle.onOptionsItemSelected(item)) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        if (binding.root.isDrawerOpen(binding.slider)) {
            binding.root.closeDrawer(binding.slider)
        } else {
            super.onBackPressed()
        }
    }

    private inner class FragmentsAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
        private val fragments = SparseArray<Fragment>(5)
        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> {
                    if (fragments[0] == null) {
                        fragments.put(0, AlbumFragment())
                    }
                    fragments[0]!!
                }
                1 -> {
                    if (fragments[1] == null) {
                        fragments.put(1, VideoFragment())
                    }
                    fragments[1]!!
                }
                2 -> {
                    if (fragments[2] == null) {
                        fragments.put(2, FavoritesFragment())
                    }
                    fragments[2]!!
                }
                3 -> {
                    if (fragments[3] == null) {
                        fragments.put(3, ToolsFragment())
                    }
                    fragments[3]!!
                }
                4 -> {
                    if (fragments[4] == null) {
                        fragments.put(4, ImagesFragment())
                    }
                    fragments[4]!!
                }
                else -> throw IllegalStateException("Unexpected position $position")
            }
        }

        override fun getItemCount(): Int {
            return 5
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (EasyPermissions.hasPermissions(this, *runtimePermissions)) {
            initUM()
            adapter = FragmentsAdapter(this)
            viewPager!!.adapter = adapter

            refreshAlbums()
        }
    }

    fun refreshAlbums() {
        if (adapter == null) {
            return
        }
        try {
            val fragment = supportFragmentManager
                .findFragmentByTag("f" + viewPager?.currentItem)
            when (fragment) {
                is AlbumFragment -> {
                    fragment.displayAlbums()
                }
                is VideoFragment -> {
                    fragment.displayAlbums()
                }
            }
        } catch (e: Exception) {
            // Do nothing
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        initUM()
        adapter = FragmentsAdapter(this)
        viewPager!!.adapter = adapter
        viewPager!!.currentItem = 1
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Leave ACCESS_MEDIA_LOCATION requests to MemoriesFragment
        if (permissions.contains("android.permission.ACCESS_MEDIA_LOCATION")) {
            Log.d("MainActivity", "Skipping MainActivity handling for MemoriesFragment permission request: android.permission.ACCESS_MEDIA_LOCATION")
            return
        }
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    companion object {
        private const val REQUEST_FILTER_ALBUM_CODE = 1
        private const val REQUEST_LOCAL_PHOTO_CODE = 2
        @JvmField
        var runtimePermissions = when {
            Build.VERSION.SDK_INT >= 36 -> arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.NEARBY_WIFI_DEVICES
            )
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.NEARBY_WIFI_DEVICES
            )
            else -> arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }

        fun initUM() {
            UMConfigure.init(PhotoApplication.getContext(), 1, "YOUR_UMENG_PUSH_SECRET")
            UMConfigure.setLogEnabled(true)
            val config = UMShareConfig()
            config.isNeedAuthOnGetUserInfo(false)
            config.isOpenShareEditActivity(true)
            config.setSinaAuthType(1)
            config.setFacebookAuthType(1)
            config.setShareToLinkedInFriendScope(0)
            UMShareAPI.get(PhotoApplication.getContext()).setShareConfig(config)

            val mPushAgent = PushAgent.getInstance(PhotoApplication.getContext())
            mPushAgent.setPushIntentServiceClass(MyPushIntentService::class.java)
            mPushAgent.getMessageHandler()
            //注册推送服务，每次调用register方法都会回调该接口
            mPushAgent.register(object : UPushRegisterCallback {
                override fun onSuccess(deviceToken: String) {
                    //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                    Log.i(PhotoApplication.TAG, "device token: $deviceToken")
                }

                override fun onFailure(errCode: String, errDesc: String) {
                    Log.i(PhotoApplication.TAG, "register failed: $errCode $errDesc")
                }
            })
        }
    }
}
