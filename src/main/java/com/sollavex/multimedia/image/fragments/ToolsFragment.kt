/*
 * Turns a picked PDF into image files, collects images returned by the watermark screen, and shows
 * them in a horizontal tray whose items can be shared, with a native ad card shown instead
 * whenever the tray is hidden. Two activity-result launchers feed the shared convertedImages list.
 * The PDF result starts a coroutine conversion that replaces the list, while the watermark result
 * appends one file. After each change the adapter gets the new list and updateVisibility switches
 * between tray and ad card. onCreateView must run first, since it sets the lateinit converter,
 * views and adapter that these callbacks use.
 */
package com.sollavex.multimedia.image.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sollavex.multimedia.image.R
import com.sollavex.multimedia.image.activities.WatermarkActivity
import com.sollavex.multimedia.image.adapters.ConvertedImageAdapter
import com.sollavex.multimedia.image.utils.PdfToImageConverter
import com.sollavex.multimedia.image.utils.Utils
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.comm.util.AdError
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ToolsFragment : Fragment() {
    private lateinit var pdfToImageConverter: PdfToImageConverter
    /**
     * Read-only snapshot replaced whole on every change. It lives on the fragment rather than the
     * view, so onCreateView and onResume read it to pick tray or ad card.
     */
    private var convertedImages: List<File> = emptyList()
    private lateinit var imageAdapter: ConvertedImageAdapter
    private lateinit var adContainer: FrameLayout
    private lateinit var adCardContainer: CardView
    private lateinit var imageTray: RecyclerView

    companion object {
        const val AD_UNIT_ID = "YOUR_AD_UNIT_ID"
    }

    /**
     * Registered as a field initializer so it exists before the fragment is created, as the
     * Activity Result API requires. A cancelled pick, or a result without a data URI, is ignored.
     */
    private val getPdfFile = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.data?.let { pdfUri ->
                convertPdfToImages(pdfUri)
            }
        }
    }

    private val getWatermarkedImage = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Only a result with this extra that names an existing file changes the tray; any
            // other result leaves it as it was.
            result.data?.getStringExtra("watermarked_image_path")?.let { imagePath ->
                val file = File(imagePath)
                if (file.exists()) {
                    // Add the watermarked image to the list
                    convertedImages = convertedImages.toMutableList().apply {
                        add(file)
                    }
                    imageAdapter.updateImages(convertedImages)
                    updateVisibility(true)

                    // Scroll to the latest image
                    imageTray.post {
                        // Posted so the scroll runs after the adapter update has been handed to
                        // the RecyclerView.
                        imageTray.smoothScrollToPosition(convertedImages.size - 1)
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_tools, container, false)
        
        pdfToImageConverter = PdfToImageConverter(requireContext())

        // Set up PDF conversion button
        view.findViewById<Button>(R.id.btn_pdf_to_image).setOnClickListener {
            selectPdfFile()
        }

        // Set up watermark button
        view.findViewById<Button>(R.id.btn_add_watermark).setOnClickListener {
            val intent = Intent(requireContext(), WatermarkActivity::class.java)
            getWatermarkedImage.launch(intent)
        }

        // Set up image tray
        imageTray = view.findViewById<RecyclerView>(R.id.image_tray).apply {
            // setHasFixedSize tells the RecyclerView that item changes never resize the tray
            // itself. setItemViewCacheSize keeps up to 20 off-screen item views before recycling
            // them.
            layoutManager = LinearLayoutManager(this@ToolsFragment.context, LinearLayoutManager.HORIZONTAL, false)
            setHasFixedSize(true)
            setItemViewCacheSize(20)
            // A tap on any tray item shares that item's file.
            imageAdapter = ConvertedImageAdapter { imageFile ->
                shareImage(imageFile)
            }
            adapter = imageAdapter
        }

        adContainer = view.findViewById(R.id.ad_container)
        adCardContainer = view.findViewById(R.id.ad_card_container)

        // 初始状态
        updateVisibility(convertedImages.isNotEmpty())

        // 加载广告
        loadAd()

        return view
    }

    override fun onResume() {
        super.onResume()
        // 每次回到这个页面时更新显示状态
        updateVisibility(convertedImages.isNotEmpty())
    }

    /**
     * Exactly one of the tray and the ad card is visible: the tray when showImages is true, the ad
     * card otherwise.
     */
    private fun updateVisibility(showImages: Boolean) {
        if (showImages) {
            imageTray.visibility = if (showImages) View.VISIBLE else View.GONE
            adCardContainer.visibility = if (showImages) View.GONE else View.VISIBLE
        } else {
            imageTray.visibility = View.GONE
            adCardContainer.visibility = View.VISIBLE
        }
    }

    private fun loadAd() {
        // Returns at once when the fragment has no context. The sizing and loading are posted so
        // they run after view setup has finished.
        val context = this.context ?: return
        adContainer.post {
            // 计算广告宽度（屏幕宽度），减去左右各16dp的边距
            val screenWidth = Utils.getScreenWidth(this@ToolsFragment.activity)
            val marginInPx = Utils.dpToPx(32) // 左右各16dp
            // For example, on a 1080 px wide screen where dpToPx turns 32 dp into 96 px, the ad is
            // 984 px wide.
            val adWidth = screenWidth - marginInPx
            val adHeight = Utils.dpToPx(200)

            val adSize = ADSize(adWidth, adHeight)
            // The value held here is the loader, not an ad view. Loaded views arrive in
            // onADLoaded.
            val nativeExpressADView = NativeExpressAD(context, adSize, AD_UNIT_ID, object : NativeExpressAD.NativeExpressADListener {
                override fun onADLoaded(adList: MutableList<NativeExpressADView>?) {
                    // A null or empty list keeps whatever ad the container already shows.
                    if (adList.isNullOrEmpty()) {
                        return
                    }

                    // 移除之前的广告
                    adContainer.removeAllViews()

                    // 添加新的广告
                    adList[0].apply {
                        layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        )
                        adContainer.addView(this)
                        // The view is rendered only after it is attached to the container. Render
                        // success and failure are not handled.
                        render()
                    }
                }

                override fun onADClosed(ad: NativeExpressADView?) {}
                // A failed load shows no message, and the ad card stays without a new ad.
                override fun onNoAD(error: AdError?) {}
                override fun onADExposure(ad: NativeExpressADView?) {}
                override fun onADClicked(ad: NativeExpressADView?) {}
                override fun onADLeftApplication(ad: NativeExpressADView?) {}
                override fun onRenderSuccess(ad: NativeExpressADView?) {}
                override fun onRenderFail(ad: NativeExpressADView?) {}
            })

            // 加载一条广告
            nativeExpressADView.loadAD(1)
        }
    }

    private fun selectPdfFile() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            // The MIME filter limits the picker to PDFs. CATEGORY_OPENABLE limits it to URIs that
            // can be opened as a stream.
            type = "application/pdf"
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        getPdfFile.launch(intent)
    }

    /**
     * Runs in the view's lifecycle scope, so the coroutine is cancelled when the view is
     * destroyed.
     */
    private fun convertPdfToImages(pdfUri: Uri) = viewLifecycleOwner.lifecycleScope.launch {
        try {
            // The output directory is obtained on the main thread, before the switch to IO.
            val outputDir = pdfToImageConverter.getOutputDirectory()
            // A new conversion replaces the whole list, so watermarked images added earlier drop
            // out of the tray. The pages are rendered and written off the main thread.
            convertedImages = withContext(Dispatchers.IO) { pdfToImageConverter.convertPdfToImages(pdfUri, outputDir) }
            
            // An empty result still replaces the list. The ad card then returns and a toast
            // reports that nothing was converted.
            if (convertedImages.isNotEmpty()) {
                showConversionSuccess(convertedImages)
                imageAdapter.updateImages(convertedImages)
                updateVisibility(true)
                // 滚动到顶部显示第一张图片
                imageTray.post {
                    imageTray.smoothScrollToPosition(0)
                }
            } else {
                updateVisibility(false)
                Toast.makeText(context, "No images were converted", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            updateVisibility(false)
            Toast.makeText(
                context,
                "Error converting PDF: ${e.message}",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun showConversionSuccess(images: List<File>) {
        Toast.makeText(
            context,
            "Successfully converted ${images.size} pages",
            Toast.LENGTH_SHORT
        ).show()
    }

    @SuppressLint("QueryPermissionsNeeded")
    private fun shareImage(imageFile: File) {
        try {
            // The authority is the package name plus ".provider", and it must match a FileProvider
            // declared for the app. A file outside that provider's configured paths makes
            // getUriForFile throw, and the catch below reports this in a toast.
            val uri = FileProvider.getUriForFile(
                requireContext(),
                "${requireContext().packageName}.provider",
                imageFile
            )
            
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                // Every shared file is labelled image/jpeg, whatever its real format.
                type = "image/jpeg"
                putExtra(Intent.EXTRA_STREAM, uri)
                // Lets the chosen receiving app read the content URI without a storage permission.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            
            // The chooser asks the user for a target app each time.
            startActivity(Intent.createChooser(shareIntent, "Share Image"))
        } catch (e: Exception) {
            Toast.makeText(
                context, 
                "Error sharing image: ${e.message}", 
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
